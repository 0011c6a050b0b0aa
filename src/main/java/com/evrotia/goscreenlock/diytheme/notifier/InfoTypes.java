/*
 * Holds the notifier's shared constants: integer type codes that ItemManager switches on to choose
 * a monitor for each bean, string keys, fully qualified service class names, and lists of package
 * names. Nothing here holds state, and every field is static and final. The codes come from
 * separate groups that reuse values, so a code has meaning only within its own group.
 */
package com.evrotia.goscreenlock.diytheme.notifier;

/**
 * 信息类型定义
 */
public class InfoTypes {
	/**
	 * 刷新开始
	 */
	public final static String REFRESH_START = "refresh_start";
	/**
	 * 刷新停止
	 */
	public final static String REFRESH_STOP = "refresh_stop";
	/**
	 * PHONE_TYPE is 0, so zero is a valid item code, and the invalid marker is ILLEGAL_TYPE at -1.
	 * ItemManager pairs PHONE_TYPE with PhoneInfo beans and SMS_TYPE with SmsInfo beans, using
	 * each code as a map key and a switch label.
	 */
	public static final int PHONE_TYPE = 0;
	public static final int SMS_TYPE = 1;
	/**
	 * 显示通知的类型
	 */
	public static final int DISPLAY_TYPE_1 = 1;
	/**
	 * The display codes run from 1 to 3, and DISPLAY_TYPE_1 shares the value 1 with SMS_TYPE.
	 * Display codes and item type codes therefore must not be compared with each other or fed into
	 * the same switch.
	 */
	public static final int DISPLAY_TYPE_2 = 2;
	public static final int DISPLAY_TYPE_3 = 3;

	/**
	 * 日历事件提醒
	 */
	public static final int SCHEDULE_TYPE = 4;

	/**
	 * 应用通知提醒
	 */
	public static final int APP_TYPE = 6;

	/**
	 * 服务的名字
	 */
	public static final String ACCESSIBILITYSERVICE_SERVICE_NAME = "com.evrotia.goscreenlock.diytheme.notifier.app.NotifyAccessibilityService";
	/**
	 * JellyBean服务的名字
	 */
	public static final String ACCESSIBILITYSERVICE_SERVICE_NAME_JELLYBEAN = "com.evrotia.goscreenlock.diytheme.notifier.app.NotifyAccessibilityForJellyBeanService";
	/**
	 * 指南页图标名称
	 */
	public static final String GUIDE_APP_NAME = "com.android.locker.guide.0815";
	/**
	 * 指南页主题商店图标名称
	 */
	public static final String GUIDE_THEME_STORE_NAME = "com.android.locker.guide.themestore.1231";
	/**
	 * 指南页升级图标名称
	 */
	public static final String GUIDE_UPDATEVERSION_NAME = "com.android.locker.guide.updateversion.1231";
	/**
	 * 指南页更换默认主题名称
	 */
	public static final String GUIDE_CHANGEDEFAULTTHEME_NAME = "com.android.locker.guide.changedefaulttheme.1231";
	/**
	 * 清理内存图标name
	 */
	public static final String CLEANUP_MEMORY_APP_NAME = "com.android.locker.cleanupmemory.1023";

	/**
	 * 高斯模糊的圆数目
	 */
	public static final int GAUSS_CIRCLE = 20;

	/**
	 * 非法类型
	 */
	public static final int ILLEGAL_TYPE = -1;

	/**
	 * These are string keys for passing the fields of one news item. A lookup matches only the
	 * exact stored text, so readers and writers should both go through these constants instead of
	 * retyping the strings.
	 */
	public static final String NEWS_DETAIL_TITLE = "NEWS_DETAIL_TILE";
	public static final String NEWS_DETAIL_PATH = "NEWS_DETAIL_PATH";
	public static final String NEWS_DETAIL_3G_URL = "NEWS_DETAIL_3G_URL";
	public static final String NEWS_DETAIL_URL = "NEWS_DETAIL_URL";
	public static final String NEWS_DETAIL_CHANNEL = "NEWS_DETAIL_CHANNEL";
	public static final String NEWS_DETAIL_ID = "NEWS_DETAIL_ID";

