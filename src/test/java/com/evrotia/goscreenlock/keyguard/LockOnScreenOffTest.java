/*
 * Sends screen-off broadcasts to the running locker and checks what follows. The lock window must
 * carry the template's wallpaper and widgets, hide while a call rings, and let a volume key step
 * music volume once. When the shadow keyguard reports restricted input mode, the lock must go
 * through LockScreenActivity instead. Native graphics mode makes the views really draw, which the
 * picture step of the first test uses.
 */
package com.evrotia.goscreenlock.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.diylock.golockerview.RootView;
import com.evrotia.diylock.golockerview.ThemeContentView;
import com.evrotia.diylock.widget.CustomTextView;
import com.evrotia.diylock.widget.TimeDateViewSlide;
import com.evrotia.diylock.widget.UnlockSlideRightView;
import com.evrotia.goscreenlock.Locker;
import com.evrotia.goscreenlock.activity.DismissActivity;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.engine.NewMainView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** With the locker running, the screen going off shows the DIY lock screen of the chosen template. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockOnScreenOffTest {

	@Before
	public void setUp() {
		Locker.setUp();
	}

	@Test
	public void screenOffShowsTheTemplateInALockWindow() throws Exception {
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		RootView root = Locker.lockScreen();
		assertNotNull(root);
		// wallpaper, the template's widgets and its unlock widget
		assertNotNull(((ImageView) root.getChildAt(0)).getDrawable());
		ThemeContentView content = Locker.find(root, ThemeContentView.class);
		assertNotNull(Locker.find(content, TimeDateViewSlide.class));
		assertNotNull(Locker.find(content, CustomTextView.class));
		assertNotNull(Locker.find(content, UnlockSlideRightView.class));
		// Showing the lock window also starts DismissActivity.
		assertEquals(DismissActivity.class.getName(),
				shadowOf(Locker.app()).getNextStartedActivity().getComponent().getClassName());
		Locker.picture(root.getRootView(), "lock-screen");
	}

	@Test
	public void anIncomingCallHidesTheLock() {
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		TelephonyManager tm = (TelephonyManager) Locker.app().getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing must remove the lock window, and returning to idle must bring it back.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertNull(Locker.lockScreen());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNotNull(Locker.lockScreen());
	}

	@Test
	public void aVolumeKeyPressStepsThePlayingMusicOnce() throws Exception {
		AudioManager am = (AudioManager) Locker.app().getSystemService(Context.AUDIO_SERVICE);
		// Music is marked active and its volume is set to 5, so one press of volume up should end
		// at 6.
		shadowOf(am).setIsMusicActive(true);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		View main = Locker.find(Locker.lockScreen().getRootView(), NewMainView.class);
		// Down and up are sent as a single press. The sleep gives the volume change time to
		// happen, and a result of 6 rather than 7 shows the pair was handled as one step.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		Thread.sleep(500);
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aSecureSystemLockUsesTheLockActivity() {
		// A 60000 ms timeout is stored before locking, so the pause step can check that exactly
		// this value is back.
		Settings.System.putInt(Locker.app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		KeyguardManager km = (KeyguardManager) Locker.app().getSystemService(Context.KEYGUARD_SERVICE);
		// Restricted input mode makes the locker add no lock window and start LockScreenActivity
		// instead, whose RootView must be shown.
		shadowOf(km).setinRestrictedInputMode(true);
		Locker.broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull(Locker.lockScreen());
		Intent started = shadowOf(Locker.app()).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup();
		assertTrue(Locker.find(lock.get().getWindow().getDecorView(), RootView.class).isShown());
		// holding a volume key does not unlock while emergency unlock is off
		lock.get().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 1, 0,
				-1, 0, KeyEvent.FLAG_LONG_PRESS));
		assertFalse(lock.get().isFinishing());
		lock.pause(); // the user's screen timeout comes back
		assertEquals(60000, Settings.System.getInt(Locker.app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
	}
}
