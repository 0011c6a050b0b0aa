/*
 * Callback that receives a newly chosen font, identified by its name string.
 */
package com.evrotia.diylock.ui.setting.selector;

public interface OnTypefaceChangeListener {

	public void onTypefaceChange(String fontName);
}
