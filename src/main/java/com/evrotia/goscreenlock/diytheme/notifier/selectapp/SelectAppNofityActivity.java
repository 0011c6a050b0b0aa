package com.evrotia.goscreenlock.diytheme.notifier.selectapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.evrotia.diylock.R;

/**
 * Tip shown by SelectAppActivity while the app has no notification access: it explains why the
 * access is needed and its button leads to the system page where it is granted (notification
 * listener settings from API 18, accessibility settings below).
 */
public class SelectAppNofityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectapp_notifier);
	}

	/**
	 * android:onClick of the layout's button.
	 */
	public void onClickEvent(View v) {
		Intent intent;
		if (Build.VERSION.SDK_INT >= 18) {
			intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		} else {
			intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
		}
		startActivity(intent);
		finish();
	}
}
