/*
 * Callback that receives a color picked in the color selector views.
 */
package com.evrotia.diylock.ui.setting.selector;

public interface OnColorChangeListener {
	public void onColorChange(int color);
}
