/*
 * Abstract base for the notification card beans, holding the state every card shares: show time,
 * icon, type, arrow kind and the display flags for new, front-facing, rotating, dragging and
 * auto-dismiss. Subclasses must supply compare to detect duplicate content, and may override
 * isMerge and getStrType to control merging and grouping. compareStr gives them a string
 * comparison in which null and empty text are equal, and destroy releases the icon bitmap.
 */
package com.evrotia.diylock.notifier.bean;

import android.graphics.Bitmap;

public abstract class InfoBaseBean {
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_LEFT = 2;
	public static final int TYPE_RIGHT = 3;
	public static final int TYPE_TOP = 4;
	protected long mShowTime;
	protected Bitmap mIcon;
	protected int mType;
	protected boolean mDefaultIcon = true;
	protected boolean mNew = false; // 表示当前bean 是否是 最新的
	protected boolean mIsFront = true; // 表示当前bean 在正面
	protected boolean mIsRotating = false; // 旋转效果 是否展开
	protected boolean mIsDragging = false; // 是否在拖动
	protected boolean mIsAutoMiss = false;
	protected int mSpecialType = TYPE_NORMAL; // 特殊类型, TYPE_LEFT 或 TYPE_RIGHT 时需要画箭头
	protected long mStartRotateTime; // 旋转起始时间
	protected long mEndTime; // 结束时间
	/**
	 * -1 is the value until setId is called.
	 */
	protected long mId = -1L;

	public boolean isNeedDrawArrow() {
		// Only TYPE_LEFT and TYPE_RIGHT need an arrow; TYPE_NORMAL and TYPE_TOP return false.
		return ((mSpecialType == TYPE_LEFT) | (mSpecialType == TYPE_RIGHT));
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

	public void setType(int mType) {
		this.mType = mType;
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

	protected boolean compareStr(String str1, String str2) {
		boolean isEqual = false;
		// Null and "" are treated as the same value, so compareStr(null, "") and compareStr("",
		// null) are true, compareStr(null, "a") is false, and two non-null strings fall through to
		// equals.
		if ((str1 == null) && (str2 == null)) {
			isEqual = true; // both are null (same)
		} else if ((str1 == null) && (str2 != null) && (str2.length() <= 0)) {
			isEqual = true; // str1 is null, but str2 is "" (same)
		} else if ((str2 == null) && (str1 != null) && (str1.length() <= 0)) {
			isEqual = true; // str2 is null, but str1 is "" (same)
		} else if ((str1 == null) && (str2 != null)) {
			isEqual = false; // str1 is null, but str2 is not ""
		} else if ((str2 == null) && (str1 != null)) {
			isEqual = false; // str2 is null, but str1 is not ""
		} else {
			isEqual = str1.equals(str2);
		}
		return isEqual;
	}

	/**
	 * 外部比较两个bean是否一致（显示内容，显示属性是否一致）
	 * 
	 * @param bpmrBean
	 * @return
	 */
	public abstract boolean compare(InfoBaseBean bpmrBean);

	/**
	 * 外部比较两个bean是否合并
	 * 
	 * @param b
	 * @return
	 */
	public boolean isMerge(InfoBaseBean b) {
		// Returns false for every pair unless a subclass overrides it.
		return false;
	}

	public String getStrType() {
		return String.valueOf(mType);
	}

	public void destroy() {
		// A bitmap that is already recycled stays in mIcon, so getmIcon can still return it; after
		// a successful recycle mIcon becomes null.
		if (null != mIcon && !mIcon.isRecycled()) {
			mIcon.recycle();
			mIcon = null;
		}
	}
}
