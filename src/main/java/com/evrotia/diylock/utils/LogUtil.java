/*
 * Wraps android.util.Log so that every call goes through one switch and falls back to a default
 * tag when the tag is null. It also appends timestamped lines to a text file on external storage.
 * Each level method returns what Log returns, or 0 when logging is off.
 */
package com.evrotia.diylock.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

	/**
	 * Compile-time constant: when it is false, every wrapper skips Log and returns 0.
	 */
	public static final boolean LOG_ENABLE = true;
	/**
	 * Used whenever the caller passes a null tag, and always by the one-argument i.
	 */
	private static final String DEFAULT_LOG_TAG = "Go Locker DIY";

	public static int v(String tag, String msg) {
		return (LOG_ENABLE) ? Log.v(tag == null ? DEFAULT_LOG_TAG : tag, msg)
				: 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return (LOG_ENABLE) ? Log.v(tag == null ? DEFAULT_LOG_TAG : tag, msg,
				tr) : 0;
	}

	public static int d(String tag, String msg) {
		return (LOG_ENABLE) ? Log.d(tag == null ? DEFAULT_LOG_TAG : tag, msg)
				: 0;
	}

	/**
	 * Logs only the exception's toString text, with no stack trace, unlike the Throwable
	 * overloads.
	 */
	public static int d(String tag, Exception msg) {
		return (LOG_ENABLE) ? Log.d(tag == null ? DEFAULT_LOG_TAG : tag,
				msg.toString()) : 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return (LOG_ENABLE) ? Log.d(tag == null ? DEFAULT_LOG_TAG : tag, msg,
				tr) : 0;
	}

	public static int i(String msg) {
		return (LOG_ENABLE) ? Log.i(DEFAULT_LOG_TAG, msg) : 0;
	}

	public static int i(String tag, String msg) {
		return (LOG_ENABLE) ? Log.i(tag == null ? DEFAULT_LOG_TAG : tag, msg)
				: 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return (LOG_ENABLE) ? Log.i(tag == null ? DEFAULT_LOG_TAG : tag, msg,
				tr) : 0;
	}

	public static int w(String tag, String msg) {
		return (LOG_ENABLE) ? Log.w(tag == null ? DEFAULT_LOG_TAG : tag, msg)
				: 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return (LOG_ENABLE) ? Log.w(tag == null ? DEFAULT_LOG_TAG : tag, msg,
				tr) : 0;
	}

	public static int w(String tag, Throwable tr) {
		return (LOG_ENABLE) ? Log.w(tag == null ? DEFAULT_LOG_TAG : tag, tr) : 0;
	}

	public static int e(String tag, String msg) {
		return (LOG_ENABLE) ? Log.e(tag == null ? DEFAULT_LOG_TAG : tag, msg)
				: 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return (LOG_ENABLE) ? Log.e(tag == null ? DEFAULT_LOG_TAG : tag, msg,
				tr) : 0;
	}

	/**
	 * Writes only when external storage is mounted; otherwise the line is dropped silently.
	 */
	public static void writeFile(String strLog) {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			SimpleDateFormat dateInFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String strDateTime = dateInFormat.format(curDate);
			// Prefixes the message with the time in yyyy-MM-dd HH:mm:ss form and four spaces.
			strLog = strDateTime + "    " + strLog;
			try {
				File sDFile = Environment.getExternalStorageDirectory();
				String logFilepPath = "GOLocker_Log.txt";
				File fileName = new File(sDFile.getAbsolutePath()
						+ File.separator + logFilepPath);
				if (!fileName.exists()) {
					fileName.createNewFile();
				}
				// Opens the file in append mode so earlier lines are kept. A newline follows each
				// entry, and getBytes uses the platform default charset.
				FileOutputStream outputStream = new FileOutputStream(fileName,
						true);
				try {
					outputStream.write(strLog.getBytes());
					String endLine = "\n";
					outputStream.write(endLine.getBytes());
				} finally {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
