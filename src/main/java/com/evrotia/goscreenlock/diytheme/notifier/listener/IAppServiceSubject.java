package com.evrotia.goscreenlock.diytheme.notifier.listener;

import java.util.ArrayList;

/**
 * 应用数据管理类Service监听的被观察者
 */
public interface IAppServiceSubject {
	
	/**
	 * 注册
	 * @param observer
	 */
	void registApp(IAppServiceObserver observer);
	
	/**
	 * 反注册
	 * @param observer
	 */
	void unregistApp(IAppServiceObserver observer);
	
	/**
	 * 应用有变化时更新
	 * @param packageNames 应用数据管理类中存储的所有Packagename列表
	 */
	void changeUpdate(ArrayList<String> packageNames);
	
	/**
	 * 删除一个应用
	 * @param pkgName
	 */
	void deleteApp(String pkgName);
	
	/**
	 * 锁屏解锁
	 * @param newstate
	 */
	void unlock(boolean newstate);

}
