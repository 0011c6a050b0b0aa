/*
 * Collects shared string keys, content provider authorities, broadcast actions, package names and
 * a few numbers used across the DIY lock screen code. It has no methods or state; every member is
 * a static final constant that other classes read. Several keys share the same text: TYPE and
 * WEATHER_TYPE are both "type", and CITYNAME and WEATHER_CITYNAME are both "cityname". Code that
 * mixes them in one map or bundle therefore reads and writes the same entry.
 */
package com.evrotia.diylock.utils;

/**
 * Holds only static constants, so an instance carries no state of its own.
 */
public class Constant {
	/**
	 * 主题的包名前缀
	 */
	public static final String THEME_PACKAGENAME_PREFIX_KEY = "THEME_PACKAGENAME_PREFIX_KEY";

	/**
	 * 主题的公共包名
	 */
	public static final String THEME_PACKAGE_NAME = "com.evrotia.diylock";
	/**
	 * Short form of the package name held in THEME_PACKAGE_NAME.
	 */
	public static final String THEME_PACKAGE_SHORT_NAME = "diylock";

	public static final String THEME_PREVIEW_FOLDER = "preview";

	/**
	 * An authority string must match the provider's declaration for lookups to resolve, so
	 * changing this text breaks access through it.
	 */
	public static final String BILLING_PROVIDER_AUTHORITY = "com.evrotia.diylock.util.setting.billingprovider";

	/**
	 * go锁屏包名
	 */
	public static final String GO_LOCKER_PKG_NAME = "com.evrotia.goscreenlock";

	/**
	 * goLaucher意图过滤器
	 */
	public static final String GO_LAUNCHER_INTENT = "com.sytadex.go.launcherex.MAIN";

	/**
	 * goLaucher类别过滤器
	 */
	public static final String LAUNCHER_CATEGORY = "android.intent.category.DEFAULT";

	/**
	 * goLaucher包名
	 */
	public static final String GO_LOCKER_LAUNCHER_PKG_NAME = "com.sytadex.go.launker";

	/**
	 * 记录下载Laucher推荐应用应用点击次数的文件名
	 */
	public static final String LAUNCEHR_FILE_NAME = "NotificationInfo.txt";

	/**
	 * 给GO拨号返回数据的URI
	 */
	public final static String SETTING_PROVIDER_AUTHORITY = "com.evrotia.diylock.util.setting.myprovider";

	/**
	 * 给GO拨号返回天气数据的URI
	 */
	public final static String WEATHER_AUTHORITY = "com.evrotia.diylock.weather.util.provider";

	/**
	 * 给goWeatherEx返回数据的URI
	 */
	public final static String WEATHER_MY_PROVIDER_AUTHORITY = "com.evrotia.diylock.util.myprovider";

	public static final String LOCKBG = "lockbg";
	public static final String WEATHER = "weather";
	public static final String TYPE = "type";
	public static final String TYPE_DOWNLOAD_LAUNCHER = "type_download_launcher";
	public static final String DATEFORMAT = "dateformat";
	public static final String WEATHERTYPE = "weathertype";
	public static final String CURRTEMPERATURE = "currtemperature";
	public static final String LOWTEMPERATURE = "lowtemperature";
	public static final String HIGHTEMPERATURE = "hightemperature";
	public static final String CITYNAME = "cityname";
	public static final String ISFULLSCREEN = "isfullscreen";
	public static final String ISWEATHEROPENED = "isweatherserviceopened";
	public final static String ISQUAKE = "isquake";
	public static final String ISDISPLAYDATE = "isdisplaydate";
	public static final String ISTIME24 = "istime24";
	/**
	 * THEME_NAME maps to the key "name", not to the name of any particular theme.
	 */
	public static final String THEME_NAME = "name";

	/** 系统描述 */
	public final static String WEATHER_MSG = "msg";
	/** 当前的温度 */
	public final static String WEATHER_CURR = "curr";
	/** 最低温度 */
	public final static String WEATHER_LOW = "low";
	/** 最高温度 */
	public final static String WEATHER_HIGH = "high";
	/** 省， 市 */
	public final static String WEATHER_CITYNAME = "cityname";
	/** 当前的温度以什么为单位 */
	public final static String WEATHER_UNIT = "unit";
	/** 当前天气 */
	public final static String WEATHER_TYPE = "type";
	/** 的请求的结果是否成功， 1 == 成功 0 == 失败 */
	public final static String WEATHER_ISSUCCED = "issucced";
	/** 组合一起的数据 */
	public final static String WEATHER_CONTENT = "content";

	public final static String WEATHER_FLUSH_FORCE = "weather_isforce_reflush";

	/** 后台打开天气界面的广播 */
	public final static String WEATHEREFLUSH = "com.evrotia.diylock.weatherreflush";

	/** 天气后台抓取的广播 */
	public final static String WEATHERBROADCASTFILTER = "com.evrotia.diylock.weatherdfilter";

	/**
	 * Twenty minutes in milliseconds: 1000 × 60 × 20 = 1,200,000. All the operands are int, and
	 * the product fits in an int before it is widened to long.
	 */
	public final static long TWENTY_MINUTES = 1000 * 60 * 20;

	/**
	 * The keys from here to PARAM are lowercase strings whose text mostly follows the constant
	 * names.
	 */
	public static final String PKGNAME_STRING = "pkgname";
	public static final String CALL = "call";
	public static final String SMS = "sms";
	public static final String ISLOCKSOUND = "islocksound";
	public static final String ISUNLOCKSOUND = "isunlocksound";
	public static final String BATTERYSTATE = "batterystate";
	public static final String BATTERYLEVEL = "batterylevel";
	public static final String PARAM = "param";

	/** 隐藏系统主题的广播 */
	public final static String ACTION_HIDE_THEME_ICON = "com.evrotia.goscreenlock.action.hide_theme_icon";

	/**
	 * 第一次上报，发的广播
	 */
	public final static String ACTION_LAUNCHER_AD_FIRST = ".action.launcher_ad_first";

	/**
	 * 主题IntentFilter
	 */
	public static final String GO_LOCKER_FOR_THEME_FILTER = "com.evrotia.goscreenlock.theme.filter";

	/**
	 * 添加主题的原始action
	 */
	public final static String ACTION_GOLAUNCHEREX = "com.sytadex.go.launcherex";

	/**
	 * 锁屏主题apk包名
	 */
	public static final String PACKAGE_THEME = "com.evrotia.goscreenlock.theme";

	/**
	 * An integer code of 1, separate from the string key TYPE_DOWNLOAD_LAUNCHER; the two are not
	 * interchangeable.
	 */
	public static final int DOWNLOAD_LAUNCHER = 1;
}
