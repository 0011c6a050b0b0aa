/*
 * Joins the color and typeface callbacks with two argument-free callbacks for city and temperature
 * unit changes.
 */
package com.evrotia.diylock.ui.setting;

import com.evrotia.diylock.ui.setting.selector.OnColorChangeListener;
import com.evrotia.diylock.ui.setting.selector.OnTypefaceChangeListener;

interface OnWeatherStyleChange extends OnColorChangeListener, OnTypefaceChangeListener {

    /**
     * @description 城市选择
     */
    public void onCityChange();

    /**
     * @description 温度单位改变
     */
    public void onUnitChange();
}
