package com.evrotia.goscreenlock.callback;

/**
 * Outcome of an unlock attempt on a secure (password) screen.
 */
public interface IkeyguardScreenCallback {
	public void reportSuccessUnlockAttempt();

	public void reportFailedUnlockAttempt();

	public void reportBackLockAttempt();
}
