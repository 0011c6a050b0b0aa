package com.evrotia.goscreenlock.diytheme.notifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.evrotia.diylock.R;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.bean.PhoneInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.SmsInfo;
import com.evrotia.goscreenlock.diytheme.notifier.listener.IGetDataObserver;
import com.evrotia.goscreenlock.diytheme.notifier.listener.SubjectManager;
import com.evrotia.goscreenlock.engine.NotifycationUtil;

/**
 * Reader of the call log (new missed calls) and the SMS inbox (unread messages) for the lock
 * screen's info list. Each update() publishes, per kind, a REFRESH_START marker, one bean per row
 * and a REFRESH_STOP marker through SubjectManager; PhoneMonitor and SmsMonitor group them by
 * number. A number dismissed on the lock screen is skipped until a newer row of it arrives.
 */
public class PhoneSmsQueryManager implements IGetDataObserver {
	private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
	/** Id prefixes, apart from the schedule (4) and app (6) ones NotifycationManager gives. */
	private static final long PHONE_ID_BASE = 20000000L;
	private static final long SMS_ID_BASE = 30000000L;

	private final Context mContext;
	/** number -> time of the dismissal, kept across locks; rows up to that time are not shown again. */
	private final SharedPreferences mDismissed;

	public PhoneSmsQueryManager(Context context) {
		mContext = context.getApplicationContext();
		mDismissed = mContext.getSharedPreferences("notify_phone_sms_dismissed", Context.MODE_PRIVATE);
	}

	@Override
	public void update() {
		queryMissedCalls();
		queryUnreadSms();
	}

	@Override
	public void clean() {
	}

	@Override
	public void delete(InfoBaseBean baseBean) {
		String number = null;
		if (baseBean instanceof PhoneInfo) {
			number = "0" + ((PhoneInfo) baseBean).getmNumber();
		} else if (baseBean instanceof SmsInfo) {
			number = "1" + ((SmsInfo) baseBean).getmNumber();
		}
		if (number != null) {
			mDismissed.edit().putLong(number, System.currentTimeMillis()).commit();
		}
	}

	private boolean isDismissed(String key, long date) {
		return date <= mDismissed.getLong(key, Long.MIN_VALUE);
	}

	private void queryMissedCalls() {
		String tail = mContext.getString(R.string.notifier_phone_tail).trim();
		Cursor c = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {
				CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE },
				CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?", new String[] {
						String.valueOf(CallLog.Calls.MISSED_TYPE), "1" }, CallLog.Calls.DATE + " DESC");
		if (c == null) {
			return;
		}
		SubjectManager subject = SubjectManager.getInstance();
		try {
			subject.update(InfoTypes.PHONE_TYPE, phoneMarker(InfoTypes.REFRESH_START));
			while (c.moveToNext()) {
				String number = c.getString(1);
				long date = c.getLong(3);
				if (number == null || number.length() == 0 || isDismissed("0" + number, date)) {
					continue;
				}
				PhoneInfo info = new PhoneInfo();
				info.setType(InfoTypes.PHONE_TYPE);
				info.setId(PHONE_ID_BASE + c.getLong(0) % NotifycationUtil.TIME_GAP);
				info.setmNumber(number);
				String name = c.getString(2);
				info.setmName(name != null && name.length() > 0 ? name : mContext
						.getString(R.string.notifier_phone_nameunknown_tag));
				info.setmData2(tail);
				info.setmCount(1);
				info.setmShowTime(date);
				subject.update(InfoTypes.PHONE_TYPE, info);
			}
			subject.update(InfoTypes.PHONE_TYPE, phoneMarker(InfoTypes.REFRESH_STOP));
		} finally {
			c.close();
		}
	}

	private void queryUnreadSms() {
		String tail = mContext.getString(R.string.notifier_sms_tail).trim();
		Cursor c = mContext.getContentResolver().query(SMS_INBOX_URI, new String[] { "_id", "address", "body", "date" },
				"read=?", new String[] { "0" }, "date DESC");
		if (c == null) {
			return;
		}
		SubjectManager subject = SubjectManager.getInstance();
		try {
			subject.update(InfoTypes.SMS_TYPE, smsMarker(InfoTypes.REFRESH_START));
			while (c.moveToNext()) {
				String number = c.getString(1);
				long date = c.getLong(3);
				if (number == null || number.length() == 0 || isDismissed("1" + number, date)) {
					continue;
				}
				SmsInfo info = new SmsInfo();
				info.setType(InfoTypes.SMS_TYPE);
				info.setId(SMS_ID_BASE + c.getLong(0) % NotifycationUtil.TIME_GAP);
				info.setmNumber(number);
				info.setmName(number);
				info.setmContent(c.getString(2));
				info.setmData2(tail);
				info.setmCount(1);
				info.setmShowTime(date);
				subject.update(InfoTypes.SMS_TYPE, info);
			}
			subject.update(InfoTypes.SMS_TYPE, smsMarker(InfoTypes.REFRESH_STOP));
		} finally {
			c.close();
		}
	}

	private static PhoneInfo phoneMarker(String marker) {
		PhoneInfo info = new PhoneInfo();
		info.setType(InfoTypes.PHONE_TYPE);
		info.setmNumber(marker);
		return info;
	}

	private static SmsInfo smsMarker(String marker) {
		SmsInfo info = new SmsInfo();
		info.setType(InfoTypes.SMS_TYPE);
		info.setmNumber(marker);
		return info;
	}
}
