/*
 * Checks two broadcasts: the launcher lock action must show the lock screen at once and start
 * DismissActivity, and DISMISS_LOCK_ACTIVITY_ACTION must then make that activity finish.
 */
package com.evrotia.goscreenlock.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrotia.goscreenlock.Locker;
import com.evrotia.goscreenlock.activity.DismissActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A launcher's LAUNCHER_LOCK locks at once; DISMISS_LOCK_ACTIVITY_ACTION closes the keyguard-dismissing activity. */
@RunWith(RobolectricTestRunner.class)
public class ExternalTriggersTest {

	@Before
	public void setUp() {
		Locker.setUp();
	}

	@Test
	public void launcherLockLocksAndDismissActionClosesTheDismissActivity() {
		Locker.broadcast("com.evrotia.intent.action.LAUNCHER_LOCK");
		assertNotNull(Locker.lockScreen());
		Intent started = shadowOf(Locker.app()).getNextStartedActivity();
		assertEquals(DismissActivity.class.getName(), started.getComponent().getClassName());
		// The activity is built from the intent the locker started, so it runs as it would when
		// launched.
		DismissActivity dismiss = Robolectric.buildActivity(DismissActivity.class, started).setup().get();
		// It is still open before the dismiss broadcast, so finishing afterwards can only come
		// from that broadcast.
		assertFalse(dismiss.isFinishing());
		Locker.broadcast("DISMISS_LOCK_ACTIVITY_ACTION");
		assertTrue(dismiss.isFinishing());
	}
}
