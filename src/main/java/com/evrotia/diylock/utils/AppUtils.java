/*
 * Static helpers that check for installed packages, guess the region from the SIM or the locale,
 * open links, read a bundled id and start activities without a missing target throwing.
 */
package com.evrotia.diylock.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.evrotia.diylock.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * App应用辅助工具
 */
public class AppUtils {

	/**
	 * 应用是否已经安装
	 */
	public static boolean isAppExist(Context context, String packageName) {
		try {
			// A package context can be created only for an installed package, and any exception
			// counts as not installed.
			context.getApplicationContext().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 检查market是否存在
	 */
	public static boolean isMarketExist(Context context) {
		return isAppExist(context, "com.android.vending");
	}

	/**
	 * 判断是否是中国用户
	 */
	public static boolean isCnUser(Context context) {
		if (context == null) {
			return false;
		}

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// When the SIM is not ready or reports no operator, the locale country decides instead.
		boolean bSimCardUnable = !(tm.getSimState() == TelephonyManager.SIM_STATE_READY);
		String simOperator = tm.getSimOperator();
		if (simOperator == null || simOperator.equals("") || bSimCardUnable == true) {

			String curCountry = Locale.getDefault().getCountry();

			// Uses contains, so any country string holding "CN" matches.
			if (curCountry != null && curCountry.contains("CN")) {
				return true;
			} else {
				return false;
			}
		}

		if (simOperator.length() < 3) {
			return false;
		}

		// The first three characters are the mobile country code part of the operator code. Only
		// 460 returns true, and codes shorter than three characters already returned false above.
		simOperator = simOperator.substring(0, 3);

		if (simOperator.equals("460")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 打开浏览器
	 * @param uriString
	 */
	public static boolean gotoBrowser(Context context, String uriString) {
		boolean ret = false;
		Uri browser = Uri.parse(uriString);
		if (browser != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, browser);
			// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				ret = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 获取UID
	 */
	public static String getUid(Context context) {
		InputStream is = context.getResources().openRawResource(R.raw.uid);
		// Reads once into a 1024-byte buffer, so at most the first 1024 bytes of the resource are
		// used.
		byte[] bb = new byte[1024];
		try {
			int len = is.read(bb);
			byte[] temp = new byte[len];
			for (int i = 0; i < len; i++) {
				temp[i] = bb[i];
			}
			String value = new String(temp);
			value.trim();

			// 去除空格、换行符等不可见字符
			value = value.replaceAll("[\\s]*", "");
			return value;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when the read throws IOException.
		return "200";
	}

	/**
	 * 安全启动Activity
	 */
	public static void safeStartActivity(Context context, Intent intent) {
		// Unlike the version in ActivityAnimationUtil, only these two exception types are caught
		// here, and any other exception propagates.
		if (null == context) {
			return;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}
