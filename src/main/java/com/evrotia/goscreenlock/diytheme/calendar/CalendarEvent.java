package com.evrotia.goscreenlock.diytheme.calendar;

import java.util.ArrayList;

/**
 * One calendar event instance found by CalendarQueryHandler. Times are in ms; reminder offsets
 * are ms before the start.
 */
public class CalendarEvent {
	public long mEventId;
	public String mTitle;
	public String mLocation;
	public long mStartTime;
	public long mEndTime;
	public boolean mHasAlarm;
	/**
	 * Offset of the latest reminder that has already fired (0 for an event without reminders).
	 */
	public long mRemindersTime;
	/**
	 * All reminder offsets, largest first (so in the order they fire), or null when there are
	 * none.
	 */
	public ArrayList<Long> mRemindersTimeList;
}
