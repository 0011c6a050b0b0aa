/*
 * Checks that the editor's apply button first shows a LockerLoadingView window while no lock
 * screen exists. After the overlay's surface has been drawn repeatedly, that window must give way
 * to the lock screen.
 */
package com.evrotia.goscreenlock.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.setting.SettingMainLayoutActivity;
import com.evrotia.goscreenlock.Locker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's apply shows the loading overlay, then the lock screen with the theme. */
@RunWith(RobolectricTestRunner.class)
public class PreviewLoadingManagerTest {

	@Before
	public void setUp() {
		Locker.setUp();
	}

	@Test
	public void applyShowsTheLoadingOverlayThenTheLockScreen() throws Exception {
		SettingMainLayoutActivity editor = Robolectric.buildActivity(SettingMainLayoutActivity.class).setup().get();
		editor.onClickEvent(editor.findViewById(R.id.apply));
		// Advancing one second lets the work started by apply add the overlay window.
		Locker.idleFor(1000);
		LockerLoadingView loading = loadingView();
		assertNotNull(loading);
		assertNull(Locker.lockScreen());
		// the overlay's animation frames, as its render loop draws them onto the surface
		SurfaceView surface = Locker.find(loading, SurfaceView.class);
		// The bitmap matches the surface's size, so each draw call renders a full frame into it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888));
		// Up to 200 rounds draw a frame, sleep 50 ms and idle, about ten seconds at most, ending
		// early once the overlay window is gone.
		for (int i = 0; i < 200 && loadingView() != null; i++) {
			surface.draw(canvas);
			Thread.sleep(50);
			Locker.idle();
		}
		assertNull(loadingView());
		assertNotNull(Locker.lockScreen());
	}

	/**
	 * Scans the windows Locker reports and returns the first LockerLoadingView, or null when none
	 * is shown.
	 */
	private static LockerLoadingView loadingView() {
		for (View v : Locker.windows()) {
			if (v instanceof LockerLoadingView) {
				return (LockerLoadingView) v;
			}
		}
		return null;
	}
}
