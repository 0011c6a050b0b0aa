/*
 * Common state for every reminder entry: type, show and end times, icon, animation flags
 * (rotating, dragging, front face, new, auto-dismiss), special placement type and id. Subclasses
 * must implement compare to detect the same reminder. isMerge and getStrType have defaults that
 * subclasses such as AppInfo override. destroy releases the icon bitmap.
 */
package com.evrotia.goscreenlock.diytheme.notifier.bean;

import android.graphics.Bitmap;

/**
 * 
 * <br>类描述: 各种提醒类型的实体基类
 */
public abstract class InfoBaseBean {
	/**
	 * Values for mSpecialType; TYPE_LEFT and TYPE_RIGHT are the two that make isNeedDrawArrow
	 * return true.
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_LEFT = 2;
	public static final int TYPE_RIGHT = 3;
	public static final int TYPE_TOP = 4;

	/**
	 * mEndTime is an absolute time in milliseconds; the accessibility services set it to the
	 * capture time plus 86,400,000.
	 */
	protected long mStartRotateTime;
	protected long mEndTime;
	protected boolean mDefaultIcon = true;

	//提醒类型
	protected int mType;
	//提醒时间
	protected long mShowTime;
	//是否为新提醒
	protected boolean mNew = false;
	//是否为front
	protected boolean mIsFront = true;
	//是否正在翻转
	protected boolean mIsRotating = false;
	//是否正在拖动
	protected boolean mIsDragging = false;
	//是否自动消失
	protected boolean mIsAutoMiss = false;
	//图标
	protected Bitmap mIcon;
	protected int mSpecialType = TYPE_NORMAL;
	/**
	 * -1 until setId is called.
	 */
	protected long mId = -1;

	public boolean isNeedDrawArrow() {
		// The non-short-circuit | on two booleans gives the same result as ||.
		return mSpecialType == TYPE_LEFT | mSpecialType == TYPE_RIGHT;
	}

	public void setId(long id) {
		mId = id;
	}

	public long getId() {
		return mId;
	}

	public int getmSpecialType() {
		return mSpecialType;
	}

	public void setmSpecialType(int mSpecialType) {
		this.mSpecialType = mSpecialType;
	}

	public long getmStartRotateTime() {
		return mStartRotateTime;
	}

	public void setmStartRotateTime(long mStartRotateTime) {
		this.mStartRotateTime = mStartRotateTime;
	}

	public long getmEndTime() {
		return mEndTime;
	}

	public void setmEndTime(long mEndTime) {
		this.mEndTime = mEndTime;
	}

	public boolean ismDefaultIcon() {
		return mDefaultIcon;
	}

	public void setmDefaultIcon(boolean mDefaultIcon) {
		this.mDefaultIcon = mDefaultIcon;
	}

	public boolean ismIsDragging() {
		return mIsDragging;
	}

	public void setmIsDragging(boolean mIsDragging) {
		this.mIsDragging = mIsDragging;
	}

	public boolean ismIsRotating() {
		return mIsRotating;
	}

	public void setmIsRotating(boolean mIsRotating) {
		this.mIsRotating = mIsRotating;
	}

	public boolean ismFront() {
		return mIsFront;
	}

	public void setmFront(boolean mFront) {
		this.mIsFront = mFront;
	}

	public boolean ismNew() {
		return mNew;
	}

	public void setmNew(boolean mNew) {
		this.mNew = mNew;
	}

	public long getmShowTime() {
		return mShowTime;
	}

	public void setmShowTime(long mTime) {
		this.mShowTime = mTime;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public Bitmap getmIcon() {
		return mIcon;
	}

	public void setmIcon(Bitmap mIcon) {
		this.mIcon = mIcon;
	}

	public boolean ismIsAutoMiss() {
		return mIsAutoMiss;
	}

	public void setmIsAutoMiss(boolean mIsAutoMiss) {
		this.mIsAutoMiss = mIsAutoMiss;
	}

	// null and empty strings count as equal
	protected boolean compareStr(String str1, String str2) {
		// Two non-null strings are compared with equals, so case matters; null against "abc" gives
		// false, and null against "" gives true.
		if ((str1 == null && str2 == null)
				|| (str1 == null && str2 != null && str2.length() <= 0)
				|| (str2 == null && str1 != null && str1.length() <= 0)) {
			return true;
		} else if ((str1 == null && str2 != null && str2.length() > 0)
				|| (str2 == null && str1 != null && str1.length() > 0)) {
			return false;
		} else {
			return str1.equals(str2);
		}
	}

	/**
	 * 
	 * <br>功能简述：比较
	 */
	public abstract boolean compare(InfoBaseBean baseBean);

	/**
	 * 
	 * <br>功能简述：是否需要合并
	 */
	public boolean isMerge(InfoBaseBean infoBaseBean) {
		// Subclasses without an override never merge.
		return false;
	}

	public String getStrType() {
		// For example, type 3 yields "3".
		return String.valueOf(mType);
	}

	/**
	 * 
	 * <br>功能简述: 释放
	 */
	public void destroy() {
		// The isRecycled check and the nulling of the field make a second destroy call a no-op.
		if (mIcon != null && !mIcon.isRecycled()) {
			mIcon.recycle();
			mIcon = null;
		}
	}
}
