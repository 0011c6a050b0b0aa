package com.evrotia.goscreenlock.engine;

/**
 * Events of the LockerLoadingView shown while a preview is prepared.
 */
public interface LockerLoadingCallBack {
	public void destoryLoadingView();

	public void ready();
}
