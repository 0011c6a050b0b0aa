/*
 * Captures notifications from a configurable set of apps and publishes each one to SubjectManager
 * as an AppInfo. SubjectManager drives the service through two observer roles: update(list)
 * replaces the package filter, and unlock(boolean) toggles whether anything is published. init
 * runs in onCreate and again in onServiceConnected, so mPackageList is non-null before events
 * arrive. The first connection then loads saved packages from NotifierDBHandler and applies them
 * to both the local list and the system's service info. Each accepted event has its icon, title
 * and content extracted from the notification's content view, with ticker text as the fallback,
 * and gets an end time one day after capture.
 */
package com.evrotia.goscreenlock.diytheme.notifier.app;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.accessibility.AccessibilityEvent;

import com.evrotia.goscreenlock.diytheme.notifier.InfoTypes;
import com.evrotia.goscreenlock.diytheme.notifier.bean.AppInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHandler;
import com.evrotia.goscreenlock.diytheme.notifier.listener.IAppServiceObserver;
import com.evrotia.goscreenlock.diytheme.notifier.listener.IGetDataObserver;
import com.evrotia.goscreenlock.diytheme.notifier.listener.SubjectManager;
import com.evrotia.goscreenlock.diytheme.notifier.tool.BitmapManager;
import com.evrotia.goscreenlock.diytheme.notifier.tool.Tool;

import java.util.ArrayList;

public class NotifyAccessibilityService extends AccessibilityService
		implements IAppServiceObserver, IGetDataObserver {
	private static final String TAG = "MyNotification";
	/**
	 * Local copy of the watched packages, rebuilt by update(list) together with the packageNames
	 * array handed to the system.
	 */
	private ArrayList<String> mPackageList;
	/**
	 * Guards the one-time database load in onServiceConnected; onInterrupt resets it so a
	 * reconnect loads again.
	 */
	private boolean mIsInit = false;
	/**
	 * Changed only through unlock(boolean); events are discarded while it is false.
	 */
	private boolean mIsUnlock = false;

	/**
	 * Returns the app's label, or null when getApplicationInfo throws NameNotFoundException for
	 * the package.
	 */
	public static String getProgramNameByPackageName(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		String name = null;
		try {
			name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * An event is published only if its package is listed, its type is a notification-state
	 * change, its payload is a Notification, and the unlock flag is on.
	 */
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event != null) {
			// Prefixing with an empty string turns a null package name into "null" rather than a
			// NullPointerException.
			String packageName = "" + event.getPackageName();
			if (mPackageList.contains(packageName)) {
				switch (event.getEventType()) {
				case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED: {
					if (event.getParcelableData() instanceof Notification) {
						Notification notification = (Notification) event.getParcelableData();
						if (notification != null && mIsUnlock) {
							AppInfo infos = new AppInfo();
							long time = System.currentTimeMillis();

							// The app's own icon wins; the notification's content view is searched
							// only when that lookup returns null.
							Bitmap icon = BitmapManager.getInstance().getBitmapFromApp(getApplicationContext(),
									packageName);
							if (icon == null) {
								icon = BitmapManager.getInstance().extractViewsForIcon(getApplicationContext(),
										notification.contentView, packageName);
							}

							String title = Tool.extractViewsForTitle(getApplicationContext(), notification.contentView,
									"");

							infos.setType(InfoTypes.APP_TYPE);
							infos.setmPackageName("" + packageName);
							infos.setmShowTime(time);

							String contentText = Tool.extractViewsForTitle1(getApplicationContext(),
									notification.contentView, title);

							// A null text, or a text of length 0 or 1, falls back to tickerText,
							// or to "" when tickerText is null; for example "x" becomes the ticker
							// text.
							if (contentText == null || (contentText != null && contentText.length() <= 1)) {
								if (notification.tickerText != null) {
									contentText = notification.tickerText.toString();
								} else {
									contentText = "";
								}
							}

							infos.setLabel(getProgramNameByPackageName(getApplicationContext(), packageName));
							infos.setmContent("" + contentText);
							infos.setmTitle("" + title);
							infos.setmDefaultIcon(false);
							infos.setmIcon(icon);
							infos.setmIntent(notification.contentIntent);
							// shown for one day
							infos.setmEndTime(86400000L + time);

							if ((contentText != null && contentText.length() > 0)
									|| (title != null && title.length() > 0)) {
								SubjectManager.getInstance().update(6, infos);
							}
						}
					}
				}
				break;
				// Any other event type is ignored; setServiceInfo requests only notification-state
				// events.
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onCreate() {
		init();
		super.onCreate();
	}

	@Override
	public void onInterrupt() {
		mIsInit = false;
	}

	private void init() {
		if (mPackageList == null) {
			mPackageList = new ArrayList<String>();
		}
		// Registering in both roles lets SubjectManager deliver the package list and the unlock
		// state here.
		SubjectManager.getInstance().registApp(this);
		SubjectManager.getInstance().regist(this);
	}

	@Override
	public void onServiceConnected() {
		if (!mIsInit) {
			init();
			// update applies the stored packages to mPackageList and to the system filter in one
			// step.
			ArrayList<String> list = NotifierDBHandler.getInstance(getApplicationContext()).getSavePackages();
			this.update(list);
			mIsInit = true;
		}
	}

	private void setServiceInfo(String[] packages) {
		AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();

		serviceInfo.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;

		// 80 ms is the delay the system waits after the latest event of a type before delivering
		// it, which merges rapid repeats.
		serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_HAPTIC;

		serviceInfo.notificationTimeout = 80;

		serviceInfo.packageNames = packages;

		setServiceInfo(serviceInfo);
	}

	@Override
	public void onDestroy() {
		SubjectManager.getInstance().unregistApp(this);
		SubjectManager.getInstance().unregist(this);
		if (mPackageList != null) {
			mPackageList.clear();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void update(ArrayList<String> list) {
		if (list != null) {
			// Clearing first makes the new list a replacement, not an addition; a null list skips
			// everything and keeps the old filter.
			mPackageList.clear();

			String[] packages = new String[list.size()];
			for (int i = 0; i < packages.length; i++) {
				packages[i] = list.get(i);
				mPackageList.add(packages[i]);
			}
			setServiceInfo(packages);
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void delete(InfoBaseBean baseBean) {

	}

	@Override
	public void unlock(boolean value) {
		mIsUnlock = value;

	}

	@Override
	public void delete(String packageName) {

	}

	@Override
	public void clean() {

	}
}
