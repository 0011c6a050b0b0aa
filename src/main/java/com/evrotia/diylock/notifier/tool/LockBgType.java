/*
 * Constants for the lock screen background: the BG_ codes name where the background comes from,
 * and the path and Uri constants give the fixed files inside the app's data directory that hold
 * each kind of image.
 */
package com.evrotia.diylock.notifier.tool;

import android.net.Uri;

public class LockBgType {
	
	public static final int BG_DEFAULT = 0;  // 锁屏背景设置为默认
	public static final int BG_LAUNCHER = 1; // GO桌面壁纸
	public static final int BG_CUSTOM = 2;   // 自定义背景
	public static final int BG_GOLOCK = 3;   // GO锁屏背景
	public static final int BG_CUSTOM_RANDOM = 4; // 使用（自定义）多图随机
	
	
	public static final String CUSTOMBG_PATH = "/data/data/com.evrotia.goscreenlock/custombg.png";
	public static final String GOLOCKERBG_PATH = "data/data/com.evrotia.goscreenlock/golockbg.png";
	public static final String CUSTOM_GAUSS_BG_PATH = "/data/data/com.evrotia.goscreenlock/custom_gause_bg.png";
	public static final String GOLOCKER_GAUSS_BG_PATH = "data/data/com.evrotia.goscreenlock/golock_gause_bg.png";
	public static final String GOLOCKER_DEFAULT_BG_PATH = "data/data/com.evrotia.goscreenlock/golock_default_bg215.png";
	//自定义多图随机 背景图片目录
	public static final String CUSTOM_RANDOM_BG_DIR = "/data/data/com.evrotia.goscreenlock/custom_random/bg_in_list/";
	/**
	 * A plain string ending in a slash, so a file name can be appended to it before parsing;
	 * unlike the fields below it is not a Uri.
	 */
	public static final String CUSTOM_RANDOM_BG_URI = "file://" + CUSTOM_RANDOM_BG_DIR;
	
	/**
	 * Built from CUSTOMBG_PATH, so it follows any change to that path; the other Uri constants
	 * repeat their paths as literals.
	 */
	public static final Uri CUSTOMBG_URI = Uri.parse("file://" + CUSTOMBG_PATH);
	public static final Uri GOLOCKERBG_URI = Uri.parse("file:///data/data/com.evrotia.goscreenlock/golockbg.png");
	public static final Uri CUSTOM_GAUSS_BG_URI = Uri.parse("file:////data/data/com.evrotia.goscreenlock/custom_gause_bg.png");
	public static final Uri GOLOCKER_GAUSS_BG_URI = Uri.parse("file:///data/data/com.evrotia.goscreenlock/golock_gause_bg.png");
	public static final Uri GOLOCKER_DEFAULT_BG_URI = Uri.parse("file:///data/data/com.evrotia.goscreenlock/golock_default_bg215.png");

}
