/*
 * Callback taking a view and an x, y pair; WidgetLayout passes coordinates measured from that
 * child's top-left corner.
 */
package com.evrotia.diylock.ui.custom;

import android.view.View;

public interface OnClickRangeInterface {

    public void onClick(View view, int x, int y);
}
