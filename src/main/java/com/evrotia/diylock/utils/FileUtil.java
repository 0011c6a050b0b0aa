package com.evrotia.diylock.utils;

import android.os.Environment;

import java.io.File;

/**
 * File helpers. ConfigUtil builds MAIN_FILEPATH from getSdDirectory() when it loads.
 */
public class FileUtil {

	/** Path of the external storage directory, without a trailing separator. */
	public static String getSdDirectory() {
		File dir = Environment.getExternalStorageDirectory();
		return dir != null ? dir.getPath() : "/sdcard";
	}
}
