/*
 * Shows and removes a lock screen as overlay windows added through WindowManager, with a cached
 * theme's view hosted inside NewMainView. lockScreen adds the windows and then builds the theme,
 * at once in portrait or, in landscape, when NewMainView calls initThemeByOrientation. init then
 * drives the theme through onShow and onResume, and pauses it if the screen is already off.
 * Unlocks arrive through handleUnlock or forceExit, which call exit: it asks KeyguardControl to
 * unlock, stops the theme, removes the windows and may clear the ThemePool cache. The shared flag
 * mIsShowingLockerView guards repeated calls and decides whether a settings change recycles now or
 * at the next exit.
 */
package com.evrotia.goscreenlock.engine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.diylock.R;
import com.evrotia.goscreenlock.activity.DismissActivity;
import com.evrotia.goscreenlock.callback.ICallInCallback;
import com.evrotia.goscreenlock.callback.IUnlockHandler;
import com.evrotia.goscreenlock.keyguard.KeyguardControl;
import com.evrotia.goscreenlock.keyguard.RequestId;
import com.evrotia.goscreenlock.mainutil.DrawUtils;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.mainutil.Machine;
import com.evrotia.goscreenlock.mainutil.Util;
import com.evrotia.goscreenlock.theme.ThemeSkin;
import com.evrotia.goscreenlock.theme.ThemeSkinData;

/**
 * 锁屏控制类
 *
 */
