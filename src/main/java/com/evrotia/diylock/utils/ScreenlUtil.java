package com.evrotia.diylock.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen size, density and dip conversion.
 * <p>
 * init(Context) caches the metrics for the overloads that take no context; before any init they
 * fall back to the system metrics. setScaleRate multiplies every dip result while the editor
 * builds its scaled preview; callers put it back to 1 afterwards. Screen sizes are never scaled.
 * Whole-number dips go to the float overloads.
 */
public class ScreenlUtil {

	/** Design width of an xhdpi screen (density 2), the base of dip2pxForXH. */
	private static final int XH_SCREEN_WIDTH = 720;

	private static float sDensity = 0;
	private static int sScreenWidth = 0;
	private static int sScreenHeight = 0;
	private static float sScaleRate = 1f;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sDensity = dm.density;
		sScreenWidth = dm.widthPixels;
		sScreenHeight = dm.heightPixels;
	}

	private static void ensureInit() {
		if (sDensity <= 0) {
			DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			sDensity = dm.density;
			sScreenWidth = dm.widthPixels;
			sScreenHeight = dm.heightPixels;
		}
	}

	/**
	 * Sets the factor applied to every dip conversion, e.g. 0.85 while a preview is built. 1 turns
	 * scaling off.
	 */
	public static void setScaleRate(Context context, float rate) {
		sScaleRate = rate;
	}

	private static int round(float px) {
		return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return round(dip * getScale(context) * sScaleRate);
	}

	public static float dip2pxF(Context context, int dip) {
		return dip * getScale(context) * sScaleRate;
	}

	public static int dip2px(float dip) {
		return round(dip * getScale() * sScaleRate);
	}

	/**
	 * For sizes laid out on an xhdpi screen (density 2, 720 px wide): the result keeps the same
	 * share of the screen width, e.g. 75 gives 150 px at 720 and 225 px at 1080.
	 */
	public static int dip2pxForXH(Context context, int dip) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		return round(dip * 2f * shortSide / XH_SCREEN_WIDTH * sScaleRate);
	}

	/** Display density (1 for mdpi, 2 for xhdpi...). */
	public static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static float getScale() {
		ensureInit();
		return sDensity;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth() {
		ensureInit();
		return sScreenWidth;
	}

	public static int getScreenHeight() {
		ensureInit();
		return sScreenHeight;
	}

	/** The platform's status bar height. */
	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
	}

	/**
	 * Height of the on-screen navigation bar: the real display size minus the usable size. 0 when
	 * the device has no such bar or the real size is unknown (before SDK 17).
	 */
	public static int getNavBarHeight(Context context) {
		if (Build.VERSION.SDK_INT < 17) {
			return 0;
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics usable = new DisplayMetrics();
		display.getRealMetrics(real);
		display.getMetrics(usable);
		return Math.max(0, real.heightPixels - usable.heightPixels);
	}
}
