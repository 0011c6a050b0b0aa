package com.evrotia.diylock.utils.weather;

import android.content.Context;

import java.util.Locale;

/**
 * Global weather helpers.
 */
public class WeatherGlobal {

	/**
	 * True when the app runs in Chinese, so the city picker for the Chinese city list is used.
	 */
	public static boolean isChinese(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return "zh".equalsIgnoreCase(locale.getLanguage());
	}
}
