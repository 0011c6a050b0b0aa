/*
 * Checks that the application's start has already asked for KeyguardService. Once created and
 * given a start command, the service must register a screen-off receiver and run in the foreground
 * with a notification whose content intent opens LockScreenSettingActivity. A boot-completed
 * broadcast must then start the service again.
 */
package com.evrotia.goscreenlock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.ui.LockScreenSettingActivity;
import com.evrotia.goscreenlock.Locker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app start and the boot broadcast start the locker service, which listens for the screen and keeps a notification. */
@RunWith(RobolectricTestRunner.class)
public class KeyguardServiceTest {

	private Application mApp;

	@Before
	public void setUp() {
		TestUtil.resetSingletons();
		mApp = Locker.app();
	}

	@Test
	public void appStartRunsTheServiceWithItsNotificationAndBootStartsItAgain() {
		// The first started service is read before the test does anything else, so the request
		// must come from the application's start.
		Intent started = shadowOf(mApp).getNextStartedService();
		assertEquals(KeyguardService.class.getName(), started.getComponent().getClassName());
		// startCommand with flags 0 and start id 1 runs the service's start path, after which the
		// receiver and the foreground notification are checked.
		KeyguardService service = Robolectric.buildService(KeyguardService.class, started).create()
				.startCommand(0, 1).get();
		assertTrue(shadowOf(mApp).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals(LockScreenSettingActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling delivers the boot broadcast to its receiver before the next started service is
		// read.
		Locker.idle();
		assertEquals(KeyguardService.class.getName(),
				shadowOf(mApp).getNextStartedService().getComponent().getClassName());
	}
}
