/*
 * Element tag names (the OBJ_ constants) and attribute keys (the LAYOUT_ and ATTRI_ constants) for
 * template XML. XmlObject looks these up as exact map keys, so each value must match the spelling
 * in the template files, including case.
 */
package com.evrotia.diylock.parser;

public class XMLConstant {
	public static final String OBJ_POINT = "Point";
	/**
	 * Layout
	 */
	public static final String OBJ_LAYOUT = "Layout";
	/**
	 * Time
	 */
	public static final String OBJ_TIME = "Time";
	public static final String OBJ_DATE = "Date";
	public static final String OBJ_HOUR = "Hour";
	public static final String OBJ_MINUTE = "Minute";
	/**
	 * Weather
	 */
	public static final String OBJ_CITY = "City";
	public static final String OBJ_TEMPERATURE = "Temperature";
	public static final String OBJ_TEMPERATURE_L = "TemperatureL";
	public static final String OBJ_TEMPERATURE_H = "TemperatureH";
	/**
	 * Pic
	 */
	public static final String OBJ_CUSTOM_PIC = "CustomPic";
	/**
	 * Text
	 */
	public static final String OBJ_CUSTOM_TEXT = "CustomText";
	/**
	 * Alarm
	 */
	public static final String OBJ_ALARM = "Alarm";
	
	/**
	 * Layout 布局对象的一些基本属性
	 */
	public final static String LAYOUT_WIDTH = "layout_width";
	/**
	 * The layout_ keys give an element's size, scale, margins and gravity; the attri_ keys that
	 * follow give its look, such as visibility, background, text color, size and typeface.
	 */
	public final static String LAYOUT_HEIGHT = "layout_height";
	public final static String LAYOUT_SCALE = "layout_scale";
	public final static String LAYOUT_TOP_MARGIN = "layout_topMargin";
	public final static String LAYOUT_BOTTOM_MARGIN = "layout_bottomMargin";
	public final static String LAYOUT_LEFT_MARGIN = "layout_leftMargin";
	public final static String LAYOUT_RIGHT_MARGIN = "layout_rightMargin";
	public final static String LAYOUT_GRAVITY = "layout_gravity";
	public final static String ATTRI_SHOW = "attri_show";	
	public final static String ATTRI_BACKGROUND = "attri_background";
	public final static String ATTRI_BACKGROUNDCOLOR = "attri_backgroundColor";
	public final static String ATTRI_TEXTCOLOR = "attri_textColor";
	public final static String ATTRI_TEXTSIZE = "attri_textSize";
	public final static String ATTRI_TYPEFACE = "attri_typeface";
	public final static String ATTRI_TYPEFACE_STYLE = "attri_typefaceStyle";
	/**
	 * Layout 解锁操作界面布局对象的属性
	 */
	public final static String LAYOUT_SHAPE = "layout_shape";	
	/**
	 * The keys from here on apply to the unlock screen's controls rather than to the general
	 * layout objects above.
	 */
	public final static String LAYOUT_TYPE = "layout_type";
	public final static String ATTRI_SHAPE = "attri_shape";
	/**
	 * Constant name and value differ here: the value is "attri_direction", so search template
	 * files by the value.
	 */
	public final static String ATTRI_SLIDE_DIRECTION = "attri_direction";
	public final static String ATTRI_SHOW_LINES = "attri_showlines";
	public final static String ATTRI_SHOW_BORDER = "attri_showborder";
	/**
	 * The value "attri_showpinboardonscreen" shares little spelling with the constant name.
	 */
	public final static String ATTRI_SHOW_BORDER_PIN = "attri_showpinboardonscreen";
	public final static String ATTRI_SHOW_NUMBER = "attri_shownumber";
	/**
	 * The value uses camel case, "attri_iconEditable", unlike the all-lowercase show keys above
	 * it.
	 */
	public final static String ATTRI_ICON_EIDTABLE = "attri_iconEditable";
	public final static String ATTRI_TEXT = "attri_text";
}
