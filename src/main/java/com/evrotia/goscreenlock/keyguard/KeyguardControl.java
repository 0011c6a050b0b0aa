/*
 * Singleton that runs a replacement lock screen and switches the system keyguard off and on around
 * it. Callers send request codes to request(), which starts or stops KeyguardService, registers a
 * broadcast receiver, unlocks, launches apps, or disables the keyguard. The receiver reacts to
 * screen-off and the launcher-lock broadcast by drawing the lock view through
 * CacheLockScreenManager or NewLockScreenManager. It reacts to screen-on by resuming that view,
 * and to user-present, SIM and device-policy broadcasts by toggling the keyguard. setAppContext
 * must be called before any request, because every system call goes through smAppContext.
 */
package com.evrotia.goscreenlock.keyguard;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.evrotia.diylock.R;
import com.evrotia.goscreenlock.engine.CacheLockScreenManager;
import com.evrotia.goscreenlock.engine.MobileState;
import com.evrotia.goscreenlock.engine.NewLockScreenManager;
import com.evrotia.goscreenlock.engine.UnlockerPoint.UnlockIntent;
import com.evrotia.goscreenlock.mainutil.AndroidDevice;
import com.evrotia.goscreenlock.mainutil.DrawUtils;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.mainutil.Machine;
import com.evrotia.goscreenlock.mainutil.Util;
import com.evrotia.goscreenlock.monitor.MonitorManager;
import com.evrotia.goscreenlock.service.KeyguardBootReceiver;
import com.evrotia.goscreenlock.service.KeyguardService;

/**
 * 锁屏控制
 */
public class KeyguardControl {
	
	/**
	 * Broadcast actions handled by the receiver: DISABLE does a forced re-enable and then a forced
	 * disable of the system keyguard, while ENABLE only does the forced re-enable.
	 */
	public static final String ENABLE_KEYGUARD_ACTION = "ENABLE_KEYGUARD_ACTION";
	public static final String DISABLE_KEYGUARD_ACTION = "DISABLE_KEYGUARD_ACTION";
	
	/** 锁屏控制 */
	private static KeyguardControl smKeyguardControl = null;
	/** 设置锁屏的app上下文 */
	public static Context smAppContext = null;

	/** 广播接收者，用于接收Android系统广播 */
	private BroadcastReceiver mGOLockReceiver = null;
	/**解锁*/
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	/**锁屏键管理者*/
	private KeyguardManager mKeyguardManager = null;
	/**唤醒锁资源*/
	private PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * Created by initHandler on the thread that delivers the first screen-off or launcher-lock
	 * broadcast; mRunnable captures that broadcast's context and calls goLockScreen with it.
	 */
	private Handler mHandler = null;
	private Runnable mRunnable = null;
	
	private MonitorManager mMonitorManager = null;
	/**
	 * Set when a launcher-lock broadcast arrives; while it is true, screen-off broadcasts skip
	 * goLockScreen, so a screen-off arriving within about a second does not lock a second time.
	 */
	private boolean mIsWaiting = false;
	/**
	 * Ensures at most one timer thread is clearing mIsWaiting; further launcher-lock broadcasts
	 * inside the one-second window reuse the running thread.
	 */
	private boolean mIsRunning = false;
	
	private KeyguardControl() {
	}
	
	/**
	 * 设置锁屏的app上下文
	 * 
	 * @param appContext
	 */
	public static void setAppContext(Context appContext) {
		// Read by every other method for system services, preferences and starting activities or
		// services.
		smAppContext = appContext;
	}

	/** 唯一对象 */
	public synchronized static KeyguardControl getInstance() {
		// Created lazily under the class lock, so concurrent first callers get the same instance.
		if (smKeyguardControl == null) {
			smKeyguardControl = new KeyguardControl();
		}
		return smKeyguardControl;
	}
	
