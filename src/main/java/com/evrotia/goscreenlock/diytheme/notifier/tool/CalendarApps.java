/*
 * Holds a fixed list of calendar app package names. The no-argument constructor fills its own
 * mList with one entry per package, and builds each entry through the one-argument constructor.
 * That constructor only records the name and leaves mList null, so only the outer instance carries
 * a list.
 */
package com.evrotia.goscreenlock.diytheme.notifier.tool;

import java.util.ArrayList;

public class CalendarApps{
	private String mPackageName;

	/**
	 * The null initializer on mList runs before this body, so every instance built this way starts
	 * with a fresh list and ends up with fourteen entries.
	 */
	public CalendarApps(){
		if(mList == null){
			mList = new ArrayList<CalendarApps>();
		}
		loadAllCalendar();
	}
	
	public CalendarApps(String pkg){
		mPackageName = pkg;
	}
	
	public String getPackageName(){
		return mPackageName;
	}
	
	private void loadAllCalendar(){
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
	
	public ArrayList<CalendarApps> mList = null;
}
