/*
 * Joins the selector package's shape listener, not this package's, with color changes.
 */
package com.evrotia.diylock.ui.setting;

import com.evrotia.diylock.ui.setting.selector.OnColorChangeListener;

interface OnUnlockPinStyleChangeListener extends com.evrotia.diylock.ui.setting.selector.OnShapeChangeListener,OnColorChangeListener {
}
