/*
 * Lists string keys and file names shared through one interface. Because they are interface
 * fields, every member is implicitly public, static and final, including the two declared without
 * modifiers.
 */
package com.evrotia.diylock.utils;

/**
 * <br>
 * 类描述: 常用参数<br>
 * 功能详细描述:
 * 
 */
public interface IPreferencesIds {
	public String DESK_SHAREPREFERENCES_FILE = "desk";
	public String APP_FUNC_NEW_FOLDER = "APP_FUNC_NEW_FOLDER";

	/**
	 * Each value is the literal key text. Renaming a constant leaves its value unchanged, but
	 * changing its string changes the key that code matches on.
	 */
	public final static String SHOW_SPECIAL_DIALOG_TIME = "special_dialog_time";
	public final static String SMS_UNREAD_COUNT = "sms_unread_count";
	public final static String CALL_UNREAD_COUNT = "call_unread_count";
	public final static String SINAWEIBO_UNREAD_COUNT = "sinaweibo_unread_count";
	public final static String GMAIL_UNREAD_COUNT = "gmail_unread_count";
	public final static String K9MAIL_UNREAD_COUNT = "k9mail_unread_count";
	/**
	 * The key text is spelled "fackbook_unread_count", and code reading it must use that exact
	 * string.
	 */
	public final static String FACEBOOK_UNREAD_COUNT = "fackbook_unread_count";

	public static final String APPS_ORDER_TYPE = "apps_order_type";
	public static final String PREVIEW_TIP_TIME = "preview_tip_time";
	public static final String PREVIEW_DRAG_TIP_TIME = "preview_drag_tip";
	public static final String DRAG_FAILED_COUNT = "drag_failed_count";
	

	public static final String ENTER_PREFERENCE = "ENTER_PREFERENCE";
	public static final String ENTER_FUNC = "ENTER_FUNC";
	public static final String ENTER_FUNC_EDIT = "ENTER_EDIT";
	public static final String SCREEN_LONG_PRESS_TIP = "screen_long_press_tip";

	/**
	 * 统计用的表
	 */
	public static final String UID_CONFIG = "uid_config";
	public static final String UID_CONFIG_KEY = "uid";
	public static final String GOSTORE_UPDATE_COUNT = "gostore_update_count";

	public static final String CURRENTLANGUAGE = "current_language";
}