	/**
	 * 所有请求都将从这里进入
	 * 
	 * @param requestId　请求者ID
	 * @param iParam　整型参数
	 * @param oParam　非整型参数
	 */
	public Object request(int requestId, int iParam, Object oParam) {
		// Returns null for every request id, and ignores ids it doesn't know. For START_SERVICE
		// and DISABLE_KEYGUARD, iParam 1 means forced; for example, 0 or 2 both give false. oParam
		// is cast to UnlockIntent for the unlock and app-invoke requests.
		switch (requestId) {
		case RequestId.REQUESTID_START_SERVICE: {
			boolean isForceDisable = false;
			if (iParam == 1) {
				isForceDisable = true;
			}
			startKeyguardService(isForceDisable);
		}
			break;
		case RequestId.REQUESTID_STOP_SERVICE: {
			stopKeyguardService();
		}
			break;
		case RequestId.REQUESTID_CREATE_KEYGUARD: {
			// Registers the receiver and, through createGOLockReceiver, also rebuilds the
			// monitors.
			createGOLockReceiver();
		}
			break;
		case RequestId.REQUESTID_SERVICE_RECYCLE: {
			onRecycle();
		}
			break;
		case RequestId.REQUESTID_UNLOCKSCREEN: {
			unLockScreen((UnlockIntent) oParam);
		}
			break;
		case RequestId.REQUESTID_UNLOCKSCREEN_NOSOUND: {
			unLockScreenNoSound((UnlockIntent) oParam);
		}
			break;
		case RequestId.REQUESTID_CREATE_UPDATE_MONITOR: {
			createUpdateMonitor();
		}
			break;
		case RequestId.REQUESTID_APPLICATION_INVOKE: {
			invokeApplication((UnlockIntent) oParam);
		}
			break;
		case RequestId.REQUESTID_DISABLE_KEYGUARD: {
			boolean isForceDisable = false;
			if (iParam == 1) {
				isForceDisable = true;
			}
			disableKeyguard(isForceDisable);
		}
			break;
		default:
			break;
		}
		return null;
	}
	
