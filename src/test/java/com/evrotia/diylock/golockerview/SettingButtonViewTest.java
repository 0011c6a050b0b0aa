/*
 * Checks the settings button on the lock screen that the Locker helper brings up. On the first
 * lock a guide shows beside the button, and a click unlocks and starts an activity that resolves
 * to GuideActivity. The guide is gone on the next lock. A long press toggles the button between
 * fully transparent and opaque, and a button created after that starts out GONE.
 */
package com.evrotia.diylock.golockerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evrotia.diylock.ui.GuideActivity;
import com.evrotia.goscreenlock.Locker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the first lock the guide and the settings button show; the button unlocks into the editor. */
@RunWith(RobolectricTestRunner.class)
public class SettingButtonViewTest {

	@Before
	public void setUp() {
		Locker.setUp();
	}

	@Test
	public void theSettingsButtonUnlocksIntoTheEditorAndTheGuideShowsOnlyOnce() {
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		RootView root = Locker.lockScreen();
		assertNotNull(Locker.find(root, GuideView.class));
		// Drops activities started while locking, so the next getNextStartedActivity returns the
		// one the click starts.
		shadowOf(Locker.app()).clearNextStartedActivities();
		Locker.find(root, SettingButtonView.class).performClick();
		// Gives the unlock 1000 ms of simulated time before checking that the lock screen has
		// gone.
		Locker.idleFor(1000);
		assertNull(Locker.lockScreen());
		Intent editor = shadowOf(Locker.app()).getNextStartedActivity();
		assertEquals("com.evrotia.diylock.main", editor.getAction());
		// The editor intent carries only an action; resolving it through the package manager shows
		// which activity the manifest maps that action to.
		assertEquals(GuideActivity.class.getName(),
				Locker.app().getPackageManager().resolveActivity(editor, 0).activityInfo.name);

		// A second screen-off locks again, and this time the guide must be absent.
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull(Locker.find(Locker.lockScreen(), GuideView.class));
	}

	@Test
	public void aLongPressMakesTheButtonTransparentAndItStaysHidden() {
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		SettingButtonView button = Locker.find(Locker.lockScreen(), SettingButtonView.class);
		button.performLongClick();
		assertEquals(0f, button.getAlpha(), 0f);
		// A newly built button is GONE, so the hidden choice outlives the view that made it; the
		// shown button only had its alpha changed.
		assertEquals(View.GONE, new SettingButtonView(Locker.app()).getVisibility());
		// A second long press brings the alpha back to 1.
		button.performLongClick();
		assertEquals(1f, button.getAlpha(), 0f);
	}
}
