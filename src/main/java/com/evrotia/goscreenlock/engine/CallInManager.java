/*
 * Keeps one process-wide listener for the phone call state and passes each change to the
 * registered ICallInCallback objects. getInstance creates the singleton from the application
 * context on first use, and callbacks are added and removed independently of listening.
 * startCallInListen subscribes a CallPhoneStateListener through TelephonyManager and
 * stopCallInListen unsubscribes it; each reported state reaches callStateChanged, which calls
 * every stored callback.
 */
package com.evrotia.goscreenlock.engine;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evrotia.goscreenlock.callback.ICallInCallback;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 来电监听，用于管理电话状态
 */
public class CallInManager {

	/**
	 *  CallInManager单例
	 */
	private static CallInManager sCallInManager = null;  
    
    /**
     * Application context, so the singleton does not hold an activity.
     */
    private Context mAppContext = null;
    
    /**
     * 电话管理类
     */
    private TelephonyManager mTelephonyManager = null;
    /**
     * 电话状态监听类
     */
    private CallPhoneStateListener mCallPhoneStateListener = null;
    
    /**
     * 保存所有电话状态相关回调函数
     */
    private HashMap<Integer, ICallInCallback> mCallbackHashMap = null;
    /**
     * 正在监听时，设置为true。停止监听的时候，设置为false。
     */
    private boolean mIsListenCallStatus = false;

    /**
     * 构建CallInManager对象
     */
    private CallInManager(Context context) {
    	mAppContext = context.getApplicationContext();
    	mCallbackHashMap = new HashMap<Integer, ICallInCallback>();
    }
    
    /**
     * 获取CallInManager单例
     */
    public static CallInManager getInstance(Context context) {
    		if (sCallInManager == null) {
    			sCallInManager = new CallInManager(context);
    		}
    		return sCallInManager;
    }
    
    
	/**
	 * 注册电话状态回调函数（只负责维护HashMap）
	 */
    public void registerCallStatusCallback(ICallInCallback callback) {
    		// Keyed by hashCode: registering the same callback twice keeps one entry, and a
    		// different callback with an equal hash code replaces the earlier one; the callback
    		// must be non-null.
    		if (mCallbackHashMap != null) {
    			mCallbackHashMap.put(callback.hashCode(), callback);
    		}
    }
    
	/**
	 * 删除电话状态回调函数（只负责维护HashMap）
	 */
    public void removeCallStatusCallback(ICallInCallback callback) {
    	if (mCallbackHashMap != null) {
    		mCallbackHashMap.remove(callback.hashCode());
    	}
    }
    
	/**
	 * 注册电话状态监听设备
	 */
    public synchronized void startCallInListen() {
		// Lazily creates the listener and TelephonyManager before subscribing; a repeated call
		// subscribes the same listener object again.
		if (!mIsListenCallStatus) {
			mIsListenCallStatus = true;
		}
		if (mCallPhoneStateListener == null) {
			mCallPhoneStateListener = new CallPhoneStateListener();
		}
		if (mTelephonyManager == null) {
			mTelephonyManager = (TelephonyManager)mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		mTelephonyManager.listen(mCallPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
    
	/**
	 * 移除电话状态监听设备
	 */
    public void stopCallInListen() {
		// With no listener or manager there is nothing to unsubscribe; the flag is cleared in
		// either case.
		if (mCallPhoneStateListener != null && mTelephonyManager != null) {
			mTelephonyManager.listen(mCallPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		mIsListenCallStatus = false;
	}
    
    /**
     * @param state 电话状态函数 
     */
    public void callStateChanged(int state) {
		// Callbacks are called in HashMap iteration order and must not register or remove
		// callbacks while being notified, since that changes the map during iteration.
		Iterator<Integer> iter = mCallbackHashMap.keySet().iterator();
		 while (iter.hasNext()) {
			 Object key = iter.next();
			 ICallInCallback callback =  mCallbackHashMap.get(key);
			 callback.callStatusChange(state);
		}
	}
    
	/**
	 * 继承PhoneStateListener，并处理事件
	 */
	class CallPhoneStateListener extends PhoneStateListener {

		/**
		 * state is one of TelephonyManager's CALL_STATE values; incomingNumber is not passed on.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			callStateChanged(state);
		}
	}
}
