/*
 * Gathers SMS infos in batches and reports one summary per number. A refresh_start number clears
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
import com.evrotia.goscreenlock.diytheme.notifier.bean.SmsInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsMonitor extends ItemMonitor{
	/**
	 * The three collections stay in step: addNew adds to all, delete removes a whole number from
	 * all, refresh_start clears all.
	 */
	private ArrayList<SmsInfo> mSmsInfos;
	private HashMap<String, ArrayList<SmsInfo>> mNumberToBeanMap;
	private ArrayList<String> mNumberList;

	public SmsMonitor(ItemManager.InfoCallBack infoCallBak) {
		super(infoCallBak);
		mSmsInfos = new ArrayList<SmsInfo>();
		mNumberToBeanMap = new HashMap<String, ArrayList<SmsInfo>>();
		mNumberList = new ArrayList<String>();
	}

	@Override
	public void update(InfoBaseBean infoBaseBean) {
		if (infoBaseBean != null) {
			// Throws ClassCastException for a bean that is not an SmsInfo; a null or empty number
			// makes the call a no-op.
			SmsInfo newInfo = (SmsInfo) infoBaseBean;
			String number = newInfo.getmNumber();
			if (!TextUtils.isEmpty(number)) {
				// The number is non-empty here, so compareStr acts as plain equals.
				if (compareStr(newInfo.getmNumber(), "refresh_start")) {
					mSmsInfos.clear();
					mNumberToBeanMap.clear();
					mNumberList.clear();
				} else if (compareStr(newInfo.getmNumber(), "refresh_stop")) {

					// With one number every stored info is in its group, so the flat list's first
					// info and size equal the group's: display type 1 for a lone message, 2 for
					// several.
					if (mNumberList.size() == 1) {
						SmsInfo smsInfo;
						if (mNumberToBeanMap.get(mNumberList.get(0)).size() == 1) {
							smsInfo = mSmsInfos.get(0);
							smsInfo.setmDisplayType(1);
						} else {
							smsInfo = mSmsInfos.get(0);
							smsInfo.setmCount(mSmsInfos.size());
							smsInfo.setmDisplayType(2);
						}
						if(smsInfo != null){
							smsInfo.setmCount(mSmsInfos.size());
							mInfoCallBak.update(ADD_NEW_INFO,
									InfoTypes.SMS_TYPE, smsInfo);
						}
					} else if (mNumberList.size() > 1) {
						// Example: S1 and S2 from number A, then S3 from B, reports S1 with type 2
						// and count 2, then S3 with type 1 and count 1, in first-seen order.
						for (int i = 0; i < mNumberList.size(); ++i) {
							ArrayList<SmsInfo> smsInfos;
							smsInfos = mNumberToBeanMap.get(mNumberList.get(i));
							SmsInfo smsInfo;
							if (smsInfos.size() == 1) {
								smsInfo = smsInfos.get(0);
								smsInfo.setmDisplayType(1);
							} else {
								smsInfo = smsInfos.get(0);
								smsInfo.setmCount(smsInfos.size());
								smsInfo.setmDisplayType(2);
							}

							smsInfo.setmCount(smsInfos.size());
							mInfoCallBak.update(ADD_NEW_INFO,
									InfoTypes.SMS_TYPE, smsInfo);
						}
					}else if(mNumberList.size() == 0){
						// No numbers gathered means no summary, so DELETE_INFO goes out with a
						// null bean.
						mInfoCallBak.update(DELETE_INFO, InfoTypes.SMS_TYPE, null);
					}
				} else {
					if (mSmsInfos.size() != 0) {
						boolean find = false;
						for (SmsInfo smsInfo : mSmsInfos) {
							if(smsInfo.compare(newInfo)){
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
	
	private void addNew(SmsInfo smsInfo){
		mSmsInfos.add(smsInfo);
		String address = smsInfo.getmNumber();
		if(!mNumberToBeanMap.containsKey(smsInfo.getmNumber())){
			ArrayList<SmsInfo> arrayList = new ArrayList<SmsInfo>();
			arrayList.add(smsInfo);
			mNumberToBeanMap.put(address, arrayList);
		}else{
			mNumberToBeanMap.get(address).add(smsInfo);
		}
		
		// The number list records only a number's first arrival, which fixes the reporting order.
		if(!mNumberList.contains(address)){
			mNumberList.add(address);
		}
	}

	@Override
	public void clean() {
		mInfoCallBak = null;
		if (mSmsInfos != null) {
			mSmsInfos.clear();
			mSmsInfos = null;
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
		if (infoBaseBean != null && infoBaseBean instanceof SmsInfo) {
			SmsInfo smsInfo = (SmsInfo) infoBaseBean;
			// Returning right after the removals is required, since changing mSmsInfos during this
			// for-each would throw ConcurrentModificationException; no report is sent, so the
			// change shows at the next refresh_stop.
			for (SmsInfo info : mSmsInfos) {
				if (info.compare(smsInfo)) {
					// A dismissal covers the whole number, so all of its entries go.
					ArrayList<SmsInfo> group = mNumberToBeanMap.remove(info.getmNumber());
					mNumberList.remove(info.getmNumber());
					mSmsInfos.removeAll(group);
					return;
				}
			}
		}
	}
}
