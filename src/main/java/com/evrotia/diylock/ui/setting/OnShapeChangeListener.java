/*
 * Callback that receives the newly selected Shape.
 */
package com.evrotia.diylock.ui.setting;

import com.evrotia.diylock.bean.Shape;

public interface OnShapeChangeListener {
	/**点到的形状改变
	 * @param shape 
	 */
	public void onShapeChange(Shape shape);
}
