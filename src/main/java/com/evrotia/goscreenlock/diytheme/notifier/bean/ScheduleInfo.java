/*
 * Calendar event reminder with title, place, event id, begin and end times (both as numbers and as
 * preformatted strings), an alarm flag and reminder times. compare decides when two entries
 * describe the same event.
 */
package com.evrotia.goscreenlock.diytheme.notifier.bean;

import java.util.ArrayList;

/**
 * 描述: 日程信息
 */

public class ScheduleInfo extends InfoBaseBean {
	private String mTitle;
	private long mEventId;
	private String mPlace;
	private long mEventBegin;
	private String mEventBeginStr;
	private String mEventEndStr;
	private long mEventEnd;
	private long mRemindersTime;
	private boolean mHasAlarm;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show through
	 * getmRemindersTimeList.
	 */
	private ArrayList<Long> mRemindersTimeList;

	public String getmEventBeginStr() {
		return mEventBeginStr;
	}

	public void setmEventBeginStr(String mEventBeginStr) {
		this.mEventBeginStr = mEventBeginStr;
	}

	public String getmEventEndStr() {
		return mEventEndStr;
	}

	public void setmEventEndStr(String mEventEndStr) {
		this.mEventEndStr = mEventEndStr;
	}

	public ArrayList<Long> getmRemindersTimeList() {
		return mRemindersTimeList;
	}

	public void setmRemindersTimeList(ArrayList<Long> mRemindersTimeList) {
		this.mRemindersTimeList = mRemindersTimeList;
	}

	public long getmRemindersTime() {
		return mRemindersTime;
	}

	public void setmRemindersTime(long mRemindersTime) {
		this.mRemindersTime = mRemindersTime;
	}

	public long getmEventId() {
		return mEventId;
	}

	public void setmEventId(long mEventId) {
		this.mEventId = mEventId;
	}

	public boolean ismHasAlarm() {
		return mHasAlarm;
	}

	public void setmHasAlarm(boolean mHasAlarm) {
		this.mHasAlarm = mHasAlarm;
	}

	public String getmPlace() {
		return mPlace;
	}

	public void setmPlace(String mPlace) {
		this.mPlace = mPlace;
	}

	public long getmEventBegin() {
		return mEventBegin;
	}

	public void setmEventBegin(long mEventBegin) {
		this.mEventBegin = mEventBegin;
	}

	public long getmEventEnd() {
		return mEventEnd;
	}

	public void setmEventEnd(long mEventEnd) {
		this.mEventEnd = mEventEnd;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/**
	 * Matches on title and place, with null equal to empty, plus exact begin and end times. Event
	 * id, alarm flag, reminder times and the formatted strings are ignored, so two events with
	 * different ids but identical text and times count as the same.
	 */
	@Override
	public boolean compare(InfoBaseBean baseBean) {
		boolean result = false;
		if (baseBean != null && baseBean instanceof ScheduleInfo) {
			ScheduleInfo scheduleInfo = (ScheduleInfo) baseBean;

			if (compareStr(mTitle, scheduleInfo.getmTitle())
					&& compareStr(mPlace, scheduleInfo.getmPlace())
					&& mEventBegin == scheduleInfo.getmEventBegin()
					&& mEventEnd == scheduleInfo.getmEventEnd()) {
				result = true;
			}
		}
		return result;
	}
}
