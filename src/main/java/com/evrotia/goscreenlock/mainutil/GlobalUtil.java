/*
 * Shared string constants used across the locker: short app keys, the app's package name, intent
 * action strings and broadcast action names. Keeping them in one place lets senders and receivers
 * match on identical strings.
 */
package com.evrotia.goscreenlock.mainutil;

public class GlobalUtil {
	public static final String APP_PHONE = "phone";
	public static final String APP_MUSIC = "music";
	public static final String APP_CAMERA = "camera";
	public static final String GO_DIAL = "godial";
	public static final String GOLOCKER_PACKAGE = "com.evrotia.goscreenlock";
	public static final String ACTION_GOLAUNCHEREX_LOCK = "com.evrotia.intent.action.LAUNCHER_LOCK";
	public static final String ACTION_GOLOCKER_PREVIEW = "com.evrotia.intent.action.LOCKER_PREVIEW";
	public final static String ACTION_CAMERA = "android.media.action.STILL_IMAGE_CAMERA";
	// 用来接受各种广播
	public static final String BROADCAST_TIME_TICK = GOLOCKER_PACKAGE + ".time_minute_tick";
	public static final String BROADCAST_BATTERYLEVEL = GOLOCKER_PACKAGE + ".batterylevel";
	public static final String BROADCAST_BATTERYSTATE = GOLOCKER_PACKAGE + ".batterystate";
	public static final String BROADCAST_MISSCOUNT = GOLOCKER_PACKAGE + ".misscount";
	public static final String BROADCAST_UNREADCOUNT = GOLOCKER_PACKAGE + ".unreadcount";
	public static final String BROADCAST_THEMEPREVIEW_NOTIFY = GOLOCKER_PACKAGE + ".themepreview_notify";
	public final static String DISMISS_LOCK_ACTIVITY_ACTION = "DISMISS_LOCK_ACTIVITY_ACTION";
	
}
