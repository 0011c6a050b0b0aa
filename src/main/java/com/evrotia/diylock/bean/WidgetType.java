/*
 * Lists the widget kinds and maps a stored name to one of them.
 */
package com.evrotia.diylock.bean;

import com.evrotia.diylock.utils.LogUtil;

public enum WidgetType {
	// 控件类型
	TimeDate, Weather, UnlockSlide, UnlockPattern, UnlockPin, CustomPic, CustomText, NotifyPic, Unknow;
	/**
	 * Null or unrecognized names log the error and return Unknow instead of throwing.
	 */
	public static WidgetType getValue(String valueString) {
		WidgetType widgetType = WidgetType.Unknow;
		try {
			widgetType = Enum.valueOf(WidgetType.class, valueString);
		} catch (Exception e) {
			LogUtil.d("WidgetType", e.toString());
		}
		return widgetType;
	}

}
