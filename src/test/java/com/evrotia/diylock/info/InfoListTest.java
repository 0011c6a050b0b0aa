/*
 * Drives the lock screen's notification list end to end on a 411x891 dp xhdpi screen.
 * Notifications are handed straight to the notification service. The lock screen is drawn by a
 * GOLockScreenManager inside a plain activity, and rows are dragged with synthetic touch events.
 * One test checks that a new item takes a wake lock, that a left swipe removes a row and tells a
 * registered observer, and that a right swipe sends the unlock broadcast carrying the
 * notification's PendingIntent. The other fakes the SMS inbox and checks that a dismissed message
 * stays hidden across locks until a newer one arrives.
 */
package com.evrotia.diylock.info;

import static com.evrotia.goscreenlock.diytheme.notifier.app.NotificationCaptureTest.find;
import static com.evrotia.goscreenlock.diytheme.notifier.app.NotificationCaptureTest.idle;
import static com.evrotia.goscreenlock.diytheme.notifier.app.NotificationCaptureTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.golockerview.RootView;
import com.evrotia.diylock.utils.UnlockUtil;
import com.evrotia.goscreenlock.diytheme.notifier.app.NotifyAccessibilityForJBMR2;
import com.evrotia.goscreenlock.diytheme.notifier.bean.AppInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHandler;
import com.evrotia.goscreenlock.diytheme.notifier.listener.IGetDataObserver;
import com.evrotia.goscreenlock.diytheme.notifier.listener.SubjectManager;
import com.evrotia.goscreenlock.engine.GOLockScreenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lock screen's list lights the screen, swipe left dismisses, swipe right opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class InfoListTest {

	private Application mApp;
	/**
	 * Set by lockWithSms so the test can destroy each lock screen before building the next one.
	 */
	private GOLockScreenManager mLock;

	@Before
	public void setUp() {
		// Static state from earlier tests is cleared before the application is read.
		TestUtil.resetSingletons();
		mApp = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a notification whose content intent is an immutable PendingIntent with action pkg +
	 * ".OPEN" and request code id. It passes the notification to the service as a
	 * StatusBarNotification from this process's uid and user, then returns the intent so callers
	 * can check its identity.
	 */
	private PendingIntent post(NotifyAccessibilityForJBMR2 service, String pkg, int id, String text) {
		PendingIntent open = PendingIntent.getActivity(mApp, id, new Intent(pkg + ".OPEN"),
				PendingIntent.FLAG_IMMUTABLE);
		Notification n = new Notification.Builder(mApp).setSmallIcon(android.R.drawable.star_on)
				.setContentTitle("From " + pkg).setContentText(text).setContentIntent(open).build();
		service.onNotificationPosted(new StatusBarNotification(pkg, pkg, id, null,
				Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
		// Runs pending main-thread work so the posted item is in the list before the caller
		// asserts.
		idle();
		return open;
	}

	/** Drags row {@code index} of the list horizontally by {@code dx} px and lets go. */
	private void swipe(InfoContainer list, int index, float dx) {
		View row = list.getChildAt(index);
		// Aims at the row's vertical middle, shifted by RootView.sMarginTop. For example, a row at
		// top 120 with height 80 and a margin of 40 gives 40 + 120 + 40 = 200.
		float y = RootView.sMarginTop + row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// The gesture is a down, a move of dx/10 at 50 ms, the full move at 300 ms and an up at
		// 600 ms, all at one y. For a list 800 px wide and dx = -480, the moves reach x = 352 and
		// x = -80.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Lets the swipe's follow-up work run on the main looper before the caller counts rows.
		idle();
	}

	@Test
	public void newItemLightsScreenSwipeLeftDismissesSwipeRightOpens() {
		// Both senders are saved in the notifier database before anything is posted; the test
		// relies on their items being listed.
		NotifierDBHandler.getInstance(mApp).insertSavePackages(
				new ArrayList<String>(Arrays.asList("com.example.chat", "com.example.mail")));
		// Builds the service the way the system starts it: create, then one start command.
		NotifyAccessibilityForJBMR2 service = Robolectric.buildService(
				NotifyAccessibilityForJBMR2.class).create().startCommand(0, 1).get();
		final List<InfoBaseBean> deleted = new ArrayList<InfoBaseBean>();
		// The observer records every delete call, so the test can count dismissals and inspect the
		// removed item.
		SubjectManager.getInstance().regist(new IGetDataObserver() {
			public void update() {
			}

			public void clean() {
			}

			public void delete(InfoBaseBean baseBean) {
				deleted.add(baseBean);
			}
		});

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout lockLayout = new FrameLayout(host);
		host.setContentView(lockLayout);
		// The manager draws the lock screen into lockLayout. It is taken through init, onStart and
		// onResume in lifecycle order, and onDestroy at the end releases it.
		GOLockScreenManager manager = new GOLockScreenManager(host, lockLayout, null, null);
		manager.init(host);
		manager.onStart();
		manager.onResume();
		post(service, "com.example.chat", 2, "Hi there");
		// The first post alone must have taken a wake lock, which is what lights the screen.
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
		PendingIntent mailIntent = post(service, "com.example.mail", 3, "New mail");
		InfoContainer list = find(lockLayout);
		assertEquals(2, list.getChildCount());
		// The chat item, posted first, sits at index 1, so the newest item is on top.
		assertTrue(rows(lockLayout).get(1).contains("Hi there"));

		// swipe the chat row to the left: gone from the list, status-bar notification cancelled
		swipe(list, 1, -list.getWidth() * 0.6f);
		// After the left swipe only the mail row remains, now at index 0.
		assertEquals(1, list.getChildCount());
		assertTrue(rows(lockLayout).get(0).contains("New mail"));
		assertEquals(1, deleted.size());
		// The removed item carries the package, the notification id and the flag allowing its
		// status-bar entry to be removed.
		AppInfo chat = (AppInfo) deleted.get(0);
		assertEquals("com.example.chat", chat.getmPackageName());
		assertEquals(2, chat.getmNotificationId());
		assertTrue(chat.ismCanRemoveStausBar());

		// swipe the mail row to the right: unlock and start the notification's intent
		swipe(list, 0, list.getWidth() * 0.6f);
		// The loop keeps the last unlock broadcast in the recorded list.
		Intent unlock = null;
		for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
			if (UnlockUtil.ACTION_GOLOCKER_UNLOCK.equals(i.getAction())) {
				unlock = i;
			}
		}
		assertNotNull(unlock);
		assertEquals(4, unlock.getIntExtra("type", 0));
		// The notification's PendingIntent travels in a Bundle stored under sSHARE_INTENT, with
		// the same key used inside the bundle. assertSame requires the very object returned by
		// post.
		Bundle share = unlock.getBundleExtra(UnlockUtil.sSHARE_INTENT);
		assertSame(mailIntent, share.getParcelable(UnlockUtil.sSHARE_INTENT));
		// Opening the item also removes it, so the observer sees a second delete.
		assertEquals(2, deleted.size());
		manager.onDestroy();
	}

	/** Locks with these unread SMS rows (id, number, text, date) in the inbox; the lock screen's list. */
	private InfoContainer lockWithSms(Object[][] sms) {
		RoboCursor inbox = new RoboCursor();
		inbox.setColumnNames(Arrays.asList("_id", "address", "body", "date"));
		inbox.setResults(sms);
		shadowOf(mApp.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout lockLayout = new FrameLayout(host);
		host.setContentView(lockLayout);
		mLock = new GOLockScreenManager(host, lockLayout, null, null);
		mLock.init(host);
		mLock.onStart();
		mLock.onResume();
		idle();
		return find(lockLayout);
	}

	@Test
	public void aDismissedSmsStaysAwayOnTheNextLockUntilANewerOneArrives() {
		long now = System.currentTimeMillis();
		// Two messages from one number, one day old and one hour old.
		Object[][] two = { { 1L, "+15550111", "Hi", now - 86400000L }, { 2L, "+15550111", "Hello?", now - 3600000L } };
		InfoContainer list = lockWithSms(two);
		// The two messages make a single row.
		assertEquals(1, list.getChildCount());
		swipe(list, 0, -list.getWidth() * 0.6f);
		assertEquals(0, list.getChildCount());
		mLock.onDestroy();

		// The same inbox on a fresh lock shows nothing: the dismissal outlived the destroyed lock
		// screen.
		assertEquals(0, lockWithSms(two).getChildCount());
		mLock.onDestroy();
		// A third message dated a day ahead is newer than the dismissal, so the row comes back.
		Object[][] newer = { two[0], two[1], { 3L, "+15550111", "Call me", now + 86400000L } };
		assertEquals(1, lockWithSms(newer).getChildCount());
		mLock.onDestroy();
	}
}
