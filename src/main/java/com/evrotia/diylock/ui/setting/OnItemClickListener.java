/*
 * Callback that reports the chosen entry as an int index.
 */
package com.evrotia.diylock.ui.setting;

public interface OnItemClickListener {

    public void onItemClick(int which);
}
