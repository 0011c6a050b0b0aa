/*
 * Resets the app's static fields between Robolectric tests, so each test starts as a fresh process
 * would. resetSingletons walks a table of class and field names, reaches each field by reflection
 * and writes false into boolean fields and null into the rest. Tests call it from their setup
 * before building any activity or service.
 */
package com.evrotia.diylock;

import java.lang.reflect.Field;

/** Clears the app's static singletons, which outlive one Robolectric test's application. */
public final class TestUtil {

	/**
	 * Each row is {fully qualified class name, static field name}, one row per field, so a class
	 * may appear twice.
	 */
	private static final String[][] SINGLETONS = {
		{ "com.evrotia.diylock.utils.SettingData", "sSetting" },
		{ "com.evrotia.diylock.utils.ConfigUtil", "sCurrentTemplateName" },
		{ "com.evrotia.diylock.utils.WallpaperUtil", "sWallpaperFilepath" },
		{ "com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHandler", "sHandler" },
		{ "com.evrotia.goscreenlock.diytheme.notifier.listener.SubjectManager", "sChangeSubject" },
		{ "com.evrotia.goscreenlock.keyguard.KeyguardControl", "smKeyguardControl" },
		{ "com.evrotia.goscreenlock.engine.CallInManager", "sCallInManager" },
		{ "com.evrotia.goscreenlock.engine.PreviewLoadingManager", "sPreviewLoadingManager" },
		{ "com.evrotia.goscreenlock.engine.PreviewLoadingManager", "sIsPreviewMode" },
		{ "com.evrotia.goscreenlock.engine.MobileState", "sIsLocked" },
		{ "com.evrotia.goscreenlock.activity.DismissActivity", "sDismissActivity" },
		{ "com.evrotia.goscreenlock.theme.ThemeSkin", "sInstance" },
		{ "com.evrotia.diylock.ui.setting.EditUtil", "sGestureDetector" },
	};

	private TestUtil() {
	}

	public static void resetSingletons() {
		for (String[] s : SINGLETONS) {
			try {
				// getDeclaredField finds only fields declared in the named class itself, not
				// inherited ones; setAccessible lets private fields be written.
				Field f = Class.forName(s[0]).getDeclaredField(s[1]);
				f.setAccessible(true);
				// A null target writes the static field. Only primitive boolean gets a value; a
				// field of any other primitive type would reject null and end in the exception
				// below.
				f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
			} catch (Exception e) {
				// A missing class, a missing field or a rejected value is rethrown with the class
				// and field named, so a stale row stops the test in setup.
				throw new IllegalStateException(s[0] + "." + s[1], e);
			}
		}
	}
}