	/**
	 * 消息中心基本类型
	 */
	public static final int MESSAGE_CENTER_TYPE_BASE = 7;
	/**
	 * 消息中心大图类型
	 */
	public static final int MESSAGE_CENTER_TYPE_IMAGE = 8;
	/**
	 * 新闻大图类型
	 */
	public static final int NEWS_PORTAL_LARGE_TYPE = 11;
	/**
	 * 新闻icon类型
	 */
	public static final int NEWS_PORTAL_ICON_TYPE = 12;
	
	/**
	 * 默认的选中条目
	 */
	public static final int SELECT_ITEM_TYPE_DEFAULT = 16;
	/**
	 * 正常条目
	 */
	public static final int SELECT_ITEM_TYPE_NORMAL = 17;
	/**
	 * 推广条目
	 */
	public static final int SELECT_ITEM_TYPE_ADVERTISING = 18;
	/**
	 * 优先展示的app
	 */
	public static final String[] PRIORITYAPP = new String[] { "com.tencent.mobileqq", // qq
			"com.tencent.mm", // 微信
			"com.twitter.android", // 推特
			"com.whatsapp", // WhatsApp
			"com.yahoo.mobile.client.android.mail", // 雅虎邮箱
			"com.kakao.talk", // KaKaoTalk
			"com.skype.raider", // Skype
			"com.viber.voip",// Viber
			"com.google.android.gm", // Gmail
			"com.facebook.katana", // Facebook
			"com.sina.weibo", // 新浪微博
			"com.fsck.k9", // K-9 mail
			"com.facebook.orca", // Messenger
			"com.jb.gosms", // Go sms
			"com.rebelvox.voxer", // Voxer
			"kik.android", // kik
			"com.google.android.apps.googlevoice", // google voice
			"com.handcent.nextsms", // handcent message
			"com.sec.chaton", // Chat on
			"com.yahoo.mobile.client.android.im", // Yahoo messenger
			"jp.naver.line.android", "com.instagram.android",// Instagram
			"com.pinterest", // Pinterest
			"com.outlook.Z7", // Microsoft Outlook
			"com.pinger.ppa", // Pinger
			"com.textmeinc.textme", // TextMe
			"com.linkedin.android", // linked android
			"com.google.android.apps.plus", // google plus android
			"com.snapchat.android" }; // snapchat android

	/**
	 * 天气的包名
	 */
	public static final String[] WEATHER_PACKAGE_NAMES = new String[] {
			"com.sytadex.go.launcherex.gowidget.weatherwidget",
			"com.macropinch.swan",
			"com.handmark.expressweather",
			"com.yahoo.mobile.client.android.weather", // 雅虎天气
			"com.weather.Weather", // Weather Channel
			"com.aws.android",
			"com.aws.android.elite",
			"com.accuweather.android", // AccuWeather
			"com.moji.mjweather", // 墨迹天气
			"sina.mobile.tianqitong",
			"com.colormar.iWeather", // iWeather
			"wongi.weather",
			"org.irmavep.weather",
			"com.citc.weather",
			"com.irmavep.app.weather",
			"kr.co.kweather.vip",
			"air.byss.mobi.instaweatherfree", // Insta Weather
			"air.byss.mobi.instaweatherpro",
			"com.accuweather.paid.android", // AccuWeather Platinum
			"com.mg.android",
			"yong.weather.pro",
			"ph.gov.dost.noah.android",
			"com.dreamstep.wPAGASAMobile",
			"com.matangrolly.android.phweather",
			"com.Elecont.WeatherClock",
			"org.cwb",
			"twc.code.weather.appworks",
			"com.getone.getweatherAPP"
	};

	/**
	 * Every field is static, so an instance carries no data, and the constants are read through
	 * the class name.
	 */
	public InfoTypes() {
	}

}
