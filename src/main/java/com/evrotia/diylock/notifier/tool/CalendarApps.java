/*
 * Wraps one package name, and when built with no arguments fills mList with a fixed set of
 * fourteen calendar app packages, each held as its own CalendarApps. The names are read back
 * through each entry's getPackageName.
 */
package com.evrotia.diylock.notifier.tool;

import java.util.ArrayList;

/**
 * 日历APP管理类
 */
public class CalendarApps {

	private String mPackageName; // 日历APP的包名
	public ArrayList<CalendarApps> mList = null; // 包名的容器

	public CalendarApps() {
		if (mList == null) {
			mList = new ArrayList<CalendarApps>();
		}
		loadAllCalendar();
	}

	/**
	 * Entries made this way leave mList null, so only an instance from the no-argument constructor
	 * holds a list.
	 */
	public CalendarApps(String pkg) {
		this.mPackageName = pkg;
	}

	/**
	 * 获得日历APP的包名
	 * 
	 * @return
	 */
	public String getPackageName() {
		return mPackageName;
	}

	// 加载所有的日历APP
	private void loadAllCalendar() {
		// The list keeps this insertion order, and duplicates are not checked.
		mList.add(new CalendarApps("cn.etouch.ecalendar2"));
		mList.add(new CalendarApps("com.zdworks.android.zdcalendar"));
		mList.add(new CalendarApps("com.when.coco"));
		mList.add(new CalendarApps("oms.mmc.fortunetelling.gmpay.almanac2"));
		mList.add(new CalendarApps("com.veryapps.chinacalendar"));
		mList.add(new CalendarApps("com.lgl.calendar"));
		mList.add(new CalendarApps("com.youloft.calendar"));
		mList.add(new CalendarApps("me.iweek.wannianli"));
		mList.add(new CalendarApps("cn.etouch.ecalendar.ladies"));
		mList.add(new CalendarApps("since2006.apps.chineselunar"));
		mList.add(new CalendarApps("com.android.lunarcal"));
		mList.add(new CalendarApps("com.app.HKcalendar"));
		mList.add(new CalendarApps("cn.skyone.UI"));
		mList.add(new CalendarApps("netgenius.bizcal"));
	}
}
