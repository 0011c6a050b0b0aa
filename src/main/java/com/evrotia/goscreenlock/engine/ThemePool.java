/*
 * Keeps one process-wide map from string keys to CacheTheme objects. A theme that leaves the map,
 * by key or all at once, gets onStop then onDestroy. needToRecycle is a separate static memory
 * check that callers can use to decide when to evict.
 */
package com.evrotia.goscreenlock.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.evrotia.goscreenlock.mainutil.LogUtil;

import java.util.HashMap;

public class ThemePool {

	private static ThemePool sInstance;
	private HashMap<String, CacheTheme> mPool = new HashMap<String, CacheTheme>();
	
	private ThemePool(Context context){
	}

	public static synchronized ThemePool getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ThemePool(context);
		}
		return sInstance;
	}
	
	public void putTheme(String key, CacheTheme theme) {
		mPool.put(key, theme);
	}
	
	public CacheTheme getTheme(String key) {
		return mPool.get(key);
	}
	
	/**
	 * Returns true whether or not the key was present. A missing key gives null, which
	 * recycleTheme ignores.
	 */
	public boolean removeTheme(String key) {
		recycleTheme(mPool.remove(key));
		System.gc();
		return true;
	}
	
	private void recycleTheme(CacheTheme theme) {
		if (theme != null) {
			theme.onStop();
			theme.onDestroy();
		}
	}
	
	public void clearCache() {
		for (CacheTheme theme : mPool.values()) {
			recycleTheme(theme);
		}
		mPool.clear();
		System.gc();
	}
	
	public static boolean needToRecycle(Context context) {
		boolean result = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo dmi = new Debug.MemoryInfo();
		Debug.getMemoryInfo(dmi);
		// getMemoryClass is in megabytes, so multiplying by 1024 gives kilobytes to match
		// getTotalPss. With a 64 MB class, memoryHeap is 65536, and a PSS of 53000 gives about
		// 0.81, so the method returns true.
		int memoryHeap = am.getMemoryClass() * 1024;
		int usedMemory = dmi.getTotalPss();
		LogUtil.d("ThemePool", "Used memory: " + usedMemory + "k, memory heap: " + memoryHeap + "k.");
		result = (float) usedMemory * 1.0f / memoryHeap > 0.8f;
		if (!result) {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			LogUtil.d("ThemePool", "Threshold: " + mi.threshold + "k, availMem: " + mi.availMem + "k.");
			// Checked only when heap use is at or below 80 percent. It is also true when the
			// system low-memory threshold exceeds 80 percent of available memory.
			result = (float) mi.threshold * 1.0f / mi.availMem > 0.8f;
		}
		return result;
	}
}
