package com.evrotia.diylock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;

import com.evrotia.diylock.R;
import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.parser.XmlParserUtils;
import com.evrotia.diylock.ui.setting.SettingMainLayoutActivity;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.SettingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Choosing the bundled template sets it up and opens the editor; a template not downloaded does nothing. */
@RunWith(RobolectricTestRunner.class)
public class SelectThemeTemplateActivityTest {

	private Application mApp;
	private ViewPager mPager;

	@Before
	public void setUp() {
		TestUtil.resetSingletons();
		// ConfigUtil's folder was fixed by the first test of the JVM: empty it.
		XmlParserUtils.deleteFile(new File(ConfigUtil.MAIN_FILEPATH));
		mApp = RuntimeEnvironment.getApplication();
		mPager = (ViewPager) Robolectric.buildActivity(SelectThemeTemplateActivity.class).setup().get()
				.findViewById(R.id.select_defaulttheme);
	}

	private String savedTemplate() {
		return SettingData.getInstance(mApp).getContentResolver(SettingData.SettingKey.CurrentTemplate.toString());
	}

	@Test
	public void choosingTheBundledTemplateCopiesItAndOpensTheEditor() {
		// The pager starts on the current template, the bundled unlock_slide on a first run.
		mPager.findViewWithTag(mPager.getCurrentItem()).performClick();
		assertEquals("unlock_slide", savedTemplate());
		assertTrue(new File(ConfigUtil.TEAMPLATE_FILEPATH + "unlock_slide/unlock_slide.xml").isFile());
		assertTrue(new File(ConfigUtil.WALLPAPER_FILEPATH + "unlock_slide.jpg").isFile());
		assertEquals(SettingMainLayoutActivity.class.getName(),
				shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTemplateNotDownloadedDoesNothing() {
		mPager.findViewWithTag(mPager.getCurrentItem() + 1).performClick();
		assertTrue(savedTemplate() == null || savedTemplate().isEmpty());
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}
}
