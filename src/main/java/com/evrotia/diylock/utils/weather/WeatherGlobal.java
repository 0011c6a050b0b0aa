package com.evrotia.diylock.utils.weather;

import android.content.Context;

/**
 * Global weather helpers.
 */
public class WeatherGlobal {

	/**
	 * True when the app runs in Chinese, so the city picker for the Chinese city list is used.
	 */
	public static boolean isChinese(Context context) {
		return "zh".equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage());
	}
}
