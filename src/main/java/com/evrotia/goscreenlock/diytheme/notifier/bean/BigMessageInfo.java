/*
 * Message entry with an id, a kind (plain or image), a title and body text.
 */
package com.evrotia.goscreenlock.diytheme.notifier.bean;

public class BigMessageInfo extends InfoBaseBean {

	private String mId;
	private BigMessageType mBigMessageType;

	private String mTitle;
	private String mContentInfo;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public BigMessageType getmBigMessageType() {
		return mBigMessageType;
	}

	public void setmBigMessageType(BigMessageType mBigMessageType) {
		this.mBigMessageType = mBigMessageType;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmContentInfo() {
		return mContentInfo;
	}

	public void setmContentInfo(String mContentInfo) {
		this.mContentInfo = mContentInfo;
	}

	/**
	 * Entries match when kind, title and body agree, with null and empty text treated alike. mId
	 * is not compared, so two entries with different ids but the same text count as equal.
	 */
	@Override
	public boolean compare(InfoBaseBean baseBean) {
		boolean result = false;
		if (baseBean != null && baseBean instanceof BigMessageInfo) {
			BigMessageInfo bigMessageInfo = (BigMessageInfo) baseBean;

			if (mBigMessageType == bigMessageInfo.getmBigMessageType()
					&& compareStr(mTitle, bigMessageInfo.getmTitle())
					&& compareStr(mContentInfo, bigMessageInfo.getmContentInfo())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Compared with == in compare, which is sufficient for enum constants.
	 */
	public enum BigMessageType {
		Base,
		Image
	}

}
