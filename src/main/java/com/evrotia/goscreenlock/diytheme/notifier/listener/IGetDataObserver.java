package com.evrotia.goscreenlock.diytheme.notifier.listener;

import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;

/**
 * 获取数据缓存状态变化观察者
 */
public interface IGetDataObserver {

	/**
	 * 从生效缓存重新获取数据，发生了改变时调用
	 */
	void update();
	
	/**
	 * 当获取数据调用删除缓存时调用
	 */
	void clean();
	
	/**
	 * 当获取数据调用删除缓存时调用
	 */
	void delete(InfoBaseBean baseBean);
}
