/*
 * Holds a title, content text and a one-week flag on top of the shared bean state, and treats two
 * beans as duplicates when their title and content match.
 */
package com.evrotia.diylock.notifier.bean;

public class AQGJBean extends InfoBaseBean {

	private String mTitle;
	private String mContent;
	private boolean mIsOneWeek = false;

	public void setIsOneWeek(boolean isOneWeek) {
		mIsOneWeek = isOneWeek;
	}

	public boolean isOneWeek() {
		return mIsOneWeek;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	@Override
	public boolean compare(InfoBaseBean b) {
		boolean ret = false;
		if (null != b && b instanceof AQGJBean) {
			AQGJBean infoBean = (AQGJBean) b;
			// Null and empty strings count as equal here; the one-week flag and the base fields
			// are not compared.
			if (compareStr(mTitle, infoBean.getmTitle())
					&& compareStr(mContent, infoBean.getmContent())) {
				ret = true;
			}
		}
		return ret;
	}

}
