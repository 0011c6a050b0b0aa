package com.evrotia.diylock.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device and SDK checks for the settings screens.
 */
public class Machine {

	/** Android 4.0 (ICS, SDK 14) or newer. */
	public static final boolean s_IS_ICS = Build.VERSION.SDK_INT >= 14;

	/** Android 4.4 (KitKat, SDK 19) or newer: translucent status and navigation bars exist. */
	public static final boolean IS_SDK_ABOVE_KITKAT = Build.VERSION.SDK_INT >= 19;

	public static int dip2px(Activity activity, int dip) {
		float density = activity.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/** True on Xiaomi's MIUI: a Xiaomi build or the MIUI home screen installed. */
	public static boolean isMIUI(Context context) {
		if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
			return true;
		}
		try {
			context.getPackageManager().getPackageInfo("com.miui.home", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True when the user has a secure system lock (PIN, pattern or password) set. */
	public static boolean isUsrSystemLock(Context context) {
		if (Build.VERSION.SDK_INT < 16) {
			return false;
		}
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km.isKeyguardSecure();
	}
}
