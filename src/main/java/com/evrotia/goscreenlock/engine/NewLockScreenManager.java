/*
 * Builds and owns the lock screen overlay. init reads the screen size in portrait terms and loads
 * the theme through GOLockScreenManager into an inflated layout; only if that succeeds does it add
 * a status strip window and a full-height root window through WindowManager. The lifecycle methods
 * forward to GOLockScreenManager. Unlocks reported by the theme engine or by NewMainView's key
 * handling run through handleUnlock and exit into recycle and removeView, which tear down the
 * windows and listeners. initFromLandscape adds the windows first and loads the theme later, when
 * NewMainView reports an orientation change through initThemeByOrientation.
 */
package com.evrotia.goscreenlock.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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
import com.evrotia.goscreenlock.theme.ThemeSkin;
import com.evrotia.goscreenlock.theme.ThemeSkinData;

/**
 * Acts as the callback target for the info monitor, the theme engine's unlocks, NewMainView's
 * touch and key events, call state changes and theme reloads.
 */
public class NewLockScreenManager implements InfoUpdateMonitor.ActivityOperateCallback,
        IUnlockHandler, NewMainView.TouchCallBack, ICallInCallback, IinitThemeCallback {
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Parameters of the two overlay windows: the full-height root window and the optional status
     * strip window.
     */
    private LayoutParams mRootViewParams, mStatusViewParams;
    private FrameLayout mLockView;
    private NewMainView mMainView;
    private InfoUpdateMonitor mInfoMonitor = null;
    private AudioManager mAudioManager = null;
    private GOLockScreenManager mLockScreenManager = null;
    private UnlockerPoint.UnlockIntent mUnlockIntent = null;
    /**
     * Read from preferences in init; when false, a separate status strip window is added above the
     * root window.
     */
    private boolean mIsStatusDown = false;
    private LayoutInflater mLayoutInflater = null;
    private ImageView mStatusView = null;
    private boolean mIsFullScreen = false;
    private static final int STATUS_BAR_HEIGHT = 25;
    /**
     * Placeholder size, replaced in init with the shorter screen side as width and the longer as
     * height.
     */
    private int mScreenWidth = 480;
    private int mScreenHeight = 800;
    /**
     * Set only after a theme loads and the root window is added. It blocks a second init and is
     * cleared in recycle.
     */
    private boolean mIsShowingLockerView = false;// 是否正在显示viewroot
    /**
     * Set from outside; initThemeByOrientation reads it to decide whether to pause the theme when
     * the screen is off.
     */
    private boolean mIsScreenOnInNoReady = false;// 是否在黑屏状态下得到就绪锁屏广播
    private boolean mThemeInitSuccess = false;
    /**
     * Set by initFromLandscape while the windows wait for a theme; cleared by removeView. It
     * blocks repeated initFromLandscape calls.
     */
    private boolean mIsWaitingTheme = false;
    private CallInManager mCallInManager = null;// 电话接入监听管理器

    /**
     * These two values are added to systemUiVisibility, together with the View flags, only when
     * mIsFullScreen is set.
     */
    public static final int SYSTEM_UI_FLAG_SHOW_FULLSCREEN_4 = 0x0004;
    public static final int SYSTEM_UI_FLAG_SHOW_FULLSCREEN_41 = 0x00000008;

    private long mUnControlTime = 0;
    private long mLastTarget = 0;

    /**
     * Call listening starts at construction, but this object registers for call state only after a
     * theme loads successfully.
     */
    public NewLockScreenManager(Context context) {
        mContext = context;
        mCallInManager = CallInManager.getInstance(mContext.getApplicationContext());
        mCallInManager.startCallInListen();// 开启通话监听

    }

    /**
     * Prepares views and sizes, loads the theme and then adds the windows; it returns early if the
     * overlay is already showing.
     */
    public void init() {
        if (mIsShowingLockerView) {
            return;
        }
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        LogUtil.d("spendingView", "mWindowManager:" + mWindowManager);
        mLayoutInflater = LayoutInflater.from(mContext);
        DrawUtils.resetDensity(mContext);

        // Swaps the values so width is always the shorter side. For example, 1280x720 reported in
        // landscape gives width 720 and height 1280.
        if (DrawUtils.sWidthPixels > DrawUtils.sHeightPixels) {
            mScreenWidth = DrawUtils.sHeightPixels;
            mScreenHeight = DrawUtils.sWidthPixels;
        } else {
            mScreenWidth = DrawUtils.sWidthPixels;
            mScreenHeight = DrawUtils.sHeightPixels;
        }// 分辨率错位问题
        mIsFullScreen = false;

        SharedPreferences spf = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        mIsStatusDown = spf.getBoolean(
                mContext.getString(R.string.go_lock_status_down_key), false);

        // Publishes density and the dip-converted size in MobileState's static fields for other
        // code to read.
        MobileState.sDensity = DrawUtils.sDensity;
        MobileState.sHeight = DrawUtils.px2dip(mScreenHeight);
        MobileState.sWidth = DrawUtils.px2dip(mScreenWidth);
        mMainView = new NewMainView(mContext);
        mMainView.setCallBack(this);
        // Inflated with no parent. It must exist before initTheme, which hands it to
        // GOLockScreenManager, and it is placed into mMainView later by initSuspendView.
        mLockView = (FrameLayout) mLayoutInflater.inflate(R.layout.main_1, null);

        initTheme(mContext);
        // On theme failure initTheme has already called removeView, so no window is added and the
        // showing flag stays false.
        if (!mThemeInitSuccess) {
            return;
        }
        initSuspendView();
        mIsShowingLockerView = true;

        LogUtil.d("cover", "\u521d\u59cb\u5316\u5b8c\u6210");

    }

    /**
     * Creates the status strip window if needed, then fills mMainView with black filler strips and
     * the lock view, and adds it as the root window.
     */
    @SuppressLint("NewApi")
    private void initSuspendView() {
        boolean supportTransSysBar = false;// 是否支持系统栏透明、沉浸
        ThemeSkinData data = ThemeSkin.getInstance(mContext.getApplicationContext())
                .getCurThemeData();
        if (data != null) {
            // The built-in theme always uses transparent system bars. Other themes need both their
            // own flag and a device at or above KitKat.
            if ("com.evrotia.goscreenlock".equals(data.getPackageName())) {// 默认内置主题
                supportTransSysBar = true;
            } else {
                if (data.supportTransSysBar() && Machine.IS_SDK_ABOVE_KITKAT) {
                    supportTransSysBar = true;
                }
            }
        }

        if (!mIsStatusDown) {// 时间在最上面
            // The strip spans the screen width at status bar height. Not focusable and not touch
            // modal, so it takes no key focus and touches outside it are not captured.
            mStatusViewParams = new WindowManager.LayoutParams();
            mStatusViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            mStatusViewParams.format = PixelFormat.RGBA_8888;

            mStatusViewParams.width = mScreenWidth;
            mStatusViewParams.height = DrawUtils.sTopStatusHeight;
            mStatusViewParams.x = 0;
            mStatusViewParams.y = 0;
            mStatusViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
            mStatusViewParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mStatusViewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mStatusView = new ImageView(mContext);
            mWindowManager.addView(mStatusView, mStatusViewParams);
        }
        mRootViewParams = new WindowManager.LayoutParams();
        mRootViewParams.format = PixelFormat.RGBA_8888;
        // The window type depends on an SDK-level check.
        if (Machine.IS_UNDER_SDK_10) {
            mRootViewParams.type = LayoutParams.TYPE_PHONE;
        } else {
            mRootViewParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Takes the larger of the real dimensions, so a window added in landscape still gets the
        // portrait height. For example, real 1280x720 gives a height of 1280.
        int height = DrawUtils.getRealHeight();
        if (height < DrawUtils.getRealWidth()) {
            height = DrawUtils.getRealWidth();// 保证取出来的高度是页面的高度
        }

        mRootViewParams.height = height;

        mRootViewParams.y = 0;
        mRootViewParams.width = mScreenWidth;
        mRootViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mRootViewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD let the overlay appear over the system
        // keyguard. FLAG_LAYOUT_NO_LIMITS lets it extend past the decor.
        mRootViewParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | LayoutParams.FLAG_DISMISS_KEYGUARD;
        mRootViewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // 以全屏方式覆盖状态栏并支持沉浸做统一修改
        if (Machine.IS_HONEYCOMB) {
            mRootViewParams.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED;
            // Full-screen system UI flags apply only when mIsFullScreen is true; init and
            // initFromLandscape both reset it to false.
            if (mIsFullScreen) {
                mRootViewParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | SYSTEM_UI_FLAG_SHOW_FULLSCREEN_4
                        | SYSTEM_UI_FLAG_SHOW_FULLSCREEN_41
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

        }

        // 适配系统栏
        int lockViewHeight;
        int statusHeight;
        // With transparent bars, the lock view fills the whole window height with no top offset.
        if (supportTransSysBar) {
            // 支持系统栏透明效果
            lockViewHeight = height;
            statusHeight = 0;
        } else {
            // 不支持系统栏透明效果
            int navigationHeight = DrawUtils.getNavBarHeight();
            // Example: height 1920, navigation bar 144 and status bar 75 give a lock view of 1920
            // - 144 - 75 = 1701, placed 75 px from the top.
            statusHeight = (mIsFullScreen ? 0 : DrawUtils.sTopStatusHeight);
            lockViewHeight = height - navigationHeight - statusHeight;

            // 隐藏系统状态栏时添加影响元素
            if (statusHeight > 0) {
                // A black strip covers the status bar area above the lock view.
                View v = new View(mContext);
                v.setBackgroundColor(Color.BLACK);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        mScreenWidth, statusHeight, Gravity.TOP | Gravity.LEFT);
                mMainView.addView(v, params);
            }
            // 隐藏底部虚拟键时添加影响元素
            if (navigationHeight > 0) {
                View v = new View(mContext);
                v.setBackgroundColor(Color.BLACK);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        mScreenWidth, navigationHeight, Gravity.TOP | Gravity.LEFT);
                // The navigation strip sits at the bottom. With the numbers above, its top margin
                // is 1920 - 144 = 1776.
                params.topMargin = height - navigationHeight;
                mMainView.addView(v, params);
            }
        }

        FrameLayout.LayoutParams lockViewParams = new FrameLayout.LayoutParams(
                mScreenWidth, lockViewHeight,
                Gravity.TOP | Gravity.LEFT);
        lockViewParams.topMargin = statusHeight;
        // The lock view goes between the two strips, so they do not overlap it.
        mMainView.addView(mLockView, lockViewParams);

        // The root window is added last, after all of its children are in place.
        mWindowManager.addView(mMainView, mRootViewParams);
    }

    /**
     * Creates a new monitor and a new theme engine on every call, so each reload replaces the
     * previous pair.
     */
    private void initTheme(Context context) {
        mInfoMonitor = new InfoUpdateMonitor(context);
        mInfoMonitor.registerActivityCloseCallback(this);

        mLockScreenManager = new GOLockScreenManager(context, mLockView, this,
                mInfoMonitor);
        boolean success = mLockScreenManager.init(context);
        mThemeInitSuccess = success;
        if (success) {
            // 通知状态栏关闭
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // 皮肤初始化成功时才添加检测CallIn的触发器
            if (mCallInManager != null) {
                mCallInManager.registerCallStatusCallback(this);
            }
        } else {
            removeView();
        }
    }

    public void onStart() {
        LogUtil.d("cover", "onStart");
        if (mLockScreenManager != null) {
            mLockScreenManager.onStart();
        }
    }

    public void onResume() {
        LogUtil.d("cover", "onresume");
        // Nothing is shown after a failed theme load, so the locked flag is not set.
        if (!mIsShowingLockerView) {
            return;
        }
        // Marks the device as locked in MobileState; recycle clears the flag.
        MobileState.sIsLocked = true;
        if (mLockScreenManager != null) {
            mLockScreenManager.onResume();
        }

    }

    public void onPause() {
        LogUtil.d("cover", "onpause");
        if (mLockScreenManager != null) {
            mLockScreenManager.onPause();

        }

    }

    public void onStop() {
        LogUtil.d("cover", "onstop");
        if (mLockScreenManager != null) {
            mLockScreenManager.onStop();
        }

    }

    /**
     * Nulls the engine, so later lifecycle forwards do nothing, and then removes the windows.
     */
    public void onDestroy() {
        LogUtil.d("cover", "onDestory");
        if (mLockScreenManager != null) {
            mLockScreenManager.onDestroy();
            mLockScreenManager = null;
        }
        removeView();

    }

    /**
     * Each step has its own try block, so a failed removal, such as a view that was never added,
     * does not skip the steps after it.
     */
    public void removeView() {
        setIsScreenOnInNoReady(false);
        mIsWaitingTheme = false;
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
                // Clearing the theme callback keeps a later configuration change from reloading
                // the theme into a removed view.
                mMainView.setInitThemeCallback(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after an unlock. For a widget unlock (UNLOCK_TYPE_WIDGET) the overlay is kept and the
     * theme engine is reset. Otherwise both windows are removed and all state is released.
     */
    private void exit() {

        LogUtil.d("cover", "\u60ac\u6d6e\u5c42\u9000\u51fa \u5730\u5740" + this.toString());

        // The preview flag is cleared before the keyguard request, whichever path follows.
        resetPreviewMode();

        // The unlock request is always sent, even when the intent is null.
        KeyguardControl.getInstance().request(RequestId.REQUESTID_UNLOCKSCREEN, 0, mUnlockIntent);

        if (mUnlockIntent != null) {
            if (mUnlockIntent.mType == UnlockerPoint.UnlockIntent.UNLOCK_TYPE_WIDGET) {
                // The widget path returns before recycle, so the windows stay up and
                // mIsShowingLockerView stays true.
                mLockScreenManager.onScreenInfoChange(109);
                mLockScreenManager.widgetPasswordCheckSuccess();
                mLockScreenManager.restoreSurfaceThread();
                mLockScreenManager.setUnlockIntent(null);

                return;
            } else {
                // Any other intent is also passed on as an application invoke request after the
                // unlock.
                KeyguardControl.getInstance().request(RequestId.REQUESTID_APPLICATION_INVOKE, 0, mUnlockIntent);
            }
        }

        // recycle already calls removeView through onDestroy, so this second call only finds
        // windows that are already gone, and its try blocks catch the resulting exceptions.
        recycle();
        removeView();
    }

    /**
     * Unlocks without sound. The request, the intent reset and the view removal share one try
     * block, so an exception in any of them skips the rest, but recycle still runs.
     */
    public void forceExit() {

        LogUtil.d("cover", "\u60ac\u6d6e\u5c42\u5f3a\u5236\u9000\u51fa");
        try {
            KeyguardControl.getInstance().request(RequestId.REQUESTID_UNLOCKSCREEN_NOSOUND, 0, mUnlockIntent);
            mLockScreenManager.setUnlockIntent(null);
            removeView();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("cover", "\u60ac\u6d6e\u5c42\u5f3a\u5236\u9000\u51fa \u51fa\u9519\uff1a" + e.toString());
        }
        recycle();
    }

    /**
     * Drives the engine through pause, stop and destroy in that order, then releases the monitor
     * and the call listener and clears both flags so init can run again.
     */
    private void recycle() {
        onPause();
        onStop();
        onDestroy();

        if (mInfoMonitor != null) {
            mInfoMonitor.recycle();
            mInfoMonitor = null;
        }
        // 将电话取消监听
        if (mCallInManager != null) {
            mCallInManager.removeCallStatusCallback(this);
        }
        MobileState.sIsLocked = false;
        mIsShowingLockerView = false;
    }

    @Override
    public void handleActivityClose() {

    }

    @Override
    public void handleUnlock(UnlockerPoint.UnlockIntent intent) {
        // Stores the intent for exit. A null intent, as in an emergency unlock, skips the intent
        // branch and leads to a full teardown.
        mUnlockIntent = intent;
        exit();

    }

    @Override
    public void handleReached() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // NewMainView forwards its touches here. Without an engine, touches are not consumed.
        if (mLockScreenManager != null) {
            return mLockScreenManager.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void handEmergencyUnlock() {
        // Emergency unlocks from key combinations pass a null intent, so exit never keeps the
        // overlay.
        handleUnlock(null);
    }

    public boolean getIsShowingLockerView() {
        return mIsShowingLockerView;
    }

    @Override
    public void callStatusChange(int status) {
        LogUtil.d("cover", "callStatusChange");
        // Ringing hides the overlay and idle shows it again. Off-hook changes nothing, so a call
        // answered while ringing keeps the overlay hidden until the call state returns to idle.
        switch (status) {
        case TelephonyManager.CALL_STATE_IDLE:
            LogUtil.d("cover", "CALL_STATE_IDLE");
            if (mMainView != null) {
                mMainView.setVisibility(View.VISIBLE);
            }

            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            LogUtil.d("cover", "CALL_STATE_OFFHOOK");
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            LogUtil.d("cover", "CALL_STATE_RINGING");
            if (mMainView != null) {
                // 来电接入隐藏GO锁屏
                mMainView.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Only changes the visibility of the root view; the status strip window is not affected.
     */
    public void setLockerVisibility(boolean visibility) {
        if (mMainView != null) {
            mMainView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setIsScreenOnInNoReady(boolean ison) {
        mIsScreenOnInNoReady = ison;
    }

    public boolean getIsScreenOnInNoReady() {
        return mIsScreenOnInNoReady;
    }

    /**
     * 依据屏幕方向切换主题
     */
    @Override
    public void initThemeByOrientation() {
        // 初始化主题
        initTheme(mContext);
        // initTheme has already removed the windows on failure; the showing flag stays false.
        if (!mThemeInitSuccess) {
            return;
        }
        mIsShowingLockerView = true;
        // 刷新主题
        onStart();
        onResume();
        PowerManager mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // 如果不是在黑屏状态下得到就绪锁屏广播，且屏幕已关闭，则暂停动画
        if (!getIsScreenOnInNoReady() && !mPowerManager.isScreenOn()) {
            onPause();
        }
    }
    
    /**
     * Prepares sizes and views the same way as init, but adds the windows before any theme loads
     * and installs the theme callback.
     */
    public void initFromLandscape() {
        if (mIsShowingLockerView || mIsWaitingTheme) {
            return;
        }
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        LogUtil.d("spendingView", "mWindowManager:" + mWindowManager);
        mLayoutInflater = LayoutInflater.from(mContext);
        DrawUtils.resetDensity(mContext);
        
        if (DrawUtils.sWidthPixels > DrawUtils.sHeightPixels) {
            mScreenWidth = DrawUtils.sHeightPixels;
            mScreenHeight = DrawUtils.sWidthPixels;
        } else {
            mScreenWidth = DrawUtils.sWidthPixels;
            mScreenHeight = DrawUtils.sHeightPixels;
        }// 分辨率错位问题
        mIsFullScreen = false;
        
        SharedPreferences spf = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        mIsStatusDown = spf.getBoolean(
                mContext.getString(R.string.go_lock_status_down_key), false);
        
        MobileState.sDensity = DrawUtils.sDensity;
        MobileState.sHeight = DrawUtils.px2dip(mScreenHeight);
        MobileState.sWidth = DrawUtils.px2dip(mScreenWidth);
        mMainView = new NewMainView(mContext);
        mMainView.setCallBack(this);
        // 设置主题初始化回调接口
        mMainView.setInitThemeCallback(this);
        // Marks the windows as waiting for a theme, which blocks further calls until removeView
        // clears the flag.
        mIsWaitingTheme = true;
        mLockView = (FrameLayout) mLayoutInflater.inflate(R.layout.main_1, null);
        
        // The lock view is still empty at this point. initThemeByOrientation fills it when
        // NewMainView sees the next configuration change.
        initSuspendView();
        
        LogUtil.d("cover", "\u521d\u59cb\u5316\u5b8c\u6210");
    }

    /**
     * 重置预览模式
     */
    private void resetPreviewMode() {
        PreviewLoadingManager.sIsPreviewMode = false;
    }

}
