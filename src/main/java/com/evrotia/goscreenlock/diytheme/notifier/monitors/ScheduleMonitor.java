/*
 * Collects ScheduleInfo beans without duplicates and reports each newly seen one to the callback
 * as ADD_NEW_INFO under SCHEDULE_TYPE; beans of other types are ignored.
 */
package com.evrotia.goscreenlock.diytheme.notifier.monitors;

import com.evrotia.goscreenlock.diytheme.notifier.InfoTypes;
import com.evrotia.goscreenlock.diytheme.notifier.ItemManager;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.bean.ScheduleInfo;

import java.util.ArrayList;

public class ScheduleMonitor extends ItemMonitor {
	private ArrayList<InfoBaseBean> mInfoBeans;

	public ScheduleMonitor(ItemManager.InfoCallBack infoCallBak) {
		super(infoCallBak);
		mInfoBeans = new ArrayList<InfoBaseBean>();
	}

	@Override
	public void update(InfoBaseBean infoBaseBean) {
		if (infoBaseBean != null) {
			// clean sets the list to null, so it is rebuilt here; the callback stays null after
			// clean, so later beans are stored but not reported.
			if (mInfoBeans == null) {
				mInfoBeans = new ArrayList<InfoBaseBean>();
			}
			if (infoBaseBean instanceof ScheduleInfo) {
				if (mInfoBeans.size() > 0) {
					boolean find = false;
					for (InfoBaseBean infoBaseBean2 : mInfoBeans) {
						// Duplicates are found with the beans' compare, not with equals.
						if (infoBaseBean.compare(infoBaseBean2)) {
							find = true;
							break;
						}
					}

					if (!find) {
						mInfoBeans.add(infoBaseBean);
						if (mInfoCallBak != null) {
							mInfoCallBak.update(ADD_NEW_INFO,
									InfoTypes.SCHEDULE_TYPE, infoBaseBean);
						}
					}
				} else {
					mInfoBeans.add(infoBaseBean);
					if (mInfoCallBak != null) {
						mInfoCallBak.update(ADD_NEW_INFO,
								InfoTypes.SCHEDULE_TYPE, infoBaseBean);
					}
				}
			}
		}
	}

	@Override
	public void clean() {
		mInfoCallBak = null;
		if (mInfoBeans != null) {
			mInfoBeans.clear();
			mInfoBeans = null;
		}
	}

	@Override
	public void delete(InfoBaseBean infoBaseBean) {
		if (mInfoBeans != null) {
			// List.remove drops only the first element equal by equals, and no report is sent.
			mInfoBeans.remove(infoBaseBean);
		}
	}
}
