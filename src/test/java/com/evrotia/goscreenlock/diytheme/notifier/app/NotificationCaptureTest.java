/*
 * Checks that the lock screen's info list shows a missed call from the call log, plus
 * notifications from packages saved in NotifierDBHandler. The notification listener service is
 * started before GOLockScreenManager is set up, and notifications are then fed straight into
 * onNotificationPosted. rows reads the visible texts back out of the InfoContainer. The list
 * animates, so the custom idle advances fake time in steps instead of only draining the looper.
 */
package com.evrotia.goscreenlock.diytheme.notifier.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.os.Looper;
import android.os.Process;
import android.provider.CallLog;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.info.InfoContainer;
import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHandler;
import com.evrotia.goscreenlock.engine.GOLockScreenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Notifications of chosen apps and missed calls reach the lock screen's info list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCaptureTest {

	private Application mApp;

	@Before
	public void setUp() {
		TestUtil.resetSingletons();
		mApp = RuntimeEnvironment.getApplication();
	}

	/**
	 * Wraps the notification as if this process posted it now under its own uid and user, using
	 * pkg for both the package and op package, with no tag.
	 */
	private StatusBarNotification post(String pkg, int id, String title, String text) {
		Notification n = new Notification.Builder(mApp).setSmallIcon(android.R.drawable.star_on)
				.setContentTitle(title).setContentText(text).build();
		return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n,
				Process.myUserHandle(), null, System.currentTimeMillis());
	}

	/** Texts of the list's rows, one string per row. */
	public static ArrayList<String> rows(ViewGroup lockLayout) {
		// One string per row: its visible TextView texts joined by spaces and trimmed, e.g. "Bob
		// Now 5550100".
		ArrayList<String> rows = new ArrayList<String>();
		// Depth-first search that returns the first InfoContainer found, or null, in which case
		// getChildCount throws.
		InfoContainer list = find(lockLayout);
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			texts(list.getChildAt(i), sb);
			rows.add(sb.toString().trim());
		}
		return rows;
	}

	public static InfoContainer find(View v) {
		if (v instanceof InfoContainer) {
			return (InfoContainer) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				InfoContainer c = find(((ViewGroup) v).getChildAt(i));
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden TextViews are left out, so each row string holds only what is shown.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/**
	 * Runs the main looper for about 3 s of fake time, 10 ms a step: the list's animators re-post
	 * themselves at once and read the clock, so the clock must move between their steps.
	 */
	public static void idle() {
		for (int i = 0; i < 300; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			// At most 50 tasks run per 10 ms step, so an animator that keeps re-posting cannot
			// stall the loop: 300 steps of 10 ms make 3 s.
			for (int t = 0; t < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); t++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	@Test
	public void chosenAppNotificationAndMissedCallShowOnTheLockScreen() {
		// com.example.chat is the one saved package.
		NotifierDBHandler.getInstance(mApp).insertSavePackages(
				new ArrayList<String>(Arrays.asList("com.example.chat")));
		RoboCursor calls = new RoboCursor();
		calls.setColumnNames(Arrays.asList(CallLog.Calls._ID, CallLog.Calls.NUMBER,
				CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE));
		// One call-log row: id 7, number 5550100, cached name Bob, dated now, which the list shows
		// as "Now".
		calls.setResults(new Object[][] { { 7L, "5550100", "Bob", System.currentTimeMillis() } });
		// The shadow resolver returns this cursor for queries on the call-log URI.
		shadowOf(mApp.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);

		// the listener service runs before the lock screen comes up
		NotifyAccessibilityForJBMR2 service = Robolectric.buildService(
				NotifyAccessibilityForJBMR2.class).create().startCommand(0, 1).get();

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout lockLayout = new FrameLayout(host);
		host.setContentView(lockLayout);
		GOLockScreenManager manager = new GOLockScreenManager(host, lockLayout, null, null);
		assertTrue(manager.init(host));
		manager.onStart();
		manager.onResume();
		idle();
		// Before any notification arrives, the missed call is the only row.
		assertEquals(Arrays.asList("Bob Now 5550100"), rows(lockLayout));

		// com.example.other is not saved, so it adds no row.
		service.onNotificationPosted(post("com.example.other", 1, "Ann", "not chosen"));
		service.onNotificationPosted(post("com.example.chat", 2, "Alice", "Hi there"));
		idle();
		ArrayList<String> rows = rows(lockLayout);
		assertEquals(2, rows.size());
		// The chat message is the first row, above the missed call.
		assertTrue(rows.get(0), rows.get(0).contains("Hi there"));
		manager.onDestroy();
	}
}
