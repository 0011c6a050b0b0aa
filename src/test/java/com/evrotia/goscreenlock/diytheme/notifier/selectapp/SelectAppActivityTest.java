/*
 * Drives the notifier app picker through two phases in one test. With no notification-listener
 * access, opening the picker must start the tip activity and finish, and the tip's click must open
 * the system listener settings. With the listener enabled in secure settings and two fake launcher
 * apps installed, the list must fill, narrow to one app by search, take a tick, and keep that
 * choice once the search bar is closed. The stored package list and the ISUSENOTIFIERAPP setting
 * show whether the choice was kept.
 */
package com.evrotia.goscreenlock.diytheme.notifier.selectapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.goscreenlock.diytheme.notifier.app.NotifyAccessibilityForJBMR2;
import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

/** Without access the tip leads to the system page; with it the apps are listed and chosen. */
@RunWith(RobolectricTestRunner.class)
public class SelectAppActivityTest {

	/**
	 * Application context whose package-manager shadow receives the fake apps and whose content
	 * resolver receives the settings write.
	 */
	private Application mApp;

	@Before
	public void setUp() {
		TestUtil.resetSingletons();
		mApp = RuntimeEnvironment.getApplication();
	}

	/**
	 * Registers a fake installed package labelled with the given text, with a fresh empty temp
	 * file as its sourceDir so the path exists on disk. It then adds a Main activity answering
	 * MAIN with the LAUNCHER category, so launcher-app queries return the package.
	 */
	private void install(String pkg, String label) throws Exception {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		pi.applicationInfo.sourceDir = File.createTempFile(pkg, ".apk").getPath();
		shadowOf(mApp.getPackageManager()).installPackage(pi);
		// The activity name is the package plus ".Main", e.g. com.example.chat.Main.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	@Test
	public void appsAreListedSearchedAndTheChoiceStored() throws Exception {
		// No listener access is set yet, so setup itself redirects: the first started activity
		// must be the tip, and the picker must already be finishing.
		SelectAppActivity noAccess = Robolectric.buildActivity(SelectAppActivity.class).setup().get();
		Intent tip = shadowOf(noAccess).getNextStartedActivity();
		assertEquals(SelectAppNofityActivity.class.getName(), tip.getComponent().getClassName());
		assertTrue(noAccess.isFinishing());
		// The tip activity is built from the exact intent the picker sent, so any extras it
		// carries reach it.
		SelectAppNofityActivity tipActivity = Robolectric.buildActivity(SelectAppNofityActivity.class,
				tip).setup().get();
		// A null view is passed; the assertion shows the click handler starts the
		// listener-settings action without looking at the view.
		tipActivity.onClickEvent(null);
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
				shadowOf(tipActivity).getNextStartedActivity().getAction());

		// Writing this component into enabled_notification_listeners grants access for the second
		// phase; flattenToString gives the package/class form that this setting holds.
		Settings.Secure.putString(mApp.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(mApp, NotifyAccessibilityForJBMR2.class).flattenToString());
		install("com.example.chat", "Chat");
		install("com.example.mail", "Mail");
		// A new picker is built after the grant, so its access check passes and it stays open.
		ActivityController<SelectAppActivity> c = Robolectric.buildActivity(SelectAppActivity.class)
				.setup();
		SelectAppActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// The list fills asynchronously, so this polls up to 200 times with 10 ms sleeps, about
		// two seconds at most. It idles the main looper each round so posted results reach the
		// adapter, and stops as soon as two entries appear.
		for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, list.getAdapter().getCount());
		// Of the two labels, Chat is expected at position 0.
		assertEquals("Chat", ((AppEntry) list.getAdapter().getItem(0)).getLabel());

		// search "ma" keeps Mail only; tick it
		a.findViewById(R.id.seach_bar_search_icon).performClick();
		((TextView) a.findViewById(R.id.search_edit_text)).setText("ma");
		// Idling lets the filtered result reach the list before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// getView builds a row for position 0, the only item left after filtering, and
		// performItemClick runs the list's item listener as a tap would.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("1 apps selected",
				((TextView) a.findViewById(R.id.select_item_allready)).getText().toString());
		// Closing the search bar is the last step before the checks below, which expect only the
		// mail package stored and the ISUSENOTIFIERAPP flag set to true.
		a.findViewById(R.id.search_bar_back).performClick();

		assertEquals(Arrays.asList("com.example.mail"),
				NotifierDBHandler.getInstance(mApp).getSavePackages());
		assertTrue(SettingData.getInstance(mApp).getBoolean(
				SettingData.SettingKey.ISUSENOTIFIERAPP.toString(), false));
	}
}
