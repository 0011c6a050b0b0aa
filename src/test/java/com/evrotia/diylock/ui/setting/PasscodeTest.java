/*
 * Drives the passcode screens that the editor's passcode button opens, on a PIN template and on a
 * pattern template, under Robolectric. Each test installs a template pack, makes it the current
 * template and builds the editor. openPasscode then clicks the button and builds the screen from
 * the intent the editor started. Codes go in through type or draw. Each of those idles the main
 * looper for 1.5 s so delayed tip changes and resets run, and the stored results are read back
 * from SettingData.
 */
package com.evrotia.diylock.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.parser.XmlParserUtils;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.SettingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The passcode screens opened from the editor's passcode button, on a PIN and a pattern template. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

	private Application mApp;
	private Activity mEditor;

	@Before
	public void setUp() throws Exception {
		// The reset through TestUtil and the deletion of the whole main folder run before each
		// test, so a code or template stored by an earlier test in the same JVM stays out of these
		// ones.
		TestUtil.resetSingletons();
		XmlParserUtils.deleteFile(new File(ConfigUtil.MAIN_FILEPATH));
		mApp = RuntimeEnvironment.getApplication();
	}

	/**
	 * Order matters here: the pack is copied and the current template is stored before the editor
	 * is built.
	 */
	private void useTemplate(String name) throws Exception {
		WidgetEditorsTest.installPack(name);
		SettingData.getInstance(mApp).setContentResolver(SettingData.SettingKey.CurrentTemplate.toString(), name);
		mEditor = Robolectric.buildActivity(SettingMainLayoutActivity.class).setup().get();
	}

	private <A extends Activity> A openPasscode(Class<A> type) {
		mEditor.findViewById(R.id.passcode_setting).performClick();
		// Robolectric only records the started intent, so the passcode screen is built here from
		// that intent, after a check that it names the expected class.
		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private static String tip(Activity screen) {
		return ((TextView) screen.findViewById(R.id.pin_password_tips)).getText().toString();
	}

	private static void type(Activity screen, String digits) {
		View pad = screen.findViewById(R.id.widgetLayout);
		for (char c : digits.toCharArray()) {
			// Keys are found by tag: c - '0' is an int that is boxed to an Integer, so '7' finds
			// the key tagged with Integer 7.
			pad.findViewWithTag(c - '0').performClick();
		}
		WidgetEditorsTest.idle(1500);
	}

	private String stored(SettingData.SettingKey key) {
		return SettingData.getInstance(mApp).getContentResolver(key.toString());
	}

	@Test
	public void pinIsSetOnlyWhenConfirmedAndChangedOnlyWithTheOldOne() throws Exception {
		useTemplate("unlock_pin_shape_grid");
		Activity screen = openPasscode(SettingPinPasscodeActivity.class);
		assertEquals(mApp.getString(R.string.setting_pin_passcode_initial), tip(screen));
		// A mismatched confirmation, 1234 then 1235, shows the confirm error and stores nothing.
		type(screen, "1234");
		type(screen, "1235");
		assertEquals(mApp.getString(R.string.setting_pin_passcode_confirm_error), tip(screen));
		assertEquals("", stored(SettingData.SettingKey.SETTING_PIN_CODE));
		// A matching pair then stores the code and finishes the screen.
		type(screen, "1234");
		type(screen, "1234");
		assertEquals("1234", stored(SettingData.SettingKey.SETTING_PIN_CODE));
		assertTrue(screen.isFinishing());

		screen = openPasscode(SettingPinPasscodeActivity.class);
		// With a code already set, the screen first wants the old one: 9999 is refused and the tip
		// asks for the old code again.
		type(screen, "9999");
		assertEquals(mApp.getString(R.string.setting_pin_passcode_old), tip(screen));
		// Entering 5678 at this point still leaves 1234 stored.
		type(screen, "5678");
		assertEquals("1234", stored(SettingData.SettingKey.SETTING_PIN_CODE));
		// The right old code, then the new one twice, changes the stored code to 5678.
		type(screen, "1234");
		type(screen, "5678");
		type(screen, "5678");
		assertEquals("5678", stored(SettingData.SettingKey.SETTING_PIN_CODE));

		// the template's "passcode set" flag lets apply go on
		mEditor.findViewById(R.id.apply).performClick();
		assertEquals(View.GONE, mEditor.findViewById(R.id.no_passcode_tip).getVisibility());
		// The last broadcast sent carries the apply action, which shows that apply went through.
		assertEquals("com.sytadex.go.launcherex_action_send_to_golock",
				shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1).getAction());
	}

	/** Draws a stroke through the given points (0..8, row by row) of the pattern. */
	private static void draw(Activity screen, int... points) {
		View pattern = screen.findViewById(R.id.pattern);
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp t. Down and up land at (0, 0) and only the moves land on
		// point centres, so the stroke passes the listed points in order.
		pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int p : points) {
			// Points are taken as the pattern's children by index, so a child's index must match
			// its place counted row by row.
			View point = ((android.view.ViewGroup) pattern).getChildAt(p);
			pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
					point.getLeft() + point.getWidth() / 2, point.getTop() + point.getHeight() / 2, 0));
		}
		pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		WidgetEditorsTest.idle(1500);
	}

	@Test
	public void patternIsSetOnlyWhenConfirmed() throws Exception {
		useTemplate("unlock_pattern_picture");
		Activity screen = openPasscode(SettingPatternPasscodeActivity.class);
		// Both strokes run along the top row and then go to the middle right, but the second one
		// ends on a different point, so confirmation fails and the screen stays open.
		draw(screen, 0, 1, 2, 5);
		draw(screen, 0, 1, 2, 4);
		assertEquals(mApp.getString(R.string.setting_pattern_passcode_confirm_error), tip(screen));
		assertFalse(screen.isFinishing());
		draw(screen, 0, 1, 2, 5);
		draw(screen, 0, 1, 2, 5);
		// The stored pattern lists each point index followed by a comma, and the last comma is
		// kept.
		assertEquals("0,1,2,5,", stored(SettingData.SettingKey.SETTING_PATTERN_CODE));
		assertTrue(screen.isFinishing());
		// Setting the pattern also stores a true flag under the template's own name.
		assertTrue(SettingData.getInstance(mApp).getBoolean("unlock_pattern_picture", false));
	}
}
