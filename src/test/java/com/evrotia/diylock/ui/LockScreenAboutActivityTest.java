package com.evrotia.diylock.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The about screen shows the version, opens feedback and the copyright page; help stays hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LockScreenAboutActivityTest {

	@Before
	public void setUp() {
		TestUtil.resetSingletons();
	}

	@Test
	public void showsVersionAndOpensFeedbackAndCopyright() throws Exception {
		LockScreenAboutActivity activity = Robolectric.buildActivity(LockScreenAboutActivity.class).setup().get();
		String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		// Pins the build's versionName to 1.0, so a version change must also change this line.
		assertEquals("V1.0", "V" + versionName);
		// The label shows the versionName with a "V" in front.
		assertEquals("V" + versionName,
				((TextView) activity.findViewById(R.id.new_golocker_version)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.go_lock_help_key).getVisibility());

		activity.findViewById(R.id.go_lock_feedback_key).performClick();
		// getNextStartedActivity hands back the started intents oldest first, so the two clicks
		// are checked in order.
		Intent feedback = shadowOf(activity).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());

		activity.findViewById(R.id.go_lock_copyright_key).performClick();
		Intent copyright = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, copyright.getAction());
		// The page address is compared as a whole string, scheme and path included.
		assertEquals("http://www.vendor.example/zh/index.html", copyright.getDataString());
	}
}