public class CacheLockScreenManager
    implements IUnlockHandler, NewMainView.TouchCallBack, ICallInCallback, IinitThemeCallback {
	/**
	 * 设置或语言变化时发出通知，用于回收主题缓存
	 */
	public static final Uri URI_SETTING_CHANGED =
	    Uri.parse("content://com.evrotia.goscreenlock.settings.changed");
	/**
	 * Notifying either URI toggles the floating status view through the observers that register
	 * adds and unregister removes.
	 */
	public static final Uri URI_HIDE_STATUS_VIEW =
	    Uri.parse("content://com.evrotia.goscreenlock.hide.statusview");
	public static final Uri URI_SHOW_STATUS_VIEW =
	    Uri.parse("content://com.evrotia.goscreenlock.show.statusview");

	public static final int SYSTEM_UI_FLAG_SHOW_FULLSCREEN_4 = 4;
	public static final int SYSTEM_UI_FLAG_SHOW_FULLSCREEN_41 = 8;

	private Context mContext;
	private WindowManager mWindowManager;
	private InfoUpdateMonitor mInfoMonitor = null;
	private CacheTheme mTheme = null;
	private UnlockerPoint.UnlockIntent mUnlockIntent = null;
	private NewMainView mMainView;
	private boolean mIsStatusDown = false;
	private String mThemeSelect = "";
	private ImageView mStatusView = null;
	private boolean mIsFullScreen = false;
	/**
	 * Defaults only; lockScreen replaces them with the screen size, taking the shorter side as the
	 * width.
	 */
	private int mScreenWidth = 480;
	private int mScreenHeight = 800;
	private ThemePool mThemePool;
	private SettingChangedObserver mSettingChangedObserver;
	private HideStatusViewObserver mHideStatusViewObserver;
	private ShowStatusViewObserver mShowStatusViewObserver;
	private BroadcastReceiver mPersistentReceiver;

	/**
	 * Three screen-off receivers, created once by register and kept across lock cycles until
	 * recycle unregisters them.
	 */
	private BroadcastReceiver[] mScreenOffHolder;
	/**
	 * Set while the locker is showing so the cache is cleared at the next exit rather than under a
	 * theme in use.
	 */
	private boolean mSettingChanged;

	/**
	 * Computed by addToWindow and read by createTheme, so addToWindow must run before the theme
	 * view is added.
	 */
	private int mLockViewHeight;
	private int mLockViewTop;

	/**
	 * True only when current theme data exists and asks for caching; no theme data gives false.
	 */
	public static boolean useCache(Context context) {
		ThemeSkinData skinData =
		    ThemeSkin.getInstance(context.getApplicationContext())
		    .getCurThemeData();
		if (skinData != null && skinData.getUseCache()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The settings observer and locale receiver stay registered for this object's lifetime, unlike
	 * the status observers, which are registered per lock. A locale change is re-sent as
	 * URI_SETTING_CHANGED, so both kinds of change end in SettingChangedObserver.
	 */
	public CacheLockScreenManager(Context context) {
		mContext = context;
		mThemePool = ThemePool.getInstance(context);
		mWindowManager = (WindowManager) mContext
		    .getSystemService(Context.WINDOW_SERVICE);
		mMainView = new NewMainView(context);
		mSettingChangedObserver = new SettingChangedObserver();
		mContext.getContentResolver().registerContentObserver(
		    URI_SETTING_CHANGED, false, mSettingChangedObserver);
		mHideStatusViewObserver = new HideStatusViewObserver();
		mShowStatusViewObserver = new ShowStatusViewObserver();
		mPersistentReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
					mContext.getContentResolver().notifyChange(
					    URI_SETTING_CHANGED, null);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		mContext.registerReceiver(mPersistentReceiver, filter);
	}

	public boolean isShowingLockerView() {
		return mIsShowingLockerView;
	}

	/**
	 * Resumes only when the locker is showing and attached, then hides it if a call is not idle.
	 */
	public void screenOn() {
		LogUtil.d("chk", "screenOn");
		if (mIsShowingLockerView) {
			if (mMainView.isAttached()) {
				onResume();
				setLockerVisibility(Util.isCallIdle(mContext));
			}
		}
	}

	private long mUnControlTime = 0;
	private long mLastTarget = 0;

	private boolean mIsShowingLockerView = false;

	/**
	 * Three cases: not showing yet still attached means an earlier view has not been removed, so
	 * the call is dropped; already showing means the screen went off, so the theme is only paused;
	 * otherwise the locker is built.
	 */
	public void lockScreen() {
		LogUtil.d("chk", "lockScreen");
		if (!mIsShowingLockerView && mMainView.isAttached()) {
			LogUtil.d("chk", "too quick!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ");
			return;
		}
		if (mIsShowingLockerView) {
			onPause();
			return;
		}
		register();

		mContext.sendBroadcast(new Intent(
		    Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		DrawUtils.resetDensity(mContext);
		// 根据屏幕的方向，来确定宽高
		if (DrawUtils.sWidthPixels > DrawUtils.sHeightPixels) {
			mScreenWidth = DrawUtils.sHeightPixels;
			mScreenHeight = DrawUtils.sWidthPixels;
		} else {
			mScreenWidth = DrawUtils.sWidthPixels;
			mScreenHeight = DrawUtils.sHeightPixels;
		}
		mIsFullScreen = false;

		SharedPreferences spf = PreferenceManager
		    .getDefaultSharedPreferences(mContext);
		mIsStatusDown = spf.getBoolean(
		    mContext.getString(R.string.go_lock_status_down_key), false);

		MobileState.sDensity = DrawUtils.sDensity;
		MobileState.sHeight = DrawUtils.px2dip(mScreenHeight);
		MobileState.sWidth = DrawUtils.px2dip(mScreenWidth);
		// Runs before the flag is set and before createTheme because it computes the lock view's
		// height and top margin.
		addToWindow();
		mIsShowingLockerView = true;
		
		// 竖屏时启动DismissActivity并直接加载主题，横屏时等待回调后再加载
		if (DrawUtils.isScreenPortrait(mContext)) {
			fromPortail();
		} else {
			fromLandscape();
		}

	}

	private void fromPortail() {
		Util.startGOLockerDismissActivity(mContext);
		init();
	}

	private void fromLandscape() {
		mMainView.setInitThemeCallback(this);
	}

	@Override
	public void initThemeByOrientation() {
		init();
	}

	/**
	 * On failure the registrations, windows and flag are undone so the next lockScreen starts
	 * fresh; on success the theme is paused at once if the screen is already off.
	 */
	private void init() {
		if (!createTheme()) {
			LogUtil.e("chk", "could not create theme!!!!!");
			unregister();
			removeView();
			mTheme = null;
			mIsShowingLockerView = false;
		} else {
			onShow();
			onResume();
			PowerManager pm = (PowerManager) mContext
			    .getSystemService(Context.POWER_SERVICE);
			if (!pm.isScreenOn()) {
				onPause();
			}
		}
	}

	/**
	 * Reuses the pooled theme under a fixed key; a new CacheTheme enters the pool only if its
	 * onStart succeeds. The result is true only when the theme's main view exists and has no
	 * parent, since a view can belong to one parent at a time.
	 */
	private boolean createTheme() {
		boolean result = false;
		mThemeSelect = "com.evrotia.goscreenlock";
		mTheme = mThemePool.getTheme(mThemeSelect);
		if (mTheme == null) {
			mTheme = new CacheTheme(mContext, ThemeSkin.getInstance(
			    mContext.getApplicationContext()).getCurThemeData(), this);
			if (!onStart()) {
				return result;
			}
			mThemePool.putTheme(mThemeSelect, mTheme);
		}
		View main = mTheme.getMainView();
		if (main != null && main.getParent() == null) {
			LogUtil.d("chk", "addView");

			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mScreenWidth, mLockViewHeight,
			    Gravity.LEFT | Gravity.TOP);
			flp.topMargin = mLockViewTop;
			mMainView.addView(main, flp);
			result = true;
		} else {
			LogUtil.e("chk", "LockView is null or already has a parent!!!!!");
		}
		return result;
	}

	@SuppressLint("NewApi")
	private void addToWindow() {
		LogUtil.d("chk", "addToWindow");
		boolean isTransSysBar = false;
		ThemeSkinData skinData =
		    ThemeSkin.getInstance(mContext.getApplicationContext())
		    .getCurThemeData();
		if (skinData != null) {
			// The system bar is drawn over when the theme's package equals this app's own, or the
			// theme supports it on KitKat and above.
			isTransSysBar = "com.evrotia.goscreenlock".equals(skinData.getPackageName())
					|| (skinData.supportTransSysBar() && Machine.IS_SDK_ABOVE_KITKAT);
		}
		// The status window is added only when the status-down preference is off; it is an empty
		// ImageView as tall as the status bar.
		if (!mIsStatusDown) {
			WindowManager.LayoutParams statusViewParams =
			    new WindowManager.LayoutParams();
			statusViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			// 设置图片格式，效果为背景透明
			statusViewParams.format = PixelFormat.RGBA_8888;

			// 设置悬浮窗口长宽数据
			// 注意，这里的width和height均使用px而非dp.这里我偷了个懒
			// 如果希望窗口在不同分辨率的手机上显示的效果相同，最好使用dp。
			statusViewParams.width = mScreenWidth;
			statusViewParams.height = DrawUtils.sTopStatusHeight;

			// 强制竖屏  代表横屏时也显示
			statusViewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			// 设置悬浮窗初始位置
			statusViewParams.x = 0;
			statusViewParams.y = 0;

			statusViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
			statusViewParams.flags =
			    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			    // 防止虚拟菜单栏出现后锁屏界面本身出现移位现象
			    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

			mStatusView = new ImageView(mContext);
			mWindowManager.addView(mStatusView, statusViewParams);
		}

		// 设置LayoutParams(全局变量）相关参数
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.format = 1;

		if (Machine.IS_UNDER_SDK_10) {
			param.type = WindowManager.LayoutParams.TYPE_PHONE;
		} else {
			param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}

		// h takes the longer real side so the portrait-forced window covers the full screen in
		// either orientation, e.g. real 1280x720 gives 1280.
		int h = DrawUtils.getRealHeight();
		if (h < DrawUtils.getRealWidth()) {
			h = DrawUtils.getRealWidth();
		}
		param.height = h;
		param.y = 0;
		param.width = mScreenWidth;
		param.gravity = Gravity.TOP | Gravity.RIGHT;

		// 强制竖屏  代表横屏时也显示
		param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		
		// 必须要加上
		// LayoutParams.FLAG_NOT_TOUCH_MODAL否则其他区域无法触摸
		param.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
		    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
		    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
		    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
		    // 防止虚拟菜单栏出现后锁屏界面本身出现移位现象
		    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
		    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		
		// 强制竖屏  代表横屏时也显示
		param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		
		// lockScreen clears mIsFullScreen before calling here, so the systemUiVisibility flags are
		// not set on that path.
		if (Machine.IS_HONEYCOMB) {
			param.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
			if (mIsFullScreen) {
				param.systemUiVisibility = (
				// 这个属性让布局位于状态栏后面
				        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				            | View.SYSTEM_UI_FLAG_FULLSCREEN
				            | SYSTEM_UI_FLAG_SHOW_FULLSCREEN_41
				            | View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}

		// Without a transparent bar, the top status strip and bottom navigation strip are reserved
		// and painted black. For example, h 1280, navi 96 and top 50 give a lock view 1134 tall at
		// top 50, with the navigation strip at topMargin 1184.
		if (isTransSysBar) {
			mLockViewHeight = h;
			mLockViewTop = 0;
		} else {
			int navi = DrawUtils.getNavBarHeight();
			int top = mIsFullScreen ? 0 : DrawUtils.sTopStatusHeight;
			mLockViewHeight = h - navi - top;
			mLockViewTop = top;
			if (top > 0) {
				View statusbar = new View(mContext);
				statusbar.setBackgroundColor(Color.BLACK);
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mScreenWidth,
				    top, Gravity.LEFT | Gravity.TOP);
				mMainView.addView(statusbar, flp);
			}
			if (navi > 0) {
				View naviView = new View(mContext);
				naviView.setBackgroundColor(Color.BLACK);
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mScreenWidth, navi,
				    Gravity.LEFT | Gravity.TOP);
				flp.topMargin = h - navi;
				mMainView.addView(naviView, flp);
			}
		}

		// Added last, after its black strips, so it enters the window with its children in place.
		mWindowManager.addView(mMainView, param);
	}

	private void register() {
		if (mScreenOffHolder == null) {
			mScreenOffHolder = new BroadcastReceiver[3];
			BroadcastReceiver receiver;
			for (int i = 0; i < mScreenOffHolder.length; i++) {
				receiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						// 不需要处理
					}
				};
				mScreenOffHolder[i] = receiver;
				mContext.registerReceiver(mScreenOffHolder[i], new IntentFilter(
				    Intent.ACTION_SCREEN_OFF));
			}
		}
		// A new monitor is built for each lock; unregister recycles it and onShow hands it to the
		// theme.
		mInfoMonitor = new InfoUpdateMonitor(mContext);
		if (mMainView != null) {
			mMainView.setCallBack(this);
		}

		mContext.getContentResolver().registerContentObserver(
		    URI_HIDE_STATUS_VIEW, false, mHideStatusViewObserver);
		mContext.getContentResolver().registerContentObserver(
		    URI_SHOW_STATUS_VIEW, false, mShowStatusViewObserver);
	}

	/**
	 * Leaves the screen-off receivers, the settings observer and the locale receiver registered;
	 * only recycle releases the receivers.
	 */
	private void unregister() {
		if (mInfoMonitor != null) {
			mInfoMonitor.recycle();
		}

		if (mMainView != null) {
			mMainView.setInitThemeCallback(null);
			mMainView.setCallBack(null);
		}

		mContext.getContentResolver()
		    .unregisterContentObserver(mHideStatusViewObserver);
		mContext.getContentResolver()
		    .unregisterContentObserver(mShowStatusViewObserver);
	}

	/**
	 * Without a theme this returns false, which createTheme treats as failure.
	 */
	private boolean onStart() {
		LogUtil.d("cover", "onStart");
		boolean result = false;
		if (mTheme != null) {
			result = mTheme.onStart();
		}
		return result;
	}

	private void onShow() {
		LogUtil.d("cover", "onShow");
		if (mTheme != null) {
			mTheme.setInfoMonitor(mInfoMonitor);
			mTheme.onShow();
		}
	}

	private void onResume() {
		LogUtil.d("cover", "onresume");
		// exit sets this back to false.
		MobileState.sIsLocked = true;
		if (mTheme != null) {
			mTheme.onResume();
		}
	}

	private void onPause() {
		LogUtil.d("cover", "onpause");
		if (mTheme != null) {
			mTheme.onPause();
		}
	}

	private void onStop() {
		LogUtil.d("cover", "onstop");
		if (mTheme != null) {
			mTheme.onStop();
		}
	}

	/**
	 * Each removal has its own try so one failure does not skip the rest. removeAllViews also
	 * drops the theme view and the black strips, which lets createTheme re-add the pooled theme
	 * view, since it needs a view without a parent.
	 */
	private void removeView() {
		LogUtil.d("chk", "removeView");
		DismissActivity.killSel();
		
		try {
			if (mWindowManager != null && mStatusView != null) {
				mWindowManager.removeView(mStatusView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (mWindowManager != null && mMainView != null) {
				mWindowManager.removeView(mMainView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (mMainView != null) {
				mMainView.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <br>
	 * 功能简述: 退出锁屏界面，needUnlock为true时为强制退出
	 */
	private void exit(boolean needUnlock) {
		// The flag is cleared first so lockScreen and the settings observer see the locker as gone
		// while teardown runs.
		LogUtil.d("cover", "悬浮层退出 地址" + toString());
		mIsShowingLockerView = false;
		MobileState.sIsLocked = false;
		unregister();

		// The forced path skips resetPreviewMode and the application-invoke request, and a failed
		// request is only logged.
		if (needUnlock) { // 强制的退出
			try {
				KeyguardControl.getInstance().request(
				    RequestId.REQUESTID_UNLOCKSCREEN_NOSOUND, 0,
				    mUnlockIntent);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("cover",
				    "悬浮层强制退出 出错：" + e.toString());
			}
		} else {// 正常退出
			resetPreviewMode();
			KeyguardControl.getInstance().request(RequestId.REQUESTID_UNLOCKSCREEN,
			    0, mUnlockIntent);
			// REQUESTID_APPLICATION_INVOKE is sent only with an unlock intent. handEmergencyUnlock()
			// passes null, so it skips this request.
			if (mUnlockIntent != null) {
				KeyguardControl.getInstance().request(
				    RequestId.REQUESTID_APPLICATION_INVOKE, 0,
				    mUnlockIntent);
			}
		}
		if (mTheme != null) {
			mTheme.setUnlockIntent(null);
		}

		onPause();
		onStop();
		removeView();
		mTheme = null;
		// Recycles when the pool asks for it or a settings change was deferred while the locker
		// was showing, then clears the deferral.
		if (ThemePool.needToRecycle(mContext) || mSettingChanged) {
			LogUtil.e("chk", "recycle " + mSettingChanged);
			recycle();
			mSettingChanged = false;
		}
		System.gc();
	}

	/**
	 * Unregisters the screen-off receivers and clears the theme pool; the next register builds new
	 * receivers.
	 */
	public void recycle() {
		if (mScreenOffHolder != null) {
			for (int i = 0; i < mScreenOffHolder.length; i++) {
				if (mScreenOffHolder[i] != null) {
					mContext.unregisterReceiver(mScreenOffHolder[i]);
					mScreenOffHolder[i] = null;
				}
			}
			mScreenOffHolder = null;
		}
		mThemePool.clearCache();

	}

	public void exit() {
		exit(false);
	}

	public void forceExit() {
		exit(true);
	}

	@Override
	public void handleUnlock(UnlockerPoint.UnlockIntent intent) {
		LogUtil.d("chk", " handleUnlock");
		// The stored intent goes to the KeyguardControl requests in exit and stays until the next
		// handleUnlock replaces it.
		mUnlockIntent = intent;
		exit();
	}

	@Override
	public void handleReached() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false so no touch event is consumed here.
		return false;
	}

	@Override
	public void handEmergencyUnlock() {
		handleUnlock(null);
	}

	// 实现ICallInCallback接口
	@Override
	public void callStatusChange(int state) {
		LogUtil.d("cover", "callStatusChange");
		// Ringing hides the locker and idle shows it again; off-hook leaves visibility as it is.
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE: // 空闲
			LogUtil.d("cover", "CALL_STATE_IDLE");
			if (mMainView != null) {
				mMainView.setVisibility(View.VISIBLE);
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING: // 响铃
			LogUtil.d("cover", "CALL_STATE_RINGING");
			if (mMainView != null) {
				mMainView.setVisibility(View.GONE);
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			LogUtil.d("cover", "CALL_STATE_OFFHOOK");
			break;
		}
	}

	public void setLockerVisibility(boolean val) {
		if (mMainView != null) {
			mMainView.setVisibility(val ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * While the locker shows, only a flag is set, so the theme in use is not cleared; once it has
	 * exited, the cache is cleared at once and the next lock reloads the theme. new Handler()
	 * binds to the constructing thread, which needs a Looper.
	 */
	private class SettingChangedObserver extends ContentObserver {
		public SettingChangedObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			if (mIsShowingLockerView) {
				mSettingChanged = true;
			} else {
				LogUtil.e("chk", "recycle");
				// 若已退出锁屏，那么回收掉主题，重新加载
				recycle();
			}
		}
	}

	/**
	 * Hides the floating status view, if one was created, without removing its window.
	 */
	private class HideStatusViewObserver extends ContentObserver {
		public HideStatusViewObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			if (mStatusView != null) {
				mStatusView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private class ShowStatusViewObserver extends ContentObserver {
		public ShowStatusViewObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			if (mStatusView != null) {
				mStatusView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Called only on the normal exit path.
	 */
	private void resetPreviewMode() {
		PreviewLoadingManager.sIsPreviewMode = false;
	}
}
