/*
 * Runs the lock screen as an activity shown over the system keyguard. onCreate sets the window
 * flags, stores display metrics in MobileState, and builds an InfoUpdateMonitor and a
 * GOLockScreenManager, which the lifecycle callbacks then drive. onStop destroys the lock view and
 * sets mIsOnStop, so the next onStart rebuilds it through reInit. Unlocks arrive through
 * handleUnlock or the volume keys; exit asks KeyguardControl to unlock and, except for widget
 * unlocks, tears down and finishes. releaseOnce may be reached from exit, destroySelf and
 * onDestroy, but its body runs at most once.
 */
package com.evrotia.goscreenlock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.EmergencyUnlockType;
import com.evrotia.diylock.ui.LockScreenSettingActivity;
import com.evrotia.goscreenlock.callback.IUnlockHandler;
import com.evrotia.goscreenlock.engine.GOLockScreenManager;
import com.evrotia.goscreenlock.engine.InfoUpdateMonitor;
import com.evrotia.goscreenlock.engine.MobileState;
import com.evrotia.goscreenlock.engine.UnlockerPoint;
import com.evrotia.goscreenlock.keyguard.KeyguardControl;
import com.evrotia.goscreenlock.keyguard.RequestId;
import com.evrotia.goscreenlock.mainutil.AndroidDevice;
import com.evrotia.goscreenlock.mainutil.DrawUtils;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.mainutil.Machine;
import com.evrotia.goscreenlock.mainutil.ScreenTimeOutSetting;
import com.evrotia.goscreenlock.mainutil.SmartBarUtils;
import com.evrotia.goscreenlock.mainutil.Util;
import com.evrotia.goscreenlock.theme.ThemeSkin;
import com.evrotia.goscreenlock.theme.ThemeSkinData;

