package com.evrotia.goscreenlock.mainutil;

import android.os.Build;

/**
 * SDK level flags for the lock screen engine.
 */
public class Machine {

	/** Below Android 2.2 (SDK 8). */
	public static final boolean IS_UNDER_SDK_8 = Build.VERSION.SDK_INT < 8;

	/** Below Android 2.3.3 (SDK 10): system alert windows are made as phone windows there. */
	public static final boolean IS_UNDER_SDK_10 = Build.VERSION.SDK_INT < 10;

	/** Android 3.0 (Honeycomb, SDK 11) or newer: hardware acceleration and system UI flags. */
	public static final boolean IS_HONEYCOMB = Build.VERSION.SDK_INT >= 11;

	/** Android 4.4 (KitKat, SDK 19) or newer. */
	public static final boolean IS_SDK_ABOVE_KITKAT = Build.VERSION.SDK_INT >= 19;
}
