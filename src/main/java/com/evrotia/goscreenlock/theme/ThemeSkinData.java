package com.evrotia.goscreenlock.theme;

import android.content.Context;

/**
 * Description of one lock-screen theme, filled by ThemeSkin. The built-in DIY theme is an "app"
 * theme: its lock view is created in code (LockViewFactory) rather than parsed from XML.
 */
public class ThemeSkinData {

	public String mThemeName = null;
	public boolean mbIsInstall = false;

	private int mId = 0;
	private int mThemeArchitecture = 0;
	private int mThemeVersion = 0;
	private String mPackageName = null;
	private String mIconPath = null;
	private String mThemeInfo = null;
	private String mThemeMail = null;
	private boolean mIsApp = false;
	private boolean mUseCache = false;
	private boolean mHasMusic = false;
	private boolean mCanCustom = false;
	private boolean mIsSupportTransTavbar = false;
	private boolean mSupportTransSysBar = false;

	public void setId(int id) {
		mId = id;
	}

	public void setThemeArchitectureByInt(int architecture) {
		mThemeArchitecture = architecture;
	}

	public int getThemeArchitecture2Int() {
		return mThemeArchitecture;
	}

	public void setThemeVersion(int version) {
		mThemeVersion = version;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setIconPath(String iconPath) {
		mIconPath = iconPath;
	}

	public void setThemeInfo(String info) {
		mThemeInfo = info;
	}

	public void setThemeMail(String mail) {
		mThemeMail = mail;
	}

	public void setIsApp(boolean isApp) {
		mIsApp = isApp;
	}

	public boolean getIsApp() {
		return mIsApp;
	}

	public void setUseCache(boolean useCache) {
		mUseCache = useCache;
	}

	public boolean getUseCache() {
		return mUseCache;
	}

	public void setHasMusic(boolean hasMusic) {
		mHasMusic = hasMusic;
	}

	public void setCanCustom(boolean canCustom) {
		mCanCustom = canCustom;
	}

	public void setmIsSupportTransTavbar(boolean support) {
		mIsSupportTransTavbar = support;
	}

	public void setSupportTransSysBar(boolean support) {
		mSupportTransSysBar = support;
	}

	public boolean supportTransSysBar() {
		return mSupportTransSysBar;
	}

	/**
	 * Nothing reads a theme's list of picture assets (the DIY theme shows none), so none is
	 * collected.
	 */
	public void setIconpathList(Context context, String packageName) {
	}
}
