/*
 * Long-lived foreground service that relays its lifecycle events to the KeyguardControl singleton.
 * onCreate asks for the keyguard to be created and pins the service in the foreground with a
 * notification. onStart forwards a disable request, with parameter 1 when the
 * IS_FORCE_DISABLE_KEYGUARD extra is true. onDestroy asks for the service to be recycled and
 * started again. Both onStart and onDestroy re-enable the boot receiver.
 */
package com.evrotia.goscreenlock.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.LockScreenSettingActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardControl;
import com.evrotia.goscreenlock.keyguard.RequestId;
import com.evrotia.goscreenlock.mainutil.LogUtil;

import java.lang.reflect.Field;

public class KeyguardService extends Service {

    private static final int NOTIFICATION_ID = 19101268;
    /**
     * True from API level 18 upward, because the comparison is strictly greater than API 17.
     */
    public static final boolean IS_GREATER_THAN_ANDROID_17 = (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1);
    public static final String IS_FORCE_DISABLE_KEYGUARD = "IS_FORCE_DISABLE_KEYGUARD";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		KeyguardControl.getInstance().request(RequestId.REQUESTID_CREATE_KEYGUARD, 0, null);
		
		Notification notification   = null;
		// On API 18 and later the notification gets visible content, and tapping it opens
		// LockScreenSettingActivity. Older versions use a blank Notification.
		if (IS_GREATER_THAN_ANDROID_17) {
		    Intent intent = new Intent(getApplicationContext(),LockScreenSettingActivity.class);		    
		    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, 0);

	        notification = new Notification.Builder(this)
	                .setContentIntent(contentIntent)
	                .setSmallIcon(R.drawable.icon)
	                .setWhen(System.currentTimeMillis())        
	                .setAutoCancel(false)
	                .setContentTitle(getString(R.string.app_name))
	                .setContentText(getString(R.string.notification_android_level_18_content))
	                .getNotification();
	        // 通过反射把通知优先级设为最低
	        try {
	            // getField only finds public fields. If the lookup or the write fails, the stack
	            // trace is printed and the notification keeps its default priority.
	            Class cls = notification.getClass();
                Field field;
                field = cls.getField("priority");
                field.setInt(notification, -2);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        LogUtil.d("intent_test", "intent: " + intent);
		}
		else {
		    notification = new Notification();
		}
		
		// Plain assignment replaces any flags the builder set and leaves only
		// FLAG_FOREGROUND_SERVICE.
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		startForeground(NOTIFICATION_ID, notification);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// parm is 0 by default and becomes 1 only when the force extra is present and true.
		int parm = 0;
		// The intent can be null when the system restarts the service. In that case
		// REQUESTID_DISABLE_KEYGUARD is skipped and only the receiver is re-enabled.
		if (intent != null){
		boolean isForce = intent.getBooleanExtra(IS_FORCE_DISABLE_KEYGUARD, false);
		if (isForce) {
			parm = 1;
		}
		KeyguardControl.getInstance().request(RequestId.REQUESTID_DISABLE_KEYGUARD, parm, null);
	}
		KeyguardBootReceiver.forceEnable(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Sends REQUESTID_SERVICE_RECYCLE and then REQUESTID_START_SERVICE. It then re-enables the
		// boot receiver so it stays enabled after the service stops.
		KeyguardControl.getInstance().request(RequestId.REQUESTID_SERVICE_RECYCLE, 0, null);
		KeyguardControl.getInstance().request(RequestId.REQUESTID_START_SERVICE, 0, null);
		KeyguardBootReceiver.forceEnable(this);
	}
}
