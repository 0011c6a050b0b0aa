package com.evrotia.goscreenlock.engine;

import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;

/**
 * Receives the beans that NotifycationManager accepts, so the owner can pass them on to the lock
 * screen's info layer.
 */
public interface INotifycationCallBack {
	/**
	 * @param type
	 *            update type; NotifycationManager always passes 1 (a new or changed bean)
	 * @param infoBaseBean
	 *            the bean to show
	 */
	public void updateInfomation(int type, InfoBaseBean infoBaseBean);
}
