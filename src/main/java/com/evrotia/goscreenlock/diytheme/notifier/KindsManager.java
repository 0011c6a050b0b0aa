/*
 * Chooses which data sources to query from the user's settings and sends delete, update and clean
 * to each of them in turn. The settings are read once, in the constructor, so changing them takes
 * effect only when a new instance is built.
 */
package com.evrotia.goscreenlock.diytheme.notifier;

import android.content.Context;

import com.evrotia.diylock.utils.SettingData;
import com.evrotia.goscreenlock.diytheme.calendar.DefaultThemeCalendarManager;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.listener.IGetDataObserver;

import java.util.ArrayList;

/**
 * 查询数据基本类根据设置不同去查询不同类型的数据
 * 
 */
public class KindsManager {
	private ArrayList<IGetDataObserver> mManagerList;

	/**
	 * Each setting defaults to true when unset, so both the calendar source and the phone/SMS
	 * source are included unless the user switched them off. The calendar source, when enabled, is
	 * added first and is always called first.
	 */
	public KindsManager(Context context) {
		mManagerList = new ArrayList<IGetDataObserver>();
		if (SettingData.getInstance(context).getBoolean(
				SettingData.SettingKey.ISUSENOTIFIERSCHEDUAL.toString(), true)) {
			mManagerList.add(new DefaultThemeCalendarManager(context));
		}
		if (SettingData.getInstance(context).getBoolean(
				SettingData.SettingKey.ISUSENOTIFIERSMSPHONE.toString(), true)) {
			mManagerList.add(new PhoneSmsQueryManager(context));
		}

	}

	/**
	 * A null bean is ignored. Otherwise every source receives the bean and decides for itself
	 * whether it owns it.
	 */
	public void delete(InfoBaseBean baseBean) {
		if (baseBean != null && mManagerList != null) {
			for (IGetDataObserver manager : mManagerList) {
				manager.delete(baseBean);
			}
		}
	}

	public void update() {
		if (mManagerList != null) {
			for (IGetDataObserver manager : mManagerList) {
				manager.update();
			}
		}
	}

	public void clean() {
		if (mManagerList != null) {
			for (IGetDataObserver manager : mManagerList) {
				manager.clean();
			}
		}
	}

}