	/**
	 * 创建广播接收接收系统广播
	 */
	private void createGOLockReceiver() {
		// The receiver object is built once and reused, but the filter and the registration below
		// run on every call.
		if (mGOLockReceiver == null) {
			// GO锁屏广播接收者
			mGOLockReceiver = new BroadcastReceiver() {
				// Any exception thrown while handling a broadcast is caught and printed at the
				// bottom, so it never leaves onReceive.
				public void onReceive(Context context, Intent intent) {
					try {
						// Kept in a field because lockScreen and initNewManager check it later to
						// tell a launcher-lock request from a real screen-off.
						mAction = intent.getAction();
						if (Intent.ACTION_SCREEN_OFF.equals(mAction) || "com.evrotia.intent.action.LAUNCHER_LOCK".equals(mAction)) {
							LogUtil.d("bin", "黑屏事件");
							// The handler and runnable must exist before this point, because the
							// screen-on branch and delayUnlockGoScreen use them.
							initHandler(context);
							
							if(Intent.ACTION_SCREEN_OFF.equals(mAction)){
								if(!mIsWaiting){
									goLockScreen(context);
								}
							} else {
								mIsWaiting = true;
								// isNeedDelayUnlcok returns false, so this path calls goLockScreen
								// straight away.
								if(isNeedDelayUnlcok(context)){
									delayUnlockGoScreen(context);
								} else {
									goLockScreen(context);
								}	
								if(!mIsRunning){
									mIsRunning = true;
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												// Length of the window during which mIsWaiting
												// suppresses screen-off locking.
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
												mIsWaiting = false;
												mIsRunning = false;
											}
											mIsWaiting = false;
											mIsRunning = false;
										}
									}).start();
								}
							}
						} else if (Intent.ACTION_SCREEN_ON.equals(mAction)) {
							// Cancels any lock still pending from delayUnlockGoScreen once the
							// screen is back on.
							mHandler.removeCallbacks(mRunnable);
							// cleanLocker returns false, so this test depends only on the
							// suspension-layer setting.
							if (!cleanLocker() && Util.isGoToSuspensionLayer(smAppContext)) {
								LogUtil.d("czm", "isGoToSuspensionLayer 1");
								if (CacheLockScreenManager.useCache(smAppContext)) {
									if (mCacheLockScreenManager != null) {
										mCacheLockScreenManager.screenOn();
									}
								} else {
									if (mNewLockScreenManager != null) {
										LogUtil.d("czm", "isGoToSuspensionLayer 2");

										// If the lock view is already showing, it is resumed and
										// made visible only when no call is active. Otherwise a
										// flag records that the screen came on before the view was
										// ready, which initNewManager checks before pausing.
										if (mNewLockScreenManager.getIsShowingLockerView()) {
											LogUtil.d("czm", "isGoToSuspensionLayer 3");
											mNewLockScreenManager.onResume();
											mNewLockScreenManager
													.setLockerVisibility(Util.isCallIdle(smAppContext));
										} else {
											LogUtil.d("czm", "isGoToSuspensionLayer 4");
											mNewLockScreenManager.setIsScreenOnInNoReady(true);
										}
									}
								}
							}
						} else if ("android.intent.action.SIM_STATE_CHANGED".equals(mAction)) {
							// Only a non-null extra equal to READY triggers the non-forced
							// disable.
							String stateExtra = intent.getStringExtra("ss");
							if (stateExtra != null && "READY".equals(stateExtra)) {
								disableKeyguard(false);
							}
						} else if ("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED".equals(mAction)) {
							// Non-forced pair: the re-enable acts only when the keyguard is not in
							// restricted input mode, and the disable acts only when no system
							// password is set.
							reenableKeyguard(false);
							disableKeyguard(false);
						} else if (Intent.ACTION_USER_PRESENT.equals(mAction)){
							reenableKeyguard(false);
							disableKeyguard(false);
						} else if ("com.evrotia.goscreenlock.nitify_memory_singnal".equals(mAction)) {
							// 不处理
						} else if (DISABLE_KEYGUARD_ACTION.equals(mAction)) { //close
							reenableKeyguard(true);
							disableKeyguard(true);
						} else if (ENABLE_KEYGUARD_ACTION.equals(mAction)) { //open
							reenableKeyguard(true);
						} else if ("com.evrotia.intent.action.LOCKER_PREVIEW".equals(mAction)) {
							Util.showLockerPreview(smAppContext);
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("com.evrotia.intent.action.LAUNCHER_LOCK");
		filter.addAction("android.intent.action.SIM_STATE_CHANGED");
		filter.addAction("android.intent.action.AIRPLANE_MODE");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("com.evrotia.goscreenlock.action.AUTO_UPLOAD");
		filter.addAction("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED");
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction("com.evrotia.goscreenlock.nitify_memory_singnal");
		filter.addAction(DISABLE_KEYGUARD_ACTION);
		filter.addAction(ENABLE_KEYGUARD_ACTION);
		filter.addAction("com.evrotia.intent.action.LOCKER_PREVIEW");
		
		// Highest priority, so ordered broadcasts reach this receiver before lower-priority ones.
		filter.setPriority(Integer.MAX_VALUE);
		smAppContext.registerReceiver(mGOLockReceiver, filter);
		// The monitors are rebuilt every time the receiver is registered.
		createUpdateMonitor(); //容器监测
	}
	
	/** 动作*/
	private String mAction = null;
	
	/**
	 * 是否需要延迟锁屏
	 * @param context
	 * @return
	 */
	private boolean isNeedDelayUnlcok(Context context){
		return false;
	}
	
	/**
	 * 延迟2秒锁屏并加锁 3秒
	 * @param context
	 */
	private void delayUnlockGoScreen(Context context){
		// Removing before posting leaves at most one pending lock. It runs 2000 ms later, and the
		// 3000 ms wake lock keeps the CPU running until it does.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 2000);
		acquireTimedWakeLock(3000);
	}
	
	/**
	 * 初始化Handler对象
	 * @param context
	 */
	private void initHandler(Context context) {
		if(mHandler == null) {
			mHandler = new Handler();
		}
		if(mRunnable == null) {
			mRunnable = new Runnable() {
				
				@Override
				public void run() {
					LogUtil.d("czm", "goLockScreen 4");
					goLockScreen(context);
				}
			};
		}
	}
	
	/**
	 * 进入GO锁屏
	 * @param context
	 */
	private void goLockScreen(Context context) {
		// The setting defaults to true, so locking happens unless it has been switched off, and
		// even then only when no call is in progress.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isUseILocker = sharedPreferences.getBoolean(context.getString(R.string.go_lock_setting_isuse), true);
		if(isUseILocker){ //使用GO锁屏才能进去锁屏
			if(Util.isCallIdle(context)){ //锁屏
				lockScreen(context);
			} else {
				LogUtil.d("cover", "正在打电话，不锁屏");
			}
		}
	}

	private boolean cleanLocker() {
		return false;
	}

	/**
	 * 启动keyguard服务
	 * 
	 * @param aIsForceDisable
	 */
	private void startKeyguardService(boolean aIsForceDisable) {
		try {
			Intent keyguard = new Intent(smAppContext, KeyguardService.class);
			// The force flag is passed on to the service as an extra.
			keyguard.putExtra("IS_FORCE_DISABLE_KEYGUARD", aIsForceDisable);
			smAppContext.startService(keyguard);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 停止keyguard服务
	 */
	private void stopKeyguardService() {
		try {
			Intent keyguard = new Intent(smAppContext, KeyguardService.class);
			smAppContext.stopService(keyguard);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 回收服务资源
	 */
	private void onRecycle() {
		// The system keyguard is restored by force before the receiver and fields are dropped. The
		// next disable or re-enable then creates a fresh KeyguardLock.
		reenableKeyguard(true);
		unRegisterReceiver();

		mGOLockReceiver = null;
		mKeyguardLock = null;
		mKeyguardManager = null;
		mWakeLock = null;

		if (mCacheLockScreenManager != null) {
			mCacheLockScreenManager.recycle();
		}
		destroyUpdateMonitor();
	}

	private void createUpdateMonitor() {
		// The old monitors are destroyed first, so repeated calls don't leave two sets running.
		if (mMonitorManager != null) {
			destroyUpdateMonitor();
		}
		mMonitorManager = new MonitorManager(smAppContext);
		mMonitorManager.createMonitor(1);
		mMonitorManager
				.createMonitor(0);
		mMonitorManager.createMonitor(2);
		mMonitorManager.createMonitor(3);
	}

	private void destroyUpdateMonitor() {
		if (mMonitorManager != null) {
			mMonitorManager.onDestroy();
		}
		mMonitorManager = null;
		// Clears the shared MobileState values along with the monitors.
		MobileState.resetAll();
	}

	/**
	 * 取消注册广播
	 */
	private void unRegisterReceiver() {
		try {
			if (mGOLockReceiver != null) {
				// Any exception from unregistering, for example when the receiver is not
				// registered, is caught and printed.
				smAppContext.unregisterReceiver(mGOLockReceiver);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 锁屏
	 * 
	 * @param context
	 */
	private void lockScreen(Context context) {
		LogUtil.d("cover", "锁屏！！！");
		// An 8-second partial wake lock keeps the CPU awake while the lock view is prepared.
		acquireTimedWakeLock(8000);
			// With the suspension layer, the managers draw the lock view. Without it, the system
			// keyguard is restored by force and the lock is shown through Util.startGOLock.
			if (Util.isGoToSuspensionLayer(smAppContext)) {
				if (CacheLockScreenManager.useCache(smAppContext)) { // 使用缓存对象
					if (mCacheLockScreenManager == null) {
						mCacheLockScreenManager = new CacheLockScreenManager(smAppContext);
					}
					mCacheLockScreenManager.lockScreen();
				} else { // 不使用
					if (mHandler != null) {
						boolean isLockViewCreated = false;
						PowerManager pm = (PowerManager) smAppContext.getSystemService(Context.POWER_SERVICE);
						if (mNewLockScreenManager != null) {
							// A view that is already showing is only paused if the screen is off;
							// it is not rebuilt.
							if (mNewLockScreenManager.getIsShowingLockerView()){ //图层显示中
								isLockViewCreated = true;
								if (mNewLockScreenManager != null && mNewLockScreenManager.getIsShowingLockerView() && !pm.isScreenOn()){
									mNewLockScreenManager.onPause(); //黑屏中
								}
							}
						}
						if(!isLockViewCreated){ //图层未显示
							// On older SDKs, the dismiss activity starts first and the manager is
							// initialised 500 ms later through the handler; otherwise
							// initialisation happens immediately.
							if (Machine.IS_UNDER_SDK_8) {
								Util.startGOLockerDismissActivity(context);
								mHandler.postDelayed(mInitNewManagerRunnable, 500);

							} else {
								LogUtil.d("czm", "lockscreen initNewManager");
								initNewManager(true);
							}
						}

						// Pauses the visible view while the screen is off, but not when the lock
						// came from the launcher-lock broadcast.
						if (mNewLockScreenManager != null && mNewLockScreenManager.getIsShowingLockerView()
								&& mAction != null && !mAction.equals("com.evrotia.intent.action.LAUNCHER_LOCK") ) { //已在显示图层
							if( !pm.isScreenOn()) { //屏幕关闭了
								mNewLockScreenManager.onPause(); //黑屏中
							}
						}
					}
				}
			} else {
				reenableKeyguard(true);
				Util.startGOLock(context);
			}
			// Called on both the suspension-layer path and the system-lock path.
			KeyguardBootReceiver.forceEnable(smAppContext);
	}

	/**
	 * 解锁
	 * 
	 * @param unlockIntent
	 */
	private void unLockScreen(UnlockIntent unlockIntent) {
		// Widget unlocks do nothing here, and a null intent counts as a non-widget unlock.
		if (unlockIntent == null || unlockIntent.mType != UnlockIntent.UNLOCK_TYPE_WIDGET) {
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						// The forced re-enable and disable cycle runs 500 ms later on a background
						// thread. forceEnable below runs first, on the calling thread.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					reenableKeyguard(true);
					disableKeyguard(true);
				}
			};
			t.start();
			
			KeyguardBootReceiver.forceEnable(smAppContext);
		}
	}
	
	/**
	 * 解锁，不执行解锁音效
	 * 
	 * @param unlockIntent
	 */
	private void unLockScreenNoSound(UnlockIntent unlockIntent) {
		// Same steps and timing as unLockScreen.
		if (unlockIntent == null || unlockIntent.mType != UnlockIntent.UNLOCK_TYPE_WIDGET) {
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					reenableKeyguard(true);
					disableKeyguard(true);
				}
			};
			t.start();
			
			KeyguardBootReceiver.forceEnable(smAppContext);
		}
	}

	/**
	 * 禁用原始解锁
	 * @param aIsForceDisable 是否强制禁用
	 */
	synchronized private void disableKeyguard(boolean aIsForceDisable) {
		try {
			// The manager and lock are created lazily and shared with reenableKeyguard, so both
			// calls act on one KeyguardLock.
			if (mKeyguardManager == null) {
				mKeyguardManager = (KeyguardManager) smAppContext
						.getSystemService(Context.KEYGUARD_SERVICE);
			}
			if (mKeyguardLock == null) {
				mKeyguardLock = mKeyguardManager.newKeyguardLock(smAppContext.getPackageName());
			}
			// 判断是否存在密码，有密码时不禁用
			if (!Util.getHasSysteamPassworld(smAppContext)) { // 不存在密码
				// Outside restricted input mode the keyguard is always disabled; inside it, only a
				// forced call disables it.
				if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
					LogUtil.d("igo", "试着第一次禁用");
					mKeyguardLock.disableKeyguard();
				} else { //图层已经Shown
					if(aIsForceDisable){
						LogUtil.d("igo", "试着第二次禁用");
						mKeyguardLock.disableKeyguard();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("igo", "禁用出异常" + e.getStackTrace().toString());
			e.printStackTrace();
		}
	}

	/**
	 * 恢复原始解锁
	 */
	synchronized private void reenableKeyguard(boolean aIsForcereEnable) {
		try {
			if (mKeyguardManager == null) {
				mKeyguardManager = (KeyguardManager) smAppContext
						.getSystemService(Context.KEYGUARD_SERVICE);
			}
			if (mKeyguardLock == null) {
				mKeyguardLock = mKeyguardManager.newKeyguardLock(smAppContext.getPackageName());
			}

			// Same rule as disableKeyguard: outside restricted input mode it always re-enables,
			// inside it only when forced.
			if (!mKeyguardManager.inKeyguardRestrictedInputMode()) { //图层未显示状态
				mKeyguardLock.reenableKeyguard();
			} else { //图层显示状态
				if(aIsForcereEnable){
					mKeyguardLock.reenableKeyguard();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取限时唤醒锁
	 * @param aTimeMills 限时时间
	 */
	private void acquireTimedWakeLock(long aTimeMills) {
		PowerManager pm = (PowerManager) smAppContext.getSystemService(Context.POWER_SERVICE);
		// Each call makes a new lock and replaces the field; a lock acquired with a timeout
		// releases itself when that time runs out.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "goscreenlock WakeLock");
		mWakeLock.acquire(aTimeMills);
	}

	/**
	 * 启动应用程序
	 * @param unlockIntent
	 */
	private void invokeApplication(UnlockIntent unlockIntent) {
		// Dispatches on mType; for script unlocks, mAction picks phone, camera, music or godial,
		// and any other value does nothing.
		if (unlockIntent.mType == UnlockIntent.UNLOCK_TYPE_SCRIPT) { // 系统应用
			if (unlockIntent.mAction.equals("phone")) {
				AndroidDevice.startDial(smAppContext);
			} else if (unlockIntent.mAction.equals("camera")) {
				AndroidDevice.startActivity(smAppContext, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			} else if (unlockIntent.mAction.equals("music")) {
				AndroidDevice.startMusic(smAppContext);
			} else if (unlockIntent.mAction.equals("godial")) {
				AndroidDevice.startGODial(smAppContext);
			}
		} else if (unlockIntent.mType == UnlockIntent.UNLOCK_TYPE_DEFINE_PROGRAM) { // 用户应用
			goApp(unlockIntent.mClassName, unlockIntent.mPackName);
		} else if (unlockIntent.mType == UnlockIntent.UNLOCK_TYPE_DEFINE_SHORTCUT) { // 快捷方式
			try {
				// The shortcut is stored as an intent URI string in mClassName and parsed here.
				Intent shortcut = Intent.getIntent(unlockIntent.mClassName);
				if (shortcut != null) {
					// NEW_TASK is required because the activity starts from an application context
					// rather than an activity.
					shortcut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					smAppContext.startActivity(shortcut);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (unlockIntent.mType == UnlockIntent.UNLOCK_TYPE_NEWCORE) {
			if (unlockIntent.mIntent != null) {
				try {
					unlockIntent.mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					smAppContext.startActivity(unlockIntent.mIntent);
				} catch (ActivityNotFoundException w) {

				}
			}
		} else if (unlockIntent.mType == UnlockIntent.UNLOCK_TYPE_SHARE) {
			if (unlockIntent.mIntent != null) {
				try {
					unlockIntent.mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					smAppContext.startActivity(unlockIntent.mIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (unlockIntent.mType == UnlockIntent.UNLOCK_TYPE_PENDING_INTENT) { // 通知的PendingIntent
			// Both a cancelled PendingIntent and any other failure are caught and printed.
			if (unlockIntent.mPendingIntent != null) {
				try {
					unlockIntent.mPendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 启动应用
	 * @param aClassName 应用类名
	 * @param aPackName 应用包名
	 */
	private void goApp(final String aClassName, final String aPackName) {
		// Builds an explicit launcher intent for the given package and class.
		ComponentName c = new ComponentName(aPackName, aClassName);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(c);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			smAppContext.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Posted by lockScreen on older SDKs to initialise the manager after the dismiss activity has
	 * started.
	 */
	private Runnable mInitNewManagerRunnable = new Runnable() {
		
		@Override
		public void run() {
			LogUtil.d("czm", "mInitNewManagerRunnable initNewManager");
			initNewManager(false);
		}
	}; 

	/**
	 * 初始化新的管理器
	 * 
	 * @param newMode
	 *            新的模式
	 */
	private void initNewManager(boolean newMode) {
		LogUtil.d("cover", "initNewManager");
		// The manager is created once and reused. When MobileState.sIsLocked is already set,
		// nothing is rebuilt and the view is only paused if the screen is off.
		if (mNewLockScreenManager == null) {
			mNewLockScreenManager = new NewLockScreenManager(smAppContext);
		}
		PowerManager pm = (PowerManager) smAppContext.getSystemService(Context.POWER_SERVICE);
		if (!MobileState.sIsLocked) {
			LogUtil.d("czm", "============!MobileState.sIsLocked");
			// Portrait runs full setup, starts the dismiss activity and resumes the view;
			// landscape uses its own init path.
			if (DrawUtils.isScreenPortrait(smAppContext)) {
				LogUtil.d("czm", "============DrawUtils.isScreenPortrait(smAppContext)");
				mNewLockScreenManager.init();
				Util.startGOLockerDismissActivity(smAppContext);
				mNewLockScreenManager.onStart();
				mNewLockScreenManager.onResume();
			} else {
				mNewLockScreenManager.initFromLandscape();
			}

			// Pauses the freshly built view while the screen is off, unless the screen came on
			// before the view was ready or the lock came from the launcher-lock broadcast.
			if (!mNewLockScreenManager.getIsScreenOnInNoReady()
					&& mAction != null && !mAction.equals("com.evrotia.intent.action.LAUNCHER_LOCK") ) {
				if( !pm.isScreenOn()) {
					mNewLockScreenManager.onPause(); //黑屏中
				}
			}

		} else {
			if(!pm.isScreenOn()) {
				mNewLockScreenManager.onPause(); //黑屏中
			}
		}
	}

	/**
	 * Created lazily by lockScreen and initNewManager; only the cache manager is recycled in
	 * onRecycle.
	 */
	CacheLockScreenManager mCacheLockScreenManager = null;
	NewLockScreenManager mNewLockScreenManager = null;

	/**
	 * Checks the cache manager first, then the new manager, and returns false when neither exists.
	 */
	public boolean isLocked() {
		boolean result = false;
		if (mCacheLockScreenManager != null && mCacheLockScreenManager.isShowingLockerView()) {
			result = true;
		} else if (mNewLockScreenManager != null) {
			result = mNewLockScreenManager.getIsShowingLockerView();
		}
		return result;
	}

}
