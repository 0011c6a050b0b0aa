/*
 * Callback that receives a newly chosen Shape from a selector.
 */
package com.evrotia.diylock.ui.setting.selector;

import com.evrotia.diylock.bean.Shape;

public interface OnShapeChangeListener {
	
	public void onShapeChange(Shape shape);

}
