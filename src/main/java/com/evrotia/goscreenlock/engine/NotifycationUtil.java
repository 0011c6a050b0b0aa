/*
 * Defines the string keys under which notification beans travel in Bundles and intent extras, and
 * builds those Bundles. Each create method returns null for a null bean. Otherwise it returns a
 * new Bundle with the bean's fields, the caller's operation code under INFO_OPERATE_KEY and the
 * bean id under INFO_ID_KEY. INFO_ID_KEY is also the extra NotifycationManager's receiver reads to
 * find a bean to remove, and TIME_GAP is the modulus that manager uses when stamping ids.
 */
package com.evrotia.goscreenlock.engine;

import android.os.Bundle;

import com.evrotia.goscreenlock.diytheme.notifier.bean.AppInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.PhoneInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.ScheduleInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.SmsInfo;

public class NotifycationUtil {
	public static final String NOTIFYCATION_MONITOR = "notifycation_monitor";
	/**
	 * 10000000 ms. NotifycationManager adds currentTimeMillis modulo this to a per-type base, so a
	 * generated id stays below base plus 10000000.
	 */
	public static final long TIME_GAP = 10000000;
	public static final String INFO_BUNDLE_KEY = "INFO_BUNDLE_KEY";

	public static final String TITLE_KEY = "TITLE_KEY";
	public static final String CONTENT_KEY = "CONTENT_KEY";
	public static final String COUNT_KEY = "COUNT_KEY";
	public static final String PKG_KEY = "PKG_KEY";
	public static final String INFO_ID_KEY = "INFO_ID_KEY";
	public static final String PENNDING_KEY = "PENNDING_KEY";
	/**
	 * The stored string is "DRAG_TYPE_KEY", so code reading these Bundles must use this constant
	 * rather than a literal matching its name.
	 */
	public static final String INFO_TYPE_KEY = "DRAG_TYPE_KEY";
	public static final String LABEL_KEY = "LABEL_KEY";
	public static final String INFO_OPERATE_KEY = "INFO_OPERATE_KEY";
	public static final String INFO_PLACE = "INFO_PLACE";
	/**
	 * 日程提醒开始日期
	 */
	public static final String INFO_SCHEDULE_EVENTBEGIN = "INFO_SCHEDULE_EVENTBEGIN";
	public static final String INFO_SCHEDULE_EVENTBEGINSTR = "INFO_SCHEDULE_EVENTBEGINSTR";
	/**
	 * 日程提醒结束日期
	 */
	public static final String INFO_SCHEDULE_EVENTEND = "INFO_SCHEDULE_EVENTEND";
	public static final String INFO_SCHEDULE_EVENTENDSTR = "INFO_SCHEDULE_EVENTENDSTR";
	/**
	 * 提醒时间
	 */
	public static final String INFO_SCHEDULE_REMINDERSTIME = "INFO_SCHEDULE_REMINDERSTIME";
	/**
	 * 所有提醒时间
	 */
	public static final String INFO_SCHEDULE_REMINDERSTIMELIST = "INFO_SCHEDULE_REMINDERSTIMELIST";
	/**
	 * 日程提醒是否有报警提醒
	 */
	public static final String INFO_SCHEDULE_HASALARM = "INFO_SCHEDULE_HASALARM";
	public static final String INFO_SCHEDULE_EVENTID = "INFO_SCHEDULE_EVENTID";
	public static final String INFO_DATA2 = "INFO_DATA2";
	public static final String INFO_DISPLAYTYPE = "INFO_DISPLAYTYPE";
	public static final String INFO_NUMBER = "INFO_NUMBER";

	/**
	 * The type argument goes under INFO_OPERATE_KEY and is separate from appInfo.getType(), which
	 * goes under INFO_TYPE_KEY. The result of getmIntent is stored as a Parcelable under
	 * PENNDING_KEY.
	 */
	public static Bundle createAppBundle(int type, AppInfo appInfo) {
		if (appInfo == null) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString(TITLE_KEY, appInfo.getmTitle());
		bundle.putString(CONTENT_KEY, appInfo.getmContent());
		bundle.putInt(COUNT_KEY, appInfo.getmCount());
		bundle.putString(PKG_KEY, appInfo.getmPackageName());
		bundle.putString(LABEL_KEY, appInfo.getLabel());
		bundle.putParcelable(PENNDING_KEY, appInfo.getmIntent());
		bundle.putInt(INFO_TYPE_KEY, appInfo.getType());
		bundle.putInt(INFO_OPERATE_KEY, type);
		bundle.putLong(INFO_ID_KEY, appInfo.getId());
		return bundle;
	}
	
