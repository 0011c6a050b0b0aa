/*
 * Callback that receives a newly chosen unlock slide direction from a selector.
 */
package com.evrotia.diylock.ui.setting.selector;

import com.evrotia.diylock.bean.UnlockSlideAttribute;

public interface OnSlideDiretionChangeListener {
	public void onDiretionChange(UnlockSlideAttribute.SlideDirection slideDiretion);
}
