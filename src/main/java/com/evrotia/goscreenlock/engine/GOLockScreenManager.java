package com.evrotia.goscreenlock.engine;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrotia.diylock.R;
import com.evrotia.goscreenlock.activity.DismissActivity;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.callback.IUnlockHandler;
import com.evrotia.goscreenlock.diytheme.notifier.bean.AppInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.bean.PhoneInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.ScheduleInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.SmsInfo;
import com.evrotia.goscreenlock.engine.UnlockerPoint.UnlockIntent;
import com.evrotia.goscreenlock.keyguard.KeyguardControl;
import com.evrotia.goscreenlock.keyguard.RequestId;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.monitor.MonitorManager;
import com.evrotia.goscreenlock.theme.ThemeSkin;
import com.evrotia.goscreenlock.theme.ThemeSkinData;

import java.lang.reflect.Method;

/**
 * Theme engine of the non-cached lock screen, used by LockScreenActivity and by the overlay of
 * NewLockScreenManager. It loads the current theme's view (for the built-in DIY theme, RootView,
 * made by LockViewFactory) into the host's lock layout and drives it by the method names in
 * GOLockScreenConstant, as CacheTheme does. It owns the NotifycationManager that feeds captured
 * notifications into the view (onMonitor, type "notifycation"), and turns the unlock broadcast,
 * received by InfoUpdateMonitor, into an UnlockIntent for the host.
 */
