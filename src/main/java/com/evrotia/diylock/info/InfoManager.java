/*
 * Holds the list of notification beans shown in an InfoContainer and decides how each new one
 * reaches the screen. Bundles from onMonitor become beans; update may wake the screen and posts
 * the bean to MyHandler, which drops duplicates and queues it. startAdd then puts the queue head
 * at index 0 of the shared list, animated through handNormal or handMerge while sIsLightOn is set,
 * or added directly otherwise, replacing an older entry with the same merge key in mInfoMaps. The
 * container's end callbacks post messages that drain the queue one bean at a time, and the
 * lifecycle methods gate or release all this state.
 */
package com.evrotia.diylock.info;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.diylock.notifier.bean.AppInfo;
import com.evrotia.diylock.notifier.bean.InfoBaseBean;
import com.evrotia.diylock.notifier.bean.PhoneInfo;
import com.evrotia.diylock.notifier.bean.ScheduleInfo;
import com.evrotia.diylock.notifier.bean.SmsInfo;
import com.evrotia.diylock.notifier.tool.CalendarApps;
import com.evrotia.goscreenlock.diytheme.notifier.tool.Tool;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.UnlockUtil;
import com.evrotia.goscreenlock.diytheme.calendar.CalendarConstants;
import com.evrotia.goscreenlock.diytheme.calendar.CalendarJumper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 信息管理类
 *
 */
public class InfoManager implements InfoContainerListener {
	private static final String TAG = "ContentView";
	private InfoContainer mInfoView;
	/**
	 * Shared with the caller by reference; the indices passed to mInfoView refer to positions in
	 * this list, and new beans always go in at index 0.
	 */
	private List<InfoBaseBean> mDisplayBeans;
	private Context mContext;
	private Handler mHandler2;
	/**
	 * Message codes handled by MyHandler: a bean to add, an add animation finished, and an update
	 * finished.
	 */
	private static final int HANDLE_INFOBEAN_MSG = 4096;
	private static final int HANDLE_ADD_END_MSG = 4097;
	private static final int HANDLE_UPDATE_END_MSG = 4098;
	/**
	 * Beans waiting to be inserted; startAdd peeks at the head and a bean leaves the queue only
	 * when a branch polls it into the list.
	 */
	private ConcurrentLinkedQueue<InfoBaseBean> mAnimInfoQueue;
	/**
	 * Merge key to the latest bean with that key; the screen-on path keys by getStrType, while the
	 * screen-off path keys by a string built in startAdd.
	 */
	private Map<String, InfoBaseBean> mInfoMaps;
	private final PackageManager mPackageManager;
	private boolean mIsDestroyed = false;
	private InfoBaseBean mTempRemoveBean; // 在点击打开的时候，暂时不清除，等onStop或onDestroy时才清除
	/**
	 * Static, so it is shared by every instance; startAdd reads it to choose between animated and
	 * direct insertion.
	 */
	public static boolean sIsLightOn = false;
	private ImageView mClearView;

	public InfoManager(List<InfoBaseBean> displayBeans, InfoContainer contview) {
		mContext = contview.getContext();
		mDisplayBeans = displayBeans;
		// Created without a Looper argument, so it binds to the constructing thread's looper, and
		// all list changes made in MyHandler run on that thread.
		mHandler2 = new MyHandler();
		mInfoMaps = new HashMap<String, InfoBaseBean>();
		mInfoView = contview;
		mAnimInfoQueue = new ConcurrentLinkedQueue<InfoBaseBean>();
		mPackageManager = mContext.getPackageManager();
		Log.e(TAG, " InfoManager () ---init manager----------");
	}

	/**
	 * 新增加的消息信息
	 */
	public static final int ADD_NEW_INFO = 1;
	/**
	 * 更新已经存在的消息信息
	 */
	public static final int UPDATE_INFO = 2;
	/**
	 * 删除某条信息
	 */
	public static final int DELETE_INFO = 3;

