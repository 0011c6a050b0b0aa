/*
 * Bridges the device calendar to the notifier. update starts an asynchronous query through
 * CalendarQueryHandler, which calls back onQueryFinish with the events it found. Each event is
 * copied into a ScheduleInfo, given a show time and a formatted begin string, and pushed to
 * SubjectManager. delete writes a schedule's details through the same handler to
 * CalendarProvider.DELETE_INSERT_URI. A busy flag keeps one query in flight at a time, and clean
 * drops the context and handler, after which update and delete do nothing.
 */
package com.evrotia.goscreenlock.diytheme.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.evrotia.goscreenlock.diytheme.notifier.InfoTypes;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.bean.ScheduleInfo;
import com.evrotia.goscreenlock.diytheme.notifier.listener.IGetDataObserver;
import com.evrotia.goscreenlock.diytheme.notifier.listener.SubjectManager;

import java.util.ArrayList;
import java.util.List;

public class DefaultThemeCalendarManager implements OnQueryDataListener, IGetDataObserver {

	private Context mContext;

	private CalendarQueryHandler mCalendarQueryHandler;

	/**
	 * Set when a query starts and cleared only in onQueryFinish, so further update calls are
	 * ignored until a result arrives.
	 */
	private boolean mIsQuery = false;

	public DefaultThemeCalendarManager(Context context) {
		mContext = context;
		mCalendarQueryHandler = new CalendarQueryHandler(mContext.getContentResolver(), this);
	}

	@Override
	public void onQueryFinish(boolean isAsync, Object newestEvent, Object events) {
		try {
			// An object that is not an ArrayList throws here and is caught below, and the busy
			// flag is still cleared by the finally block.
			ArrayList<CalendarEvent> calendatEvent = (ArrayList<CalendarEvent>) events;
			if (calendatEvent != null) {
				List<ScheduleInfo> mScheduleInfos = new ArrayList<ScheduleInfo>();
				for (CalendarEvent temp : calendatEvent) {
					ScheduleInfo mScheduleInfo = new ScheduleInfo();
					mScheduleInfo.setType(InfoTypes.SCHEDULE_TYPE);
					mScheduleInfo.setmTitle(temp.mTitle);
					mScheduleInfo.setmPlace(temp.mLocation);
					mScheduleInfo.setmEventBegin(temp.mStartTime);
					mScheduleInfo.setmEventEnd(temp.mEndTime);
					mScheduleInfo.setmRemindersTime(temp.mRemindersTime);
					mScheduleInfo.setmHasAlarm(temp.mHasAlarm);
					mScheduleInfo.setmEventId(temp.mEventId);
					mScheduleInfo.setmRemindersTimeList(temp.mRemindersTimeList);
					mScheduleInfos.add(mScheduleInfo);
				}
				for (ScheduleInfo si : mScheduleInfos) {
					si.setType(InfoTypes.SCHEDULE_TYPE);
					// The show time is the begin time minus the reminder offset; for example,
					// begin 1000 with reminder 300 gives 700.
					si.setmShowTime(si.getmEventBegin() - si.getmRemindersTime());
					si.setmEndTime(si.getmEventEnd());
					si.setmEventBeginStr(formatTimeStampString(mContext, si.getmEventBegin(), false));
					si.setmEventEndStr("");
					SubjectManager.getInstance().update(4, si);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mIsQuery = false;
		}
	}

	@Override
	public void update() {
		if (!mIsQuery) {
			if (mCalendarQueryHandler != null) {
				mIsQuery = true;
				mCalendarQueryHandler.startQuery();
			}
		}
	}

	@Override
	public void delete(InfoBaseBean baseBean) {
		if (baseBean == null || baseBean.getType() != 4) {
			return;
		}
		ScheduleInfo aScheduleInfo = (ScheduleInfo) baseBean;
		if (mCalendarQueryHandler != null) {
			if (aScheduleInfo.getmTitle() == null) {
				aScheduleInfo.setmTitle("");
			}
			if (aScheduleInfo.getmPlace() == null) {
				aScheduleInfo.setmPlace("");
			}
			final ContentValues initialValues = new ContentValues();
			initialValues.put("title", aScheduleInfo.getmTitle());
			initialValues.put("eventLocation", aScheduleInfo.getmPlace());
			initialValues.put("event_id", aScheduleInfo.getmEventId());
			initialValues.put("hasAlarm", aScheduleInfo.ismHasAlarm() ? 1 : 0);
			initialValues.put("begin", aScheduleInfo.getmEventBegin());
			initialValues.put("end", aScheduleInfo.getmEventEnd());
			long curr = System.currentTimeMillis();
			List<Long> ll = aScheduleInfo.getmRemindersTimeList();
			if (ll != null) {
				// Scans the reminder list from its last entry backward and stores the first offset
				// whose reminder point (begin minus offset) is already behind now. For example,
				// with begin 1000, offsets [100, 300] and now 800, the point 1000-300=700 has
				// passed, so 300 is stored. If no point has passed, no minutes value is put.
				for (int i = ll.size() - 1; i >= 0; i--) {
					if (curr > aScheduleInfo.getmEventBegin() - ll.get(i)) {
						initialValues.put("minutes", ll.get(i));
						break;
					}
				}
			} else {
				initialValues.put("minutes", aScheduleInfo.getmRemindersTime());
			}
			mCalendarQueryHandler.startInsert(0, null, CalendarProvider.DELETE_INSERT_URI, initialValues);
		}
	}

	@Override
	public void clean() {
		mContext = null;
		mCalendarQueryHandler = null;
	}

	private String formatTimeStampString(Context context, long when, boolean fullFormat) {
		Time then = new Time();
		then.set(when);
		Time now = new Time();
		now.setToNow();

		int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL
				| DateUtils.FORMAT_CAP_AMPM;

		// A different year adds the year and date, a different day of the same year adds only the
		// date, and the time is always shown, so an event later today prints as a bare time.
		if (then.year != now.year) {
			formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
		} else if (then.yearDay != now.yearDay) {
			formatFlags |= DateUtils.FORMAT_SHOW_DATE;
		}
		formatFlags |= DateUtils.FORMAT_SHOW_TIME;

		if (fullFormat) {
			formatFlags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
		}

		return DateUtils.formatDateTime(context, when, formatFlags);
	}

}
