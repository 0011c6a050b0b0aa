package com.evrotia.goscreenlock.diytheme.calendar;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that opens a calendar app's main screen.
 */
public class CalendarJumper {
	private static final CalendarJumper sJumper = new CalendarJumper();

	private CalendarJumper() {
	}

	public static CalendarJumper getJumper() {
		return sJumper;
	}

	/**
	 * Main-screen intent of any calendar app (category APP_CALENDAR); it can also be used to
	 * query which calendar apps are installed.
	 */
	public Intent getMainIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory("android.intent.category.APP_CALENDAR");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
