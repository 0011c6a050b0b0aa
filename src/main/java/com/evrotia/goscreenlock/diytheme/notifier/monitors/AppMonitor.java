/*
 * Keeps app notification infos in two lists: every distinct info received, and one latest info per
 * package. update ignores an info that compare matches to a stored one; otherwise it stores it,
 * counts it against same-package infos, refreshes the per-package entry and reports it as
 * ADD_NEW_INFO. delete drops a package's infos, and clean empties both lists but keeps the
 * callback.
 */
package com.evrotia.goscreenlock.diytheme.notifier.monitors;

import com.evrotia.goscreenlock.diytheme.notifier.InfoTypes;
import com.evrotia.goscreenlock.diytheme.notifier.ItemManager;
import com.evrotia.goscreenlock.diytheme.notifier.bean.AppInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;

import java.util.ArrayList;
import java.util.Iterator;

public class AppMonitor extends ItemMonitor {
	/**
	 * Private and never reassigned here, so every reported info gets isSingle false.
	 */
	private boolean mIsCombination = true; // 设置合并显示
	private ArrayList<AppInfo> mSingleInfos;
	private ArrayList<AppInfo> mCombInfos;

	public AppMonitor(ItemManager.InfoCallBack infoCallBak) {
		super(infoCallBak);
		mSingleInfos = new ArrayList<AppInfo>();
		mCombInfos = new ArrayList<AppInfo>();
	}

	@Override
	public void update(InfoBaseBean infoBaseBean) {
		if (infoBaseBean != null) {
			// The cast throws ClassCastException for any bean that is not an AppInfo.
			AppInfo info = (AppInfo) infoBaseBean;
			boolean addnew = false;
			if (mSingleInfos.size() > 0) {
				boolean find = false;
				for (AppInfo tmpInfos : mSingleInfos) {
					if (info.compare(tmpInfos)) {
						find = true;
						break;
					}
				}
				if (!find) {
					// The count grows by one per stored info of the same package, then one more
					// for this info: a new info with count 0 and two same-package infos already
					// stored ends at 3.
					for (AppInfo tmpInfos : mSingleInfos) {
						if (tmpInfos.getmPackageName().equals(
								info.getmPackageName())) {
							info.setmCount(info.getmCount() + 1);
						}
					}
					info.setmCount(info.getmCount() + 1);
					mSingleInfos.add(info);
					setCombination(info);
					addnew = true;
				}
			} else {
				// On an empty list the count is forced to 1, whatever the info carried.
				mSingleInfos.add(info);
				info.setmCount(1);
				setCombination(info);
				addnew = true;
			}
			if (addnew) {
				if (!mIsCombination) {
					info.setmIsSingle(true);
					mInfoCallBak.update(ADD_NEW_INFO, InfoTypes.APP_TYPE, info);
				} else {
					info.setmIsSingle(false);
					mInfoCallBak.update(ADD_NEW_INFO, InfoTypes.APP_TYPE, info);
				}
			}
		}
	}

	private void setCombination(AppInfo infos) {
		if (mCombInfos != null) {
			boolean find = false;
			for (int i = 0; i < mCombInfos.size(); ++i) {
				if (mCombInfos.get(i).getmPackageName()
						.equals(infos.getmPackageName())) {
					// Replacing in place keeps the package's position while holding its newest
					// info.
					mCombInfos.set(i, infos);
					find = true;
					break;
				}
			}

			if (!find) {
				mCombInfos.add(infos);
			}
		}
	}

	@Override
	public void clean() {
		if (mSingleInfos != null) {
			mSingleInfos.clear();
		}
		if (mCombInfos != null) {
			mCombInfos.clear();
		}
	}

	@Override
	public void delete(InfoBaseBean infoBaseBean) {
		if (infoBaseBean != null && mSingleInfos != null && mCombInfos != null) {
			if (infoBaseBean instanceof AppInfo) {
				AppInfo info = (AppInfo) infoBaseBean;
				Iterator<AppInfo> iter = mSingleInfos.iterator();
				while (iter.hasNext()) {
					AppInfo appInfo = iter.next();
					if (info.getmPackageName().equals(appInfo.getmPackageName())) {
						iter.remove();
					}
				}

				for (AppInfo info2 : mCombInfos) {
					if (info.getmPackageName().equals(info2.getmPackageName())) {
						mCombInfos.remove(info2);
						// Returning at once is required: removing from mCombInfos inside its
						// for-each loop would throw ConcurrentModificationException on the next
						// step.
						return;
					}
				}
			}
		}
	}
}
