package com.evrotia.diylock.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrotia.diylock.golockerview.RootView;
import com.evrotia.diylock.golockerview.ThemeContentView;
import com.evrotia.goscreenlock.Locker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: the preview screen shows the lock screen full screen and closes when it is unlocked. */
@RunWith(RobolectricTestRunner.class)
public class ThemePreviewActivityTest {

	@Before
	public void setUp() {
		Locker.setUp();
	}

	@Test
	public void slidingThePreviewClosesIt() {
		ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class).setup().get();
		RootView root = Locker.find(preview.getWindow().getDecorView(), RootView.class);
		assertFalse(preview.isFinishing());
		Locker.drag(Locker.find(root, ThemeContentView.class), 250, 0);
		assertTrue(preview.isFinishing());
	}
}
