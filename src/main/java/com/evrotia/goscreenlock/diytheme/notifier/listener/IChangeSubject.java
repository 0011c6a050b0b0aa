/*
 * Subject side of IChangeObserver: observers are added and removed, and update passes an action
 * and an InfoBaseBean on to them.
 */
package com.evrotia.goscreenlock.diytheme.notifier.listener;

import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;

public interface IChangeSubject {
	
	/**
	 * 添加观察者
	 * @param observer
	 */
	void regist(IChangeObserver observer);
	
	/**
	 * 删除观察者
	 * @param observer
	 */
	void unregist(IChangeObserver observer);
	
	void update(int action, InfoBaseBean baseBean);
}
