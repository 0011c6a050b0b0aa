/*
 * Launches system screens for the lock screen (an activity by action, the dialer or call log, a
 * named contacts app, the music player) and collapses the status bar by reflection. Each launch
 * sets FLAG_ACTIVITY_NEW_TASK, which is needed when starting from a non-Activity context, and
 * catches launch failures. startGODial falls back to startDial.
 */
package com.evrotia.goscreenlock.mainutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrotia.goscreenlock.engine.MobileState;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Android系统相关的启动操作
 */
public final class AndroidDevice {

	/**
	 * 通过action启动某一activity
	 * @param context
	 * @param activityName
	 */
	public final static void startActivity(Context context, String activityName) {
		// The string becomes the intent action, and SINGLE_TOP reuses an instance already on top.
		Intent intent = new Intent();
		intent.setAction(activityName);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
		        | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 启动拨号程序
	 * @param context
	 */
	public final static void startDial(Context context) {
		Intent intent;
		// With missed calls pending, the call log list is shown instead of the dialer.
		if (MobileState.sMissCount > 0) {
		    intent = new Intent(Intent.ACTION_VIEW);
            final String TYPE = "vnd.android.cursor.dir/calls";
            intent.setType(TYPE);
		} else {
    		PackageManager pManager = context.getPackageManager();
    		intent = new Intent(Intent.ACTION_DIAL);
    		List<ResolveInfo> infos = pManager.queryIntentActivities(intent,
    		        PackageManager.MATCH_DEFAULT_ONLY
    		                | PackageManager.GET_INTENT_FILTERS
    		                | PackageManager.GET_RESOLVED_FILTER);
    		// When nothing handles ACTION_DIAL, the intent falls back to viewing a bare tel: URI.
    		if (infos == null || infos.size() == 0) {
    			intent.setAction(Intent.ACTION_VIEW);
    			Uri uri = Uri.parse("tel:");
    			intent.setData(uri);
    		}
    		if (infos != null) {
    		    infos.clear();
    		}
		}

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * GO通讯录启动通讯录
	 * @param context
	 */
	public final static void startGODial(Context context) {
		Intent intent = new Intent();
		intent.setClassName("com.jbapps.contactpro",
		        "com.jbapps.contactpro.ui.MainEntry");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// On any failure, such as the package being absent, the system dialer opens instead.
			context.startActivity(intent);
		} catch (Exception e) {
			// 如果未打开 默认系统拨号
			startDial(context);
		}
	}

	/**
	 * 启动音乐播放面板
	 * @param context
	 */
	public final static void startMusic(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		intent.setDataAndType(uri, "audio/mp3");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	/* 通过反射调用状态栏服务的collapse方法收起状态栏 */
	public final static void collapseStatusbar(final Context context) {
		// collapse is not in the public SDK, so the service is fetched by its raw name and the
		// method is found at runtime. A null service makes this a no-op.
		Object statusBarService = context.getSystemService("statusbar");
		if (statusBarService != null) {
			Method methods[] = statusBarService.getClass().getMethods();
			int count = methods.length;
			for (int j = 0;; j++) {
				if (j >= count)
					return;
				// Only the first public method named collapse is invoked, with no arguments. With
				// no match, the loop returns once j reaches count.
				if (methods[j].getName().compareTo("collapse") == 0) {
					try {
						methods[j].invoke(statusBarService, (Object[]) null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
	}
}