	/**
	 * 来了信息获取了相应的消息要更新
	 * 
	 * @param updateType
	 *            更新类型
	 * @param msgType
	 *            信息类型
	 * @param infoBaseBean
	 *            信息
	 */
	public synchronized void update(int updateType, int msgType, InfoBaseBean infoBaseBean) {
		
		// After onDestroy has nulled the list, calls stop here.
		if (mDisplayBeans == null) {
			Log.e(TAG, "mDisplayBeans has not been init.");
			return;
		}
		
		// 新消息点亮屏幕
		if (infoBaseBean != null && updateType == ADD_NEW_INFO) {
			Log.e(TAG, "InfoManager () manager update---------新消息----------");
			// The light-screen setting defaults to true when it was never saved.
			boolean bool = SettingData.getInstance(mContext).getBoolean(SettingData.SettingKey.LIGHT_SCREEN.toString(), true);
			if (bool) {
				acquireScreenOn(0);
			}

			long newTime = System.currentTimeMillis();
			infoBaseBean.setmShowTime(newTime);
			if (mHandler2 != null) {
				// The bean goes to the handler with arg1 as the update type and arg2 as the
				// message type, so it is handled on the handler thread rather than the caller's.
				Message msg = mHandler2.obtainMessage(HANDLE_INFOBEAN_MSG, infoBaseBean);
				msg.arg1 = updateType;
				msg.arg2 = msgType;
				msg.sendToTarget();
			}
		}
	}

	/**
	 * 刷新
	 */
	public void onRefresh() {
	}

	/**
	 * 处理外部传入的通知数据
	 * 
	 * @param bundle
	 */
	public void onMonitor(Bundle bundle) {
		if (bundle == null || mIsDestroyed) {
			return;
		}
		String type = bundle.getString("type");
		LogUtil.i("czm", "onMonitor 2是的方式  " + type);
		if (type.equals("notifycation")) {
			Bundle infoBundle = bundle
					.getParcelable("INFO_BUNDLE_KEY");
			if (infoBundle != null) {
				// The bean is built from the nested bundle, and its own type is passed on as the
				// message type.
				InfoBaseBean baseBean = NotifycationUtil.createInfoBean(
						infoBundle, mInfoView.getContext());
				int infoType = baseBean.getType();
				update(ADD_NEW_INFO, infoType, baseBean);
			}
		}
	}

