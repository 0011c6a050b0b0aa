/*
 * Hosts a cached lock screen theme view inside an inflated frame layout and drives it through its
 * lifecycle. onStart builds the app lock view from the theme data, and every later lifecycle call
 * reaches that view through reflection by method name, so the view only needs to expose matching
 * public methods. onShow registers this object with the InfoUpdateMonitor given to setInfoMonitor,
 * and onStop unregisters it and drops that monitor. Unlock requests from the monitor, the
 * UnlockManager or other apps store an UnlockIntent and post MSG_UNLOCK. The handler then plays
 * the exit animation, if there is one, and passes the intent to the IUnlockHandler; onDestroy
 * tears down once and clears the handler, so later unlock requests are dropped.
 */
package com.evrotia.goscreenlock.engine;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;

import com.evrotia.diylock.R;
import com.evrotia.goscreenlock.activity.DismissActivity;
import com.evrotia.goscreenlock.callback.IUnlockHandler;
import com.evrotia.goscreenlock.callback.IkeyguardScreenCallback;
import com.evrotia.goscreenlock.engine.InfoUpdateMonitor.AppCallback;
import com.evrotia.goscreenlock.engine.InfoUpdateMonitor.AppOperateCallback;
import com.evrotia.goscreenlock.engine.InfoUpdateMonitor.InfoCallback;
import com.evrotia.goscreenlock.engine.UnlockManager.UnlockCallback;
import com.evrotia.goscreenlock.engine.UnlockerPoint.IUnlockType;
import com.evrotia.goscreenlock.engine.UnlockerPoint.UnlockIntent;
import com.evrotia.goscreenlock.keyguard.KeyguardControl;
import com.evrotia.goscreenlock.keyguard.RequestId;
import com.evrotia.goscreenlock.mainutil.DrawUtils;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.mainutil.Machine;
import com.evrotia.goscreenlock.theme.ThemeSkinData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

