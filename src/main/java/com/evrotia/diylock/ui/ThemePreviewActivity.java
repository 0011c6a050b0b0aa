/*
 * Shows a RootView as the whole screen and forwards each activity lifecycle step to it, then
 * through LifeCycleUtil to its child views. When Machine.IS_SDK_ABOVE_KITKAT is set, the status
 * and navigation bars are made translucent. A receiver registered in onStart and unregistered in
 * onDestroy closes the screen when a com.evrotia.diylock.unlock broadcast carries a theme extra.
 */
package com.evrotia.diylock.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.evrotia.diylock.golockerview.RootView;
import com.evrotia.diylock.utils.Machine;
import com.evrotia.diylock.widget.LifeCycleUtil;

public class ThemePreviewActivity extends Activity {
	/**
	 * Same values as the platform's WindowManager.LayoutParams translucent status and navigation
	 * flags.
	 */
	private final static int FLAG_TRANSLUCENT_STATUS = 0x04000000;
	private final static int FLAG_TRANSLUCENT_NAVIGATION = 0x08000000;

	private BroadcastReceiver mReceiver;
	private RootView mRootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Machine.IS_SDK_ABOVE_KITKAT) {
			getWindow().addFlags(FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(FLAG_TRANSLUCENT_NAVIGATION);
		}
		mRootView = new RootView(this);
		setContentView(mRootView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The view gets onStart and then onShow before its children receive the same two calls.
		mRootView.onStart(null);
		mRootView.onShow();
		LifeCycleUtil.callChildViewMethod(mRootView,LifeCycleUtil.LifeCycleName.ONSTART);
		LifeCycleUtil.callChildViewMethod(mRootView,LifeCycleUtil.LifeCycleName.ONSHOW);
		createReceive();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mRootView.onResume();
		LifeCycleUtil.callChildViewMethod(mRootView,LifeCycleUtil.LifeCycleName.ONRESUME);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mRootView.onPause();
		LifeCycleUtil.callChildViewMethod(mRootView,LifeCycleUtil.LifeCycleName.ONPAUSE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mRootView.onStop();
		LifeCycleUtil.callChildViewMethod(mRootView,LifeCycleUtil.LifeCycleName.ONSTOP);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRootView.onDestroy();
		LifeCycleUtil.callChildViewMethod(mRootView,LifeCycleUtil.LifeCycleName.ONDESTROY);
		// Registered once in onStart by createReceive.
		unregisterReceiver(mReceiver);
		mReceiver = null;
	}

	private void createReceive() {
		// onStart may run several times; register only once
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Finishes only when the action matches and the theme extra is present; its value
				// is not used.
				if(intent.getAction().equals("com.evrotia.diylock.unlock")){
					String strTheme = intent.getStringExtra("theme");
					if(strTheme !=  null){
						finish();
					}
				}
			}	
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.diylock.unlock");
		registerReceiver(mReceiver, filter);
	}
}
