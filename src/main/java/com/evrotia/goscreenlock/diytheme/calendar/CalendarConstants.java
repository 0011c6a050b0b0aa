package com.evrotia.goscreenlock.diytheme.calendar;

import android.net.Uri;

/**
 * Calendar provider locations (the system "com.android.calendar" provider).
 */
public class CalendarConstants {
	/**
	 * Events table; append an event id to get the URI that opens that event (ACTION_VIEW).
	 */
	public static final Uri CALENDER_EVENT_URL = Uri.parse("content://com.android.calendar/events");
}
