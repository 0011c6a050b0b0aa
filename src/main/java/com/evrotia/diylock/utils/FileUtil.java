package com.evrotia.diylock.utils;

import android.os.Environment;

/**
 * File helpers. ConfigUtil builds MAIN_FILEPATH from getSdDirectory() when it loads.
 */
public class FileUtil {

	/** Path of the external storage directory, without a trailing separator. */
	public static String getSdDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
