/*
 * Serves as the root view of the lock overlay window: it forwards touches to its TouchCallBack and
 * decides which key events reach its children. Volume and back keys carry the emergency unlock
 * modes chosen in preferences, either a long press on volume or volume and back pressed together.
 * In other modes, volume adjusts music playback on a background thread. Keys in a fixed list are
 * swallowed, and a configuration change asks the theme callback to reload the theme and then
 * starts the dismiss activity.
 */
package com.evrotia.goscreenlock.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.mainutil.DrawUtils;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.mainutil.Util;

public class NewMainView extends FrameLayout {
	/**
	 * Implemented by NewLockScreenManager, which receives the touches and the emergency unlock
	 * requests.
	 */
	interface TouchCallBack {
		/**
		 * 触摸事件
		 */
		public boolean onTouchEvent(MotionEvent event);
		/**
		 * 处理紧急解锁事件
		 */
		public void handEmergencyUnlock();

	}

	private TouchCallBack mCallBack;
	// 过滤点击事件的KeyCode
	private int mFilterKeyCode[] = { 3, 82, 5, 6, 1, 2, 27, 84 };
	/**
	 * Remember the first key of the volume-and-back pair; each flag is cleared by its own key's
	 * ACTION_UP.
	 */
	private boolean mIsPressingVolumn = false;
	private boolean mIsPressingBack = false;
	private AudioManager mAudioManager = null;
	
	// MainView是否已经加载完毕。
	private boolean mIsAttached;
	
    // 由mLockView添加Init主题回调接口，换肤时需要初始化主题
    private IinitThemeCallback mThemeCallback = null;
    
    /**
     * Loaded only by the single-argument constructor; both key handlers read the emergency unlock
     * type from it.
     */
    private SharedPreferences mSharedPreferences = null;
    
	public NewMainView(Context context) {
		
		super(context);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public NewMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * 设置触摸及紧急解锁回调
	 */
	public void setCallBack(TouchCallBack callBack) {

		mCallBack = callBack;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed only if the callback handles them; with no callback they are
		// reported as unhandled.
		boolean flag = false;
		if (mCallBack != null) {
			flag = mCallBack.onTouchEvent(event);
		}
		return flag;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys are checked first, then back, then the filter list. Volume and back still go
		// to super but always report consumed; filtered keys report consumed without being
		// dispatched.
		boolean b = true;

		if (handleVolumnKey(event)) {
			// 处理音量键
			super.dispatchKeyEvent(event);
		} else if (handleBackKey(event)) {
			super.dispatchKeyEvent(event);
		} else {
			// 过滤按键
			if (!filterKeyEvent(event)) {
				b = super.dispatchKeyEvent(event);
			}
		}

		return b;
	}
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The density is reset before super runs. Reloading the theme happens only while a theme
        // callback is installed, that is, from initFromLandscape until removeView.
        DrawUtils.resetDensity(getContext());
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            super.onConfigurationChanged(newConfig);
        }
        
        // 通知接口切换锁屏
        if (mThemeCallback != null) {
            DrawUtils.resetDensity(getContext().getApplicationContext());
            LogUtil.d("cover", "\u7ad6\u5c4f\u5207\u6362");
            mThemeCallback.initThemeByOrientation();
            Util.startGOLockerDismissActivity(getContext().getApplicationContext());
        }
    }

	/**
	 * 返回键事件处理
	 */
	private boolean handleBackKey(final KeyEvent event) {
		// Acts only while no call is active; then back is reported as handled in every unlock
		// mode.
		boolean handRet = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& Util.isCallIdle(getContext())) {
			// 表示按了返回键,同时没来电
			// 有来电优先处理来电事件，屏蔽一切双键解锁情形
			int unlockType = (int) mSharedPreferences.getLong("mEmergencyUnlockType", 0);
			if (unlockType == 2) {// 双键解锁
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// 之前按下了音量键
					if (mIsPressingVolumn) {
						if (mCallBack != null) {
							mCallBack.handEmergencyUnlock(); // 触发双键解锁
						}
					} else {
						// 设置按下后退键就绪
						mIsPressingBack = true;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					// 释放了后退键
					mIsPressingBack = false;
				}
				// 此处表示不希望底层进行处理
				handRet = true;
			}else{
				handRet = true;
			}
		}
		return handRet;
	}

	/**
	 * 音量键事件处理
	 */
	private boolean handleVolumnKey(final KeyEvent event) {
		// Acts only while no call is active. Type 2 pairs with the back key, type 1 unlocks on a
		// long press, and any other type adjusts music volume.
		boolean retValue = false;
		int keycode = event.getKeyCode();
		if ((keycode == KeyEvent.KEYCODE_VOLUME_DOWN || keycode == KeyEvent.KEYCODE_VOLUME_UP)
				&& Util.isCallIdle(getContext())) {
			int unlockType = (int) mSharedPreferences.getLong("mEmergencyUnlockType", 0);
			if (unlockType == 2) {// 双键解锁
				// 表示用户按了音量键,同时并不是来电
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mIsPressingBack) {
						// 之前按下了后退键
						if (mCallBack != null) {
							mCallBack.handEmergencyUnlock(); // 触发双键解锁
							retValue = true;
						}
					} else {
						// 设置按下音量键就绪
						mIsPressingVolumn = true;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					// 释放了音量键
					mIsPressingVolumn = false;
				}
				// 此处表示不希望底层进行处理
				retValue = true;
			} else if (event.isLongPress()  
					&& unlockType == 1 && mCallBack != null) {// 强制解锁(长按音量键解锁)
				// 动作为按键按下并且出现长按
				mCallBack.handEmergencyUnlock(); // 触发长按解锁
				retValue = true;
			} else {
				// 普通模式
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (mAudioManager == null) {
							mAudioManager = (AudioManager) getContext().getSystemService(
									Context.AUDIO_SERVICE);
						}
						// 调整音量
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& mAudioManager.isMusicActive()) {
							if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
								mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
										AudioManager.ADJUST_RAISE, 0);
							} else {
								mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
										AudioManager.ADJUST_LOWER, 0);
							}
						}
					}
				}).start();
				retValue = true;
			} 
		}
		return retValue;
	}

	/**
	 * A linear scan; it returns true when the key code appears in mFilterKeyCode.
	 */
	private boolean filterKeyEvent(final KeyEvent event) {
		int keycode = event.getKeyCode();
		boolean bRet = false;
		for (int i = 0; i < mFilterKeyCode.length; i++) {
			if (keycode == mFilterKeyCode[i]) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}

	
	/**
	 * Setting null stops theme reloads on later configuration changes.
	 */
	public void setInitThemeCallback(IinitThemeCallback callback){
	    mThemeCallback = callback;
	}


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tracks whether the view is attached to a window, for isAttached.
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
    }

    /**
     * 获取MainView是否已经加载完毕
     */
    public boolean isAttached() {
        return mIsAttached;
    }
}
