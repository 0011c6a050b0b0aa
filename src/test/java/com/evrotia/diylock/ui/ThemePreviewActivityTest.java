package com.evrotia.diylock.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import com.evrotia.diylock.golockerview.RootView;
import com.evrotia.diylock.golockerview.ThemeContentView;
import com.evrotia.goscreenlock.Locker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The preview screen shows the lock screen full screen and closes when it is unlocked. */
@RunWith(RobolectricTestRunner.class)
public class ThemePreviewActivityTest {

	@Before
	public void setUp() {
		Locker.setUp();
	}

	@Test
	public void slidingThePreviewClosesIt() throws Exception {
		// a host app starts it, so it must be exported
		assertTrue(Locker.app().getPackageManager().getActivityInfo(
				new ComponentName(Locker.app(), ThemePreviewActivity.class), 0).exported);
		ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class).setup().get();
		RootView root = Locker.find(preview.getWindow().getDecorView(), RootView.class);
		assertFalse(preview.isFinishing());
		Locker.drag(Locker.find(root, ThemeContentView.class), 250, 0);
		assertTrue(preview.isFinishing());
	}
}
