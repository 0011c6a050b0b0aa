/*
 * Checks the ways the lock window can be removed. A right drag must unlock and send exactly one
 * ACTION_GOLOCKER_UNLOCK broadcast, and an upward drag must work once the template's slide widget
 * is hidden. A pending-intent unlock must open its target, and a PIN template must reject a wrong
 * code and accept the stored one. Started activities are cleared in setup and again after
 * screen-off, so the assertions see only what the unlock itself starts.
 */
package com.evrotia.goscreenlock.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.evrotia.diylock.golockerview.RootView;
import com.evrotia.diylock.golockerview.ThemeContentView;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.UnlockUtil;
import com.evrotia.diylock.widget.UnlockPinView;
import com.evrotia.goscreenlock.Locker;
import com.evrotia.goscreenlock.engine.MobileState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** A slide or a right PIN unlocks and opens the chosen target; a wrong PIN keeps the lock. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

	@Before
	public void setUp() {
		Locker.setUp();
		shadowOf(Locker.app()).clearNextStartedActivities();
	}

	@Test
	public void slidingRightUnlocks() {
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		shadowOf(Locker.app()).clearNextStartedActivities();
		RootView root = Locker.lockScreen();
		// A 250 px drag to the right; afterwards the lock window must be gone and the locked flag
		// cleared.
		Locker.drag(Locker.find(root, ThemeContentView.class), 250, 0);
		assertNull(Locker.lockScreen());
		assertFalse(MobileState.sIsLocked);
		// A plain slide starts no activity.
		assertNull(shadowOf(Locker.app()).getNextStartedActivity());
		// Matching broadcasts are counted, so a doubled unlock would show as 2, not just as
		// present.
		int unlocks = 0;
		for (Intent sent : shadowOf(Locker.app()).getBroadcastIntents()) {
			unlocks += UnlockUtil.ACTION_GOLOCKER_UNLOCK.equals(sent.getAction()) ? 1 : 0;
		}
		assertEquals(1, unlocks);
	}

	@Test
	public void aHiddenSlideWidgetLeavesAnUpwardSlideThatUnlocks() throws Exception {
		// Rewrites the current template's config in place, switching every UnlockSlide tag written
		// exactly as layout_type 0 then attri_show true to attri_show false. Text in any other
		// form is left unchanged.
		Path config = Paths.get(ConfigUtil.getCurrentTemplateConfig(Locker.app()));
		String xml = new String(Files.readAllBytes(config), "UTF-8");
		Files.write(config, xml.replace("<UnlockSlide layout_type=\"0\" attri_show=\"true\"",
				"<UnlockSlide layout_type=\"0\" attri_show=\"false\"").getBytes("UTF-8"));
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		// With the slide widget hidden, a 250 px upward drag is expected to unlock.
		Locker.drag(Locker.find(Locker.lockScreen(), ThemeContentView.class), 0, -250);
		assertNull(Locker.lockScreen());
	}

	@Test
	public void aNotificationTargetOpensOnceUnlocked() {
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		shadowOf(Locker.app()).clearNextStartedActivities();
		// what the lock screen's notification list sends when an item is opened
		Intent target = new Intent(Intent.ACTION_VIEW).setClassName("com.example.mail", "com.example.mail.Inbox");
		// The unlock carries the pending intent; after idling, the lock must be gone and the Inbox
		// activity started.
		UnlockUtil.sendPengdingUnlock(Locker.app(), PendingIntent.getActivity(Locker.app(), 0, target, 0));
		Locker.idle();
		assertNull(Locker.lockScreen());
		assertEquals("com.example.mail.Inbox",
				shadowOf(Locker.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPinKeepsTheLockAndTheRightOneOpensIt() throws Exception {
		installDownloadedTemplate("unlock_pin_shape_grid");
		// The PIN is stored as the text 1234 before locking, so the PIN view checks typed digits
		// against it.
		SettingData.getInstance(Locker.app()).setContentResolver(SettingData.SettingKey.SETTING_PIN_CODE.toString(), "1234");
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		RootView root = Locker.lockScreen();
		// The upward drag brings up the PIN view, which must then be visible.
		Locker.drag(Locker.find(root, ThemeContentView.class), 0, -250);
		UnlockPinView pin = Locker.find(root, UnlockPinView.class);
		assertEquals(View.VISIBLE, pin.getVisibility());
		// The wrong code 4321 leaves the lock in place; only 1234 removes it.
		type(pin, "4321");
		assertNotNull(Locker.lockScreen());
		type(pin, "1234");
		assertNull(Locker.lockScreen());
	}

	/**
	 * Clicks the key view tagged with each digit's int value, e.g. '4' - '0' = 4 finds the view
	 * tagged with the Integer 4. It then idles one second so the code check can run.
	 */
	private static void type(View pin, String digits) {
		for (char c : digits.toCharArray()) {
			pin.findViewWithTag(c - '0').performClick();
		}
		Locker.idleFor(1000);
	}

	/** As a template download leaves it: the pack unzipped into the template folder, then chosen. */
	private static void installDownloadedTemplate(String name) throws Exception {
		// Copies each file of the stub pack folder, under the same name, flat into the template
		// folder.
		File from = new File("stubs/server/data/templates/" + name);
		File to = new File(ConfigUtil.TEAMPLATE_FILEPATH + name);
		to.mkdirs();
		for (File f : from.listFiles()) {
			FileInputStream in = new FileInputStream(f);
			FileOutputStream out = new FileOutputStream(new File(to, f.getName()));
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		}
		// Both the stored CurrentTemplate setting and the static name are set, so code reading
		// either one sees the new template.
		SettingData.getInstance(Locker.app()).setContentResolver(SettingData.SettingKey.CurrentTemplate.toString(), name);
		ConfigUtil.sCurrentTemplateName = name;
	}
}
