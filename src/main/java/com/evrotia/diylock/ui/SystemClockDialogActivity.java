/*
 * Dialog-style screen that picks one of two layouts from a boolean intent extra, which is false
 * when absent, and closes when the next view is tapped.
 */
package com.evrotia.diylock.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evrotia.diylock.R;

public class SystemClockDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isxiaomi = getIntent().getBooleanExtra("isxiaomi", false);
		setContentView(isxiaomi?
				R.layout.golocker_setting_dialog_for_singleormulti_choice_for_misystemlock
				:R.layout.golocker_setting_dialog_for_singleormulti_choice_for_systemlock);
		findViewById(R.id.next).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the next view is registered, so any click ends the screen.
		finish();
	}
}
