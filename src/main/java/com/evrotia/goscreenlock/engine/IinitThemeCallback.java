package com.evrotia.goscreenlock.engine;

/**
 * Asked by NewMainView to load the theme again after the orientation changed.
 */
public interface IinitThemeCallback {
	public void initThemeByOrientation();
}
