/*
 * Receives item changes from SubjectManager and sends each one to a monitor chosen by its type
 * code. Each monitor is created lazily and kept, one per code, and every monitor shares the
 * InfoCallBack given to the constructor. The constructor registers the manager as an observer, and
 * update and remove are then used while it is live. onDestroy comes last: it unregisters, cleans
 * every monitor, and drops both the map and the callback.
 */
package com.evrotia.goscreenlock.diytheme.notifier;

import com.evrotia.goscreenlock.diytheme.notifier.bean.AppInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.BigMessageInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.bean.PhoneInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.ScheduleInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.SmsInfo;
import com.evrotia.goscreenlock.diytheme.notifier.listener.IChangeObserver;
import com.evrotia.goscreenlock.diytheme.notifier.listener.SubjectManager;
import com.evrotia.goscreenlock.diytheme.notifier.monitors.AppMonitor;
import com.evrotia.goscreenlock.diytheme.notifier.monitors.ItemMonitor;
import com.evrotia.goscreenlock.diytheme.notifier.monitors.MessageCenterMonitorBase;
import com.evrotia.goscreenlock.diytheme.notifier.monitors.MessageCenterMonitorImage;
import com.evrotia.goscreenlock.diytheme.notifier.monitors.PhoneMonitor;
import com.evrotia.goscreenlock.diytheme.notifier.monitors.ScheduleMonitor;
import com.evrotia.goscreenlock.diytheme.notifier.monitors.SmsMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 广播消息监听工具类的管理类
 */
public class ItemManager implements IChangeObserver {
	/**
	 * Maps a type code from InfoTypes to its monitor. It holds at most one entry per code, and
	 * entries are added only inside update.
	 */
	private HashMap<Integer, ItemMonitor> mMonitorMap;
	public InfoCallBack mInfoCallBak;

	/**
	 * Registration happens before the map is created. A notification that arrives on another
	 * thread in that gap would find the map still null.
	 */
	public ItemManager(InfoCallBack callBak) {
		SubjectManager.getInstance().regist(this);
		mInfoCallBak = callBak;
		mMonitorMap = new HashMap<Integer, ItemMonitor>();
	}

	@Override
	public void update(int type, InfoBaseBean What) {
		ItemMonitor itemMonitor = mMonitorMap.get(type);
		// The bean's class is checked only when a monitor is about to be created. For example, a
		// first update(SMS_TYPE, PhoneInfo) creates nothing and is dropped, but once an SmsMonitor
		// exists under key 1, any bean sent with key 1 is passed to it.
		switch (type) {
		case InfoTypes.APP_TYPE:
			if (What instanceof AppInfo) {
				if (itemMonitor == null) {
					itemMonitor = new AppMonitor(mInfoCallBak);
					mMonitorMap.put(type, itemMonitor);
				}
			}
			break;
		case InfoTypes.PHONE_TYPE:
			if (What instanceof PhoneInfo) {
				if (itemMonitor == null) {
					itemMonitor = new PhoneMonitor(mInfoCallBak);
					mMonitorMap.put(type, itemMonitor);
				}
			}
			break;
		case InfoTypes.SMS_TYPE:
			if (What instanceof SmsInfo) {
				if (itemMonitor == null) {
					itemMonitor = new SmsMonitor(mInfoCallBak);
					mMonitorMap.put(type, itemMonitor);
				}
			}
			break;
		case InfoTypes.SCHEDULE_TYPE:
			if (What instanceof ScheduleInfo) {
				if (itemMonitor == null) {
					itemMonitor = new ScheduleMonitor(mInfoCallBak);
					mMonitorMap.put(type, itemMonitor);
				}
			}
			break;
		// Both message-center codes accept BigMessageInfo, but each code gets its own monitor
		// class under its own key, 7 or 8.
		case InfoTypes.MESSAGE_CENTER_TYPE_BASE:
			if (What instanceof BigMessageInfo) {
				if (itemMonitor == null) {
					itemMonitor = new MessageCenterMonitorBase(mInfoCallBak);
					mMonitorMap.put(type, itemMonitor);
				}
			}
			break;
		case InfoTypes.MESSAGE_CENTER_TYPE_IMAGE:
			if (What instanceof BigMessageInfo) {
				if (itemMonitor == null) {
					itemMonitor = new MessageCenterMonitorImage(mInfoCallBak);
					mMonitorMap.put(type, itemMonitor);
				}
			}
			break;
		// Codes that have no case here, such as the display or news codes, never create a monitor.
		// They reach one only if an entry for that code already exists.
		default:
			break;
		}
		if (itemMonitor != null) {
			itemMonitor.update(What);
		}
	}

	/**
	 * The bean's own getType value selects the monitor, so it must match the code the bean was
	 * sent with in update. Otherwise the delete goes to the wrong monitor or to none. The caller
	 * must pass a non-null bean.
	 */
	public 	void remove(InfoBaseBean baseBean) {
		final int type = baseBean.getType();
		ItemMonitor itemMonitor = mMonitorMap.get(type);
		if (itemMonitor != null) {
			itemMonitor.delete(baseBean);
		}
	}

	
	/**
	 * Drops every monitor but keeps the registration, so the next update creates fresh monitors.
	 * Unlike onDestroy, this does not call clean on the dropped monitors.
	 */
	public void clear() {
		if (mMonitorMap != null) {
			mMonitorMap.clear();
		}
	}

	public void onDestroy() {
		// Unregistering first stops SubjectManager from delivering new updates while the monitors
		// are being cleaned and the map is emptied.
		SubjectManager.getInstance().unregist(this);
		if (mMonitorMap != null) {
			Iterator<Map.Entry<Integer, ItemMonitor>> iter = mMonitorMap
					.entrySet().iterator();
			Map.Entry<Integer, ItemMonitor> entry;
			ItemMonitor val = null;
			while (iter.hasNext()) {
				entry = iter.next();
				val = entry.getValue();
				val.clean();
			}
			mMonitorMap.clear();
			mMonitorMap = null;
		}
		mInfoCallBak = null;
	}

	/**
	 * 信息变化回调接口
	 */
	public interface InfoCallBack {
		/**
		 * The callback that every monitor created here reports through.
		 */
		public void update(int type, int infoType, InfoBaseBean infoBaseBean);
	}
}
