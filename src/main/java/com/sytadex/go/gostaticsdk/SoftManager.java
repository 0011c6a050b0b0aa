package com.sytadex.go.gostaticsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Source records: which apps were downloaded from here (package, source id, Google Analytics
 * string) and, for this app, where it came from (src_pkg / src_pid / src_ga, "-1" when unknown).
 * Kept in a preferences file of its own.
 */
public class SoftManager {
	private static final String PREFS = "gostatistics_soft";
	private static final String SRC_PKG = "src_pkg";
	private static final String SRC_PID = "src_pid";
	private static final String SRC_GA = "src_ga";
	private static final String ID_SUFFIX = "_id";
	private static final String GA_SUFFIX = "_ga";
	private static final String INSTALLED_SUFFIX = "_installed";

	private Context mContext;
	private SharedPreferences mPrefs;

	public SoftManager(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getSrcPkg() {
		return mPrefs.getString(SRC_PKG, "-1");
	}

	public String getSrcPid() {
		return mPrefs.getString(SRC_PID, "-1");
	}

	public String getGoogleAnalytics() {
		return mPrefs.getString(SRC_GA, "");
	}

	/**
	 * @return version code of the installed source app, -1 when none is known or installed
	 */
	public int getSourceVersionCode() {
		String pkg = getSrcPkg();
		if (!"-1".equals(pkg)) {
			try {
				return mContext.getPackageManager().getPackageInfo(pkg, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return -1;
	}

	public void addDownLoadRecord(String downloadAppPkgName, String downloadId, String googleAnalytics) {
		if (downloadAppPkgName == null) {
			return;
		}
		mPrefs.edit().putString(downloadAppPkgName + ID_SUFFIX, downloadId)
				.putString(downloadAppPkgName + GA_SUFFIX, googleAnalytics).commit();
	}

	/**
	 * A recorded download that got installed is marked as such.
	 */
	public void handleAppInstall(String appPkgName) {
		if (appPkgName != null && mPrefs.contains(appPkgName + ID_SUFFIX)) {
			mPrefs.edit().putBoolean(appPkgName + INSTALLED_SUFFIX, true).commit();
		}
	}
}
