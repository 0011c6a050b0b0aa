/*
 * A NotificationListenerService that turns posted status-bar notifications into AppInfo items.
 * onCreate registers it with SubjectManager both as an app observer and as a data observer. It
 * keeps a list of allowed package names, loaded from NotifierDBHandler or pushed in through
 * update(ArrayList). For each notification from a listed package, a task posted to the handler
 * extracts the icon, title and text, then publishes the item under APP_TYPE if the screen has been
 * marked unlocked. delete cancels the matching notification, and onDestroy unregisters the
 * service.
 */
package com.evrotia.goscreenlock.diytheme.notifier.app;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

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

/**
 * 4.3以上获取通知消息的服务
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotifyAccessibilityForJBMR2 extends NotificationListenerService
		implements IAppServiceObserver, IGetDataObserver {
	private static final String TAG = "MyNotification";
	/**
	 * Holds the packages whose notifications are handled. An empty list is refilled from the
	 * database when the next notification arrives.
	 */
	private ArrayList<String> mPackageList;

	/**
	 * Set only through unlock, and read when the posted task runs. Notifications handled while it
	 * is false are dropped, not queued.
	 */
	private boolean mIsUnlock = false;
	/**
	 * Created in onStartCommand or update. Until one of them has run, notifyDataSetChange posts
	 * nothing.
	 */
	private Handler mHandler = null;

	public NotifyAccessibilityForJBMR2() {

	}

	@Override
	public void onCreate() {
		SubjectManager.getInstance().registApp(this);
		SubjectManager.getInstance().regist(this);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 通知从状态栏移除时
	 */
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {

	}

	/**
	 * 当有新通知到来时
	 */
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		if (mPackageList == null) {
			mPackageList = new ArrayList<String>();
		}
		// This reloads only when the list is empty, so packages saved later are picked up through
		// update() or update(ArrayList), not here.
		if (mPackageList.size() == 0) {
			mPackageList = NotifierDBHandler
					.getInstance(getApplicationContext()).getSavePackages();
		}
		if (sbn != null) {
			// Appending an empty string turns a null package name into the text "null", so
			// contains is never given null.
			String packageName = sbn.getPackageName() + "";
			if (mPackageList != null) {
				boolean isContain = mPackageList.contains(packageName);
				if (isContain) {
					notifyDataSetChange(sbn);
				}
			}
		}
	}

	@Override
	public void update() {

		if (mPackageList == null) {
			mPackageList = new ArrayList<String>();
		}
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// Replaces the list outright with the saved packages, discarding any list pushed in
		// earlier through update(ArrayList).
		mPackageList = NotifierDBHandler.getInstance(getApplicationContext())
				.getSavePackages();
	}

	@Override
	public void delete(String packageName) {

	}

	@Override
	public void delete(InfoBaseBean baseBean) {
		if (baseBean == null || !(baseBean instanceof AppInfo)) {
			return;
		}
		AppInfo appInfo = (AppInfo) baseBean;
		// Cancels the status-bar notification only when a real id was recorded and the bean allows
		// removal. Package, tag and id together identify the notification.
		if (appInfo.getmNotificationId() != -1
				&& appInfo.ismCanRemoveStausBar()) {
			cancelNotification(appInfo.getmPackageName(),
					appInfo.getmNotificationTag(), appInfo.getmNotificationId());
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void update(ArrayList<String> List) {
		if (List != null) {
			if (mPackageList == null) {
				mPackageList = new ArrayList<String>();
			}
			// Copies the entries rather than keeping the caller's list, so later changes to that
			// list do not affect which packages are handled.
			mPackageList.clear();
			String[] listTemp = new String[List.size()];
			for (int i = 0; i < listTemp.length; i++) {
				listTemp[i] = (List.get(i));
				mPackageList.add(listTemp[i]);
			}
			listTemp = null;
		}
	}

	@Override
	public void unlock(boolean isUnlock) {
		mIsUnlock = isUnlock;
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops SubjectManager from pushing new package lists or unlock states
		// into a service that is being destroyed.
		SubjectManager.getInstance().unregistApp(this);
		SubjectManager.getInstance().unregist(this);
		if (mPackageList != null) {
			mPackageList.clear();
		}
		super.onDestroy();
	}

	/**
	 * 根据包名获取程序的名称
	 */
	public static String getProgramNameByPackageName(Context context,
			String packageName) {

		// Returns null when the package is not installed, and the caller stores that null as the
		// label.
		PackageManager pm = context.getPackageManager();
		String name = null;
		try {
			name = pm.getApplicationLabel(
					pm.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 接收到通知时候处理信息
	 * 
	 * @param sbn
	 *            消息内容
	 */
	private void notifyDataSetChange(final StatusBarNotification sbn) {
		// The task runs on the handler's looper. The lock state and all notification fields are
		// therefore read when the task runs, not when the notification was posted.
		if (mHandler != null)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String packageName = sbn.getPackageName() + "";
					Notification notification = sbn.getNotification();
					if (notification != null && mIsUnlock) {
						AppInfo infos = new AppInfo();
						// The id and tag are recorded only on API 18 and above.
						if (Build.VERSION.SDK_INT >= 18) {
							infos.setmNotificationId(sbn.getId());
							infos.setmNotificationTag(sbn.getTag());
						}
						long time = System.currentTimeMillis();
						Bitmap icon = null;
						// Uses the app's own icon first, and falls back to an icon extracted from
						// the notification's content view only when that lookup returns null.
						if (icon == null) {
							icon = BitmapManager.getInstance()
									.getBitmapFromApp(
											getApplicationContext(),
											packageName);
						}
						if (icon == null) {
							icon = BitmapManager.getInstance()
									.extractViewsForIcon(
											getApplicationContext(),
											notification.contentView,
											packageName);
						
						}
						// Tries the content view, then the big content view, then the ticker view.
						// Each attempt is wrapped in its own try, so a failure in one view moves
						// on to the next.
						String title = null;
						if (title == null) {
							try {
								title = Tool
										.extractViewsForTitle(
												getApplicationContext(),
												notification.contentView,
												"");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (title == null) {
								try {
									title = Tool
											.extractViewsForTitle(
													getApplicationContext(),
													notification.bigContentView,
													"");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (title == null) {
								try {
									title = Tool
											.extractViewsForTitle(
													getApplicationContext(),
													notification.tickerView,
													"");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						infos.setType(InfoTypes.APP_TYPE);
						infos.setmPackageName(packageName + "");
						infos.setmShowTime(time);
						// Text of length 0 or 1 is replaced by the ticker text, or by "" when
						// there is none.
						// Since API 24 notifications built by Notification.Builder carry no
						// contentView; their title and text are read from the extras instead.
						if (title == null && notification.extras != null) {
							CharSequence t = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
							title = t != null ? t.toString() : null;
						}
						String mark = notification.contentView == null ? null : Tool.extractViewsForTitle1(
								getApplicationContext(),
								notification.contentView, title);
						if (mark == null && notification.extras != null
								&& notification.extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
							mark = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
						}
						// For example, a text of "a" with ticker text "New message" is stored as
						// "New message".
						if (mark == null
								|| (mark != null && mark.length() <= 1)) {
							if (notification.tickerText != null) {
								mark = notification.tickerText.toString();
							} else {
								mark = "";
							}
						}
						String appName = getProgramNameByPackageName(getApplicationContext(), packageName);
						infos.setLabel(appName);
						infos.setmContent(mark+"");
						infos.setmTitle(title + "");
						infos.setmDefaultIcon(false);
						infos.setmIcon(icon);		
						infos.setmIntent(notification.contentIntent);
						// The item expires 86,400,000 ms after the moment it was handled.
						infos.setmEndTime(time + 24 * 60 * 60 * 1000);// 有效期24小时
						// Only items with a non-empty text or title are published. The check reads
						// the local values, not the strings stored on the bean.
						if ((mark != null && mark.length() > 0)
								|| (title != null && title.length() > 0)) {
							SubjectManager.getInstance().update(InfoTypes.APP_TYPE,infos);
						}

						notification = null;
					}
				}
			});
	}

}
