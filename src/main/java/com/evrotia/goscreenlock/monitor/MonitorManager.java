package com.evrotia.goscreenlock.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.provider.CallLog;

import com.evrotia.goscreenlock.engine.MobileState;

/**
 * Keeps the phone state shown by lock themes in MobileState: missed calls, unread SMS, battery
 * state and battery level. Created by KeyguardControl for the life of KeyguardService. Each change
 * is announced with ACTION_MONITOR_UPDATE (this package only, extra EXTRA_EVENT = the monitor type),
 * which InfoUpdateMonitor passes on to the lock screen.
 */
public class MonitorManager {
	public static final String ACTION_MONITOR_UPDATE = "com.evrotia.goscreenlock.monitor.UPDATE";
	public static final String EXTRA_EVENT = "event";

	/** Missed calls, MobileState.sMissCount. */
	public static final int MONITOR_CALL = 0;
	/** Unread SMS, MobileState.sUnreadCount. */
	public static final int MONITOR_SMS = 1;
	/** Battery status, MobileState.sBatteryState / sBatteryStateXML. */
	public static final int MONITOR_BATTERY_STATE = 2;
	/** Battery level in percent, MobileState.sBatteryLevel. */
	public static final int MONITOR_BATTERY_LEVEL = 3;

	private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

	private Context mContext;
	private Handler mHandler;
	private ContentObserver mCallObserver = null;
	private ContentObserver mSmsObserver = null;
	private BroadcastReceiver mBatteryReceiver = null;
	private boolean mWatchBatteryState = false;
	private boolean mWatchBatteryLevel = false;

	public MonitorManager(Context context) {
		mContext = context;
		mHandler = new Handler();
	}

	public void createMonitor(int type) {
		switch (type) {
		case MONITOR_CALL:
			if (mCallObserver == null) {
				mCallObserver = new ContentObserver(mHandler) {
					@Override
					public void onChange(boolean selfChange) {
						refreshMissCount();
					}
				};
				mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true,
						mCallObserver);
				refreshMissCount();
			}
			break;
		case MONITOR_SMS:
			if (mSmsObserver == null) {
				mSmsObserver = new ContentObserver(mHandler) {
					@Override
					public void onChange(boolean selfChange) {
						refreshUnreadCount();
					}
				};
				mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
						mSmsObserver);
				refreshUnreadCount();
			}
			break;
		case MONITOR_BATTERY_STATE:
			mWatchBatteryState = true;
			registerBatteryReceiver();
			break;
		case MONITOR_BATTERY_LEVEL:
			mWatchBatteryLevel = true;
			registerBatteryReceiver();
			break;
		default:
			break;
		}
	}

	public void onDestroy() {
		if (mCallObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mCallObserver);
		}
		if (mSmsObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mSmsObserver);
		}
		if (mBatteryReceiver != null) {
			mContext.unregisterReceiver(mBatteryReceiver);
		}
		mCallObserver = null;
		mSmsObserver = null;
		mBatteryReceiver = null;
		mWatchBatteryState = false;
		mWatchBatteryLevel = false;
	}

	private void refreshMissCount() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = queryCount(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND "
						+ CallLog.Calls.NEW + "=?", new String[] {
						String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
				if (count >= 0 && count != MobileState.sMissCount) {
					MobileState.sMissCount = count;
					notifyUpdate(MONITOR_CALL);
				}
			}
		}).start();
	}

	private void refreshUnreadCount() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = queryCount(SMS_INBOX_URI, "read=?", new String[] { "0" });
				if (count >= 0 && count != MobileState.sUnreadCount) {
					MobileState.sUnreadCount = count;
					notifyUpdate(MONITOR_SMS);
				}
			}
		}).start();
	}

	/** Number of matching rows, or -1 when there is no such provider. */
	private int queryCount(Uri uri, String selection, String[] args) {
		Cursor cursor = mContext.getContentResolver().query(uri, new String[] { "_id" }, selection,
				args, null);
		if (cursor == null) {
			return -1;
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private void registerBatteryReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent sticky;
		if (mBatteryReceiver == null) {
			mBatteryReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
						onBatteryChanged(intent);
					}
				}
			};
			sticky = mContext.registerReceiver(mBatteryReceiver, filter);
		} else {
			// already listening for the other battery value: read the current state now
			sticky = mContext.registerReceiver(null, filter);
		}
		if (sticky != null) {
			onBatteryChanged(sticky);
		}
	}

	private void onBatteryChanged(Intent intent) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_UNKNOWN);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (mWatchBatteryState && status != MobileState.sBatteryState) {
			MobileState.sBatteryState = status;
			// for XML themes: 1 charging, 2 full, 0 otherwise
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				MobileState.sBatteryStateXML = 1;
			} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
				MobileState.sBatteryStateXML = 2;
			} else {
				MobileState.sBatteryStateXML = 0;
			}
			notifyUpdate(MONITOR_BATTERY_STATE);
		}
		if (mWatchBatteryLevel && level >= 0 && scale > 0) {
			int percent = level * 100 / scale;
			if (percent != MobileState.sBatteryLevel) {
				MobileState.sBatteryLevel = percent;
				notifyUpdate(MONITOR_BATTERY_LEVEL);
			}
		}
	}

	private void notifyUpdate(int event) {
		Intent intent = new Intent(ACTION_MONITOR_UPDATE);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(EXTRA_EVENT, event);
		mContext.sendBroadcast(intent);
	}
}
