package com.evrotia.goscreenlock.engine;

import android.content.Context;
import android.view.View;

import com.evrotia.diylock.golockerview.RootView;
import com.evrotia.goscreenlock.theme.ThemeSkinData;

/**
 * Creates the lock view of an "app" theme. The only such theme is the built-in DIY theme, whose
 * view is RootView; the hosts drive it through the GOLockScreenConstant method names.
 */
public class LockViewFactory {

	/** Returns null when the theme is not an app theme. */
	public static View createDefaultAppView(Context context, ThemeSkinData data) {
		if (!data.getIsApp()) {
			return null;
		}
		return new RootView(context);
	}
}
