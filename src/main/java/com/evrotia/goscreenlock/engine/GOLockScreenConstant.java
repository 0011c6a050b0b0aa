/*
 * Shared strings: public method names that CacheTheme looks up by reflection on lock views, and
 * the extra keys and values it reads from intents that ask the lock screen to unlock.
 */
package com.evrotia.goscreenlock.engine;

public class GOLockScreenConstant {
    //锁屏视图通过反射调用的方法名
	public static final String METHOD_ON_RESUME = "onResume";
	public static final String METHOD_ON_PAUSE = "onPause";
	public static final String METHOD_ON_STOP = "onStop";
	public static final String METHOD_ON_START = "onStart";
	public static final String METHOD_ON_DESTROY = "onDestroy";
	public static final String METHOD_ON_MONITOR = "onMonitor";
    public static final String METHOD_ON_SHOW = "onShow";
	public static final String METHOD_ON_ACTIVITY = "onActivity";

    //解锁Intent的附加数据键名及取值
	public static final String GOLOCKSCREEN_THEME = "theme";
	/**
	 * Read with getIntExtra, default 0, to choose among the unlock target kinds 0 to 4.
	 */
	public static final String GOLOCKSCREEN_TYPE = "type";
	public static final String GOLOCKSCREEN_ACTION = "action";
	public static final String GOLOCKSCREEN_PKGNAME = "pkgname";
	public static final String GOLOCKSCREEN_CLASSNAME = "classname";
	public static final String GOLOCKSCREEN_APPNAME = "appname";
	/**
	 * Compared with the appname extra ignoring case; a match unlocks with no target.
	 */
	public static final String GOLOCKSCREEN_APP_GOSMS = "gosms";

}
