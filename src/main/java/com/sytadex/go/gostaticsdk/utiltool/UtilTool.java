package com.sytadex.go.gostaticsdk.utiltool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Small helpers of the statistics SDK: logging, time stamps, the GO id.
 */
public class UtilTool {
	private static final String PREFS = "gostatistics";
	private static final String GOID = "goid";
	private static boolean sLog = false;

	public static void enableLog(boolean enable) {
		sLog = enable;
	}

	public static void log(String tag, String msg) {
		if (sLog && msg != null) {
			Log.d(tag, msg);
		}
	}

	public static void printException(Exception e) {
		if (sLog) {
			e.printStackTrace();
		}
	}

	public static int boolean2Int(boolean value) {
		return value ? 1 : 0;
	}

	/**
	 * @return the time in Beijing (GMT+8) as "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getBeiJinTime(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return format.format(new Date(millis));
	}

	/**
	 * @return this install's GO id, made once (random) and then kept
	 */
	public static synchronized String getGOId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(GOID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(GOID, id).commit();
		}
		return id;
	}
}