public class CacheTheme implements InfoCallback,
		Handler.Callback, UnlockCallback, IkeyguardScreenCallback, AnimationListener, AppOperateCallback, AppCallback, IUnlockType {

	/**
	 * Value of what posted to mMainHandle by handleUnlock and reportSuccessUnlockAttempt;
	 * handleMessage turns it into unLock on the handler's thread.
	 */
	private final static int MSG_UNLOCK = 1;

	// 主题数据
	private ThemeSkinData mThemeData = null;
	// 锁屏界面
	private View mAppLockView = null;
	/**
	 * Container for the app lock view; showLockView and hideLockView toggle its visibility and
	 * onDestroy empties it.
	 */
	private ViewGroup mLockView = null;
	/**
	 * Background container; onStop removes its children and hideLockView makes it visible.
	 */
	private ViewGroup mBgView = null;
	private ViewGroup mRootView = null;
	// 事件监听
	private InfoUpdateMonitor mInfoMonitor = null;
	// 上下文
	private Context mContext = null;
	// 解锁回调
	private IUnlockHandler mUnlockCallback = null;
	// 解锁管理
	private UnlockManager mUnlockManager = null;
	// 消息响应
	private Handler mMainHandle = new Handler(this);
	/**
	 * Set by onDestroy and cleared when createLockView adds a new view, so teardown runs at most
	 * once per created view.
	 */
	private boolean mIsRecycle = false;
	private SecurityManager mSecurityManger = null;
	// 动画
	private Animation mExitAnim = null;
	// 解锁Intent
	private UnlockIntent mUnlockIntent = null;
	/**
	 * Set to true on each onResume and read through getEnableStartActivity.
	 */
	private boolean mStarActivity = true;
	// 屏幕高宽
	public int mScreenHeight;
	public int mScreenWidth;
	// 主视图
	private FrameLayout mMainView;

	/**
	 * Inflates R.layout.main_2 without a parent and looks up the root, lock and background
	 * containers inside it; the screen size is copied from DrawUtils here, so later changes there
	 * are not seen.
	 */
	public CacheTheme(Context context, ThemeSkinData data, IUnlockHandler callback) {
		mUnlockCallback = callback;
		mContext = context;
		mUnlockManager = new UnlockManager(this);
		mThemeData = data;
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mMainView = (FrameLayout) mInflater.inflate(R.layout.main_2, null);
		mRootView = (FrameLayout) mMainView.findViewById(R.id.mainlayout);
		mLockView = (FrameLayout) mRootView.findViewById(R.id.lockview);
		mBgView = (FrameLayout) mRootView.findViewById(R.id.bgview);
		mScreenHeight = DrawUtils.sHeightPixels;
		LogUtil.d("cover", "默认主题背景高度 " + mScreenHeight);
		mScreenWidth = DrawUtils.sWidthPixels;
	}
	
	/**
	 * Returns true only when the theme data asks for the cache and createLockView produced a view,
	 * in which case the view's onStart(Bundle) has already been called with getBundle(). On false
	 * nothing was added, and later lifecycle calls do nothing because callLockScreen ignores a
	 * null view.
	 */
	public boolean onStart() {
		boolean flag = false;
		LogUtil.d("chk", "CacheTheme onStart");
		if (mThemeData != null && mThemeData.getUseCache()) {
			if (createLockView()) {
				callLockScreen(ACTION_START);
				flag = true;
			}
		}
		return flag;
	}

	public void setInfoMonitor(InfoUpdateMonitor monitor) {
		mInfoMonitor = monitor;
	}

	/**
	 * The monitor registrations happen only if setInfoMonitor was called first; after onStop the
	 * monitor is null, so a later onShow registers nothing until a new monitor is set.
	 */
	public void onShow() {
		LogUtil.d("chk", "CacheTheme onShow :");
		initExitAnimation();
		showLockView();
		if (mInfoMonitor != null) {
			mInfoMonitor.registerAppCallback(this);
			mInfoMonitor.registerScreenCallback(this);
			mInfoMonitor.registerAppUnlockCallback(this);
			mInfoMonitor.registerOtherAppCallback(this);
		}
		callLockScreen(ACTION_SHOW);
	}

	/**
	 * Removing the animation listener first keeps a running exit animation from reporting an
	 * unlock after stop. The app and unlock callbacks are cleared by registering null, the others
	 * by unregistering.
	 */
	public void onStop() {
		LogUtil.d("chk", "CacheTheme onStop");
		if (mExitAnim != null) {
			mExitAnim.setAnimationListener(null);
			mExitAnim = null;
		}
		if (mInfoMonitor != null) {
			mInfoMonitor.unregisterScreenCallback(this);
			mInfoMonitor.unregisterOtherAppCallback(this);
			mInfoMonitor.registerAppCallback(null);
			mInfoMonitor.registerAppUnlockCallback(null);
			mInfoMonitor = null;
		}
		if (mBgView != null) {
			mBgView.removeAllViews();
		}
		callLockScreen(ACTION_STOP);
	}

	/**
	 * mIsRecycle makes repeated calls no-ops. The view's onDestroy is invoked before the view
	 * reference is dropped, since callLockScreen does nothing once mAppLockView is null.
	 */
	public void onDestroy() {
		LogUtil.d("chk", "CacheTheme onDestroy");
		if (!mIsRecycle) {
			callLockScreen(ACTION_DESTROY);
			if (mUnlockManager != null) {
				mUnlockManager.destroy();
				mUnlockManager = null;
			}
			if (mAppLockView != null) {
				mAppLockView.clearAnimation();
				mAppLockView = null;
			}
			if (mLockView != null) {
				mLockView.removeAllViews();
			}
			// Once the handler is null, handleUnlock and reportSuccessUnlockAttempt skip posting
			// MSG_UNLOCK.
			synchronized (this) {
				mMainHandle = null;
			}
			mIsRecycle = true;
		}
	}

	/**
	 * Makes both containers visible and asks LockViewFactory for a view only for app themes.
	 * onActivity(Activity) is invoked with DismissActivity.sDismissActivity before the view is
	 * attached; a null view leaves the result false and mIsRecycle unchanged.
	 */
	private boolean createLockView() {
		boolean flag = false;

		if (mLockView != null) {
			mLockView.setVisibility(View.VISIBLE);
		}
		if (mBgView != null) {
			mBgView.setVisibility(View.VISIBLE);
		}
		if (mThemeData != null) {
			if (mThemeData.getIsApp()) {
				mAppLockView = LockViewFactory.createDefaultAppView(
						mContext, mThemeData);
				if (mAppLockView != null) {
					callLockScreen(ACTION_ACTIVITY);
					mLockView.addView(mAppLockView);
					mIsRecycle = false;
					flag = true;
				}

			}
		}
		return flag;
	}

	/**
	 * Codes 0 to 4, 10 and 11 invoke lifecycle methods on the lock view; codes 5 to 9 forward a
	 * MobileState value through its onMonitor(Bundle).
	 */
	private final static int ACTION_START = 0;
	private final static int ACTION_STOP = 1;
	private final static int ACTION_RESUME = 2;
	private final static int ACTION_PAUSE = 3;
	private final static int ACTION_DESTROY = 4;
	private final static int ACTION_MISSCOUNT = 5;
	private final static int ACTION_UNREADCOUNT = 6;
	private final static int ACTION_BATTERY_STATE = 7;
	private final static int ACTION_BATTERY_LEVEL = 8;
	private final static int ACTION_THEMEPREVIEW = 9;
	private final static int ACTION_ACTIVITY = 10;
	private final static int ACTION_SHOW = 11;

	/**
	 * Looks up the public method named in GOLockScreenConstant on the view's runtime class.
	 * Failures of onStart and onShow are logged, while the other lifecycle methods are optional
	 * and their failures are ignored; with no view nothing happens.
	 */
	private void callLockScreen(int action) {
		if (mAppLockView != null) {
			Class<?> tempClass = mAppLockView.getClass();
			Method method = null;
			switch (action) {
			case ACTION_START:
				try {
					method = tempClass.getMethod(GOLockScreenConstant.METHOD_ON_START,
							new Class[] { Bundle.class });
					method.invoke(mAppLockView, new Object[] { getBundle() });
				} catch (Exception e) {
					LogUtil.e("chk", e.toString(), e);
				}
				break;
			case ACTION_STOP:
				try {
					method = tempClass.getMethod(GOLockScreenConstant.METHOD_ON_STOP);
					method.invoke(mAppLockView);
				} catch (Exception e) {
					// 锁屏视图可不实现此方法
				}
				break;
			case ACTION_RESUME:
				try {
					method = tempClass.getMethod(GOLockScreenConstant.METHOD_ON_RESUME);
					method.invoke(mAppLockView);
				} catch (Exception e) {
					// 锁屏视图可不实现此方法
				}
				break;
			case ACTION_SHOW:
				try {
					method = tempClass.getMethod(GOLockScreenConstant.METHOD_ON_SHOW);
					method.invoke(mAppLockView);
				} catch (Exception e) {
					LogUtil.e("chk", e.toString(), e);
				}
				break;
			case ACTION_PAUSE:
				try {
					method = tempClass.getMethod(GOLockScreenConstant.METHOD_ON_PAUSE);
					method.invoke(mAppLockView);
				} catch (Exception e) {
					// 锁屏视图可不实现此方法
				}
				break;
			case ACTION_DESTROY:
				try {
					method = tempClass.getMethod(GOLockScreenConstant.METHOD_ON_DESTROY);
					method.invoke(mAppLockView);
				} catch (Exception e) {
					// 锁屏视图可不实现此方法
				}
				break;
			case ACTION_ACTIVITY:
				try {
					method = tempClass.getMethod(GOLockScreenConstant.METHOD_ON_ACTIVITY,
							new Class[] { Activity.class });
					method.invoke(mAppLockView,
							new Object[] { DismissActivity.sDismissActivity });
				} catch (Exception e) {
					// 锁屏视图可不实现此方法
				}
				break;
			case ACTION_MISSCOUNT:
				// Example: with sMissCount at 3, the view receives onMonitor with type "call" and
				// param 3.
				sendMonitorEvent("call", MobileState.sMissCount);
				break;
			case ACTION_UNREADCOUNT:
				sendMonitorEvent("sms", MobileState.sUnreadCount);
				break;
			case ACTION_BATTERY_STATE:
				sendMonitorEvent("batterystate", MobileState.sBatteryStateXML);
				break;
			case ACTION_BATTERY_LEVEL:
				sendMonitorEvent("batterylevel", MobileState.sBatteryLevel);
				break;
			case ACTION_THEMEPREVIEW:
				sendMonitorEvent("themepreview", MobileState.sThemePreviewId);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Start options for the view's onStart: never full screen, translucent system bars when
	 * Machine reports KitKat or later, and the cache flag always set.
	 */
	private Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isfullscreen", false);
        bundle.putBoolean("translucentSysBar",Machine.IS_SDK_ABOVE_KITKAT);
        bundle.putBoolean("useCache", true);
        return bundle;
    }

	/**
	 * Only reached from callLockScreen after its null check on mAppLockView; any reflection
	 * failure, including a view without onMonitor(Bundle), is printed and otherwise ignored.
	 */
	private void sendMonitorEvent(String key, int state) {
		LogUtil.d("chk", "CacheTheme sendMonitorEvent");
		try {
			Class<?> tempClass = mAppLockView.getClass();
			Method method = tempClass.getMethod(GOLockScreenConstant.METHOD_ON_MONITOR,
					new Class[] { Bundle.class });
			Bundle bundle = new Bundle();
			bundle.putString("type", key);
			bundle.putInt("param", state);
			method.invoke(mAppLockView, new Object[] { bundle });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Besides forwarding onResume to the view, sends the broadcast in sendResumeBroadCast and
	 * closes the preview loading screen when a PreviewLoadingManager instance exists.
	 */
	public void onResume() {
		LogUtil.d("chk", "CacheTheme onResume :");
		callLockScreen(ACTION_RESUME);
		mStarActivity = true;
		sendResumeBroadCast(mContext);
		PreviewLoadingManager mmanager = PreviewLoadingManager.getInstance();
		if (mmanager != null) {
			mmanager.exitLoading();
		}
	}

	public void onPause() {
		LogUtil.d("chk", "CacheTheme onPause");
		callLockScreen(ACTION_PAUSE);
	}

	// InfoCallback
	@Override
	public void onUpdateInfo(int eventID) {
	}

	@Override
	public void onScreenInfoChange(int screenState) {
		// For state 109 the lock view is shown again only when mSecurityManger is set; every other
		// state is ignored.
		switch (screenState) {
		case 109:
			if (mSecurityManger != null) {
				showLockView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With visible set to View.VISIBLE, the lock view is made visible whenever mUnlockManager
	 * still exists, that is until onDestroy; after that the call changes nothing.
	 */
	private void showLockView() {
		int visible = View.VISIBLE;
		View lockview = null;
		if (mUnlockManager != null) {
			if (visible != View.VISIBLE) {
				mBgView.setVisibility(View.INVISIBLE);
			} else {
				lockview = mLockView;
			}
		}

		if(lockview != null)
			lockview.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the background and hides the lock view; the unlock manager is reset only when the lock
	 * view was not already GONE, so repeated calls reset it once.
	 */
	private void hideLockView() {
		LogUtil.d("chk", "hideLockView");
		if (mUnlockManager != null) {
			View lockview = mLockView;
			mBgView.setVisibility(View.VISIBLE);
			if (lockview != null
					&& lockview.getVisibility() != View.GONE) {
				lockview.setVisibility(View.GONE);
				mUnlockManager.reset();
			}

		}
	}

	// Handler.Callback
	@Override
	public boolean handleMessage(Message msg) {
		// Every message is reported as handled; only MSG_UNLOCK does any work.
		switch (msg.what) {
		case MSG_UNLOCK:
			unLock();
			break;
		}
		return true;
	}

	@Override
	public void handleUnlock(UnlockIntent intent) {
		// The intent is kept for unLock and getUnlockType; a null intent still posts MSG_UNLOCK,
		// so the unlock goes ahead with no target.
		mUnlockIntent = intent;
		if (mMainHandle != null) {
			mMainHandle.sendEmptyMessage(MSG_UNLOCK);
		}
	}

	@Override
	public void handleUnlockMove(String name, int identify, int percent) {
		if (mInfoMonitor != null && mInfoMonitor.haveMoveView()) {
			MobileState.setMoveState(name, identify, percent);
		}
	}

	@Override
	public void handleUnlockMoveUp(String name, int identify, int percent) {
		if (mInfoMonitor != null && mInfoMonitor.haveMoveUpView()) {
			MobileState.setMoveUpState(name,identify, percent);
		}
	}

	@Override
	public void handleStateChange(Object value, int id) {
		// Each entry is applied to MobileState through handleState, and values are unboxed to int,
		// so every non-null key needs a non-null Integer. Example: a map with key "a" mapped to 1
		// becomes MobileState.setState("a", 1).
		if (mInfoMonitor != null && mInfoMonitor.haveStateView()) {
			String name = null;
			if (value != null) {
				HashMap<String, Integer> map = (HashMap<String, Integer>) value;
				Iterator<String> i = map.keySet().iterator();
				if (i == null) {
					return;
				}
				while (i.hasNext()) {
					name = i.next();
					if (name != null) {
						int valueInt = map.get(name);
						handleState(name, valueInt);
					}
				}
			}
		}
	}

	@Override
	public void handleReached() {
		// Passed straight on, so mUnlockCallback must be non-null here.
		mUnlockCallback.handleReached();
	}

	private boolean handleState(String name, int value) {
		return MobileState.setState(name, value);
	}

	// UnlockCallback
	@Override
	public void reportSuccessUnlockAttempt() {
		// Follows the same handler path as handleUnlock but keeps the currently stored
		// mUnlockIntent.
		if (mMainHandle != null) {
			mMainHandle.sendEmptyMessage(MSG_UNLOCK);
		}
	}

	@Override
	public void reportFailedUnlockAttempt() {
	}

	@Override
	public void reportBackLockAttempt() {
		// Going back from an unlock attempt only shows the lock view again.
		showLockView();
	}

	// Unlock
	private void initExitAnimation() {
		// If AnimationFactory returns no animation, unLock calls the unlock handler directly
		// instead.
		mExitAnim = AnimationFactory.getExitAnimation(1, mContext);
		if (mExitAnim != null) {
			mExitAnim.setAnimationListener(this);
		}
	}

	private void showExitAnimation() {
		// Checking the main view's animation keeps a repeated MSG_UNLOCK from starting the exit
		// animation again once one has been set on it.
		if (mExitAnim != null && mMainView.getAnimation() == null) {
			LogUtil.d("chk", "showExitAnimation");
			mMainView.startAnimation(mExitAnim);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LogUtil.d("chk","onAnimationEnd");
		// The unlock is reported only when the exit animation finishes, carrying whichever intent
		// was stored last.
		mUnlockCallback.handleUnlock(mUnlockIntent);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	private void unLock() {
		if (mExitAnim != null) {
			showExitAnimation();
		} else {
			mUnlockCallback.handleUnlock(mUnlockIntent);
		}
	}

	@Override
	public void handleAppUnlock(Object object) {
		// Does nothing unless the intent carries the theme extra. The type extra, default 0, picks
		// the target: 0 none, 1 an action, 2 a package and class, 3 a share Intent and 4 a
		// PendingIntent. Example: type 2 with pkgname and classname builds UnlockIntent(null,
		// className, pkgName).
		Intent inet = (Intent) object;
		if (inet != null) {
			String theme = inet
					.getStringExtra(GOLockScreenConstant.GOLOCKSCREEN_THEME);
			LogUtil.d("LockScreenActivity", "onReceive theme="
					+ theme);
			if (theme != null) {
				UnlockIntent intent = null;
				int type = inet.getIntExtra(GOLockScreenConstant.GOLOCKSCREEN_TYPE,
						0);
				switch (type) {
				case 0:// type=0 cancel
					intent = null;
					break;
				case 1:// type=1 jobintent
					String sAction = inet
							.getStringExtra(GOLockScreenConstant.GOLOCKSCREEN_ACTION);
					intent = new UnlockIntent(sAction);
					break;
				case 2:// type=2 package/classname
					String pkgName = inet
							.getStringExtra(GOLockScreenConstant.GOLOCKSCREEN_PKGNAME);
					String className = inet
							.getStringExtra(GOLockScreenConstant.GOLOCKSCREEN_CLASSNAME);
					intent = new UnlockIntent(null, className, pkgName);
					break;
				case 3:// type=3 shareintent
					// Types 3 and 4 both read the target from the "shareIntent" entry of the
					// Bundle extra also named "shareIntent", and that Bundle must be present.
					Bundle bunShareIntent = inet.getBundleExtra("shareIntent");
					Intent shareIntent = (Intent) bunShareIntent
							.get("shareIntent");
					if (shareIntent != null) {
						intent = new UnlockIntent(UnlockIntent.UNLOCK_TYPE_SHARE, shareIntent);
					}
					break;
				case 4://pendingintent
			        Bundle bunPendingIntent = inet.getBundleExtra("shareIntent");
			        PendingIntent pIntent = (PendingIntent) bunPendingIntent.get("shareIntent");
			        if (pIntent != null) {
			            intent = new UnlockIntent(UnlockIntent.UNLOCK_TYPE_PENDING_INTENT, pIntent);
			        }
			        break;
				default:
					break;
				}
				// has_close defaults to true, which unlocks here through handleUnlock; false hands
				// the intent to KeyguardControl as an application-invoke request instead.
				boolean bHasCloseScreen = inet.getBooleanExtra("has_close", true);
				if (!bHasCloseScreen) {
					KeyguardControl.getInstance().request(RequestId.REQUESTID_APPLICATION_INVOKE, 0, intent);
				} else {
					handleUnlock(intent);
				}
			}
		}

	}

	@Override
	public void unlockGoLocker(Object object) {
		// Only an appname equal to the gosms constant, ignoring case, unlocks, and it does so with
		// no target intent.
		Intent inet = (Intent) object;
		if (inet != null) {
			String appname = inet
					.getStringExtra(GOLockScreenConstant.GOLOCKSCREEN_APPNAME);
			if (appname != null) {
				if (appname
						.equalsIgnoreCase(GOLockScreenConstant.GOLOCKSCREEN_APP_GOSMS)) {
					handleUnlock(null);
				}
			}
		}
	}

	public boolean getEnableStartActivity() {
		return mStarActivity;
	}
	
	@Override
	public int getUnlockType() {
		// -1 means no unlock intent is stored.
		return (mUnlockIntent != null ? mUnlockIntent.mType : -1);
	}
	
	public void setUnlockIntent (UnlockIntent intent) {
		mUnlockIntent = intent;
	}
	
    private void sendResumeBroadCast(Context context) {
        Intent intent = new Intent("com.jb.locker.action.display.onpause");
        context.sendBroadcast(intent);
    }
    
    /**
     * The inflated layout root that hosts the lock views; the exit animation runs on it.
     */
    public View getMainView () {
    	return mMainView;
    }
}
