package com.evrotia.goscreenlock.diytheme.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the calendar events whose reminder is due. startQuery() runs three queries in turn on the
 * handler's worker thread: event instances of the coming week, their reminders, and the entries
 * already dismissed on the lock screen (CalendarProvider). The result, an ArrayList of
 * CalendarEvent, goes to OnQueryDataListener.onQueryFinish, also when a query fails (then with
 * what was found so far, or an empty list).
 * <p>
 * An event is due once its latest fired reminder (start minus offset) has passed, or, without
 * reminders, once it has started; it stays due until it ends.
 */
public class CalendarQueryHandler extends AsyncQueryHandler {
	private static final int TOKEN_INSTANCES = 1;
	private static final int TOKEN_REMINDERS = 2;
	private static final int TOKEN_DISMISSED = 3;
	private static final long QUERY_RANGE = 7 * DateUtils.DAY_IN_MILLIS;

	private static final Uri INSTANCES_URI = Uri.parse("content://com.android.calendar/instances/when");
	private static final Uri REMINDERS_URI = Uri.parse("content://com.android.calendar/reminders");

	private static final String[] INSTANCE_PROJECTION = new String[]{"event_id", "title", "eventLocation",
			"begin", "end", "hasAlarm"};
	private static final String[] REMINDER_PROJECTION = new String[]{"event_id", "minutes"};
	private static final String[] DISMISSED_PROJECTION = new String[]{"event_id", "begin", "minutes"};

	private OnQueryDataListener mListener;

	public CalendarQueryHandler(ContentResolver cr, OnQueryDataListener listener) {
		super(cr);
		mListener = listener;
	}

	/**
	 * Starts a new lookup; the result arrives at the listener.
	 */
	public void startQuery() {
		long now = System.currentTimeMillis();
		Uri.Builder builder = INSTANCES_URI.buildUpon();
		ContentUris.appendId(builder, now);
		ContentUris.appendId(builder, now + QUERY_RANGE);
		startQuery(TOKEN_INSTANCES, null, builder.build(), INSTANCE_PROJECTION, null, null, "begin ASC");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		switch (token) {
			case TOKEN_INSTANCES :
				onInstances(cursor);
				break;
			case TOKEN_REMINDERS :
				onReminders((ArrayList<CalendarEvent>) cookie, cursor);
				break;
			case TOKEN_DISMISSED :
				onDismissed((ArrayList<CalendarEvent>) cookie, cursor);
				break;
			default :
				break;
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	private void onInstances(Cursor cursor) {
		ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
		if (cursor == null) {
			finish(events);
			return;
		}
		long now = System.currentTimeMillis();
		StringBuilder selection = new StringBuilder();
		List<String> args = new ArrayList<String>();
		while (cursor.moveToNext()) {
			CalendarEvent event = new CalendarEvent();
			event.mEventId = cursor.getLong(0);
			event.mTitle = cursor.getString(1);
			event.mLocation = cursor.getString(2);
			event.mStartTime = cursor.getLong(3);
			event.mEndTime = cursor.getLong(4);
			event.mHasAlarm = cursor.getInt(5) != 0;
			if (event.mEndTime <= now) {
				continue;
			}
			events.add(event);
			String id = String.valueOf(event.mEventId);
			if (event.mHasAlarm && !args.contains(id)) {
				selection.append(args.isEmpty() ? "event_id IN (?" : ",?");
				args.add(id);
			}
		}
		if (events.isEmpty()) {
			finish(events);
		} else if (args.isEmpty()) {
			queryDismissed(events);
		} else {
			selection.append(")");
			startQuery(TOKEN_REMINDERS, events, REMINDERS_URI, REMINDER_PROJECTION, selection.toString(),
					args.toArray(new String[args.size()]), null);
		}
	}

	private void onReminders(ArrayList<CalendarEvent> events, Cursor cursor) {
		if (cursor != null) {
			Map<Long, ArrayList<Long>> offsets = new HashMap<Long, ArrayList<Long>>();
			while (cursor.moveToNext()) {
				long minutes = cursor.getLong(1);
				if (minutes < 0) {
					continue;
				}
				ArrayList<Long> list = offsets.get(cursor.getLong(0));
				if (list == null) {
					list = new ArrayList<Long>();
					offsets.put(cursor.getLong(0), list);
				}
				Long offset = minutes * DateUtils.MINUTE_IN_MILLIS;
				if (!list.contains(offset)) {
					list.add(offset);
				}
			}
			for (CalendarEvent event : events) {
				ArrayList<Long> list = offsets.get(event.mEventId);
				if (list != null && !list.isEmpty()) {
					ArrayList<Long> copy = new ArrayList<Long>(list);
					Collections.sort(copy, Collections.reverseOrder());
					event.mRemindersTimeList = copy;
				}
			}
		}
		queryDismissed(events);
	}

	private void queryDismissed(ArrayList<CalendarEvent> events) {
		startQuery(TOKEN_DISMISSED, events, CalendarProvider.DELETE_QUERY_URI, DISMISSED_PROJECTION, null,
				null, null);
	}

	private void onDismissed(ArrayList<CalendarEvent> events, Cursor cursor) {
		Set<String> dismissed = new HashSet<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				dismissed.add(key(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)));
			}
		}
		long now = System.currentTimeMillis();
		ArrayList<CalendarEvent> result = new ArrayList<CalendarEvent>();
		for (CalendarEvent event : events) {
			if (event.mRemindersTimeList != null) {
				// the list is largest offset first, so the last passed one is the latest reminder
				boolean due = false;
				for (Long offset : event.mRemindersTimeList) {
					if (now >= event.mStartTime - offset) {
						event.mRemindersTime = offset;
						due = true;
					}
				}
				if (!due) {
					continue;
				}
			} else {
				event.mRemindersTime = 0;
				if (now < event.mStartTime) {
					continue;
				}
			}
			if (!dismissed.contains(key(event.mEventId, event.mStartTime, event.mRemindersTime))) {
				result.add(event);
			}
		}
		finish(result);
	}

	private static String key(long eventId, long begin, long minutes) {
		return eventId + ":" + begin + ":" + minutes;
	}

	private void finish(ArrayList<CalendarEvent> events) {
		mListener.onQueryFinish(true, events.isEmpty() ? null : events.get(0), events);
	}
}
