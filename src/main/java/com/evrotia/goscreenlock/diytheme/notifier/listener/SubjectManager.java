/*
 * Single process-wide hub that keeps three observer lists, one per subject interface, and fans
 * each event out to every observer of the matching list. Registering the same observer twice has
 * no effect, and unregistering an unknown one is ignored. Each broadcast calls the observers in
 * registration order on the calling thread. The lists are Vectors, so single add, remove and
 * contains calls are synchronized, but getInstance creates the instance lazily without locking.
 */
package com.evrotia.goscreenlock.diytheme.notifier.listener;

import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.mainutil.LogUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Service更新Ui或者DesktopSetting更新UI等管理
 * 
 */
public class SubjectManager implements IChangeSubject, IAppServiceSubject, IGetDataSubject{
	
	/**
	 * Lazily created by getInstance and then returned to every caller.
	 */
	private static SubjectManager sChangeSubject;
	
	private Vector<IChangeObserver> mChangeObservers = null;
	
	private Vector<IAppServiceObserver> mAppChangeObservers = null;
	
	private Vector<IGetDataObserver> mGetDataObservers = null;
	
	/**
	 * Private, so getInstance is the only way to reach the lists; they are never set back to null,
	 * so the null checks below always pass.
	 */
	private SubjectManager() {
		mChangeObservers = new Vector<IChangeObserver>();
		mAppChangeObservers = new Vector<IAppServiceObserver>();
		mGetDataObservers = new Vector<IGetDataObserver>();
	}
	
	public static SubjectManager getInstance() {
		if (sChangeSubject == null) {
			sChangeSubject = new SubjectManager();
		}
		return sChangeSubject;
	}

	@Override
	public void regist(IChangeObserver observer) {
		// contains uses equals, so an observer equal to one already registered is also skipped.
		if(mChangeObservers != null && !mChangeObservers.contains(observer)){
			mChangeObservers.add(observer);
		}
	}
	
	@Override
	public void unregist(IChangeObserver observer) {
		if(mChangeObservers != null && mChangeObservers.contains(observer)){
			mChangeObservers.remove(observer);
		}
	}

	@Override
	public void update(int action, InfoBaseBean baseBean) {
		LogUtil.i("czm", "subjectManager update");
		if(mChangeObservers != null){
			// Each IChangeObserver gets the same action and bean, unmodified.
			for (IChangeObserver observer : mChangeObservers) {
				observer.update(action, baseBean);
			}
		}
	}

	@Override
	public void registApp(IAppServiceObserver observer) {
		if(mAppChangeObservers != null && !mAppChangeObservers.contains(observer)){
			mAppChangeObservers.add(observer);
		}
	}

	@Override
	public void unregistApp(IAppServiceObserver observer) {
		if(mAppChangeObservers != null && mAppChangeObservers.contains(observer)){
			mAppChangeObservers.remove(observer);
		}
	}

	@Override
	public void changeUpdate(ArrayList<String> packageNames) {
		if(mAppChangeObservers != null){
			// Every app observer receives the same list instance, not a copy.
			for (IAppServiceObserver observer : mAppChangeObservers) {
				observer.update(packageNames);
			}
		}
	}

	@Override
	public void deleteApp(String packageName) {
		if(mAppChangeObservers != null){
			for (IAppServiceObserver observer : mAppChangeObservers) {
				observer.delete(packageName);
			}
		}
	}

	@Override
	public void unlock(boolean newstate) {
		if(mAppChangeObservers != null){
			for (IAppServiceObserver observer : mAppChangeObservers) {
				observer.unlock(newstate);
			}
		}
	}

	@Override
	public void regist(IGetDataObserver observer) {
		if(mGetDataObservers != null && !mGetDataObservers.contains(observer)){
			mGetDataObservers.add(observer);
		}
	}

	@Override
	public void unregist(IGetDataObserver observer) {
		if(mGetDataObservers != null && mGetDataObservers.contains(observer)){
			mGetDataObservers.remove(observer);
		}
	}

	@Override
	public void update() {
		if(mGetDataObservers != null){
			for (IGetDataObserver observer : mGetDataObservers) {
				observer.update();
			}
		}
	}

	@Override
	public void delete(InfoBaseBean baseBean) {
		if(mGetDataObservers != null){
			for (IGetDataObserver observer : mGetDataObservers) {
				observer.delete(baseBean);
			}
		}
	}
}