	/**
	 * Begin and end are stored twice, as longs and as ready-made strings under their own keys. The
	 * reminder-time list goes in through putSerializable, so its type must be Serializable.
	 */
	public static Bundle createScheduleMessageBundle(int type,ScheduleInfo scheduleBaseBeans){
		if(null == scheduleBaseBeans){
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString(TITLE_KEY, scheduleBaseBeans.getmTitle());
		bundle.putString(INFO_PLACE, scheduleBaseBeans.getmPlace());
		bundle.putInt(INFO_TYPE_KEY, scheduleBaseBeans.getType());
		bundle.putInt(INFO_OPERATE_KEY, type);
		bundle.putLong(INFO_ID_KEY, scheduleBaseBeans.getId());
		bundle.putLong(INFO_SCHEDULE_EVENTBEGIN, scheduleBaseBeans.getmEventBegin());
		bundle.putLong(INFO_SCHEDULE_EVENTEND, scheduleBaseBeans.getmEventEnd());
		bundle.putLong(INFO_SCHEDULE_REMINDERSTIME, scheduleBaseBeans.getmRemindersTime());
		bundle.putBoolean(INFO_SCHEDULE_HASALARM, scheduleBaseBeans.ismHasAlarm());
		bundle.putLong(INFO_SCHEDULE_EVENTID, scheduleBaseBeans.getmEventId());
		bundle.putSerializable(INFO_SCHEDULE_REMINDERSTIMELIST, scheduleBaseBeans.getmRemindersTimeList());
		bundle.putString(INFO_SCHEDULE_EVENTBEGINSTR, scheduleBaseBeans.getmEventBeginStr());
		bundle.putString(INFO_SCHEDULE_EVENTENDSTR, scheduleBaseBeans.getmEventEndStr());
		return bundle;
	}
	
	/**
	 * TITLE_KEY holds the sender name from getmName, not a title. SMS and phone bundles share
	 * INFO_DATA2, INFO_NUMBER, INFO_DISPLAYTYPE and COUNT_KEY.
	 */
	public static Bundle createSMSMessageBundle(int type,SmsInfo smsInfo){
		if(null == smsInfo){
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString(TITLE_KEY, smsInfo.getmName());
		bundle.putString(CONTENT_KEY, smsInfo.getmContent());
		bundle.putInt(INFO_TYPE_KEY, smsInfo.getType());
		bundle.putInt(INFO_OPERATE_KEY, type);
		bundle.putLong(INFO_ID_KEY, smsInfo.getId());
		bundle.putString(INFO_DATA2, smsInfo.getmData2());
		bundle.putString(INFO_NUMBER, smsInfo.getmNumber());
		bundle.putInt(INFO_DISPLAYTYPE, smsInfo.getmDisplayType());
		bundle.putInt(COUNT_KEY, smsInfo.getmCount());
		
		return bundle;
	}
	
	/**
	 * Unlike the SMS bundle it has no CONTENT_KEY, so Bundle.getString(CONTENT_KEY) on the result
	 * gives null.
	 */
	public static Bundle createPhoneMessageBundle(int type,PhoneInfo phoneInfo){
		if(null == phoneInfo){
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString(TITLE_KEY, phoneInfo.getmName());
		bundle.putInt(INFO_TYPE_KEY, phoneInfo.getType());
		bundle.putInt(INFO_OPERATE_KEY, type);
		bundle.putLong(INFO_ID_KEY, phoneInfo.getId());
		bundle.putString(INFO_DATA2, phoneInfo.getmData2());
		bundle.putString(INFO_NUMBER, phoneInfo.getmNumber());
		bundle.putInt(INFO_DISPLAYTYPE, phoneInfo.getmDisplayType());
		bundle.putInt(COUNT_KEY, phoneInfo.getmCount());
		
		return bundle;
	}
}
