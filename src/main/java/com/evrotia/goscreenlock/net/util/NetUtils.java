package com.evrotia.goscreenlock.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evrotia.goscreenlock.net.helper.HttpRequestHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Network check, zip download and unzip for templates and fonts.
 */
public class NetUtils {

	private static final String TAG = "NetUtils";

	/** True when a network is connected (or connecting). Needs ACCESS_NETWORK_STATE. */
	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * Downloads url into dir + fileName (dir ends with a separator; it is created if missing).
	 * Returns false on any failure.
	 */
	public static boolean downloadZipRes(String url, String dir, String fileName) {
		try {
			HttpRequestHelper helper = new HttpRequestHelper();
			InputStream in = helper.download(url);
			if (in == null) {
				return false;
			}
			helper.saveFile(in, dir + fileName, 0);
			return true;
		} catch (Exception e) {
			Log.w(TAG, "downloadZipRes " + url + " failed: " + e);
			return false;
		}
	}

	/**
	 * Unpacks zipFile into outDir (created if missing), keeping the folders inside the zip.
	 * Entries that would land outside outDir are refused. deleteZip removes the zip afterwards.
	 */
	public static void unZipFolder(String zipFile, String outDir, boolean deleteZip) throws Exception {
		File out = new File(outDir);
		out.mkdirs();
		String base = out.getCanonicalPath() + File.separator;
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(out, entry.getName());
				if (!target.getCanonicalPath().startsWith(base)) {
					throw new IOException("zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
				try {
					int n;
					while ((n = zin.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			zin.close();
		}
		if (deleteZip) {
			new File(zipFile).delete();
		}
	}
}
