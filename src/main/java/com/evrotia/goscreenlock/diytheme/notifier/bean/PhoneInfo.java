package com.evrotia.goscreenlock.diytheme.notifier.bean;

/**
 * 未接来电信息. One missed-call entry, or a group of missed calls from one number: mCount is the
 * group size and mDisplayType 1 (single) or 2 (several); mData2 is the text shown after the count.
 */
public class PhoneInfo extends InfoBaseBean {
	private String mName;
	private String mNumber;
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
	 * Same shown content: name, number, tail text, count and display type. Times are ignored.
	 */
	@Override
	public boolean compare(InfoBaseBean b) {
		boolean ret = false;
		if (null != b && b instanceof PhoneInfo) {
			PhoneInfo info = (PhoneInfo) b;
			if (compareStr(mName, info.getmName()) && compareStr(mNumber, info.getmNumber())
					&& compareStr(mData2, info.getmData2()) && mCount == info.getmCount()
					&& mDisplayType == info.getmDisplayType()) {
				ret = true;
			}
		}
		return ret;
	}
}
