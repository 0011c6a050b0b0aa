package com.sytadex.go.gostaticsdk.utiltool;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the device, read once by StatisticsManager for the records.
 */
public class DrawUtils {
	public static int sWidthPixels;
	public static int sHeightPixels;

	public static void resetDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sWidthPixels = dm.widthPixels;
		sHeightPixels = dm.heightPixels;
	}
}