	/**
	 * 清除某条信息以及与其相关的记录，比如在左右滑动消除后进行清除操作
	 */
	private void removeNext(InfoBaseBean ibb) {
		if (ibb == null) {
			Log.e("InfoManager", "remove infoBaseBean is null.");
			return;
		}
		
		// Takes the bean out of the display list and out of the merge map, then sets the clear
		// button visible only while entries remain.
		mDisplayBeans.remove(ibb);

		if (mInfoMaps != null) {
			mInfoMaps.remove(ibb.getStrType());
		}
		if (mDisplayBeans.size() <= 0) {
			if (mClearView != null) {
				mClearView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (mClearView != null) {
				mClearView.setVisibility(View.VISIBLE);
			}
		}
		// Marks an app bean so its status bar notification may be removed.
		if (ibb instanceof AppInfo) {
			((AppInfo) ibb).setmCanRemoveStausBar(true);
		}
		
		delete(ibb);
	}

	/**
	 * 清除某条消息
	 */
	public void remove(InfoBaseBean ibb, boolean isLeft) {
		if (ibb != null) {
			// The remove broadcast goes out before local removal; a null bean sends nothing, and
			// removeNext only logs it.
			NotifycationUtil.sendRemove(mContext, ibb.getId());
		}
		removeNext(ibb);

		// 从左边划走不用发广播
		if (!isLeft) {
			// Swipes other than to the left also open the bean's target through sendUnlock.
			sendUnlock(ibb);
		}
	}

	public void click(InfoBaseBean infoBaseBean) {
	}

	public void clickOpen(InfoBaseBean infoBaseBean) {
		// Only remembers the bean; onStop or onDestroy removes it, while onResume forgets it, so
		// it stays shown if the screen comes back first.
		mTempRemoveBean = infoBaseBean;
	}

	private void delete(InfoBaseBean infoBaseBean) {
	}

	/**
	 * 发送intent解锁
	 */
	public void sendUnlock(InfoBaseBean infoBaseBean) {
		if (infoBaseBean == null || mContext == null) {
			return;
		}
		Uri uri;
		// 发送解锁广播
		NotifycationUtil.sendOpened(mContext, infoBaseBean.getId());

		Intent intent = null;
		// Cases by bean type: 0 dials the number, 1 opens messaging, 4 opens the calendar, and 6
		// or 7 open the app; other types only get the opened broadcast sent above.
		switch (infoBaseBean.getType()) {
		case 0:
			if (infoBaseBean instanceof PhoneInfo) {
				PhoneInfo phoneInfo = (PhoneInfo) infoBaseBean;
				String url = "tel:" + phoneInfo.getmNumber();
				uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_DIAL, uri);
			}
			// Unlock is sent even when the bean is not a PhoneInfo, with a null intent then.
			UnlockUtil.sendUnlockWithIntent(mContext, null, null, null, intent);
			break;
		case 1:
			if (infoBaseBean instanceof SmsInfo) {
				SmsInfo info = (SmsInfo) infoBaseBean;
				int type = info.getmDisplayType();
				// Display types 1 and 2 compose a message to the number, 3 passes "sms" as the
				// second argument with no intent, and any other value sends no unlock.
				switch (type) {
				case 1:
				case 2:
					String url = "smsto:" + info.getmNumber().toString().trim();// 去掉空格
					uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_SENDTO, uri);
					UnlockUtil.sendUnlockWithIntent(mContext, null, null, null,
							intent);
					break;
				case 3:
					UnlockUtil.sendUnlockWithIntent(mContext, "sms", null,
							null, null);
					break;

				default:
					break;
				}
			}
			break;

		case 4:
			if (infoBaseBean instanceof ScheduleInfo) {
				ScheduleInfo info = (ScheduleInfo) infoBaseBean;
				boolean bAvialable = false;
				PreferenceManager.getDefaultSharedPreferences(mContext);
				if (!bAvialable) {
					// 先尝试直接打开对应的日程
					uri = ContentUris.withAppendedId(
							CalendarConstants.CALENDER_EVENT_URL, info.getmEventId());
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.putExtra("beginTime", info.getmEventBegin());
					intent.putExtra("endTime", info.getmEventEnd());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						// An exception leaves the flag false, so the next fallback is tried.
						bAvialable = Tool.isIntentAvailable(mContext, intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 打开日历主界面
				if (!bAvialable) {
					intent = CalendarJumper.getJumper().getMainIntent(mContext);
					bAvialable = Tool.isIntentAvailable(mContext, intent);
				}

				// 按已知的日历包名逐个尝试
				if (!bAvialable) {
					CalendarApps calendarApps = new CalendarApps();
					// The first package that yields a launch intent wins; if none does, the intent
					// handed to unlock is the last null result.
					for (CalendarApps app : calendarApps.mList) {
						intent = Tool.getIntentByPackageName(mContext,
								app.getPackageName());
						if (intent != null) {
							break;
						}
					}
				}

				UnlockUtil.sendUnlockWithIntent(mContext, null, null, null,
						intent);
			}
			break;

		case 6:
		case 7:
			if (infoBaseBean instanceof AppInfo) {
				AppInfo info = (AppInfo) infoBaseBean;
				String packageName = String.valueOf(info.getmPackageName());
				// This one package name gets a fixed action intent instead of a launch of the
				// package.
				if (packageName.equals("com.android.locker.guide.0815")) {
					LogUtil.e(TAG, "gudie 开通权限");
					Intent statusIntent = new Intent(
							"com.evrotia.goscreenlock.notifier.for_select_apps");
					UnlockUtil.sendUnlockWithIntent(mContext, null, null, null,
							statusIntent);
				} else {
					// A bean carrying its own intent goes through the pending unlock; otherwise
					// the package's launch intent is used, and a null result still unlocks.
					if (info.getmIntent() != null) {
						UnlockUtil.sendPengdingUnlock(mContext,
								info.getmIntent());
					} else {
						intent = mPackageManager
								.getLaunchIntentForPackage(packageName);
						if (intent != null) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						UnlockUtil.sendUnlockWithIntent(mContext, null, null,
								null, intent);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public void onResume() {
		sIsLightOn = true;
		mTempRemoveBean = null;
	}

	public void onPause() {
		sIsLightOn = false;
	}

	/**
	 * 启动方法，例如从别处启动
	 * 
	 * @param dataSensitive
	 */
	public void onStart(Bundle dataSensitive) {
		// Clears the flag set by onStop, so onMonitor and the end messages are acted on again.
		mIsDestroyed = false;
		// 刷新全部数据
		onRefresh();
	}

	public void onStop() {
		// Once set, onMonitor and the end messages are ignored until onStart sets it back to
		// false.
		mIsDestroyed = true;

		// 在这里清除clickOpen中记录下来的要清除的bean
		if (mTempRemoveBean != null) {
			// The bean remembered by clickOpen goes through removeNext first, so its map entry is
			// dropped and an app bean is flagged.
			removeNext(mTempRemoveBean);
			mTempRemoveBean = null;
		}

		if (mDisplayBeans != null) {
			// 把所有的记录都清除，避免再次展示历史的某些通知
			for (int i = 0; i < mDisplayBeans.size(); i++) {
				InfoBaseBean infoBaseBean = mDisplayBeans.get(i);
				delete(infoBaseBean);
				destry(infoBaseBean);
			}
			mDisplayBeans.clear();
		}

		if (mInfoMaps != null) {
			mInfoMaps.clear();
		}
	}

	public void onDestroy() {
		if (mTempRemoveBean != null) {
			removeNext(mTempRemoveBean);
			mTempRemoveBean = null;
		}

		if (mHandler2 != null) {
			// Only queued bean messages are dropped; with the handler nulled, update, onAddItemEnd
			// and onTouchUp post nothing more.
			mHandler2.removeMessages(HANDLE_INFOBEAN_MSG);
			mHandler2 = null;
		}

		if (mDisplayBeans != null) {
			for (int i = 0; i < mDisplayBeans.size(); i++) {
				delete(mDisplayBeans.get(i));
				destry(mDisplayBeans.get(i));
			}
			mDisplayBeans.clear();
			// Nulling the list makes later update calls return early.
			mDisplayBeans = null;
		}

		if (mInfoMaps != null) {
			mInfoMaps.clear();
			mInfoMaps = null;
		}

		if (mAnimInfoQueue != null) {
			mAnimInfoQueue.clear();
			mAnimInfoQueue = null;
		}
		mContext = null;
	}

	/**
	 * 清除
	 * 
	 * @param indexBean
	 */
	private void destry(InfoBaseBean indexBean) {
		if (indexBean != null) {
			indexBean.destroy();
		}
	}

	/**
	 * 没有正在添加的新消息并且容器允许添加时才能开始
	 * 
	 * @return boolean
	 */
	private boolean mCanStart() {
		// Start is allowed only when no displayed bean still has its new flag set and the
		// container reports it can add.
		int n = 0;
		for (InfoBaseBean ibb : mDisplayBeans) {
			if (ibb.ismNew()) {
				n++;
			}
		}
		return (n == 0 && mInfoView.isCanAdd());
	}

	/**
	 * 处理正常的情况，把队列中的下一条消息添加到最前面
	 */
	private void handNormal() {

		Log.e(TAG, "handNormal---------------------");
		// Example: list [A, B] with queue [C] becomes [C, A, B], and index 0 is animated in.
		InfoBaseBean infoBaseBean = mAnimInfoQueue.poll();
		if (infoBaseBean != null) {

			Log.e(TAG, "handNormal----------queue isempty == "
					+ mAnimInfoQueue.isEmpty());

			infoBaseBean.setmNew(true);
			mDisplayBeans.add(0, infoBaseBean);
			mInfoView.startAddChild(0);
		}
	}

	/**
	 * 已经存在同类消息时替换原来的条目并移到最前面，否则按正常情况添加
	 */
	private void handMerge(InfoBaseBean ibb) {
		Log.e(TAG, "handMerge -------------------------");
		// With no stored bean for this key, the key is recorded and the bean is added normally.
		String type = ibb.getStrType();
		if (mInfoMaps != null) {
			InfoBaseBean tempInfoBaseBean = mInfoMaps.get(type);
			if (tempInfoBaseBean == null) {
				mInfoMaps.put(type, ibb);
				handNormal();
			} else {
				// Index stays 0 when no displayed bean merges with the stored one. Example: list
				// [A, B, C] with the stored bean matching C gives [new, A, B] and
				// startUpdateItem(2, 0).
				int index = 0;
				if (mDisplayBeans != null) {
					for (int i = 0; i < mDisplayBeans.size(); i++) {
						if (mDisplayBeans.get(i).isMerge(tempInfoBaseBean)) {
							index = i;
							break;
						}
					}
					mInfoMaps.put(type, ibb);
					// Polls the head of the queue, the same bean startAdd peeked at, and marks it
					// new before it replaces the old entry.
					ibb = mAnimInfoQueue.poll();
					ibb.setmNew(true);
					if (index >= 0) {
						mDisplayBeans.remove(index);
						mDisplayBeans.add(0, ibb);
					}
					mInfoView.startUpdateItem(index, 0);

				}
			}
		}
	}

	/**
	 * 真正开始添加的地方
	 * 
	 * @param isArriveAdd
	 */
	private void startAdd(boolean isArriveAdd) {
		// Peek rather than poll, so the bean stays queued until the chosen branch takes it.
		InfoBaseBean infoBaseBean = mAnimInfoQueue.peek();
		if (mDisplayBeans == null || infoBaseBean == null) {
			return;
		}
		
		LogUtil.i("czm", "InfoManager1是的方式");
		
		// Screen on: an arrive-add always takes the plain path; otherwise types 0, 1 and 6 go to
		// handMerge (0 falls through to 1), and the rest go to handNormal.
		if (InfoManager.sIsLightOn) {
			if (isArriveAdd) {
				handNormal();
			} else {
				switch (infoBaseBean.getType()) {
				case 0:
					LogUtil.i("czm", "InfoManager2是的方式");
				case 1:
					LogUtil.i("czm", "InfoManager3是的方式");
					break;
				case 6:
					break;
				default:
					LogUtil.i("czm", "InfoManager5是的方式");
					handNormal();
					return;
				}
				LogUtil.i("czm", "InfoManager4是的方式");
				handMerge(infoBaseBean);
			}
		} else {
			// Screen off: no animation, and types other than 0, 1 and 6 go straight to the front
			// through addChild.
			Log.e(TAG, "startAdd ----------------灭屏添加---------");
			switch (infoBaseBean.getType()) {
				
			case 0:
				LogUtil.i("czm", "InfoManager6是的方式");
			case 1:
				LogUtil.i("czm", "InfoManager7是的方式");
				break;
			case 6:
				break;
			default:
				infoBaseBean.setmNew(true);
				mDisplayBeans.add(0, mAnimInfoQueue.poll());
				mInfoView.addChild(0);
				return;
			}

			LogUtil.i("czm", "InfoManager8是的方式");
			
			// The key is the type number followed by the number for types 0 and 1; example: an SMS
			// (type 1) from 5551234 gives "15551234". Type 6 uses the package name alone.
			String compareStr = String.valueOf(infoBaseBean.getType());
			// 提供对比search的字符串
			switch (infoBaseBean.getType()) {

			case 0:
				LogUtil.i("czm", "InfoManager9是的方式");
				// 未接来电
				if (infoBaseBean instanceof PhoneInfo) {
					PhoneInfo phoneInfo = (PhoneInfo) infoBaseBean;
					compareStr += phoneInfo.getmNumber();
				}
				break;
			case 1:
				LogUtil.i("czm", "InfoManager10是的方式");
				// 短信
				if (infoBaseBean instanceof SmsInfo) {
					SmsInfo smsInfo = (SmsInfo) infoBaseBean;
					compareStr += smsInfo.getmNumber();
				}
				break;
			
			case 6:
				LogUtil.i("czm", "InfoManager11是的方式");
				if (infoBaseBean instanceof AppInfo) {
					AppInfo info = (AppInfo) infoBaseBean;
					compareStr = info.getmPackageName();
				}
				break;
			default:
				LogUtil.i("czm", "InfoManager4是的方式");
				break;
			}

			if (mInfoMaps != null) {// 支持合并的会走到这里
				infoBaseBean.setmNew(true);
				// A hit replaces the first merging entry (index 0 if none is found) and moves the
				// new bean to the front through updateChild; a miss records the key and adds the
				// bean at the front.
				InfoBaseBean tempbb = mInfoMaps.get(compareStr);
				if (tempbb != null) {
					int index = 0;
					for (int i = 0; i < mDisplayBeans.size(); i++) {
						if (mDisplayBeans.get(i).isMerge(tempbb)) {// 找到可以合并的条目
							index = i;
							break;
						}
					}
					// 替换
					mInfoMaps.put(compareStr, infoBaseBean);
					mDisplayBeans.remove(index);
					mDisplayBeans.add(0, mAnimInfoQueue.poll());
					mInfoView.updateChild(index, 0);
				} else {
					mInfoMaps.put(compareStr, infoBaseBean);
					mDisplayBeans.add(0, mAnimInfoQueue.poll());
					mInfoView.addChild(0);
				}
			}
		}
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			if (msg == null) {
				return;
			}
			
			if (HANDLE_INFOBEAN_MSG == msg.what) {
				
				try {
					InfoBaseBean ibb = (InfoBaseBean) msg.obj;
					int updateType = msg.arg1;
					int msgType = msg.arg2;
					// 相同的消息不能重复添加
					for (InfoBaseBean bean : mDisplayBeans) {
						if (bean.compare(ibb)) {
							return;
						}
					}

					switch (updateType) {
					case ADD_NEW_INFO: {// 增加
						if (ibb == null) {
							Log.e(TAG, "infoBaseBean is null.");
							return;
						}
						// 1.当没有动画的时候才add(1个动画也会造成glitem重复)
						// 2.无论是有还是没有,都进入队列 交给添加层去处理
						if (mAnimInfoQueue.isEmpty() && mCanStart()) {
							mAnimInfoQueue.add(ibb);
							Log.e(TAG,
									" InfoManager () --handleMessage---------startAdd()");
							// 真正添加从这里开始
							startAdd(false);
						} else {
							Log.e(TAG,
									" InfoManager () --handleMessage---------添加 等待");
							mAnimInfoQueue.add(ibb);
						}
						break;
					}

					}

				} catch (Exception e) {
					// Any exception is caught and printed here.
					e.printStackTrace();
				}

			} else if (HANDLE_ADD_END_MSG == msg.what) {
				if (mIsDestroyed == true) {
					return;
				}

				// Each add-end message inserts at most one queued bean, and only when mCanStart
				// allows it again.
				if (!mAnimInfoQueue.isEmpty() && mCanStart()) {// 3.如果有动画并且满足条件,才add
					Log.e(TAG,
							" InfoManager () --handleMessage-------- add end-------startAdd()");
					startAdd(false);
				}
			} else if (HANDLE_UPDATE_END_MSG == msg.what) {
				if (mIsDestroyed == true) {
					return;
				}
				// After an update the queue head is added on the plain path whatever its type.
				startAdd(true);
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onMove(int type, float offset) {
		
	}

	@Override
	public void onAddItemEnd() {
		// onAddItemEnd and onTouchUp post the same add-end message, so either can resume draining
		// the queue.
		if (mHandler2 != null) {
			mHandler2.obtainMessage(HANDLE_ADD_END_MSG).sendToTarget();
		}
	}

	@Override
	public void onUpdateEnd() {
	}

	@Override
	public void onTouchUp() {
		if (mHandler2 != null) {
			mHandler2.obtainMessage(HANDLE_ADD_END_MSG).sendToTarget();
		}
	}

	@Override
	public void onDismiss(Map<Integer, Boolean> reverseSortedMap) {
		
	}

	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * 模拟电源键 ，唤醒屏幕
	 */
	private void acquireScreenOn(int time) {
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the 5000 ms timeout
		// releases it on its own, and each call replaces the stored lock.
		mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "goscreenlock WakeLock");
		mWakeLock.acquire(5000L);
	}

}
