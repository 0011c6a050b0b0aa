/*
 * Static probes that each read one device fact from settings, a system service, the configuration
 * or the file system. Where the fact is missing they substitute "-1", a locale value or false.
 * isCNUser builds on getSimCountryIso.
 */
package com.sytadex.go.gostaticsdk.utiltool;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

/**
 * Device facts that go into the statistics records.
 */
public class Machine {

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is reported as "-1", the same marker the other records use for unknown
		// values.
		return id != null ? id : "-1";
	}

	/**
	 * @return the SIM's country code in lower case, else the locale's
	 */
	public static String getSimCountryIso(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = tm.getSimCountryIso();
		// With no SIM, or a blank country, the default locale's country is used instead, e.g.
		// "US", which is then lower-cased to "us".
		if (country == null || country.trim().equals("")) {
			country = Locale.getDefault().getCountry();
		}
		return country.toLowerCase(Locale.US);
	}

	/**
	 * @return the SIM operator (MCC+MNC), "-1" when there is none
	 */
	public static String getSimOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		return operator == null || operator.trim().equals("") ? "-1" : operator;
	}

	public static boolean isCNUser(Context context) {
		// This matches only lower-case "cn", which is guaranteed because getSimCountryIso
		// lower-cases its result.
		return "cn".equals(getSimCountryIso(context));
	}

	public static boolean isNetworkOK(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// isConnected is false while a network is still connecting, unlike the
		// isConnectedOrConnecting check in NetUtils.
		return info != null && info.isConnected();
	}

	public static boolean isRootSystem() {
		// Root is inferred only from an su binary at one of these three fixed paths.
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// The masked value is a size class, so LARGE and XLARGE screens count as tablets and SMALL
		// and NORMAL screens do not.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
