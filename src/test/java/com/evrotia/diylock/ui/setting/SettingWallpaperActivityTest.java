/*
 * Tests the wallpaper grid screen: its cells, the selection it saves when closed, adding a picture
 * through a gallery pick and the Crop library's crop screen, and deleting that picture. setUp
 * empties the wallpaper folder, marks the bundled picture as selected and calls
 * CopyUtil.initBackground. NATIVE graphics mode makes the bitmaps written and decoded here real
 * ones, so their sizes and compressed lengths hold. Each click idles the main looper so posted
 * grid updates land before the next check.
 */
package com.evrotia.diylock.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.CopyUtil;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

/** The wallpaper grid, its saved selection, adding a picture through pick and crop, deleting it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingWallpaperActivityTest {

	private static final String BUNDLED = "unlock_slide.jpg";

	private Application mApp;
	private File mDir;

	@Before
	public void setUp() {
		TestUtil.resetSingletons();
		mApp = RuntimeEnvironment.getApplication();
		// ConfigUtil's folder was fixed by the first test of the JVM: empty it.
		mDir = new File(ConfigUtil.WALLPAPER_FILEPATH);
		File[] old = mDir.listFiles();
		// listFiles gives null when the folder does not exist yet, and the loop guard treats that
		// as nothing to delete.
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		// What choosing the first template does (SelectThemeTemplateActivity.goToTemplate).
		WallpaperUtil.setWallpaperSelected(mApp, BUNDLED);
		CopyUtil.initBackground(mApp);
	}

	@Test
	public void opensWithTheBundledWallpaperAndSavesTheSelectionOnFinish() throws Exception {
		// A second picture of 300 by 400 goes in the folder. It is noisy so that it is kept next
		// to the bundled one.
		writeNoise(new File(mDir, "golocker_wallpaper_1.jpg"), 300, 400);
		ActivityController<SettingWallpaperActivity> c = start();
		GridView grid = grid(c.get());
		// The add cell, then both pictures; only the bundled one is selected.
		assertEquals(3, grid.getCount());
		int bundled = position(grid, BUNDLED);
		// The two pictures sit at positions 1 and 2, which sum to 3, so the added one is at 3
		// minus the bundled one's position: bundled at 1 gives added at 2.
		int added = 3 - bundled;

		// Each click toggles selection, so the bundled picture goes off and the added one goes on.
		click(grid, bundled);
		click(grid, added);
		c.get().findViewById(R.id.back).performClick();

		assertTrue(c.get().isFinishing());
		assertEquals(Arrays.asList("golocker_wallpaper_1.jpg"), WallpaperUtil.getWallpaperSelected(mApp));
		// The lock screen (RootView) picks among the selected ones.
		assertEquals("golocker_wallpaper_1.jpg", WallpaperUtil.getWallpaperFileSelectedRandom(mApp));
	}

	@Test
	public void addsACroppedGalleryPictureThatCanBeDeleted() throws Exception {
		ActivityController<SettingWallpaperActivity> c = start();
		SettingWallpaperActivity activity = c.get();
		ShadowActivity shadow = shadowOf(activity);
		GridView grid = grid(activity);
		// The grid holds only the add cell and the bundled picture.
		assertEquals(2, grid.getCount());

		// Add cell: the gallery is asked for an image; it returns one.
		click(grid, 0);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File picked = new File(mApp.getCacheDir(), "picked.png");
		writeNoise(picked, 600, 600);
		// The picked picture is a 600 by 600 PNG in the cache folder, returned as a file URI.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// The crop screen runs with the intent Crop made; Done writes the file and answers.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		// Robolectric does not run the crop screen, so it is built from the recorded intent and
		// its result is passed back by hand.
		CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop.intent)
				.setup().get();
		cropActivity.findViewById(R.id.btn_done).performClick();
		ShadowActivity cropShadow = shadowOf(cropActivity);
		assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
		shadow.receiveResult(crop.intent, cropShadow.getResultCode(), cropShadow.getResultIntent());

		File out = new File(Crop.getOutput(cropShadow.getResultIntent()).getPath());
		// The cropped file goes into the wallpaper folder under a numbered golocker_wallpaper
		// name.
		assertEquals(mDir.getPath(), out.getParent());
		assertTrue(out.getName().matches("golocker_wallpaper_\\d+\\.jpg"));
		// Bounds-only decoding reads the saved size without loading the pixels.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		FileInputStream in = new FileInputStream(out);
		BitmapFactory.decodeStream(in, null, o);
		in.close();
		Point screen = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
		// w and h are the display's short and long sides, so the crop has the shape of a portrait
		// screen. On a 480 by 800 display the full 600 height is kept and the width is 600*480/800
		// = 360, using integer division.
		int w = Math.min(screen.x, screen.y);
		int h = Math.max(screen.x, screen.y);
		assertEquals(600, o.outHeight);
		assertEquals(600 * w / h, o.outWidth);

		// The new picture is the last cell and comes selected; deselect it, then its corner deletes it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, grid.getCount());
		// The new cell comes selected, so this click deselects it without deleting it, and the
		// file is still there.
		click(grid, 2);
		assertTrue(out.exists());
		View cell = grid.getChildAt(2);
		// A zero width would mean the cell was never laid out, and the corner touch would miss it.
		assertTrue(cell.getWidth() > 0);
		long now = SystemClock.uptimeMillis();
		// The down event lands two pixels inside the cell's top-right corner before the click, so
		// the click that follows acts as the delete.
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				cell.getWidth() - 2, 2, 0));
		click(grid, 2);
		assertFalse(out.exists());
		assertEquals(2, grid.getCount());

		activity.findViewById(R.id.back).performClick();
		// With the new picture gone, the saved selection is again only the bundled one.
		assertEquals(Arrays.asList(BUNDLED), WallpaperUtil.getWallpaperSelected(mApp));
	}

	private ActivityController<SettingWallpaperActivity> start() {
		ActivityController<SettingWallpaperActivity> c = Robolectric.buildActivity(
				SettingWallpaperActivity.class).setup();
		// Idling runs the work that setup posted, so the grid is filled before a test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static GridView grid(Activity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.wallpaperGridView);
		assertNotNull(grid);
		return grid;
	}

	private static int position(GridView grid, String name) {
		// The search starts at 1 because position 0 is the add cell.
		for (int i = 1; i < grid.getCount(); i++) {
			if (((WallpaperUtil.FileSelected) grid.getItemAtPosition(i)).mFlie.getName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not in the grid");
	}

	private static void click(GridView grid, int position) {
		// Passes the child at the same index as the position, which matches while the grid's first
		// visible position is 0.
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A noisy picture, so that it stays above WallpaperUtil's 10 KiB floor once compressed. */
	private static void writeNoise(File file, int w, int h) throws Exception {
		// The seed comes from the size, so the same size always gives the same pixels: 300 by 400
		// gives the seed 9700.
		Random random = new Random(w * 31 + h);
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			// Alpha is forced to 0xff and the other 24 bits are random, so every pixel is opaque.
			pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		// The format follows the file name: .png gives PNG, and any other name gives JPEG at
		// quality 90.
		bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
