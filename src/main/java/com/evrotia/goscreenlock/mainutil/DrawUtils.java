package com.evrotia.goscreenlock.mainutil;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen metrics for the lock screen engine. resetDensity(Context) reads them into the static
 * fields; the getters without a context return what the last reset read.
 */
public class DrawUtils {

	public static float sDensity = 1.0f;
	public static int sWidthPixels;
	public static int sHeightPixels;
	/** Height of the status bar in pixels. */
	public static int sTopStatusHeight;

	private static int sRealWidth;
	private static int sRealHeight;
	private static int sNavBarHeight;

	public static void resetDensity(Context context) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		sDensity = dm.density;
		sWidthPixels = dm.widthPixels;
		sHeightPixels = dm.heightPixels;

		sTopStatusHeight = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));

		// The real size includes the navigation bar; the difference is the bar itself.
		sRealWidth = sWidthPixels;
		sRealHeight = sHeightPixels;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (Build.VERSION.SDK_INT >= 17) {
			Display display = wm.getDefaultDisplay();
			DisplayMetrics real = new DisplayMetrics();
			display.getRealMetrics(real);
			DisplayMetrics usable = new DisplayMetrics();
			display.getMetrics(usable);
			sRealWidth = real.widthPixels;
			sRealHeight = real.heightPixels;
			sNavBarHeight = Math.max(0, Math.max(real.heightPixels - usable.heightPixels,
					real.widthPixels - usable.widthPixels));
		} else {
			sNavBarHeight = 0;
		}
	}

	public static int getRealWidth() {
		return sRealWidth;
	}

	public static int getRealHeight() {
		return sRealHeight;
	}

	/** Height of the on-screen navigation bar, 0 when there is none. */
	public static int getNavBarHeight() {
		return sNavBarHeight;
	}

	public static int px2dip(int px) {
		return (int) (px / sDensity + 0.5f);
	}

	public static boolean isScreenPortrait(Context context) {
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}
}
