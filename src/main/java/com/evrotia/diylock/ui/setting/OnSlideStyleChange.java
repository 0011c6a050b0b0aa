/*
 * Joins the slide direction, color and typeface callbacks into one package-private type, so a
 * single implementer handles all three.
 */
package com.evrotia.diylock.ui.setting;

import com.evrotia.diylock.ui.setting.selector.OnColorChangeListener;
import com.evrotia.diylock.ui.setting.selector.OnSlideDiretionChangeListener;
import com.evrotia.diylock.ui.setting.selector.OnTypefaceChangeListener;

interface OnSlideStyleChange extends OnSlideDiretionChangeListener,OnColorChangeListener,OnTypefaceChangeListener {
}
