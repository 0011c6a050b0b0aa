package com.evrotia.goscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evrotia.diylock.R;
import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.golockerview.RootView;
import com.evrotia.diylock.parser.XmlParserUtils;
import com.evrotia.diylock.ui.SelectThemeTemplateActivity;
import com.evrotia.diylock.utils.ConfigUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Drives the locker as a device would: template chosen in the picker, services started, system broadcasts. */
public final class Locker {

	private Locker() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Fresh singletons and files, the bundled template chosen in the picker, the started services run. */
	public static void setUp() {
		TestUtil.resetSingletons();
		XmlParserUtils.deleteFile(new File(ConfigUtil.MAIN_FILEPATH));
		ViewPager pager = (ViewPager) Robolectric.buildActivity(SelectThemeTemplateActivity.class).setup().get()
				.findViewById(R.id.select_defaulttheme);
		pager.findViewWithTag(pager.getCurrentItem()).performClick();
		shadowOf(app()).clearNextStartedActivities();
		runStartedServices();
	}

	/** Creates and starts each service the app asked for, as Android does. */
	public static void runStartedServices() {
		Intent service;
		while ((service = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void broadcast(String action) {
		app().sendBroadcast(new Intent(action));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets animations and delayed posts run. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger drag by (dx, dy) across the view, as the touch screen delivers it. */
	public static void drag(View view, float dx, float dy) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
					x + dx * i / 4, y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idleFor(1000);
	}

	public static List<View> windows() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	/** The RootView shown in one of the app's windows, or null. */
	public static RootView lockScreen() {
		for (View v : windows()) {
			RootView root = find(v, RootView.class);
			if (root != null && root.isShown()) {
				return root;
			}
		}
		return null;
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Draws the view into target/NAME.png (run with native graphics). */
	public static void picture(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream os = new FileOutputStream(new File("target", name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
	}
}
