package com.evrotia.goscreenlock.diytheme.notifier.listener;

import java.util.ArrayList;

/**
 * 应用数据管理类Service观察者 
 */
public interface IAppServiceObserver {
	
	/**
	 * 应用数据管理类Service更新
	 * @param packageNames 应用数据管理类中存储的所有Packagename列表
	 */
	void update(ArrayList<String> packageNames);
	
	/**
	 * 通知一个应用需要删除
	 * @param packageName
	 */
	void delete(String packageName);
	
	/**
	 * Receives the newstate passed to SubjectManager.unlock, unchanged.
	 */
	void unlock(boolean newstate);
}
