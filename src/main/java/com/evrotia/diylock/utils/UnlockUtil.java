/*
 * Asks for the lock screen to be dismissed by broadcasting ACTION_GOLOCKER_UNLOCK with the extras
 * theme, type, action, pkgname and classname, plus a bundled intent for share requests. While
 * WidgetAttributeUtil.sUnlockWidgetType is non-null, a request is stored in sUnlockInfo instead of
 * being sent. continueUnlock later sends it with force set, which skips that check. Each broadcast
 * sent this way clears the stored request and starts a thread that uploads a statistics record at
 * most once per 8 hours, tracking the last upload time and the new-user flag through SettingData's
 * provider-backed methods.
 */
package com.evrotia.diylock.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;

import com.sytadex.go.gostaticsdk.StatisticsManager;

public class UnlockUtil {

	public static final String ACTION_GOLOCKER_UNLOCK = "com.evrotia.diylock.unlock";

	/**
	 * <br>类描述: 接移动方的解锁结构实例类
	 * <br>功能详细描述:
	 */
	public static class UnlockInfo {
		public String mAction;
		public String mPackageName;
		public String mClassName;
		public Intent mShareIntent;
	}

	/**
	 * A single slot: a newer cached request overwrites an older one that was never sent.
	 */
	private static UnlockInfo sUnlockInfo; // 当前待完成的解锁Intent

	public final static String sSHARE_INTENT = "shareIntent";

	/**
	 * 发送直接解锁广播
	 */
	public static void sendUnlockAction(Context context, String action) {
		sendUnlockWithIntent(context, action, null, null, null);
	}

	/**
	 * 发送解锁广播, 如有需要先缓存解锁后要执行的intent
	 * <br>功能详细描述:
	 * @param context
	 * @param action
	 * @param pkgName
	 * @param className
	 * @param shareIntent
	 */
	public static void sendUnlockWithIntent(Context context, String action, String pkgName,
			String className, Intent shareIntent) {
		sendUnlockWithIntent(context, action, pkgName, className, shareIntent, false);
	}

	/**
	 * Sends at once, with no widget check, no caching, no clearing and no statistics upload. A
	 * PendingIntent is sent as type 4 and its absence as type 0, with empty strings for the other
	 * extras.
	 */
	public static void sendPengdingUnlock(Context context, PendingIntent shareIntent) {
		if (context != null) {
			Intent intent = new Intent(ACTION_GOLOCKER_UNLOCK);
			intent.putExtra("theme", context.getPackageName());
			if (shareIntent != null) {
				intent.putExtra("type", 4);
				Bundle b = new Bundle();
				b.putParcelable(sSHARE_INTENT, shareIntent);
				intent.putExtra(sSHARE_INTENT, b);
			} else {
				intent.putExtra("type", 0);
			}
			intent.putExtra("action", "");
			intent.putExtra("pkgname", "");
			intent.putExtra("classname", "");
			context.sendBroadcast(intent);
		}
	}

	private static void sendUnlockWithIntent(Context context, String action, String pkgName,
			String className, Intent shareIntent, boolean force) {
		LogUtil.d("UnlockUtil", "action:" + (action != null ? action : "") + ", pkgName:"
				+ (pkgName != null ? pkgName : "") + ", className:"
				+ (className != null ? className : "") + ", shareIntent:"
				+ (shareIntent != null ? shareIntent : "")
				+ ", force:" + force);
		// force is passed as true only by continueUnlock, so only that path skips the widget
		// check.
		if (!force && WidgetAttributeUtil.sUnlockWidgetType != null) {
			cacheUnlockInfo(action, pkgName, className, shareIntent);
		} else {
			Intent intent = new Intent(ACTION_GOLOCKER_UNLOCK);
			intent.putExtra("theme", context.getPackageName());
			// The type follows a precedence: a shareIntent gives 3 even when action is set. For
			// example, action null, pkgName "a" and className null give 0, because type 2 needs
			// both names.
			if (shareIntent != null) {
				// 接模块分享调用:
				intent.putExtra("type", 3);
				Bundle b = new Bundle();
				b.putParcelable(sSHARE_INTENT, shareIntent);
				intent.putExtra(sSHARE_INTENT, b);
			} else if (action == null && pkgName != null && className != null) {
				// 单击进入模块调用:
				intent.putExtra("type", 2);
			} else if (action != null) {
				// 直接退出锁屏调用:
				intent.putExtra("type", 1);
			} else {
				intent.putExtra("type", 0);
			}
			intent.putExtra("action", action);
			intent.putExtra("pkgname", pkgName);
			intent.putExtra("classname", className);
			context.sendBroadcast(intent);
			cleanUnockInfo();
			uolpadInfo19(context);
		}
	}

