/*
 * Base for the notifier monitors: holds the callback they report to, the action codes sent with
 * each report and a string comparison helper, while each subclass supplies update, clean and
 * delete.
 */
package com.evrotia.goscreenlock.diytheme.notifier.monitors;

import com.evrotia.goscreenlock.diytheme.notifier.ItemManager;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;

public abstract class ItemMonitor {
	public static final int ADD_NEW_INFO = 1;
	public static final int UPDATE_INFO = 2;
	public static final int DELETE_INFO = 3;

	/**
	 * Package-private so subclasses here can set it to null in clean.
	 */
	ItemManager.InfoCallBack mInfoCallBak;

	public ItemMonitor(ItemManager.InfoCallBack infoCallBak) {
		mInfoCallBak = infoCallBak;
	}

	// null and an empty string count as equal
	protected boolean compareStr(String str1, String str2) {
		// Two nulls are equal, null against a non-empty string is not, and two non-null strings
		// use equals.
		if (str1 == null && str2 == null) {
			return true;
		} else if (str1 == null && str2 != null && str2.length() > 0) {
			return false;
		} else if (str2 == null && str1 != null && str1.length() > 0) {
			return false;
		} else if (str1 == null && str2 != null) {
			return true;
		} else if (str2 == null && str1 != null) {
			return true;
		} else {
			return str1.equals(str2);
		}
	}

	public abstract void update(InfoBaseBean infoBaseBean);

	public abstract void clean();

	public abstract void delete(InfoBaseBean infoBaseBean);
}
