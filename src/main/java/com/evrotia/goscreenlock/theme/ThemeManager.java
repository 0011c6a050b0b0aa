/*
 * Holds theme-related constants and a private table that maps four theme package names to integer
 * codes. The constructor is private and no static accessor exists, so no outside code can create
 * an instance. mIsLocker is never reassigned, so getIsLocker always returns true.
 */
package com.evrotia.goscreenlock.theme;

import android.os.Environment;

import java.util.HashMap;

public class ThemeManager {

	private HashMap<String, Integer>	mFullScreenSpTheme	= null;
	private boolean						mIsLocker			= true;
	public static final String			THEME_PREVIEW_FOLDER		= "preview";
	public static final String			DEFAULT_THEME_PACKAGE		= "com.evrotia.goscreenlock";
	public static final String			THEME_PREVIEW_EXTRA_FOLDER	= "preview_extra";
	public static final String			OLD_THEME_PREVIEW_FOLDER	= "old_preview";
	//旧版本使用的默认主题包名
	public static final String			OLD_DEFAULT_THEME_PACKAGE	= "OLD_default";

	private ThemeManager() {
		mFullScreenSpTheme = new HashMap<String, Integer>();
		// Each theme package name maps to a fixed code, for example the dark theme maps to 204.
		mFullScreenSpTheme.put("com.evrotia.goscreenlock.theme.dark", 204);
		mFullScreenSpTheme.put("com.evrotia.goscreenlock.theme.icecream", 205);
		mFullScreenSpTheme.put("com.evrotia.goscreenlock.theme.fishpool", 203);
		mFullScreenSpTheme.put("com.evrotia.goscreenlock.theme.colorbox", 201);
	}

	public boolean getIsLocker(){
		return mIsLocker;
	}
	/**
	 * Returns true only when the external storage state equals MEDIA_MOUNTED; a read-only mount
	 * gives false.
	 */
	private static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(status);
	}
}
