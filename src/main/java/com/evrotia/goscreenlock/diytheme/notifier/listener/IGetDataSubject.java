package com.evrotia.goscreenlock.diytheme.notifier.listener;

import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;

public interface IGetDataSubject {
	
	/**
	 * 添加观察者
	 * @param observer
	 */
	void regist(IGetDataObserver observer);
	
	/**
	 * 删除观察者
	 * @param observer
	 */
	void unregist(IGetDataObserver observer);
	
	/**
	 * Calls update() on every registered observer. Does nothing when none are registered.
	 */
	void update();
	
	/**
	 * 常规按钮删除缓存
	 * @param baseBean
	 */
	void delete(InfoBaseBean baseBean);
}
