/*
 * Holds the clock-field bounds (hour of day, minute, second, millisecond) as constants. They are
 * read once, when the class loads, from a Calendar for the default time zone and locale, so
 * callers can clamp or set time fields without building their own Calendar.
 */
package com.evrotia.goscreenlock.diytheme.calendar;

import java.util.Calendar;

/**
 * @introduce 公共类,提供各种静态值
 * 
 */
public class DateConstants {

	public static final int MAX_HOUR_OF_DAY;
	public static final int MAX_MINUTE;
	public static final int MAX_SECOND;
	public static final int MAX_MILLISECOND;

	public static final int MIN_HOUR_OF_DAY;
	public static final int MIN_MINUTE;
	public static final int MIN_SECOND;
	public static final int MIN_MILLISECOND;

	static {
		// For a Gregorian calendar the maxima come out as 23, 59, 59 and 999, and every minimum is
		// 0.
		Calendar calendar = Calendar.getInstance();
		MAX_HOUR_OF_DAY = calendar.getActualMaximum(Calendar.HOUR_OF_DAY);
		MAX_MINUTE = calendar.getActualMaximum(Calendar.MINUTE);
		MAX_SECOND = calendar.getActualMaximum(Calendar.SECOND);
		MAX_MILLISECOND = calendar.getActualMaximum(Calendar.MILLISECOND);

		MIN_HOUR_OF_DAY = calendar.getActualMinimum(Calendar.HOUR_OF_DAY);
		MIN_MINUTE = calendar.getActualMinimum(Calendar.MINUTE);
		MIN_SECOND = calendar.getActualMinimum(Calendar.SECOND);
		MIN_MILLISECOND = calendar.getActualMinimum(Calendar.MILLISECOND);
	}
}
