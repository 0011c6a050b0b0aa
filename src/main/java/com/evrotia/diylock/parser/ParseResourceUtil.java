/*
 * Static helpers that turn attribute text into typed values: floats (either a literal or an
 * "@dimen/" reference looked up in the app's own package), integers in any radix, colors,
 * booleans, and string resources by name. Each parser catches its format error, logs it and
 * returns the caller's default, so bad text never stops a load. getString is the exception: it
 * throws when the name matches no string resource.
 */
package com.evrotia.diylock.parser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.evrotia.diylock.utils.LogUtil;

public class ParseResourceUtil {
	public static final String PREFIX_DIMEN = "@dimen/";
	public static final String PREFIX_STRING = "@string/";
	public static final String RESOURCE_TYPE_DIMEN = "dimen";
	public static final String RESOURCE_TYPE_STRING = "string";
	
	public static float getNumber(Context context, String str){
		return getNumber(context, str, 0);
	}
	
	public static float getNumber(Context context, String str, float defalutValue){
		float value = defalutValue;
		if(!TextUtils.isEmpty(str)){
			if(str.startsWith(PREFIX_DIMEN)){
				String name = str.substring(PREFIX_DIMEN.length(), str.length());
				value = getDimen(context, name, defalutValue);
			}else{
				value = getFloat(str, defalutValue);
			}
		}
		return value;
	}

	/**
	 * getIdentifier returns 0 for an unknown name, so getDimension throws NotFoundException, which
	 * is caught to return the default. Found values come back in pixels, as converted by
	 * getDimension.
	 */
	public static float getDimen(Context context, String str, float defalutValue) {
		float value;
		Context outContext = context;
		int nameResourceID = outContext.getResources().getIdentifier(str,
				RESOURCE_TYPE_DIMEN, outContext.getApplicationInfo().packageName);
		try {
			value = outContext.getResources().getDimension(nameResourceID);
		} catch (Resources.NotFoundException e) {
			value = defalutValue;
			LogUtil.e("ParseResourceUtil", e.toString());
		}
		return value;
	}
	
    public static String getString(Context context, String name) {
        Context outContext = context;
    	int nameResourceID = outContext.getResources().getIdentifier(name,
        		RESOURCE_TYPE_STRING, outContext.getApplicationInfo().packageName);
        // An id of 0 means no string of that name exists in the app package.
        if (nameResourceID != 0) {
            return outContext.getString(nameResourceID);
        }
        throw new IllegalArgumentException("No resource string found with name " + name);
    }
	
	public static float getFloat(String str){
		return getFloat(str, 0);
	}
	
	/**
	 * Text that Float.valueOf rejects, such as "abc", leaves the default in place.
	 */
	public static float getFloat(String str, float defalutValue){
		float value = defalutValue;
		try {
			value = Float.valueOf(str);
		} catch (NumberFormatException nfe) {
			LogUtil.e("XmlParserUtils", nfe.toString());
		}
		return value;
	}
	
	public static int getInteger(String str){
		return getInteger(str, 0);
	}
	
	public static int getInteger(String str, int defaultValue){
		return getInteger(str, 10, defaultValue);
	}
	
	/**
	 * Digits must be valid for the radix, e.g. ("ff", 16, 0) gives 255 while ("ff", 10, 0) logs
	 * and gives 0; any other exception is logged the same way.
	 */
	public static int getInteger(String str, int radix, int defaultValue){
		int value = defaultValue;
		try {
			value = Integer.valueOf(str, radix);
		} catch (NumberFormatException nfe) {
			LogUtil.e("XmlParserUtils", nfe.toString());
		} catch (Exception e) {
			LogUtil.e("XmlParserUtils", e.toString());
		}
		return value;
	}
	
	/**
	 * Accepts what Color.parseColor accepts, such as "#RRGGBB", "#AARRGGBB" or a color name. Null
	 * skips parsing, and malformed text keeps the default.
	 */
	public static int getColor(String str, int defaultColor){
		int color = defaultColor;
		if (str != null) {
			try {
				color = Color.parseColor(str);
			} catch (IllegalArgumentException iae) {
				LogUtil.e("XmlParserUtils", iae.toString());
			}
		}
		return color;
	}
	
    /**
     * Always yields eight hex digits with alpha first, e.g. 0xFF00FF00 becomes "#FF00FF00", which
     * getColor can parse back.
     */
    public static String toColorString(int color) {
        return String.format("#%08X", color & 0xFFFFFFFF);
    }
	
	public static boolean getBoolean(String str){
		return getBoolean(str, false);
	}
	
	/**
	 * Only "true" or "1" give true; any other non-empty text, including "TRUE" or "yes", gives
	 * false. Null or empty text keeps the default.
	 */
	public static boolean getBoolean(String str, boolean defaultValue){
		boolean value = defaultValue;
		if(!TextUtils.isEmpty(str))
			if(str.equals("true") || str.equals("1")){
				value = true;
			}else{
				value = false;
			}
		return value;
	}
	
}
