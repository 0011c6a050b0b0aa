package com.evrotia.goscreenlock.diytheme.notifier.bean;

/**
 * 短信信息. One unread SMS, or a group from one number: mCount is the group size, mDisplayType 1
 * (single), 2 (several from one number) or 3 (shown as a plain "sms" entry); mData2 is the text
 * shown after the count.
 */
public class SmsInfo extends InfoBaseBean {
	private String mName;
	private String mNumber;
	private String mContent;
	private String mData2;
	private int mCount;
	private int mDisplayType;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmNumber() {
		return mNumber;
	}

	public void setmNumber(String mNumber) {
		this.mNumber = mNumber;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmData2() {
		return mData2;
	}

	public void setmData2(String mData2) {
		this.mData2 = mData2;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

	public int getmDisplayType() {
		return mDisplayType;
	}

	public void setmDisplayType(int mDisplayType) {
		this.mDisplayType = mDisplayType;
	}

	/**
	 * Same shown content: name, number, text, tail text, count and display type. Times are
	 * ignored.
	 */
	@Override
	public boolean compare(InfoBaseBean b) {
		boolean ret = false;
		if (null != b && b instanceof SmsInfo) {
			SmsInfo info = (SmsInfo) b;
			if (compareStr(mName, info.getmName()) && compareStr(mNumber, info.getmNumber())
					&& compareStr(mContent, info.getmContent()) && compareStr(mData2, info.getmData2())
					&& mCount == info.getmCount() && mDisplayType == info.getmDisplayType()) {
				ret = true;
			}
		}
		return ret;
	}
}
