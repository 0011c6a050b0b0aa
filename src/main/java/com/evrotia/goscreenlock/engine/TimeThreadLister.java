package com.evrotia.goscreenlock.engine;

/**
 * Receives TimeDelayThread expiries. type is the task's aThreadType.
 */
public interface TimeThreadLister {

	/*
	 * Called when a timed task's wait time has elapsed.
	 */
	public void onTimerOver(int type);
}
