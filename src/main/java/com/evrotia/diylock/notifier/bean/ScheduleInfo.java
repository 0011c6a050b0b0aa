/*
 * Describes one calendar event: title, place, begin and end times, their display strings, event
 * id, alarm flag and reminder times. compare uses only title, place and the two time values, so
 * beans for the same event with different reminders, ids or alarm settings count as equal.
 */
package com.evrotia.diylock.notifier.bean;

import java.util.List;

/**
 * 
 * <br>
 * 类描述: 日程相关bean<br>
 */
public class ScheduleInfo extends InfoBaseBean {
	private String mPlace;
	private long mEventBegin;
	private long mEventEnd;
	private String mTitle;
	private long mRemindersTime;
	private long mEventId;
	private boolean mHasAlarm;
	private String mEventBeginStr;
	private String mEventEndStr;
	/**
	 * Kept alongside the single mRemindersTime value; neither takes part in compare.
	 */
	private List<Long> mRemindersTimeList;
	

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

	public List<Long> getmRemindersTimeList() {
		return mRemindersTimeList;
	}

	public void setmRemindersTimeList(List<Long> mRemindersTimeList) {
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

	@Override
	public boolean compare(InfoBaseBean b) {
		boolean ret = false;
		if (null != b && b instanceof ScheduleInfo) {
			ScheduleInfo infoBean = (ScheduleInfo) b;
			// Strings go through compareStr, so a null place equals an empty one, while begin and
			// end must match exactly; two events with the same title and times differ if one place
			// is "Room 1" and the other is blank.
			if (compareStr(mTitle, infoBean.getmTitle()) && compareStr(mPlace, infoBean.getmPlace()) 
					&& mEventBegin == infoBean.getmEventBegin() && mEventEnd == infoBean.getmEventEnd()) {
				ret = true;
			}
		}
		return ret;
	}
}
