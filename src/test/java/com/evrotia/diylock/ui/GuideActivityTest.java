/*
 * Builds GuideActivity from the package's launch intent and runs only onCreate. It checks which
 * activity is started and that the guide finishes itself. With static state reset, no template is
 * saved and the route is the template picker. Saving unlock_slide as the current template routes
 * to the editor instead.
 */
package com.evrotia.diylock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.ui.setting.SettingMainLayoutActivity;
import com.evrotia.diylock.utils.SettingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher activity routes a first run to the template picker and a returning user to the editor. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private Application mApp;

	@Before
	public void setUp() {
		// Clearing sSetting makes SettingData build anew, so no template saved by another test is
		// seen.
		TestUtil.resetSingletons();
		mApp = RuntimeEnvironment.getApplication();
	}

	private void assertRoutesTo(Class<?> expected) {
		// Only create is run, so the routing must happen in onCreate.
		Activity guide = Robolectric.buildActivity(GuideActivity.class,
				mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName())).create().get();
		// The first activity started must be the expected one.
		assertEquals(expected.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void firstRunOpensTheTemplatePicker() {
		assertRoutesTo(SelectThemeTemplateActivity.class);
	}

	@Test
	public void returningUserOpensTheEditor() {
		// A saved current-template name marks a returning user.
		SettingData.getInstance(mApp).setContentResolver(SettingData.SettingKey.CurrentTemplate.toString(),
				"unlock_slide");
		assertRoutesTo(SettingMainLayoutActivity.class);
	}
}
