/*
 * Shows a full-screen loading view as a system-level window while a theme preview loads, and
 * removes it on request. showLoading adds the view at most once, guarded by mIsShowing, and
 * exitLoading asks the view to finish through callLoadingDone. As the view's
 * LockerLoadingCallBack, ready() sends a broadcast with a fixed action. destoryLoadingView()
 * removes the window and resets the state so that a later showLoading can add it again.
 */
package com.evrotia.goscreenlock.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.evrotia.goscreenlock.mainutil.DrawUtils;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.mainutil.Machine;
import com.evrotia.goscreenlock.mainutil.Util;

public class PreviewLoadingManager implements LockerLoadingCallBack {
	private Context mAppContext;
	/**
	 * Defaults that hold only until showLoadingView measures the screen.
	 */
	private int mScreenWidth = 480;
	private int mScreenHeight = 800;
	private static PreviewLoadingManager sPreviewLoadingManager = null;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mRootViewParams; // 窗口相关参数对象
	private LayoutInflater mLayoutInflater = null;
	private boolean mIsShowing = false;
	private LockerLoadingView mLockerLoadingView = null;
	public static final int SYSTEM_UI_FLAG_SHOW_FULLSCREEN_4 = 4;
	public static final int SYSTEM_UI_FLAG_SHOW_FULLSCREEN_41 = 8;
	/**
	 * Set true by showLoading and never reset in this class. Other code can read it as a static
	 * flag.
	 */
	public static boolean sIsPreviewMode = false;
	Handler mHandler = new Handler();

	private PreviewLoadingManager(Context context) {
		mAppContext = context;
	}

	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static PreviewLoadingManager getInstance() {
		return sPreviewLoadingManager;
	}

	/**
	 * Lazy singleton: only the first call's context is kept, and contexts passed later are
	 * ignored.
	 */
	public static PreviewLoadingManager getInstance(Context context) {
		if (sPreviewLoadingManager == null) {
			sPreviewLoadingManager = new PreviewLoadingManager(context);
		}
		return sPreviewLoadingManager;
	}

	/**
	 * The mIsShowing guard stops a second addView while the window is already shown.
	 * showLoadingView sets it before building the window.
	 */
	public void showLoading() {
		LogUtil.d("themeChange", "showLoading");
		if (!mIsShowing) {
			sIsPreviewMode = true;
			if (Util.isGoToSuspensionLayer(mAppContext)) {
				Util.startGOLockerDismissActivity(mAppContext);
			}
			showLoadingView();
		}
	}

	// / 显示Loading的View
	private void showLoadingView() {
		LogUtil.d("themeChange", "showLoadingView");
		mIsShowing = true;
		// 初始化WindowManager
		mWindowManager = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
		// 初始化LayoutInflater
		mLayoutInflater = LayoutInflater.from(mAppContext);
		DrawUtils.resetDensity(mAppContext);
		// Stores the shorter side as width and the longer as height whatever the current rotation,
		// to match the portrait orientation asked for the window. For example, 1920x1080 in
		// landscape gives width 1080 and height 1920.
		if (DrawUtils.sWidthPixels > DrawUtils.sHeightPixels) {
			mScreenWidth = DrawUtils.sHeightPixels;
			mScreenHeight = DrawUtils.sWidthPixels;
		} else {
			mScreenWidth = DrawUtils.sWidthPixels;
			mScreenHeight = DrawUtils.sHeightPixels;
		}
		MobileState.sDensity = DrawUtils.sDensity;
		mLockerLoadingView = new LockerLoadingView(mAppContext);
		initSuspendView();
	}

	private void initSuspendView() {
		mRootViewParams = new LayoutParams();
		mRootViewParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
		mRootViewParams.format = PixelFormat.RGBA_8888;
		// Takes the longer of the real height and width so the window covers a portrait screen
		// even when measured in landscape.
		int emptyHeight = DrawUtils.getRealHeight();
		if (emptyHeight < DrawUtils.getRealWidth()) {
			emptyHeight = DrawUtils.getRealWidth();
		}
		if (Machine.IS_SDK_ABOVE_KITKAT) {
			mRootViewParams.height = emptyHeight;
			LogUtil.d("cover", "看看cover 4.4系统的高度是" + mRootViewParams.height);
			mRootViewParams.y = 0;
		} else {
			mRootViewParams.height = emptyHeight - DrawUtils.getNavBarHeight()
					- DrawUtils.sTopStatusHeight; // 包含了DockBar的高度和顶部状态栏的高度
			mRootViewParams.y = DrawUtils.sTopStatusHeight;
		}
		mRootViewParams.width = mScreenWidth;
		mRootViewParams.gravity = Gravity.RIGHT | Gravity.TOP;
		mRootViewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		mRootViewParams.flags = 4784992;
		mRootViewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (Machine.IS_HONEYCOMB) {
			mRootViewParams.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED;
		}
		if (Machine.IS_HONEYCOMB) {
			mRootViewParams.systemUiVisibility = 9;
		}
		// On KitKat and later the window spans the whole longer side from y 0. Earlier releases
		// subtract the nav bar height, so 1920 with a 96 px bar gives 1824.
		if (Machine.IS_SDK_ABOVE_KITKAT) {
			mRootViewParams.height = emptyHeight;
		} else {
			mRootViewParams.height = emptyHeight - DrawUtils.getNavBarHeight();
		}
		mRootViewParams.y = 0;
		mRootViewParams.flags |= LayoutParams.FLAG_TRANSLUCENT_STATUS;
		mRootViewParams.flags |= LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

		// The callback is set before addView so the view can reach ready() and
		// destoryLoadingView() once it is attached.
		mLockerLoadingView.setLockerLoadingCallback(this);
		mWindowManager.addView(mLockerLoadingView, mRootViewParams);
	}

	/**
	 * Init Theme
	 */
	private void initTheme() {
		Intent startIntent = new Intent("com.evrotia.intent.action.LAUNCHER_LOCK");
		mAppContext.sendBroadcast(startIntent);
	}

	/**
	 * Removes the window only when both references are set. mIsShowing is cleared in every case so
	 * that showLoading can run again.
	 */
	private void exit() {
		if (mWindowManager != null && mLockerLoadingView != null) {
			mWindowManager.removeView(mLockerLoadingView);
			mLockerLoadingView.clearAnimation();
			mLockerLoadingView = null;
			mWindowManager = null;
		}
		mIsShowing = false;
	}

	public void exitLoading() {
		LogUtil.d("themeChange", "exitLoading");
		if (mIsShowing) {
			LogUtil.d("themeChange", "退出动画");
			showExitLoadingAnimation();
		}
	}

	/**
	 * Does nothing once exit() has cleared the references.
	 */
	private void showExitLoadingAnimation() {
		if (mWindowManager != null && mLockerLoadingView != null) {
			mLockerLoadingView.callLoadingDone();
		}
	}

	@Override
	public void destoryLoadingView() {
		exit();
	}

	@Override
	public void ready() {
		initTheme();
	}
}
