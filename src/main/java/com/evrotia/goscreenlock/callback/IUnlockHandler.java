package com.evrotia.goscreenlock.callback;

import com.evrotia.goscreenlock.engine.UnlockerPoint;

/**
 * Host of a lock screen (activity or overlay manager). The theme calls it once the screen is to be
 * unlocked; a null intent means a plain unlock with nothing to start afterwards.
 */
public interface IUnlockHandler {
	public void handleUnlock(UnlockerPoint.UnlockIntent intent);

	public void handleReached();
}
