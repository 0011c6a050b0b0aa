/*
 * Gathers phone infos in batches and reports one summary per number. A refresh_start number clears
 * all state; ordinary infos are then deduplicated with compare and stored by addNew in a flat
 * list, a per-number group map and a first-seen number list. refresh_stop reports each number's
 * first info with its group size, or DELETE_INFO when nothing was gathered, so callers send start,
 * the items, then stop.
 */
package com.evrotia.goscreenlock.diytheme.notifier.monitors;

import android.text.TextUtils;

import com.evrotia.goscreenlock.diytheme.notifier.InfoTypes;
import com.evrotia.goscreenlock.diytheme.notifier.ItemManager;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.bean.PhoneInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneMonitor extends ItemMonitor {
	/**
	 * The three collections stay in step: addNew adds to all, delete removes a whole number from
	 * all, refresh_start clears all.
	 */
	private ArrayList<PhoneInfo> mPhoneInfos;
	private HashMap<String, ArrayList<PhoneInfo>> mNumberToBeanMap;
	private ArrayList<String> mNumberList;

	public PhoneMonitor(ItemManager.InfoCallBack infoCallBak) {
		super(infoCallBak);
		mPhoneInfos = new ArrayList<PhoneInfo>();
		mNumberToBeanMap = new HashMap<String, ArrayList<PhoneInfo>>();
		mNumberList = new ArrayList<String>();
	}

	@Override
	public void update(InfoBaseBean infoBaseBean) {
		if (infoBaseBean != null) {
			// Throws ClassCastException for a bean that is not a PhoneInfo; a null or empty number
			// makes the call a no-op.
			PhoneInfo newInfo = (PhoneInfo) infoBaseBean;
			String number = newInfo.getmNumber();
			if (!TextUtils.isEmpty(number)) {
				if (newInfo.getmNumber().equals("refresh_start")) {
					mPhoneInfos.clear();
					mNumberToBeanMap.clear();
					mNumberList.clear();
				} else if (newInfo.getmNumber().equals("refresh_stop")) {

					// With one number every stored info is in its group, so the flat list's first
					// info and size equal the group's: display type 1 for a lone info, 2 for
					// several.
					if (mNumberList.size() == 1) {
						PhoneInfo phoneInfo;
						if (mNumberToBeanMap.get(mNumberList.get(0)).size() == 1) {
							phoneInfo = mPhoneInfos.get(0);
							phoneInfo.setmDisplayType(1);
						} else {
							phoneInfo = mPhoneInfos.get(0);
							phoneInfo.setmCount(mPhoneInfos.size());
							phoneInfo.setmDisplayType(2);
						}
						phoneInfo.setmCount(mPhoneInfos.size());
							mInfoCallBak.update(ADD_NEW_INFO,
									InfoTypes.PHONE_TYPE, phoneInfo);
					} else if (mNumberList.size() > 1) {
						// Example: A1 and A2 from number A, then B1 from B, reports A1 with type 2
						// and count 2, then B1 with type 1 and count 1, in first-seen order.
						for (int i = 0; i < mNumberList.size(); ++i) {
							ArrayList<PhoneInfo> phoneInfos;
							phoneInfos = mNumberToBeanMap.get(mNumberList.get(i));
							PhoneInfo phoneInfo;
							if (phoneInfos.size() == 1) {
								phoneInfo = phoneInfos.get(0);
								phoneInfo.setmDisplayType(1);
							} else {
								phoneInfo = phoneInfos.get(0);
								phoneInfo.setmCount(phoneInfos.size());
								phoneInfo.setmDisplayType(2);
							}

							phoneInfo.setmCount(phoneInfos.size());
								mInfoCallBak.update(ADD_NEW_INFO,
										InfoTypes.PHONE_TYPE, phoneInfo);
						}
					} else if(mNumberList.size() == 0){
						// No numbers gathered means no summary, so DELETE_INFO goes out with a
						// null bean.
						mInfoCallBak.update(DELETE_INFO, InfoTypes.PHONE_TYPE, null);
					}
				} else {
					if (mPhoneInfos.size() != 0) {
						boolean find = false;
						for (PhoneInfo phoneInfo : mPhoneInfos) {
							if(phoneInfo.compare(newInfo)){
								find = true;
								break;
							}
						}
						if (!find) {
							addNew(newInfo);
						}
					}else{
						addNew(newInfo);
					}
				}
			}
		}

	}

	private void addNew(PhoneInfo info) {
		mPhoneInfos.add(info);
		String address = info.getmNumber();
		if(!mNumberToBeanMap.containsKey(info.getmNumber())){
			ArrayList<PhoneInfo> arrayList = new ArrayList<PhoneInfo>();
			arrayList.add(info);
			mNumberToBeanMap.put(address, arrayList);
		}else{
			mNumberToBeanMap.get(address).add(info);
		}

		// The number list records only a number's first arrival, which fixes the reporting order.
		if(!mNumberList.contains(address)){
			mNumberList.add(address);
		}
	}

	@Override
	public void clean() {
		mInfoCallBak = null;
		if (mPhoneInfos != null) {
			mPhoneInfos.clear();
			mPhoneInfos = null;
		}

		if (mNumberToBeanMap != null) {
			mNumberToBeanMap.clear();
			mNumberToBeanMap = null;
		}

		if (mNumberList != null) {
			mNumberList.clear();
			mNumberList = null;
		}
	}

	@Override
	public void delete(InfoBaseBean infoBaseBean) {
		if (infoBaseBean != null && infoBaseBean instanceof PhoneInfo) {
			PhoneInfo phoneInfo = (PhoneInfo) infoBaseBean;
			// Returning right after the removals is required, since changing mPhoneInfos during
			// this for-each would throw ConcurrentModificationException; no report is sent, so the
			// change shows at the next refresh_stop.
			for (PhoneInfo info : mPhoneInfos) {
				if (info.compare(phoneInfo)) {
					// A dismissal covers the whole number, so all of its entries go.
					ArrayList<PhoneInfo> group = mNumberToBeanMap.remove(info.getmNumber());
					mNumberList.remove(info.getmNumber());
					mPhoneInfos.removeAll(group);
					return;
				}
			}
		}
	}

}
