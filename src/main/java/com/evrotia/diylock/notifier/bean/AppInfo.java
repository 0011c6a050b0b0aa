/*
 * Carries one app notification's tag, id, text, launch intent, count, package and label. compare
 * treats two beans as duplicates when their text and package match and their show times are close.
 * isMerge decides whether two beans should merge, using the notification id or the package name
 * depending on the platform version. getStrType groups beans by package name instead of the base
 * type number.
 */
package com.evrotia.diylock.notifier.bean;

import android.app.PendingIntent;
import android.os.Build;

public class AppInfo extends InfoBaseBean {

	private String mNotificationTag;
	/**
	 * -1 means no id was set; two beans that both keep -1 still match in isMerge on API 18 and
	 * above.
	 */
	private int mNotificationId = -1;
	private String mTitle;
	private String mContent;
	private PendingIntent mIntent;
	private int mCount;

	private String mPackageName; // 应用包名
	private boolean mIsSingle = false; // 该通知是否针对于单个信息(没有计数)
	private String mLabel;

	/**
	 * 是否决定移除statusbar中的notification
	 */
	private boolean mCanRemoveStausBar = false;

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

	public void setmIsSingle(boolean bl) {
		this.mIsSingle = bl;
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

	/**
	 * 返回是否决定移除statusbar中的notification
	 * 
	 * @return
	 */
	public boolean ismCanRemoveStausBar() {
		return mCanRemoveStausBar;
	}

	/**
	 * 设置移除statusbar中的notification
	 * 
	 * @param mCanRemoveStausBar
	 */
	public void setmCanRemoveStausBar(boolean mCanRemoveStausBar) {
		this.mCanRemoveStausBar = mCanRemoveStausBar;
	}

	@Override
	public boolean compare(InfoBaseBean b) {
		boolean ret = false;
		if (null != b && b instanceof AppInfo) {
			AppInfo infoBean = (AppInfo) b;
			if (compareStr(mTitle, infoBean.getmTitle())
					&& compareStr(mContent, infoBean.getmContent())
					&& compareStr(mPackageName, infoBean.getmPackageName()) && (b.getmShowTime() - mShowTime) < 3000) {
				ret = true;
			}
		}
		return ret;
	}
	
	@Override
	public String toString() {
		String str = "mPackageName : " + mPackageName + " | mTicketText : " + mTitle
				+ " | mContentText : " + mContent + " | mEventTime : "
				+ mShowTime;
		return "" + str;
	}

	@Override
	public boolean isMerge(InfoBaseBean b) {
		boolean ret = false;
		if (null != b && b instanceof AppInfo) {
			AppInfo infoBean = (AppInfo) b;
			// On API 18 and above beans merge only by notification id, so one package can have
			// several separate beans; below that, beans of the same package merge.
			if (Build.VERSION.SDK_INT >= 18) {
				if (infoBean.getmNotificationId() == mNotificationId) {
					ret = true;
				}
			} else {
				if (compareStr(mPackageName, infoBean.getmPackageName())) {
					ret = true;
				}
			}
		}
		return ret;

	}

	@Override
	public String getStrType() {
		return mPackageName;
	}

	public void setLabel(String lable) {
		mLabel = lable;
	}
	
	public String getLabel() {
		return mLabel;
	}

}
