package com.evrotia.goscreenlock.diytheme.notifier.listener;

import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;

/**
 * 开关状态变化观察者
 */
public interface IChangeObserver {

	/**
	 * 当所有通知管理缓存集合发生需要更新的改变时调用
	 */
	void update(int action, InfoBaseBean baseBean);
}
