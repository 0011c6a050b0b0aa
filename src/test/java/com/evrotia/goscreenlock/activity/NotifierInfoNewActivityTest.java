/*
 * Walks the notification settings screen once. It turns off the light-screen switch, deselects the
 * SMS/calls tile and picks a default calendar through the schedule tile's menu. It then destroys
 * the activity and checks where each choice was stored and that a second instance shows them. A
 * fake calendar app is registered with the package manager first, so the default-calendar dialog
 * lists one entry.
 */
package com.evrotia.goscreenlock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.evrotia.diylock.R;
import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.goscreenlock.diytheme.calendar.CalendarJumper;
import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The notification settings screen stores its switches, kinds and default calendar. */
@RunWith(RobolectricTestRunner.class)
public class NotifierInfoNewActivityTest {

	private Application mApp;

	@Before
	public void setUp() {
		// Fresh singletons, so SettingData and NotifierDBHandler start without another test's
		// values.
		TestUtil.resetSingletons();
		mApp = RuntimeEnvironment.getApplication();
	}

	@Test
	public void switchesKindsAndCalendarAreSavedAndReadBack() {
		ResolveInfo calendar = new ResolveInfo();
		calendar.activityInfo = new ActivityInfo();
		calendar.activityInfo.name = "com.example.calendar.Main";
		calendar.activityInfo.packageName = "com.example.calendar";
		calendar.activityInfo.applicationInfo = new ApplicationInfo();
		calendar.activityInfo.applicationInfo.packageName = "com.example.calendar";
		// nonLocalizedLabel gives the fake app a label without any resources.
		calendar.activityInfo.nonLocalizedLabel = "Calendar";
		Intent main = CalendarJumper.getJumper().getMainIntent(mApp);
		// The fake ResolveInfo is registered for the exact intent CalendarJumper builds, so the
		// screen's lookup finds this one app.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(main, calendar);

		ActivityController<NotifierInfoNewActivity> c = Robolectric.buildActivity(
				NotifierInfoNewActivity.class).setup();
		NotifierInfoNewActivity a = c.get();
		ToggleButton light = (ToggleButton) a.findViewById(R.id.notify_light_switch).findViewById(
				R.id.enable_button);
		// The light switch starts checked when nothing was saved.
		assertTrue(light.isChecked());
		light.performClick();

		// no notification-access settings page here, so the grid holds schedule and SMS/calls,
		// both selected by the database's default rows
		GridView grid = (GridView) a.findViewById(R.id.notifier_item_grid);
		// The grid's tiles exist only after the main looper runs, so getChildAt works after this
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking tile 1, SMS/calls, deselects it, while the schedule tile at 0 stays selected.
		grid.performItemClick(grid.getChildAt(1), 1, 1);

		// the schedule tile's menu -> default calendar -> the one calendar app
		View more = grid.getChildAt(0).findViewById(R.id.notifier_item_setting_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.lv_dialog);
		// Item 0 of the popup menu opens the default-calendar dialog, and a null view is enough
		// for performItemClick.
		menu.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView apps = (ListView) dialog.findViewById(R.id.list_view);
		assertEquals(1, apps.getAdapter().getCount());
		// The row view itself is clicked, which saves the package and closes the dialog.
		apps.getAdapter().getView(0, null, apps).performClick();
		assertFalse(dialog.isShowing());
		// Values are read only after destroy, so whichever lifecycle step saves them has run.
		c.pause().stop().destroy();

		// The default is true in both reads, so false shows a stored value.
		assertFalse(SettingData.getInstance(mApp).getBoolean(
				SettingData.SettingKey.LIGHT_SCREEN.toString(), true));
		assertFalse(SettingData.getInstance(mApp).getBoolean(
				SettingData.SettingKey.ISUSENOTIFIERSMSPHONE.toString(), true));
		// Only the schedule kind is left in the database.
		assertEquals(Arrays.asList("notifier_schedule"),
				NotifierDBHandler.getInstance(mApp).getNotifierTypeNames());
		assertEquals("com.example.calendar", PreferenceManager.getDefaultSharedPreferences(mApp)
				.getString(NotifierInfoNewActivity.SAVE_DEFAULT_CALENDAR, ""));

		NotifierInfoNewActivity again = Robolectric.buildActivity(NotifierInfoNewActivity.class)
				.setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.notify_light_switch).findViewById(
				R.id.enable_button)).isChecked());
		// The open-notify switch was never touched and stays checked.
		assertTrue(((ToggleButton) again.findViewById(R.id.open_notify_switch).findViewById(
				R.id.enable_button)).isChecked());
		View smsTile = ((GridView) again.findViewById(R.id.notifier_item_grid)).getChildAt(1);
		// The new instance restores the SMS/calls tile as deselected.
		assertEquals(View.GONE, smsTile.findViewById(R.id.notifier_item_selected).getVisibility());
	}
}
