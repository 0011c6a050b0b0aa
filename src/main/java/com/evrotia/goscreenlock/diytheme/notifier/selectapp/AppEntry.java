/*
 * Holds one row of an app-selection list. An entry is built either from a ResolveInfo, with the
 * label and icon loaded lazily through the loader's package manager, or directly from a label,
 * package name and icon. The selection, enabled and send-app flags are plain state for the list
 * adapter to read and set. For ResolveInfo entries, loadLabel must run before getLabel or
 * getPackageName return anything but null. mMounted records whether the APK file existed at the
 * last check, so a later load retries once the file is back.
 */
package com.evrotia.goscreenlock.diytheme.notifier.selectapp;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.io.File;

public class AppEntry {
	private final AppListLoader mLoader;
	private final ResolveInfo mInfo;
	private final File mApkFile;
	private String mLabel;
	private String mPackageName;
	private Drawable mIcon;
	private boolean mMounted;
	// item 类别
	private int mType;
	// item 是否被选中
	private boolean mIsSelect;
	// item 是否可选，不可选的项目，用灰色显示
	private boolean mIsEnable;
	// item 是否是发短信的app
	private boolean mIsSendApp;

	/**
	 * Entries built from a ResolveInfo start disabled with type 17, which makes loadIcon fetch the
	 * icon lazily; the label and package name stay null until loadLabel runs.
	 */
	public AppEntry(AppListLoader loader, ResolveInfo info) {
		mLoader = loader;
		mInfo = info;
		mApkFile = new File(info.activityInfo.applicationInfo.sourceDir);
		mIsSelect = false;
		mIsSendApp = false;
		mIsEnable = false;
		mType = 17;
	}

	/**
	 * Prebuilt entries start enabled with type 16, so loadIcon returns the given icon unchanged;
	 * loader, info and APK file are null, so loadLabel would hit a null dereference on them.
	 */
	public AppEntry(String label, String packageName, Drawable icon) {
		mLabel = label;
		mPackageName = packageName;
		mIcon = icon;
		mLoader = null;
		mInfo = null;
		mApkFile = null;
		mIsSelect = false;
		mIsSendApp = false;
		mIsEnable = true;
		mType = 16;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getType() {
		return mType;
	}

	public void setEnable(boolean isEnable) {
		this.mIsEnable = isEnable;
	}

	public boolean getEnabled() {
		return mIsEnable;
	}

	public void setIsSendApp(boolean isSendApp) {
		mIsSendApp = isSendApp;
	}

	public boolean getIsSendApp() {
		return mIsSendApp;
	}

	public boolean getIsSelect() {
		return mIsSelect;
	}

	public void setIsSelect(boolean mIsSelect) {
		this.mIsSelect = mIsSelect;
	}

	public void setLaebl(String mLabel) {
		this.mLabel = mLabel;
	}

	public ResolveInfo getApplicationInfo() {
		return mInfo;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getLabel() {
		return mLabel;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	/**
	 * Types 16 and 18, and any type without its own case, return the stored icon as is, which may
	 * be null.
	 */
	public Drawable loadIcon() {
		switch (mType) {
			case 16:
			case 18:
				return mIcon;
			case 17:
				// On the first call the icon is loaded only if the APK file still exists;
				// otherwise the entry is marked unmounted and the default icon is returned.
				if (mIcon == null) {
					if (mApkFile.exists()) {
						mIcon = mInfo.loadIcon(mLoader.mPm);
						return mIcon;
					} else {
						mMounted = false;
					}
				} else if (!mMounted) {
					if (mApkFile.exists()) {
						mMounted = true;
						mIcon = mInfo.loadIcon(mLoader.mPm);
						return mIcon;
					}
				} else {
					return mIcon;
				}
				// apk not available: fall back to the system default icon
				return mLoader.getContext().getResources().getDrawable(
						android.R.drawable.sym_def_app_icon);
			default:
				return mIcon;
		}
	}

	@Override
	public String toString() {
		return mLabel;
	}

	/**
	 * Reloads the label only when it is missing or the file was last seen as absent; when the file
	 * is gone, the activity's package name stands in as the label.
	 */
	void loadLabel(Context context) {
		if (mLabel == null || !mMounted) {
			if (!mApkFile.exists()) {
				mMounted = false;
				mLabel = mInfo.activityInfo.packageName;
			} else {
				mMounted = true;
				CharSequence label = mInfo.loadLabel(mLoader.mPm);
				mLabel = label != null ? label.toString() : mInfo.activityInfo.packageName;
			}
		}
		// The package name is set on every call, whether or not the label was reloaded.
		mPackageName = mInfo.activityInfo.packageName;
	}
}
