/*
 * Lifecycle callbacks a widget implements, plus onMonitor for handing it a Bundle.
 */
package com.evrotia.diylock.widget;

import android.os.Bundle;

public interface LifeCycleInterface {
	public void onStart();
	public void onShow();
	public void onResume();
	public void onPause();
	public void onStop();
	public void onDestroy();
	public void onMonitor(Bundle bundle);
	
}
