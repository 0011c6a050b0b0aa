/*
 * Exercises LockScreenSettingActivity on the lock setup Locker prepares. The switch row flips the
 * preference that decides whether screen-off locks. The emergency row stores the chosen unlock
 * type as a long in default shared preferences, and choice 2 lets back followed by volume-down
 * unlock. The system-lock row starts the system password screen and, after a delay, a guidance
 * dialog. The about row opens LockScreenAboutActivity.
 */
package com.evrotia.diylock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.goscreenlock.Locker;
import com.evrotia.goscreenlock.engine.NewMainView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The switch, emergency unlock and system-lock guidance and about on the locker settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingActivityTest {

	private LockScreenSettingActivity mActivity;

	@Before
	public void setUp() {
		Locker.setUp();
		mActivity = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
		// Drops activities started while building the settings screen, so each test sees only
		// those its clicks start.
		shadowOf(Locker.app()).clearNextStartedActivities();
	}

	/**
	 * An unset preference counts as on, because getBoolean is given true as the default.
	 */
	private boolean lockerOn() {
		return PreferenceManager.getDefaultSharedPreferences(Locker.app())
				.getBoolean(mActivity.getString(R.string.go_lock_setting_isuse), true);
	}

	@Test
	public void theSwitchTurnsTheLockerOffAndOn() {
		// One click turns the locker off, so screen-off must bring no lock screen.
		mActivity.findViewById(R.id.start_go_lock_key).performClick();
		assertFalse(lockerOn());
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull(Locker.lockScreen());

		mActivity.findViewById(R.id.start_go_lock_key).performClick();
		assertTrue(lockerOn());
		// Creates and starts any services that were asked for, as Android would, before screen-off
		// is expected to lock again.
		Locker.runStartedServices();
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		assertNotNull(Locker.lockScreen());
	}

	@Test
	public void theEmergencyChoiceLetsBackPlusVolumeUnlock() {
		mActivity.findViewById(R.id.start_emergency_button_key).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		// Clicks the third row, index 2, of the dialog's list, using the view its adapter builds.
		// The choice is saved as 2 under mEmergencyUnlockType, and the row's summary shows the
		// third entry of go_lock_emergency_unlock_types.
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(Locker.app()).getLong("mEmergencyUnlockType", 0));
		TextView summary = (TextView) mActivity.findViewById(R.id.start_emergency_button_key)
				.findViewById(R.id.preference_summary);
		assertEquals(mActivity.getResources().getStringArray(R.array.go_lock_emergency_unlock_types)[2],
				summary.getText().toString());
		Robolectric.buildActivity(LockScreenSettingActivity.class).setup(); // opened again, the choice stays
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(Locker.app()).getLong("mEmergencyUnlockType", 0));

		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		// Keys are sent to the NewMainView found under the lock screen's root view.
		View main = Locker.find(Locker.lockScreen().getRootView(), NewMainView.class);
		// Back, then volume down, each as ACTION_DOWN only; once idle, the lock screen must be
		// gone.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		Locker.idle();
		assertNull(Locker.lockScreen());
	}

	@Test
	public void theSystemLockRowOpensThePasswordScreenThenTheGuidance() {
		mActivity.findViewById(R.id.go_lock_system_lock_key).performClick();
		// The first started intent is the system's set-new-password action.
		assertEquals("android.app.action.SET_NEW_PASSWORD",
				shadowOf(Locker.app()).getNextStartedActivity().getAction());
		// The guidance dialog is started after a delay; 600 ms of simulated time lets it through.
		Locker.idleFor(600);
		Intent guide = shadowOf(Locker.app()).getNextStartedActivity();
		assertEquals(SystemClockDialogActivity.class.getName(), guide.getComponent().getClassName());
		SystemClockDialogActivity dialog = Robolectric.buildActivity(SystemClockDialogActivity.class, guide).setup().get();
		// The next button closes the guidance.
		dialog.findViewById(R.id.next).performClick();
		assertTrue(dialog.isFinishing());

		// The about row starts LockScreenAboutActivity.
		mActivity.findViewById(R.id.ilocker_about_key).performClick();
		assertEquals(LockScreenAboutActivity.class.getName(),
				shadowOf(Locker.app()).getNextStartedActivity().getComponent().getClassName());
	}
}