	/**
	 * Runs on a new thread for each sent unlock. The last upload time defaults to 0, so the first
	 * call always uploads; after that, an upload happens only once more than 28,800,000 ms (8 ×
	 * 3600 × 1000) have passed. isNew is read with a default of true and stored as false before
	 * the upload, yet this upload still reports true. The timestamp is saved after the upload
	 * call.
	 */
	private static void uolpadInfo19(final Context context) {
		new Thread() {
			@Override
			public void run() {
				// 上传19数据
				final SettingData setting = SettingData.getInstance(context);
				long lasttime = setting
						.getLongContentResolver(SettingData.SettingKey.LAST_UPLOAD_19_TIME.toString());
				long current = System.currentTimeMillis();
				if (current - lasttime > 8 * 3600 * 1000) { // 上次时间是否超过8个小时
					boolean isNew = setting.getBooleanContentResolver(
							SettingData.SettingKey.IS_NEW_USER.toString(), true);
					if (isNew) {
						setting.setContentResolver(SettingData.SettingKey.IS_NEW_USER.toString(), false);
					}
					// androidId is only logged here.
					String androidId = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					LogUtil.d("bin", "androidId : " + androidId);
					StatisticsManager.getInstance(context).upLoadBasicInfoStaticData(
							"79",
							AppUtils.getUid(context), false, false, "-1", isNew);
					LogUtil.d("bin", "是否为新用户 : " + isNew);
					setting.setContentResolver(SettingData.SettingKey.LAST_UPLOAD_19_TIME.toString(), current);
				}
			}
		}.start();
	}

	/**
	 * 暂存需要解锁的intent
	 * <br>功能详细描述:
	 * @param action
	 * @param pkgName
	 * @param className
	 * @param shareIntent
	 */
	public static void cacheUnlockInfo(String action, String pkgName, String className,
			Intent shareIntent) {
		if (sUnlockInfo == null) {
			sUnlockInfo = new UnlockInfo();
		}
		sUnlockInfo.mAction = action;
		sUnlockInfo.mPackageName = pkgName;
		sUnlockInfo.mClassName = className;
		sUnlockInfo.mShareIntent = shareIntent;
	}

	/**
	 * 继续需要解锁的intent
	 * <br>功能详细描述:
	 * @param context
	 */
	public static void continueUnlock(Context context) {
		// Sends the cached request, or a bare type-0 unlock if none is cached, with force true so
		// the widget check cannot defer it again.
		if (sUnlockInfo != null) {
			sendUnlockWithIntent(context, sUnlockInfo.mAction, sUnlockInfo.mPackageName,
					sUnlockInfo.mClassName, sUnlockInfo.mShareIntent, true);
		} else {
			sendUnlockWithIntent(context, null, null, null, null, true);
		}
	}

	/**
	 * 清除解锁完成的数据
	 * <br>功能详细描述:
	 */
	public static void cleanUnockInfo() {
		sUnlockInfo = null;
	}

	/**
	 * 获取振动
	 * <br>功能详细描述:
	 */
	public static void getvibrator(Context context) {
		// Following Vibrator's pattern format, it waits 50 ms and then vibrates for 50 ms; repeat
		// index -1 plays the pattern once.
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 50, 50 }; // OFF/ON/OFF/ON......
		vibrator.vibrate(pattern, -1);
	}
}
