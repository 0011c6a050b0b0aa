package com.evrotia.goscreenlock.callback;

/**
 * Call state listener registered with CallInManager. The state is one of the
 * TelephonyManager.CALL_STATE_* values.
 */
public interface ICallInCallback {
	public void callStatusChange(int status);
}