public class GOLockScreenManager implements InfoUpdateMonitor.InfoCallback,
		InfoUpdateMonitor.AppOperateCallback, InfoUpdateMonitor.AppCallback,
		INotifycationCallBack {
	private static final String TAG = "GOLockScreenManager";

	/** Screen state sent with a successful keyguard-widget password: show the lock view again. */
	private static final int SCREEN_STATE_SHOW_LOCK = 109;

	/** Theme architecture of the loaded theme (ThemeSkinData.getThemeArchitecture2Int), -1 before. */
	public int mViewType = -1;

	private Context mContext;
	private Activity mActivity = null;
	private ViewGroup mContainer;
	private IUnlockHandler mUnlockHandler;
	private InfoUpdateMonitor mInfoMonitor;
	private ThemeSkinData mThemeData = null;
	private View mLockView = null;
	private NotifycationManager mNotifycationManager = null;
	private boolean mNotifyStarted = false;

	public GOLockScreenManager(LockScreenActivity activity, InfoUpdateMonitor monitor) {
		mContext = activity;
		mActivity = activity;
		mUnlockHandler = activity;
		mInfoMonitor = monitor;
		View lockView = activity.findViewById(R.id.lockview);
		if (lockView instanceof ViewGroup) {
			mContainer = (ViewGroup) lockView;
		} else {
			mContainer = (ViewGroup) activity.findViewById(android.R.id.content);
		}
	}

	public GOLockScreenManager(Context context, FrameLayout lockLayout,
			NewLockScreenManager manager, InfoUpdateMonitor monitor) {
		mContext = context;
		mUnlockHandler = manager;
		mInfoMonitor = monitor;
		View lockView = lockLayout.findViewById(R.id.lockview);
		mContainer = lockView instanceof ViewGroup ? (ViewGroup) lockView : lockLayout;
	}

	/**
	 * Loads the current theme's view into the lock layout and registers for unlock and monitor
	 * events. Returns false when there is no theme or its view can't be made; the host then
	 * closes.
	 */
	public boolean init(Context context) {
		mThemeData = ThemeSkin.getInstance(context.getApplicationContext()).getCurThemeData();
		if (mThemeData == null) {
			LogUtil.e(TAG, "no current theme");
			return false;
		}
		mViewType = mThemeData.getThemeArchitecture2Int();
		if (mLockView == null) {
			mLockView = LockViewFactory.createDefaultAppView(mContext, mThemeData);
			if (mLockView == null) {
				LogUtil.e(TAG, "theme view not created: " + mThemeData.getPackageName());
				return false;
			}
			callLockView(GOLockScreenConstant.METHOD_ON_ACTIVITY, Activity.class,
					mActivity != null ? mActivity : DismissActivity.sDismissActivity, false);
			mContainer.addView(mLockView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mContainer.setVisibility(View.VISIBLE);
		if (mInfoMonitor != null) {
			mInfoMonitor.registerScreenCallback(this);
			mInfoMonitor.registerAppUnlockCallback(this);
			mInfoMonitor.registerAppCallback(this);
		}
		if (mNotifycationManager == null) {
			mNotifycationManager = new NotifycationManager(context.getApplicationContext(), this);
		}
		return true;
	}

	/** Loads the view again after destroyLockView (the activity was stopped). */
	public boolean reInit(Context context) {
		destroyLockView();
		return init(context);
	}

	public void onStart() {
		callLockView(GOLockScreenConstant.METHOD_ON_START, Bundle.class, getStartBundle(), true);
		if (mNotifycationManager != null && !mNotifyStarted) {
			mNotifycationManager.onStart();
			mNotifyStarted = true;
		}
	}

	public void onResume() {
		callLockView(GOLockScreenConstant.METHOD_ON_RESUME);
		// as CacheTheme.onResume: the lock screen is up, so a preview's loading overlay can finish
		PreviewLoadingManager manager = PreviewLoadingManager.getInstance();
		if (manager != null) {
			manager.exitLoading();
		}
	}

	public void onPause() {
		callLockView(GOLockScreenConstant.METHOD_ON_PAUSE);
	}

	public void onStop() {
		callLockView(GOLockScreenConstant.METHOD_ON_STOP);
		if (mNotifycationManager != null && mNotifyStarted) {
			mNotifycationManager.onStop();
			mNotifyStarted = false;
		}
	}

	public void onDestroy() {
		destroyLockView();
		if (mNotifycationManager != null) {
			if (mNotifyStarted) {
				mNotifycationManager.onStop();
				mNotifyStarted = false;
			}
			mNotifycationManager.ondestory();
			mNotifycationManager = null;
		}
		if (mInfoMonitor != null) {
			mInfoMonitor.unregisterScreenCallback(this);
			mInfoMonitor.registerAppUnlockCallback(null);
			mInfoMonitor.registerAppCallback(null);
			mInfoMonitor = null;
		}
	}

	/** Destroys the theme view and takes it out of the lock layout. */
	public void destroyLockView() {
		if (mLockView != null) {
			callLockView(GOLockScreenConstant.METHOD_ON_DESTROY);
			mLockView.clearAnimation();
			mContainer.removeView(mLockView);
			mLockView = null;
		}
	}

	/**
	 * The theme view is a child of the window and gets touches through normal dispatch; this is
	 * only reached for touches no view took, so they stay unhandled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/** Back closes an open unlock widget (pattern / PIN) and returns to the lock screen content. */
	public void handleBackPress() {
		callLockView("hideUnlockView");
	}

	/** Locking the home key is not offered by this locker. */
	public boolean isLockHome() {
		return false;
	}

	public void onScreenInfoChange(int screenState) {
		if (screenState == SCREEN_STATE_SHOW_LOCK) {
			mContainer.setVisibility(View.VISIBLE);
			if (mLockView != null) {
				mLockView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** The DIY theme has no keyguard widget password screen of its own: nothing to reset. */
	public void widgetPasswordCheckSuccess() {
	}

	/** The DIY theme draws with views, without a surface drawing thread: nothing to restore. */
	public void restoreSurfaceThread() {
	}

	/** Unlock intents go to the host at once (handleUnlock), so none is kept here to reset. */
	public void setUnlockIntent(UnlockIntent intent) {
	}

	// InfoUpdateMonitor.InfoCallback
	@Override
	public void onUpdateInfo(int eventID) {
		switch (eventID) {
		case MonitorManager.MONITOR_CALL:
			sendMonitorEvent("call", MobileState.sMissCount);
			break;
		case MonitorManager.MONITOR_SMS:
			sendMonitorEvent("sms", MobileState.sUnreadCount);
			break;
		case MonitorManager.MONITOR_BATTERY_STATE:
			sendMonitorEvent("batterystate", MobileState.sBatteryStateXML);
			break;
		case MonitorManager.MONITOR_BATTERY_LEVEL:
			sendMonitorEvent("batterylevel", MobileState.sBatteryLevel);
			break;
		default:
			break;
		}
	}

	// InfoUpdateMonitor.AppOperateCallback: the unlock broadcast of UnlockUtil
	@Override
	public void handleAppUnlock(Object object) {
		Intent inet = (Intent) object;
		UnlockIntent intent = null;
		int type = inet.getIntExtra(GOLockScreenConstant.GOLOCKSCREEN_TYPE, 0);
		switch (type) {
		case 1: // action: "phone", "camera", "music", "godial"
			intent = new UnlockIntent(inet.getStringExtra(GOLockScreenConstant.GOLOCKSCREEN_ACTION));
			break;
		case 2: // package / class
			intent = new UnlockIntent(null,
					inet.getStringExtra(GOLockScreenConstant.GOLOCKSCREEN_CLASSNAME),
					inet.getStringExtra(GOLockScreenConstant.GOLOCKSCREEN_PKGNAME));
			break;
		case 3: { // Intent to start
			Bundle b = inet.getBundleExtra("shareIntent");
			Object shareIntent = b != null ? b.get("shareIntent") : null;
			if (shareIntent instanceof Intent) {
				intent = new UnlockIntent(UnlockIntent.UNLOCK_TYPE_SHARE, (Intent) shareIntent);
			}
			break;
		}
		case 4: { // PendingIntent of a notification
			Bundle b = inet.getBundleExtra("shareIntent");
			Object pIntent = b != null ? b.get("shareIntent") : null;
			if (pIntent instanceof PendingIntent) {
				intent = new UnlockIntent(UnlockIntent.UNLOCK_TYPE_PENDING_INTENT, (PendingIntent) pIntent);
			}
			break;
		}
		default: // 0: plain unlock
			break;
		}
		if (!inet.getBooleanExtra("has_close", true)) {
			// start the target but keep the lock screen
			if (intent != null) {
				KeyguardControl.getInstance().request(RequestId.REQUESTID_APPLICATION_INVOKE, 0, intent);
			}
		} else if (mUnlockHandler != null) {
			mUnlockHandler.handleUnlock(intent);
		}
	}

	// InfoUpdateMonitor.AppCallback: GO SMS asks for an unlock
	@Override
	public void unlockGoLocker(Object object) {
		Intent inet = (Intent) object;
		if (GOLockScreenConstant.GOLOCKSCREEN_APP_GOSMS.equalsIgnoreCase(
				inet.getStringExtra(GOLockScreenConstant.GOLOCKSCREEN_APPNAME))) {
			if (mUnlockHandler != null) {
				mUnlockHandler.handleUnlock(null);
			}
		}
	}

	// INotifycationCallBack: a new or changed notification bean for the info layer
	@Override
	public void updateInfomation(int type, InfoBaseBean infoBaseBean) {
		Bundle info = null;
		if (infoBaseBean instanceof AppInfo) {
			info = NotifycationUtil.createAppBundle(type, (AppInfo) infoBaseBean);
		} else if (infoBaseBean instanceof SmsInfo) {
			info = NotifycationUtil.createSMSMessageBundle(type, (SmsInfo) infoBaseBean);
		} else if (infoBaseBean instanceof PhoneInfo) {
			info = NotifycationUtil.createPhoneMessageBundle(type, (PhoneInfo) infoBaseBean);
		} else if (infoBaseBean instanceof ScheduleInfo) {
			info = NotifycationUtil.createScheduleMessageBundle(type, (ScheduleInfo) infoBaseBean);
		}
		if (info == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("type", "notifycation");
		bundle.putParcelable(NotifycationUtil.INFO_BUNDLE_KEY, info);
		callLockView(GOLockScreenConstant.METHOD_ON_MONITOR, Bundle.class, bundle, true);
	}

	/** Start settings read by the view (Config.init); missing keys would read as false / 0. */
	private Bundle getStartBundle() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isdisplaydate", true);
		bundle.putBoolean("islocksound", true);
		bundle.putBoolean("isunlocksound", true);
		bundle.putBoolean("isquake", true);
		if (mThemeData != null) {
			bundle.putString("name", mThemeData.mThemeName);
		}
		bundle.putInt("istime24", DateFormat.is24HourFormat(mContext) ? 1 : 0);
		bundle.putInt("call", MobileState.sMissCount);
		bundle.putInt("sms", MobileState.sUnreadCount);
		bundle.putInt("batterystate", MobileState.sBatteryStateXML);
		bundle.putInt("batterylevel", MobileState.sBatteryLevel);
		bundle.putInt("lockbg", 0);
		bundle.putBoolean("isfullscreen", false);
		bundle.putBoolean("useCache", false);
		return bundle;
	}

	private void sendMonitorEvent(String key, int value) {
		Bundle bundle = new Bundle();
		bundle.putString("type", key);
		bundle.putInt("param", value);
		callLockView(GOLockScreenConstant.METHOD_ON_MONITOR, Bundle.class, bundle, true);
	}

	/** Calls a no-argument method of the theme view; a view may leave it out. */
	private void callLockView(String name) {
		if (mLockView == null) {
			return;
		}
		try {
			Method method = mLockView.getClass().getMethod(name);
			method.invoke(mLockView);
		} catch (NoSuchMethodException e) {
			// not implemented by this view
		} catch (Exception e) {
			LogUtil.e(TAG, name, e);
		}
	}

	private void callLockView(String name, Class<?> type, Object arg, boolean logMissing) {
		if (mLockView == null) {
			return;
		}
		try {
			Method method = mLockView.getClass().getMethod(name, type);
			method.invoke(mLockView, arg);
		} catch (NoSuchMethodException e) {
			if (logMissing) {
				LogUtil.e(TAG, "theme view has no " + name);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, name, e);
		}
	}
}
