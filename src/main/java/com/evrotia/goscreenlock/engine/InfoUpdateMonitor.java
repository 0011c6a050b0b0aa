package com.evrotia.goscreenlock.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrotia.diylock.utils.UnlockUtil;
import com.evrotia.goscreenlock.callback.IkeyguardScreenCallback;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.monitor.MonitorManager;

import java.util.ArrayList;

/**
 * Event hub of one shown lock screen. It receives the unlock broadcast that the DIY views send
 * (UnlockUtil, action "com.evrotia.diylock.unlock") and hands it to the registered theme host, and
 * passes the MonitorManager updates (missed calls, SMS, battery) to the info callbacks. Created
 * for each lock, recycled when it goes away.
 */
public class InfoUpdateMonitor {
	private static final String TAG = "InfoUpdateMonitor";

	/** Host that can be asked to close its lock activity. */
	public interface ActivityOperateCallback {
		public void handleActivityClose();
	}

	/** Phone state updates (eventID = MonitorManager.MONITOR_*) and screen state changes. */
	public interface InfoCallback {
		public void onUpdateInfo(int eventID);

		public void onScreenInfoChange(int screenState);
	}

	/** Gets the unlock broadcast of the theme (an Intent with the extras UnlockUtil puts). */
	public interface AppOperateCallback {
		public void handleAppUnlock(Object object);
	}

	/** Gets an unlock request from another app (an Intent with extra "appname"). */
	public interface AppCallback {
		public void unlockGoLocker(Object object);
	}

	private Context mContext;
	private BroadcastReceiver mReceiver = null;
	private AppCallback mAppCallback = null;
	private AppOperateCallback mAppUnlockCallback = null;
	private final ArrayList<InfoCallback> mScreenCallbacks = new ArrayList<InfoCallback>();

	public InfoUpdateMonitor(Context context) {
		mContext = context;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (UnlockUtil.ACTION_GOLOCKER_UNLOCK.equals(action)) {
					onUnlockBroadcast(intent);
				} else if (MonitorManager.ACTION_MONITOR_UPDATE.equals(action)) {
					int event = intent.getIntExtra(MonitorManager.EXTRA_EVENT, -1);
					for (InfoCallback callback : new ArrayList<InfoCallback>(mScreenCallbacks)) {
						callback.onUpdateInfo(event);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(UnlockUtil.ACTION_GOLOCKER_UNLOCK);
		filter.addAction(MonitorManager.ACTION_MONITOR_UPDATE);
		mContext.registerReceiver(mReceiver, filter);
	}

	private void onUnlockBroadcast(Intent intent) {
		LogUtil.d(TAG, "unlock broadcast theme=" + intent.getStringExtra(GOLockScreenConstant.GOLOCKSCREEN_THEME));
		if (intent.hasExtra(GOLockScreenConstant.GOLOCKSCREEN_THEME)) {
			if (mAppUnlockCallback != null) {
				mAppUnlockCallback.handleAppUnlock(intent);
			}
		} else if (intent.hasExtra(GOLockScreenConstant.GOLOCKSCREEN_APPNAME)) {
			if (mAppCallback != null) {
				mAppCallback.unlockGoLocker(intent);
			}
		}
	}

	/** Nothing here asks the host to close its activity (unlocking goes through the theme host). */
	public void registerActivityCloseCallback(ActivityOperateCallback callback) {
	}

	/** A null callback clears it. */
	public void registerAppCallback(AppCallback callback) {
		mAppCallback = callback;
	}

	/** A null callback clears it. */
	public void registerAppUnlockCallback(AppOperateCallback callback) {
		mAppUnlockCallback = callback;
	}

	public void registerScreenCallback(InfoCallback callback) {
		if (!mScreenCallbacks.contains(callback)) {
			mScreenCallbacks.add(callback);
		}
	}

	public void unregisterScreenCallback(InfoCallback callback) {
		mScreenCallbacks.remove(callback);
	}

	/** No secure (password) screen reports unlock attempts here, so nothing is kept. */
	public void registerOtherAppCallback(IkeyguardScreenCallback callback) {
	}

	public void unregisterOtherAppCallback(IkeyguardScreenCallback callback) {
	}

	/**
	 * Drops every theme-side callback (the lock view is being destroyed). The receiver stays until
	 * recycle.
	 */
	public void unRegisterInfoCallback() {
		mScreenCallbacks.clear();
		mAppCallback = null;
		mAppUnlockCallback = null;
	}

	/**
	 * Views that mirror the unlock drag or state (XML themes) would be registered here; the DIY
	 * theme draws its own unlock feedback, so there are none.
	 */
	public boolean haveMoveView() {
		return false;
	}

	public boolean haveMoveUpView() {
		return false;
	}

	public boolean haveStateView() {
		return false;
	}

	public void recycle() {
		unRegisterInfoCallback();
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
