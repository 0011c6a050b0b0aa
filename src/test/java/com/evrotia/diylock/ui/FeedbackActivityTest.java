/*
 * Runs FeedbackActivity against a local stub server whose FeedbackHandler records each received
 * feedback as a map of form fields. The success test picks a type in the dialog, fills in the
 * description and contact, and taps send twice. It then polls the main looper until the result
 * dialog shows and checks for exactly one submission with the expected fields. The refusal test
 * cuts the network, then sends a malformed contact with an empty description, and checks the
 * messages shown and that nothing reached the server.
 */
package com.evrotia.diylock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.FeedbackHandler;
import stubserver.StubServer;

/** A feedback typed in FeedbackActivity reaches the stub feedback server; bad input is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FeedbackActivityTest {
	/**
	 * Upper bound, in ms, for the round trip to the stub server: 20 * 1000 = 20 s.
	 */
	private static final long TIMEOUT = 20 * 1000;
	private FeedbackActivity mActivity;

	@Before
	public void setUp() {
		TestUtil.resetSingletons();
		// The server is started and its record emptied before the activity is built, so no
		// submission from an earlier test is counted.
		StubServer.start();
		FeedbackHandler.clear();
		mActivity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
	}

	@Test
	public void feedbackReachesServerAndSuccessIsShown() throws Exception {
		mActivity.findViewById(R.id.settings_about_feedback_comment_type_select_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(1001).performClick(); // "Suggestion", type 3
		type(R.id.settings_about_feedback_comment_discribe_content_edit, "The clock is too small");
		type(R.id.settings_about_feedback_contact_content_edit, "jo.smith+lock@mail.co.uk");
		View send = mActivity.findViewById(R.id.settings_about_feedback_commit_btn);
		send.performClick();
		send.performClick(); // a second tap within 2 s sends nothing more

		// The reply does not arrive during one looper pass. The loop alternates running
		// main-looper tasks with 100 ms sleeps until the result dialog's title is visible or
		// TIMEOUT passes. On timeout, the asserts below run against whatever dialog was latest and
		// fail.
		Dialog dialog = null;
		long deadline = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			dialog = ShadowDialog.getLatestDialog();
			TextView title = (TextView) dialog.findViewById(R.id.settings_about_feedback_dialog_title_text);
			if (title != null && title.getVisibility() == View.VISIBLE) {
				break;
			}
			Thread.sleep(100);
		}
		assertEquals(mActivity.getString(R.string.settings_about_feedback_commit_success_content),
				((TextView) dialog.findViewById(R.id.settings_about_feedback_dialog_content_text)).getText().toString());
		List<Map<String, String>> feedbacks = FeedbackHandler.feedbacks();
		// A single entry shows that the second tap sent nothing.
		assertEquals(1, feedbacks.size());
		Map<String, String> fb = feedbacks.get(0);
		// Form values arrive as strings; the type is the one picked in the dialog.
		assertEquals("3", fb.get("type"));
		assertEquals("The clock is too small", fb.get("detail"));
		assertEquals("jo.smith+lock@mail.co.uk", fb.get("contact"));
		assertEquals("102", fb.get("pid"));
		// devinfo holds several Key=value pairs; only the package name is checked.
		assertTrue(fb.get("devinfo").contains("PackageName=" + mActivity.getPackageName()));
	}

	@Test
	public void noNetworkEmptyTextAndBadContactAreRefused() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the connected NetworkInfo so it can be restored for the second half.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		type(R.id.settings_about_feedback_contact_content_edit, "me@mail.com");
		mActivity.findViewById(R.id.settings_about_feedback_commit_btn).performClick();
		// With no active network and a well-formed contact, send shows only the network-error
		// toast.
		assertEquals(mActivity.getString(R.string.settings_about_feedback_commit_neterror), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(connected);
		// A contact without an @ gets the second contact error. The description error is also
		// visible, because no description was typed.
		type(R.id.settings_about_feedback_contact_content_edit, "me at mail");
		mActivity.findViewById(R.id.settings_about_feedback_commit_btn).performClick();
		TextView contactError = (TextView) mActivity.findViewById(R.id.settings_about_feedback_contact_error_text);
		assertEquals(View.VISIBLE, contactError.getVisibility());
		assertEquals(mActivity.getString(R.string.settings_about_feedback_contact_error2), contactError.getText().toString());
		assertEquals(View.VISIBLE,
				mActivity.findViewById(R.id.settings_about_feedback_comment_discribe_error_text).getVisibility());
		// Waits half a second and runs main-looper work, so a submission sent by mistake would
		// have time to arrive before the count is checked.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(0, FeedbackHandler.feedbacks().size());
	}

	/**
	 * Sets the field's text directly; no key events are sent.
	 */
	private void type(int id, String text) {
		((EditText) mActivity.findViewById(id)).setText(text);
	}
}
