/*
 * Tests the template editor's preview, a tap on a widget, reset and apply. setUp makes
 * unlock_slide the current template and copies it out of the assets with CopyUtil.initTemplate. It
 * then overwrites the copy with the asset text, with one phrase replaced, so a test can tell
 * whether the editor read the copy or the asset. Tests build SettingMainLayoutActivity themselves
 * and read the started activities and sent broadcasts from the Application's shadow.
 */
package com.evrotia.diylock.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.diylock.R;
import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.parser.XmlParserUtils;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.CopyUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.widget.CustomTextView;
import com.evrotia.diylock.widget.TimeDateViewSlide;
import com.evrotia.diylock.widget.UnlockSlideRightView;
import com.evrotia.diylock.widget.WeatherViewPatternTexture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The editor's preview, a widget tap, reset, and apply on a PIN template. */
@RunWith(RobolectricTestRunner.class)
public class SettingMainLayoutActivityTest {

	/**
	 * Path of the copied template file that setUp overwrites and that the reset test compares with
	 * the asset.
	 */
	private static final String XML = ConfigUtil.TEAMPLATE_FILEPATH + "unlock_slide/unlock_slide.xml";

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		TestUtil.resetSingletons();
		// ConfigUtil's folder was fixed by the first test of the JVM: empty it.
		XmlParserUtils.deleteFile(new File(ConfigUtil.MAIN_FILEPATH));
		mApp = RuntimeEnvironment.getApplication();
		useTemplate("unlock_slide");
		// As the template picker leaves it: the template copied out of the assets, text edited.
		CopyUtil.initTemplate(mApp, "unlock_slide");
		// The copy differs from the asset only if the asset contains "Have a nice day", and the
		// "Edited text" check in the first test depends on that.
		write(XML, asset().replace("Have a nice day", "Edited text"));
	}

	private void useTemplate(String name) {
		SettingData.getInstance(mApp).setContentResolver(SettingData.SettingKey.CurrentTemplate.toString(), name);
	}

	private String asset() throws Exception {
		return read(mApp.getAssets().open("template/unlock_slide.xml"));
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop. The bytes are decoded as
		// UTF-8 only once all of them are in, so a multi-byte character split across two reads
		// stays whole.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static void write(String path, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Used as the assertion message, so a failure prints the classes the preview actually held.
	 */
	private static List<Class<?>> childClasses(ViewGroup group) {
		List<Class<?>> list = new ArrayList<Class<?>>();
		for (int i = 0; i < group.getChildCount(); i++) {
			list.add(group.getChildAt(i).getClass());
		}
		return list;
	}

	/**
	 * Returns the first CustomTextView among the preview's direct children, and fails the test if
	 * there is none.
	 */
	private static CustomTextView customText(Activity editor) {
		ViewGroup preview = (ViewGroup) editor.findViewById(R.id.editThemeLayout);
		for (int i = 0; i < preview.getChildCount(); i++) {
			if (preview.getChildAt(i) instanceof CustomTextView) {
				return (CustomTextView) preview.getChildAt(i);
			}
		}
		throw new AssertionError("no custom text widget");
	}

	@Test
	public void buildsTheWidgetsFromTheCopiedTemplate() {
		Activity editor = Robolectric.buildActivity(SettingMainLayoutActivity.class).setup().get();
		List<Class<?>> widgets = childClasses((ViewGroup) editor.findViewById(R.id.editThemeLayout));
		assertTrue(widgets.toString(), widgets.contains(TimeDateViewSlide.class));
		assertTrue(widgets.contains(WeatherViewPatternTexture.class));
		assertTrue(widgets.contains(UnlockSlideRightView.class));
		// "Edited text" exists only in the overwritten copy, so this shows the preview was built
		// from the copied file rather than from the asset.
		assertEquals("Edited text", customText(editor).getCustomAttribute().mTextAttribute.getmText());
	}

	@Test
	public void aTapOnAWidgetOpensItsEditor() {
		Activity editor = Robolectric.buildActivity(SettingMainLayoutActivity.class).setup().get();
		// The click goes to the widget's first child. The editor it opens is told which widget
		// through the "tag" extra.
		customText(editor).getChildAt(0).performClick();
		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals(SettingCustomTextActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("CustomText", started.getStringExtra("tag"));
	}

	@Test
	public void resetPutsTheTemplateBack() throws Exception {
		Activity editor = Robolectric.buildActivity(SettingMainLayoutActivity.class).setup().get();
		// The editor's next button opens a confirmation dialog, and that dialog's own next button
		// does the reset.
		editor.findViewById(R.id.next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
		// After the reset the copy's text equals the asset's, so the edit made in setUp is gone.
		assertEquals(asset(), read(new java.io.FileInputStream(XML)));
		// Reset finishes this editor and starts a new one, which is the next activity recorded.
		assertTrue(editor.isFinishing());
		assertEquals(SettingMainLayoutActivity.class.getName(),
				shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void applyOnAPinTemplateWithoutPasscodeShowsTheTipAndSendsNothing() {
		// Switches to a PIN template after setUp; no passcode is stored anywhere in this test.
		useTemplate("unlock_pin_shape_grid");
		Activity editor = Robolectric.buildActivity(SettingMainLayoutActivity.class).setup().get();
		editor.findViewById(R.id.apply).performClick();
		// Idles for two seconds so any delayed work started by apply has run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.no_passcode_tip).getVisibility());
		// Neither the apply action nor the preview action may be among the broadcasts sent.
		for (Intent sent : shadowOf(mApp).getBroadcastIntents()) {
			assertTrue(sent.getAction(), !"com.sytadex.go.launcherex_action_send_to_golock".equals(sent.getAction())
					&& !"com.evrotia.intent.action.LOCKER_PREVIEW".equals(sent.getAction()));
		}
	}
}
