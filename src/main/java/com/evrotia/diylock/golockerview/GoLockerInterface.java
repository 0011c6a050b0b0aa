/*
 * Declares lock-view lifecycle callbacks: start with a Bundle, show, resume, pause, stop, destroy,
 * and data monitoring.
 */
package com.evrotia.diylock.golockerview;

import android.os.Bundle;

public interface GoLockerInterface {

	public void onStart(Bundle bundle);

	public void onShow();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onDestroy();

	public void onMonitor(Bundle data);
}