public class LockScreenActivity extends Activity implements Handler.Callback,
		InfoUpdateMonitor.ActivityOperateCallback, IUnlockHandler {

	private static final String TAG = "LockScreenActivity";

	private static final int MSG_UNLOCK = 1;
	/**
	 * Posted by handleActivityClose; handleMessage turns it into destroySelf on the main thread.
	 */
	private static final int MSG_DESTROY = 2;

	private static final int MSG_TIMER_CRASH = 1000;

	/**
	 * Height in dip, subtracted from MobileState.sHeight when the window is not fullscreen.
	 */
	private static final int STATUS_BAR_HEIGHT = 25;

	/**
	 * The activity is the handler's callback, so every message goes to handleMessage.
	 */
	private Handler mMainHandle = new Handler(this);

	private InfoUpdateMonitor mInfoMonitor = null;
	/**
	 * Set by the first releaseOnce; it also stops volume-key unlocks once teardown has run.
	 */
	private boolean mIsDestroy = false;

	private AudioManager mAudioManager = null;

	private GOLockScreenManager mLockScreenManager = null;
	private UnlockerPoint.UnlockIntent mUnlockIntent = null;

	private boolean mIsFullScreen = false;

	private boolean mIsPressingVolumn = false;
	private boolean mIsPressingBack = false;

	/**
	 * Set after onStop destroys the lock view; onStart clears it and calls reInit before onStart
	 * on the manager.
	 */
	private boolean mIsOnStop = false;

	private FullScreenManager mFullScreenManager = null;

	/**
	 * Original window type saved before switching to TYPE_SYSTEM_ALERT; -1 means nothing has been
	 * saved yet, so setActivityType restores nothing.
	 */
	private int mActivityType = -1;

	private static final int GET_ALARM_DELAY = 2000;
	private Handler mAlarmHandle = new Handler();
	private boolean mIsStatusDown = false;
	private String mNextAlarmTime = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		super.onCreate(savedInstanceState);
		// translucent status bar on KitKat and later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTheme(R.style.Theme_Wallpaper_Transparent_NoTitleBar);
		}
		hardwareAcceleratedByWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mIsFullScreen = false;
		Window window = getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		// SHOW_WHEN_LOCKED lets the activity draw above the keyguard, and DISMISS_KEYGUARD drops a
		// non-secure keyguard behind it.
		attrs.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		attrs.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		window.setAttributes(attrs);

		setContentView(R.layout.main);

		MobileState.sDensity = getResources().getDisplayMetrics().density;
		Display display = getWindowManager().getDefaultDisplay();
		// Sizes are stored in dip; if px2dip gives 640 for the height, sHeight ends up as 615
		// after the status bar subtraction.
		MobileState.sHeight = Util.px2dip(display.getHeight());
		MobileState.sWidth = Util.px2dip(display.getWidth());
		// mIsFullScreen was set false a few lines above, so the status bar height is always
		// subtracted here.
		if (!mIsFullScreen) {
			MobileState.sHeight -= STATUS_BAR_HEIGHT;
		}

		mInfoMonitor = new InfoUpdateMonitor(this);
		// Registering the callback lets the monitor close the activity through
		// handleActivityClose.
		mInfoMonitor.registerActivityCloseCallback(this);

		mLockScreenManager = new GOLockScreenManager(this, mInfoMonitor);
		// When init fails the activity finishes, and the theme, system UI and preference reads in
		// the else branch are skipped.
		if (!mLockScreenManager.init(getApplicationContext())) {
			finish();
		} else {
			ThemeSkinData data = ThemeSkin.getInstance(getApplicationContext())
					.getCurThemeData();
			if (data != null) {
				// hideSystemUI reads this; translucent bars need both theme support and KitKat or
				// later.
				mSupportTransSysBar = data.supportTransSysBar() && Machine.IS_SDK_ABOVE_KITKAT;
			}

			int mViewType = mLockScreenManager.mViewType;
			hideSystemUI();
			// Closes open system dialogs so they do not sit above the lock screen.
			sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
			mIsStatusDown = spf.getBoolean(getString(R.string.go_lock_status_down_key), false);
			mNextAlarmTime = Settings.System.getString(getContentResolver(),
					Settings.System.NEXT_ALARM_FORMATTED);
		}
	}

	private void hardwareAcceleratedByWindow() {
		if (Build.VERSION.SDK_INT >= 11) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	private static final int FLAG_HARDWARE_ACCELERATED = 0x01000000;

	@Override
	protected void onRestart() {
		LogUtil.d(TAG, "onRestart");
		super.onRestart();
	}

	/**
	 * When true, onStart returns at once and onStop skips its teardown, so the existing lock view
	 * survives one stop/start cycle.
	 */
	private boolean mIsNeedRestart = false;;

	@Override
	protected void onStart() {
		LogUtil.d(TAG, "onStart");
		super.onStart();
		if (mIsNeedRestart) {
			mIsNeedRestart = false;
			return;
		}
		// Zero resources turn off the enter and exit transition animation.
		overridePendingTransition(0, 0);
		DrawUtils.resetDensity(getApplicationContext());
		if (mIsOnStop) {
			mIsOnStop = false;
			// the lock view was destroyed in onStop, so initialize again
			if (!mLockScreenManager.reInit(getApplicationContext())) {
				finish();
				return;
			}
		}
		mLockScreenManager.onStart();
	}

	@Override
	protected void onResume() {
		// Each resume posts mRunnable, which broadcasts the minute-tick action once after 2000 ms;
		// releaseOnce removes a pending post.
		mAlarmHandle.postDelayed(mRunnable, 2000);
		super.onResume();
		if (mFullScreenManager != null) {
			mFullScreenManager.onResume();
		}
		mLockScreenManager.onResume();
		// sIsLocked stays true only while the activity is resumed; onStop, exit and destroySelf
		// set it back to false.
		MobileState.sIsLocked = true;

		// A custom screen timeout applies while the lock is shown; onPause and onStop restore it.
		ScreenTimeOutSetting.setScreemTimeOut(this);
		LogUtil.d(TAG, "onResume");
		SmartBarUtils.hideSmartBar(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		result = mLockScreenManager.onTouchEvent(event);
		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys are checked in order: volume, then back, then the filter list. Any key handled by
		// one of these returns true. Back goes to super, but its result is ignored; for example,
		// KEYCODE_MENU matches the filter and returns true without reaching super.
		boolean result = true;

		if (!handleVolumnKey(event)) {
			if (handleBackKey(event)) {
				super.dispatchKeyEvent(event);
			} else {
				if (!filterKeyEvent(event)) {
					result = super.dispatchKeyEvent(event);
				}
			}
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Empty on purpose; back presses are handled in handleBackKey during dispatchKeyEvent.
		return;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private boolean mIsShowingDialog = false;

	public void setIsShowingDialog(boolean isShowingDialog) {
		mIsShowingDialog = isShowingDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The status bar is collapsed on every focus change, so it cannot stay pulled down over
		// the lock screen.
		AndroidDevice.collapseStatusbar(this);
		if (mIsShowingDialog && mFullScreenManager != null) {
			mFullScreenManager.lockHome();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.d(TAG, "onPause");
		ScreenTimeOutSetting.restScreenTimeOut(this);
		mLockScreenManager.onPause();
		if (mFullScreenManager != null) {
			mFullScreenManager.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		MobileState.sIsLocked = false;
		// Teardown is skipped so that the onStart that follows, with mIsNeedRestart set, reuses
		// the current lock view.
		if (mIsNeedRestart) {
			return;
		}
		mLockScreenManager.onStop();
		ScreenTimeOutSetting.restScreenTimeOut(this);
		mIsOnStop = true;
		mInfoMonitor.unRegisterInfoCallback();
		mLockScreenManager.destroyLockView();
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "onDestroy");
		releaseOnce();
		super.onDestroy();
	}

	@Override
	public void handleUnlock(UnlockerPoint.UnlockIntent intent) {
		// exit reads this; it is null for the volume-key unlock paths.
		mUnlockIntent = intent;
		exit();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DESTROY:
			destroySelf();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void handleActivityClose() {
		// The close is posted rather than done directly, so destroySelf runs later on the main
		// thread.
		mMainHandle.sendEmptyMessage(MSG_DESTROY);
	}

	@Override
	public void handleReached() {
	}

	private boolean mIsOnUnlock = false;

	private void exit() {
		mIsOnUnlock = true;
		KeyguardControl.getInstance().request(RequestId.REQUESTID_UNLOCKSCREEN, 0, mUnlockIntent);
		if (mUnlockIntent != null) {
			// A widget unlock returns before release and finish, so the activity and its surface
			// keep running.
			if (mUnlockIntent.mType == UnlockerPoint.UnlockIntent.UNLOCK_TYPE_WIDGET) {
				// unlock from a keyguard widget: keep the lock screen running
				mLockScreenManager.onScreenInfoChange(109);
				mLockScreenManager.widgetPasswordCheckSuccess();
				mLockScreenManager.restoreSurfaceThread();
				mLockScreenManager.setUnlockIntent(null);
				return;
			} else {
				KeyguardControl.getInstance().request(RequestId.REQUESTID_APPLICATION_INVOKE, 0, mUnlockIntent);
			}
		}
		// Normal unlocks clear the flag, release resources and close the activity.
		MobileState.sIsLocked = false;
		showDisableSysteamLockerDialog();
		releaseOnce();
		finish();
	}

	private void destroySelf() {
		releaseOnce();
		finish();
		MobileState.sIsLocked = false;
	}

	/**
	 * mIsDestroy makes repeated calls no-ops, so exit followed by onDestroy does not destroy the
	 * managers twice.
	 */
	private void releaseOnce() {
		if (!mIsDestroy) {
			if (mFullScreenManager != null) {
				mFullScreenManager.onDestroy();
			}
			if (mInfoMonitor != null) {
				mInfoMonitor.recycle();
			}

			if (mLockScreenManager != null) {
				mLockScreenManager.onDestroy();
			}
			MobileState.resetMove();
			mAlarmHandle.removeCallbacks(mRunnable);
			mIsDestroy = true;
		}
	}

	/**
	 * The saved type is restored when the device matches this product/model pair, when there is no
	 * manager, or when the manager is not locking home. Otherwise the window is switched to
	 * TYPE_SYSTEM_ALERT.
	 */
	public void setActivityType(Window myWindow) {
		String product = Build.PRODUCT;
		String model = Build.MODEL;
		if ((product.equals("cdma_shadow") && model.equals("ME811"))
				|| null == mLockScreenManager
				|| !mLockScreenManager.isLockHome()) {
			if (-1 != mActivityType) {
				myWindow.setType(mActivityType);
			}

		} else {
			int temp = myWindow.getAttributes().type;
			// On a second call the type is already TYPE_SYSTEM_ALERT, so the check keeps the first
			// saved type from being overwritten.
			if (WindowManager.LayoutParams.TYPE_SYSTEM_ALERT != temp) {
				mActivityType = temp;
			}
			myWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
	}

	/**
	 * The manager gets the press on ACTION_UP. The method returns true only when no call is
	 * active, which sends the event to super in dispatchKeyEvent.
	 */
	private boolean handleBackKey(KeyEvent event) {

		boolean filter = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (mLockScreenManager != null) {
					mLockScreenManager.handleBackPress();
				}
			}
			if (Util.isCallIdle(this)) {
				filter = true;
			}
		}
		return filter;

	}

	/**
	 * Returns true when the volume event is consumed. During a call it returns false, and the key
	 * then goes through the filter check to super as usual.
	 */
	private boolean handleVolumnKey(final KeyEvent event) {
		boolean hasDown = false;
		int keycode = event.getKeyCode();
		if (keycode == KeyEvent.KEYCODE_VOLUME_UP
				|| keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {

			if (!Util.isCallIdle(this)) {
				return hasDown;
			}

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Volume down while back is flagged as pressed counts as an unlock gesture.
				if (mIsPressingBack) {
					if (!mIsDestroy) {
						handleUnlock(null);
						hasDown = true;
						return hasDown;
					}
				} else {
					mIsPressingVolumn = true;
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				mIsPressingVolumn = false;
			}
			// As in NewMainView, a long press unlocks only with the volume-key emergency unlock.
			if (event.isLongPress() && !mIsDestroy && PreferenceManager.getDefaultSharedPreferences(this)
					.getLong(LockScreenSettingActivity.EMERGENCYUNLOCKTYPE, 0) == EmergencyUnlockType.UT_VOLUME) {
				handleUnlock(null);
				hasDown = true;
			} else {
				// adjust the music volume on a worker thread
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The AudioManager is created lazily on the first volume event that
						// reaches this thread.
						if (mAudioManager == null) {
							mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						}

						// Only key-down events with music playing change the volume; other events
						// do nothing but are still consumed.
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& mAudioManager.isMusicActive()) {
							if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
								mAudioManager.adjustStreamVolume(
										AudioManager.STREAM_MUSIC,
										AudioManager.ADJUST_RAISE, 0);
							} else {
								mAudioManager.adjustStreamVolume(
										AudioManager.STREAM_MUSIC,
										AudioManager.ADJUST_LOWER, 0);
							}
						}
					}
				}).start();

				// Returning true stops dispatchKeyEvent from passing the volume key to super.
				hasDown = true;
			}
		}
		return hasDown;
	}

	/**
	 * Sends one broadcast of the minute-tick action per post; it does not repost itself.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent("com.evrotia.goscreenlock.time_minute_tick");
			sendBroadcast(intent);
			
		}
	};

	/**
	 * Keys consumed by dispatchKeyEvent without reaching super.
	 */
	private int[] mFilterKeyCode = { KeyEvent.KEYCODE_HOME,
			KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_CALL, KeyEvent.KEYCODE_ENDCALL,
			KeyEvent.KEYCODE_SOFT_LEFT, KeyEvent.KEYCODE_SOFT_RIGHT,
			KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_SEARCH };

	/**
	 * A linear scan over mFilterKeyCode; it stops at the first match.
	 */
	private boolean filterKeyEvent(KeyEvent event) {
		boolean filter = false;
		int keycode = event.getKeyCode();
		for (int i = 0; i < mFilterKeyCode.length; ++i) {
			if (keycode == mFilterKeyCode[i]) {
				filter = true;
				break;
			}
		}
		return filter;
	}

	public void setIsOnUnlock(boolean isOnUnlock) {
		mIsOnUnlock = isOnUnlock;
	}

	/**
	 * Both methods do nothing while mFullScreenManager is null.
	 */
	public void hideSuspendedView() {
		if (mFullScreenManager != null) {
			mFullScreenManager.onPause();
		}
	}

	public void showSuspendedView() {
		if (mFullScreenManager != null) {
			mFullScreenManager.onResume();
		}
	}
	
	private boolean mSupportTransSysBar;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// System UI is applied again on each touch down; in the non-sticky immersive mode the bars
		// can come back after user interaction.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (!mIsFullScreen) {
				hideSystemUI();
			}
		} 
		
		return super.dispatchTouchEvent(ev); 
	}

	@SuppressLint("NewApi")
	private void hideSystemUI () {
		// In fullscreen mode the window gets sticky immersive flags (when supported) plus
		// FLAG_FULLSCREEN. Otherwise it gets plain immersive flags with a stable layout, or
		// FLAG_FORCE_NOT_FULLSCREEN when translucent bars are unsupported.
		if (mIsFullScreen) {
			if (mSupportTransSysBar) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {
			if (mSupportTransSysBar) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}

	private boolean showDisableSysteamLockerDialog() {
		if (Machine.IS_UNDER_SDK_8) {
			return false;
		}
		return false;
	}
}
