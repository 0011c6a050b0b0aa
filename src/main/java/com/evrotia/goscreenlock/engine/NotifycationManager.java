/*
 * Collects notification beans reported through ItemManager's callback, keeps them in an id-keyed
 * map, and forwards new or changed ones to an INotifycationCallBack. update() only posts a
 * message. MyHandler then gives ids to schedule and app beans that lack one, stores added beans
 * and ignores update and delete codes. A receiver registered in the constructor removes beans by
 * id when they are dismissed, opened or cleared all at once, and removeInfo drops them from
 * ItemManager, KindsManager and SubjectManager too. onStart and onStop add and drop a time-tick
 * receiver that refreshes SubjectManager and KindsManager, while ondestory tears down the rest.
 */
package com.evrotia.goscreenlock.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.evrotia.goscreenlock.diytheme.notifier.InfoTypes;
import com.evrotia.goscreenlock.diytheme.notifier.ItemManager;
import com.evrotia.goscreenlock.diytheme.notifier.KindsManager;
import com.evrotia.goscreenlock.diytheme.notifier.bean.AppInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.listener.SubjectManager;
import com.evrotia.goscreenlock.diytheme.notifier.monitors.ItemMonitor;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.theme.ThemeSkinData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NotifycationManager implements ItemManager.InfoCallBack {
	private static final int sVERSION_UPDATE_NORMAL = 0;
	private static final int sVERSION_UPDATE_ERROR = 1;
	/**
	 * Beans keyed by getId(). Only the handler's add path fills it, and the receiver and ondestory
	 * empty it. After ondestory it is null, and handleAddInfos and handleNormal create it again if
	 * an add still arrives.
	 */
	private Map<Long, InfoBaseBean> mInfoMaps;

	/**
	 * Message code 4096. The handler acts only on messages with this what, and ondestory removes
	 * only these.
	 */
	private static final int HANDLE_INFOBEAN_MSG = 1024 * 4;

	private INotifycationCallBack mINotifycationCallBack = null;
	private NotifycationInfoReceiver mNotifycationInfoReceiver;
	public static final String NOTIFYCATION_TAG = "NOTIFYCATION_TAG";
	private Context mAppContext;
	private int mNotifythemestorecount = 0;
	private ThemeSkinData mCurThemeBean = null;
	private ItemManager mItemManager;
	private KindsManager mKindsManager = null;
	BroadcastReceiver mReceiver;
	private MyHandler mHandler2;

	/**
	 * The dismissal receiver is registered here, not in onStart, so it stays live across onStop
	 * and onStart until ondestory. MyHandler gets no Looper argument, so it binds to the looper of
	 * the thread running this constructor.
	 */
	public NotifycationManager(Context context, INotifycationCallBack iNotifycationCallBack) {
		mAppContext = context;
		mInfoMaps = new HashMap<Long, InfoBaseBean>();
		mItemManager = new ItemManager(this);
		mKindsManager = new KindsManager(mAppContext);
		mNotifycationInfoReceiver = new NotifycationInfoReceiver();
		registerKeyguardreceiver();
		mINotifycationCallBack = iNotifycationCallBack;
		mHandler2 = new MyHandler();
	}

	/**
	 * unlock(true) runs before the first refresh, and ondestory makes the matching unlock(false).
	 * Each call registers a fresh time-tick receiver into mReceiver, so every onStart needs its
	 * onStop.
	 */
	public void onStart() {
		registerReceiver();
		SubjectManager.getInstance().unlock(true);
		onRefresh();
	}

	public void onStop() {
		unregisterReceiver();
	}

	private void onRefresh() {
		SubjectManager.getInstance().update();
		if (mKindsManager != null) {
			mKindsManager.update();
		}
	}

	private void registerReceiver() {
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The system sends ACTION_TIME_TICK once a minute, so the refresh runs at that
				// rate while started.
				if (Intent.ACTION_TIME_TICK.equals(action)) {
					onRefresh();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		mAppContext.registerReceiver(mReceiver, filter);
	}

	private void unregisterReceiver() {
		if (mReceiver != null) {
			mAppContext.unregisterReceiver(mReceiver);
		}
	}

	private void registerKeyguardreceiver() {
		if (mNotifycationInfoReceiver == null) {
			mNotifycationInfoReceiver = new NotifycationInfoReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(NotifycationInfoReceiver.NOTIFYCATION_REMOVE);
		intentFilter.addAction(NotifycationInfoReceiver.NOTIFYCATION_OPENED);
		intentFilter.addAction(NotifycationInfoReceiver.NOTIFYCATION_REMOVE_ALL);
		// If registration throws, the receiver is unregistered and registered once more. A second
		// failure is only printed.
		try {
			mAppContext.registerReceiver(mNotifycationInfoReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				mAppContext.unregisterReceiver(mNotifycationInfoReceiver);
				mAppContext.registerReceiver(mNotifycationInfoReceiver, intentFilter);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Leaves mInfoMaps alone, because the receiver removes the bean from the map before calling
	 * this.
	 */
	public void removeInfo(InfoBaseBean basebean) {
		if (mItemManager != null) {
			mItemManager.remove(basebean);
		}
		if (mKindsManager != null) {
			mKindsManager.delete(basebean);
		}
		SubjectManager.getInstance().delete(basebean);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && HANDLE_INFOBEAN_MSG == msg.what) {
				try {
					InfoBaseBean infoBaseBean = (InfoBaseBean) msg.obj;
					int updateType = msg.arg1;
					int infoType = msg.arg2;
					if (infoBaseBean == null) {
						LogUtil.e(NOTIFYCATION_TAG, "infoBaseBean is null.");
						return;
					}
					// beans of type 4 and 6 without an id get one derived from the current time
					if (infoBaseBean.getId() == -1) {
						switch (infoBaseBean.getType()) {
							case InfoTypes.SCHEDULE_TYPE : {
								// Schedule ids fall in 40000000..49999999. With currentTimeMillis
								// 1234567890123, the modulo gives 7890123 and the id is 47890123.
								// The same value comes back every TIME_GAP milliseconds.
								long id = 40000000L + System.currentTimeMillis() % NotifycationUtil.TIME_GAP;
								infoBaseBean.setId(id);
								break;
							}
							case InfoTypes.APP_TYPE : {
								// App ids use the 60000000 base, so they fall in
								// 60000000..69999999 and never meet generated schedule ids.
								long id = 60000000L + System.currentTimeMillis() % NotifycationUtil.TIME_GAP;
								infoBaseBean.setId(id);
								break;
							}
							default :
								break;
						}
					}
					// Only ADD_NEW_INFO reaches the map. Phone, SMS, schedule and app beans go to
					// handleAddInfos, message-center beans go to handleNormal, and other types are
					// dropped. UPDATE_INFO and DELETE_INFO return at once.
					switch (updateType) {
						case ItemMonitor.ADD_NEW_INFO :
							switch (infoBaseBean.getType()) {
								case InfoTypes.PHONE_TYPE :
								case InfoTypes.SMS_TYPE :
								case InfoTypes.SCHEDULE_TYPE :
								case InfoTypes.APP_TYPE :
									handleAddInfos(infoBaseBean);
									break;
								case InfoTypes.MESSAGE_CENTER_TYPE_BASE :
								case InfoTypes.MESSAGE_CENTER_TYPE_IMAGE :
									handleNormal(infoBaseBean);
									break;
								default :
									break;
							}
							break;
						case ItemMonitor.UPDATE_INFO :
							if (infoBaseBean == null) {
								LogUtil.e("Manager", "infoBaseBean is null.");
								return;
							}
							return;
						case ItemMonitor.DELETE_INFO :
							return;
						default :
							break;
					}
					if (mInfoMaps == null) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void update(int updateType, int infoType, InfoBaseBean infoBaseBean) {
		if (mHandler2 == null || infoBaseBean == null) {
			return;
		}
		// updateType travels as arg1 and infoType as arg2. The handler reads them back under the
		// same names.
		Message msg = mHandler2.obtainMessage(HANDLE_INFOBEAN_MSG, infoBaseBean);
		msg.arg1 = updateType;
		msg.arg2 = infoType;
		msg.sendToTarget();
	}

	/**
	 * Stores and reports the bean only when no bean holds its id yet or the stored one's compare
	 * returns false. An unchanged repeat triggers no callback. The first callback argument is 1 in
	 * both handlers.
	 */
	private void handleAddInfos(InfoBaseBean infoBaseBean) {
		if (mInfoMaps == null) {
			mInfoMaps = new HashMap<Long, InfoBaseBean>();
		}
		InfoBaseBean srcInfobasebean = mInfoMaps.get(infoBaseBean.getId());
		if (srcInfobasebean == null || !srcInfobasebean.compare(infoBaseBean)) {
			mInfoMaps.put(infoBaseBean.getId(), infoBaseBean);
			if (mINotifycationCallBack != null) {
				mINotifycationCallBack.updateInfomation(1, infoBaseBean);
			}
		}
	}

	/**
	 * Same store-and-report rule as handleAddInfos, used for the message-center types.
	 */
	private void handleNormal(InfoBaseBean infoBaseBean) {
		if (mInfoMaps == null) {
			mInfoMaps = new HashMap<Long, InfoBaseBean>();
		}
		InfoBaseBean srcInfobasebean = mInfoMaps.get(infoBaseBean.getId());
		if (srcInfobasebean == null || !srcInfobasebean.compare(infoBaseBean)) {
			mInfoMaps.put(infoBaseBean.getId(), infoBaseBean);
			if (mINotifycationCallBack != null) {
				mINotifycationCallBack.updateInfomation(1, infoBaseBean);
			}
		}
	}

	/**
	 * Removing queued messages and nulling mHandler2 makes later update() calls return early.
	 * Because mInfoMaps becomes null before the receiver is unregistered, a late broadcast finds
	 * it null and does nothing. The time-tick receiver is left to onStop.
	 */
	public void ondestory() {
		if (mHandler2 != null) {
			mHandler2.removeMessages(HANDLE_INFOBEAN_MSG);
			mHandler2 = null;
		}
		if (mItemManager != null) {
			mItemManager.onDestroy();
			mItemManager = null;
		}
		if (mInfoMaps != null) {
			mInfoMaps.clear();
			mInfoMaps = null;
		}
		if (mKindsManager != null) {
			mKindsManager.clean();
		}
		if (mNotifycationInfoReceiver != null) {
			SubjectManager.getInstance().unlock(false);
			mAppContext.unregisterReceiver(mNotifycationInfoReceiver);
		}
		if (mINotifycationCallBack != null) {
			mINotifycationCallBack = null;
		}
	}

	class NotifycationInfoReceiver extends BroadcastReceiver {
		public static final String NOTIFYCATION_REMOVE = "com.evrotia.diylock.notifycation.NOTIFYCATION_REMOVE";
		public static final String NOTIFYCATION_OPENED = "com.evrotia.diylock.notifycation.NOTIFYCATION_OPENED";
		public static final String NOTIFYCATION_REMOVE_ALL = "com.evrotia.diylock.notifycation.NOTIFYCATION_REMOVE_ALL";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals(NOTIFYCATION_REMOVE)) {
						if (mInfoMaps != null) {
							// The extra defaults to -1 when it is missing, and such broadcasts are
							// ignored.
							long id = intent.getLongExtra(NotifycationUtil.INFO_ID_KEY, -1L);
							if (id != -1) {
								InfoBaseBean infoBaseBean = mInfoMaps.remove(id);
								if (infoBaseBean != null) {
									// swiped away: the capture service may cancel the status-bar
									// notification too
									if (infoBaseBean instanceof AppInfo) {
										((AppInfo) infoBaseBean).setmCanRemoveStausBar(true);
									}
									removeInfo(infoBaseBean);
								}
							}
						}
					} else if (action.equals(NOTIFYCATION_OPENED)) {
						if (mInfoMaps != null) {
							// Opening removes the bean like a dismissal but leaves the AppInfo
							// status-bar flag unset.
							long id = intent.getLongExtra(NotifycationUtil.INFO_ID_KEY, -1L);
							if (id != -1) {
								InfoBaseBean infoBaseBean = mInfoMaps.remove(id);
								if (infoBaseBean != null) {
									removeInfo(infoBaseBean);
								}
							}
						}
					} else if (action.equals(NOTIFYCATION_REMOVE_ALL)) {
						if (mInfoMaps != null) {
							// removeInfo does not modify mInfoMaps, so iterating its key set is
							// allowed. The map is cleared only after the loop ends.
							Iterator<Long> iterator = mInfoMaps.keySet().iterator();
							while (iterator.hasNext()) {
								Long id = iterator.next();
								removeInfo(mInfoMaps.get(id));
							}
							mInfoMaps.clear();
						}
					}
				}
			}
		}
	}

}
