/*
 * Holds one captured app notification: package, label, title, content, tap intent, and an optional
 * notification id and tag, on top of the timing and display state of InfoBaseBean. compare treats
 * two entries as the same notification when their text and package match and their show times are
 * close. isMerge decides whether a new entry should join an existing one.
 */
package com.evrotia.goscreenlock.diytheme.notifier.bean;

import android.app.PendingIntent;
import android.os.Build;

/**
 * 应用通知提醒的实体
 */
public class AppInfo extends InfoBaseBean {
	private String mContent;
	private String mTitle;
	private PendingIntent mIntent;
	private int mCount;
	private String mPackageName;
	private boolean mIsSingle = false;
	/**
	 * Stays -1 unless set, so on API 18 and later any two entries without an id merge in isMerge.
	 */
	private int mNotificationId = -1;
	private String mNotificationTag;
	private boolean mCanRemoveStausBar = false;
	private String mLabel;

	public String getmNotificationTag() {
		return mNotificationTag;
	}

	public void setmNotificationTag(String mNotificationTag) {
		this.mNotificationTag = mNotificationTag;
	}

	public int getmNotificationId() {
		return mNotificationId;
	}

	public void setmNotificationId(int mNotificationId) {
		this.mNotificationId = mNotificationId;
	}

	public boolean isSingle() {
		return mIsSingle;
	}

	public void setmIsSingle(boolean mIsSingle) {
		this.mIsSingle = mIsSingle;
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

	public PendingIntent getmIntent() {
		return mIntent;
	}

	public void setmIntent(PendingIntent mIntent) {
		this.mIntent = mIntent;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

	public String getmPackageName() {
		return mPackageName;
	}

	public void setmPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public boolean ismCanRemoveStausBar() {
		return mCanRemoveStausBar;
	}

	public void setmCanRemoveStausBar(boolean mCanRemoveStausBar) {
		this.mCanRemoveStausBar = mCanRemoveStausBar;
	}

	/**
	 * Title, content and package must match, with null equal to empty, and the other entry's show
	 * time minus this one's must be under 3000 ms. For example, 10000 against 12500 gives 2500 and
	 * matches, while against 13000 it gives 3000 and does not. An older entry gives a negative
	 * difference and always passes.
	 */
	@Override
	public boolean compare(InfoBaseBean baseBean) {
		boolean result = false;
		if (baseBean != null && baseBean instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) baseBean;

			if (compareStr(mTitle, appInfo.getmTitle()) && compareStr(mContent, appInfo.getmContent())
					&& compareStr(mPackageName, appInfo.getmPackageName())
					&& (baseBean.getmShowTime() - mShowTime) < 3000) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		String s = "mPackageName : " + mPackageName + " | mTicketText : " + mTitle + " | mContentText : " + mContent
				+ " | mEventTime : " + mShowTime;
		return "" + s;
	}

	@Override
	public boolean isMerge(InfoBaseBean infoBaseBean) {
		boolean result = false;
		if (infoBaseBean != null && infoBaseBean instanceof AppInfo) {
			AppInfo smsInfo = (AppInfo) infoBaseBean;
			// From API 18 onward, entries merge by notification id; on older releases they merge
			// by package name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (smsInfo.mNotificationId == mNotificationId) {
					result = true;
				}
			} else if (compareStr(mPackageName, smsInfo.getmPackageName())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Keys the entry by package name rather than by the numeric type string the base class
	 * returns.
	 */
	@Override
	public String getStrType() {
		return mPackageName;
	}

	public void setLabel(String label) {
		this.mLabel = label;
	}

	public String getLabel() {
		return mLabel;
	}

}
