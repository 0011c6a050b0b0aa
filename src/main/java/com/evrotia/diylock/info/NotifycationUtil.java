/*
 * Both methods rebuild a display bean from a notification bundle, or announce through a broadcast
 * that an item went away or was opened. createInfoBean reads the type first, copies that type's
 * fields into a new bean under the key names imported from the engine, and only then stamps the
 * type and id that every bean carries. sendRemove and sendOpened differ only in the action; both
 * go through send, which puts the item id into an intent. The class keeps no state, so its methods
 * can be called in any order.
 */
package com.evrotia.diylock.info;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.diylock.notifier.bean.AppInfo;
import com.evrotia.diylock.notifier.bean.InfoBaseBean;
import com.evrotia.diylock.notifier.bean.PhoneInfo;
import com.evrotia.diylock.notifier.bean.ScheduleInfo;
import com.evrotia.diylock.notifier.bean.SmsInfo;
import com.evrotia.goscreenlock.diytheme.notifier.tool.BitmapManager;

import java.io.Serializable;
import java.util.List;

import static com.evrotia.goscreenlock.engine.NotifycationUtil.CONTENT_KEY;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.COUNT_KEY;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_DATA2;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_DISPLAYTYPE;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_ID_KEY;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_NUMBER;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_PLACE;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_SCHEDULE_EVENTBEGIN;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_SCHEDULE_EVENTBEGINSTR;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_SCHEDULE_EVENTEND;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_SCHEDULE_EVENTENDSTR;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_SCHEDULE_EVENTID;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_SCHEDULE_HASALARM;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_SCHEDULE_REMINDERSTIME;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_SCHEDULE_REMINDERSTIMELIST;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.INFO_TYPE_KEY;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.LABEL_KEY;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.PENNDING_KEY;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.PKG_KEY;
import static com.evrotia.goscreenlock.engine.NotifycationUtil.TITLE_KEY;

/**
 * Lock-screen side of the notification bundles: turns a bundle built by the engine's
 * NotifycationUtil (createAppBundle / createSMSMessageBundle / createPhoneMessageBundle /
 * createScheduleMessageBundle) back into a display bean, and tells NotifycationManager when an
 * item was removed or opened (broadcasts its NotifycationInfoReceiver listens for).
 */
public class NotifycationUtil {
	/**
	 * The receiving side has to filter on these exact action strings, because send uses them as
	 * the intent action.
	 */
	public static final String NOTIFYCATION_REMOVE = "com.evrotia.diylock.notifycation.NOTIFYCATION_REMOVE";
	public static final String NOTIFYCATION_OPENED = "com.evrotia.diylock.notifycation.NOTIFYCATION_OPENED";

	/**
	 * Bean types follow InfoTypes: 0 missed call, 1 SMS, 4 schedule, 6 and 7 app notification.
	 * Any other type gives null.
	 */
	public static InfoBaseBean createInfoBean(Bundle bundle, Context context) {
		// A bundle with no type reads as -1. That case falls through to default, so no bean is
		// built for it.
		int type = bundle.getInt(INFO_TYPE_KEY, -1);
		InfoBaseBean bean = null;
		switch (type) {
			// Int and long fields that are missing from the bundle read as 0, so a missed-call
			// bundle without a count becomes a bean with count 0.
			case 0 : {
				PhoneInfo info = new PhoneInfo();
				info.setmName(bundle.getString(TITLE_KEY));
				info.setmNumber(bundle.getString(INFO_NUMBER));
				info.setmData2(bundle.getString(INFO_DATA2));
				info.setmDisplayType(bundle.getInt(INFO_DISPLAYTYPE));
				info.setmCount(bundle.getInt(COUNT_KEY));
				bean = info;
				break;
			}
			case 1 : {
				SmsInfo info = new SmsInfo();
				info.setmName(bundle.getString(TITLE_KEY));
				info.setmContent(bundle.getString(CONTENT_KEY));
				info.setmNumber(bundle.getString(INFO_NUMBER));
				info.setmData2(bundle.getString(INFO_DATA2));
				info.setmDisplayType(bundle.getInt(INFO_DISPLAYTYPE));
				info.setmCount(bundle.getInt(COUNT_KEY));
				bean = info;
				break;
			}
			case 4 : {
				ScheduleInfo info = new ScheduleInfo();
				info.setmTitle(bundle.getString(TITLE_KEY));
				info.setmPlace(bundle.getString(INFO_PLACE));
				info.setmEventBegin(bundle.getLong(INFO_SCHEDULE_EVENTBEGIN));
				info.setmEventEnd(bundle.getLong(INFO_SCHEDULE_EVENTEND));
				info.setmRemindersTime(bundle.getLong(INFO_SCHEDULE_REMINDERSTIME));
				info.setmHasAlarm(bundle.getBoolean(INFO_SCHEDULE_HASALARM));
				info.setmEventId(bundle.getLong(INFO_SCHEDULE_EVENTID));
				info.setmEventBeginStr(bundle.getString(INFO_SCHEDULE_EVENTBEGINSTR));
				info.setmEventEndStr(bundle.getString(INFO_SCHEDULE_EVENTENDSTR));
				// When the key is absent this is null, and instanceof rejects null, so the bean's
				// reminder list is left untouched rather than set to null.
				Serializable list = bundle.getSerializable(INFO_SCHEDULE_REMINDERSTIMELIST);
				if (list instanceof List) {
					@SuppressWarnings("unchecked")
					List<Long> reminders = (List<Long>) list;
					info.setmRemindersTimeList(reminders);
				}
				bean = info;
				break;
			}
			// Types 6 and 7 fill the same fields. The type set after the switch is the only thing
			// that tells the two beans apart.
			case 6 :
			case 7 : {
				AppInfo info = new AppInfo();
				info.setmTitle(bundle.getString(TITLE_KEY));
				info.setmContent(bundle.getString(CONTENT_KEY));
				info.setmCount(bundle.getInt(COUNT_KEY));
				info.setmPackageName(bundle.getString(PKG_KEY));
				info.setLabel(bundle.getString(LABEL_KEY));
				info.setmIntent((PendingIntent) bundle.getParcelable(PENNDING_KEY));
				// The bundle carries no icon; the app's own icon is loaded here.
				info.setmIcon(BitmapManager.getInstance().getBitmapFromApp(context,
						info.getmPackageName()));
				// When the app's icon could not be loaded, the bean is flagged so that the row can
				// fall back to a default icon.
				info.setmDefaultIcon(info.getmIcon() == null);
				bean = info;
				break;
			}
			default :
				return null;
		}
		// This is reached only after a matching case, because default returns early, so bean is
		// never null here. A missing id becomes -1.
		bean.setType(type);
		bean.setId(bundle.getLong(INFO_ID_KEY, -1L));
		return bean;
	}

	/**
	 * The item was swiped away on the lock screen.
	 */
	public static void sendRemove(Context context, long id) {
		send(context, NOTIFYCATION_REMOVE, id);
	}

	/**
	 * The item was opened from the lock screen.
	 */
	public static void sendOpened(Context context, long id) {
		send(context, NOTIFYCATION_OPENED, id);
	}

	/**
	 * The id goes under INFO_ID_KEY, the key that createInfoBean reads ids from, so the receiver
	 * can match the broadcast to a bean. setPackage limits delivery to this app's own package.
	 */
	private static void send(Context context, String action, long id) {
		Intent intent = new Intent(action);
		intent.putExtra(INFO_ID_KEY, id);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
