/*
 * Broadcast receiver that asks the keyguard controller to start the lock service whenever it is
 * triggered. The static forceEnable switches this receiver's manifest component back to enabled so
 * that later broadcasts still reach it.
 */
package com.evrotia.goscreenlock.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evrotia.goscreenlock.keyguard.KeyguardControl;
import com.evrotia.goscreenlock.keyguard.RequestId;
import com.evrotia.goscreenlock.mainutil.LogUtil;

public class KeyguardBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d("KeyguardBootReceiver","onReceive "+intent);
		// The intent's action is logged but never checked, so every broadcast delivered here
		// issues the same start-service request.
		KeyguardControl.getInstance().request(RequestId.REQUESTID_START_SERVICE, 0, null);
	}

	public static void forceEnable(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ComponentName cn = new ComponentName(context, KeyguardBootReceiver.class);
			// DONT_KILL_APP lets the component state change without stopping the running process.
			// Any exception is logged and ignored, so callers get no failure signal.
			pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			LogUtil.e("KeyguardBootReceiver","forceEnable", e);
		}
	}
}
