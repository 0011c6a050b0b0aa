/*
 * Static helpers for the notifier that keep no state between calls. They format item ages, check
 * whether this app's accessibility service is enabled, and pull a title string out of RemoteViews
 * by inflating them and walking the view tree. They also resolve intents. gotoDefaultBrowser
 * chains the package manager's preferred activities, queryAllRunningAppInfo and the list of
 * installed handlers to choose a browser.
 */
package com.evrotia.goscreenlock.diytheme.notifier.tool;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evrotia.diylock.R;

import java.util.ArrayList;
import java.util.List;

public class Tool {
	private static final String TAG = "Notifier";
	
	/**
	 * Returns true when the timestamp falls in an earlier year, or on a smaller day-of-year than
	 * today. Any earlier day counts, not just the previous one. A null context gives false.
	 */
	public static boolean isYesterday(Context mContext, long mDateTaken) {
		boolean ret = false;
		if (null == mContext) {
			return ret;
		}
		Time mCurrent = new Time();
		mCurrent.set(mDateTaken);
		Time mTmp = new Time();
		mTmp.setToNow();
		if (mCurrent.year < mTmp.year) {
			ret = true;
		} else {
			if (mCurrent.yearDay < mTmp.yearDay ) {
				ret = true;
			}
		}
		return ret;
	}
	/**
	 * Age of an item for the lock-screen list: "now" under a minute, "N minutes ago" under an
	 * hour, then the time of day for today and the date for earlier days.
	 */
	public static String formatTimeStampString(Context context, long when) {
		// Example: a diff of 150000 ms is past one minute and under an hour, and 150000 / 60000
		// truncates to 2, giving the two-minutes-ago string.
		long diff = System.currentTimeMillis() - when;
		if (diff < DateUtils.MINUTE_IN_MILLIS) {
			return context.getString(R.string.notifier_time_format_now);
		}
		if (diff < DateUtils.HOUR_IN_MILLIS) {
			return context.getString(R.string.notifier_time_format_minute_ago,
					(int) (diff / DateUtils.MINUTE_IN_MILLIS));
		}
		int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT;
		// isYesterday picks the date for items from earlier days and the time of day for today.
		flags |= isYesterday(context, when) ? DateUtils.FORMAT_SHOW_DATE : DateUtils.FORMAT_SHOW_TIME;
		return DateUtils.formatDateTime(context, when, flags);
	}

	//判断辅助功能是否开启
		public static boolean isLightFlowAccessibilityEnabled(Context context) {
			
			int accessibilityEnabled = 0;
			boolean accessibilityFound = false;
			if(Build.VERSION.SDK_INT <= 15){
			}
			// If the setting is missing, accessibilityEnabled stays 0 and the method returns
			// false.
			try {
				accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
						android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();	
			}
			// The enabled-services setting is a ':'-separated list of component names. An entry
			// containing either notifier service class name sets the result and ends the scan.
			TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
			if (accessibilityEnabled == 1) {
				String settingValue = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
				if (settingValue != null) {
					mStringColonSplitter.setString(settingValue);
					while (mStringColonSplitter.hasNext()) {
						String accessabilityService = mStringColonSplitter.next();
						if (accessabilityService.contains("com.evrotia.goscreenlock.diytheme.notifier.app.NotifyAccessibilityService") ||
							accessabilityService.contains("com.evrotia.goscreenlock.diytheme.notifier.app.NotifyAccessibilityForJellyBeanService")) {
							accessibilityFound = true;
							break;
						} else {
							accessibilityFound = false;
						}
					}
				} else {
					accessibilityFound = false;
				}
			} else {
				accessibilityFound = false;
			}
			
			return accessibilityFound;
		}
		
		
		/**
		 * Applying the RemoteViews into a throwaway LinearLayout inflates them into real views, so
		 * their text can be read.
		 */
		public static String extractViewsForTitle(Context context, RemoteViews views, String title) { 
	        LinearLayout ll = new LinearLayout(context); 
	        View v = views.apply(context, ll); 
	        return getTitle(v, title); 
	    }
		/**
		 * Depth-first search, children first to last, for the first TextView whose text is
		 * non-empty and differs from title. Returns null when none qualifies.
		 */
		public static String getTitle(View v, String title) {
	        if (v instanceof TextView) { 
	            TextView tv = (TextView)v; 
	            String s = tv.getText() + ""; 
	            if (s == null || s.equals(title) || s.length() <= 0) { 
	                return null; 
	            } 
	            return tv.getText() + ""; 
	        } 
	        if (v instanceof ViewGroup) { 
	            ViewGroup vg = (ViewGroup)v; 
	            String s = null; 
	            for (int i = 0; i < vg.getChildCount(); i++) { 
	                s = getTitle(vg.getChildAt(i), title); 
	                if (s != null) { 
	                    break; 
	                } 
	            } 
	            return s; 
	        } 
	        return null; 
	    }
		
		public static String extractViewsForTitle1(Context context, RemoteViews views, String title) { 
	        LinearLayout ll = new LinearLayout(context); 
	        View v = views.apply(context, ll); 
	        return getTitle1(v, title); 
	    }
		/**
		 * Same search as getTitle but visits children last to first, so it finds the deepest-last
		 * matching text, for example the body below a title.
		 */
		public static String getTitle1(View v, String title) {
	        if(v instanceof TextView){ 
	            TextView tv = (TextView)v; 
	            String s = tv.getText() + ""; 
	            if(s == null || s.equals(title) || s.length() <= 0){ 
	                return null; 
	            }
	            return tv.getText() + ""; 
	        } 
	        if(v instanceof ViewGroup){ 
	            ViewGroup vg = (ViewGroup)v; 
	            String s = null; 
	            for (int i = vg.getChildCount() - 1; i >= 0; i--) { 
	                s = getTitle1(vg.getChildAt(i), title); 
	                if (s != null) { 
	                    break; 
	                } 
	            } 
	            return s; 
	        } 
	        return null; 
	    }
		
		
		/**
		 * 浏览网页时调用系统默认浏览器
		 * @param mContext
		 * @param data
		 * @return
		 */
		public static Intent gotoDefaultBrowser(Context mContext, String data) {
			Uri uri = Uri.parse(data);
			Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);

			boolean hashRun = false;
			// Stage one: the first resolved handler whose package owns a preferred (default)
			// activity gets an explicit component intent with FLAG_ACTIVITY_NEW_TASK, returned
			// without starting it.
			if (mContext != null && data != null) {
				PackageManager packMan = mContext.getPackageManager();
				List<ResolveInfo> appList = packMan.queryIntentActivities(
						myIntent, 0);
				List<ComponentName> prefActList = new ArrayList<ComponentName>();
				List<IntentFilter> intentList = new ArrayList<IntentFilter>();
				packMan.getPreferredActivities(intentList, prefActList, null);
				if (appList != null && !appList.isEmpty()) {
					int prefSz = prefActList.size();
					for (ResolveInfo resInfo : appList) {
						if (resInfo != null) {
							String packStr = resInfo.activityInfo.packageName;
							for (int i = 0; i < prefSz; i++) {
								ComponentName compName = prefActList.get(i);
								if (compName != null && packStr.equals(compName.getPackageName())) {
									String resolveName = resInfo.activityInfo.name;
									myIntent.setClassName(packStr, resolveName);
									myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									return myIntent;
								}
							}
						}
					}
					// 如果遍历不到默认浏览器则尝试检测并查找当前运行和已安装列表，找到第一个非小米市场、非淘宝的浏览器application
					ArrayList<String> currRunAppList = null;
					// Any failure while listing processes is swallowed and leaves the list null,
					// which skips stage two.
					try {
						currRunAppList = Tool
								.queryAllRunningAppInfo(mContext);
					} catch (Throwable e) {
					}
					// This is the last index of the running list, or -1 when there is none, which
					// skips the loop. The loop checks indices down to 0.
					int maxHeap = (currRunAppList != null ? currRunAppList.size()
							: 0) - 1;
					int i = maxHeap;
					// Stage two walks running packages from the last index down. The first one
					// that can handle the URI and is not one of the two excluded packages gets its
					// launch intent, turned into a VIEW of the URI.
					retryLoop: while (i >= 0) {
						for (ResolveInfo resInfo : appList) {
							String currPkg = currRunAppList.get(i);
							if (resInfo.activityInfo.packageName != null) {
								if (resInfo.activityInfo.packageName.equals(currPkg)
										&& currPkg != null
										&& !currPkg.equals("com.xiaomi.market")
										&& !currPkg.equals("com.taobao.taobao")) {
									myIntent = packMan
											.getLaunchIntentForPackage(currPkg);
									myIntent.setAction(Intent.ACTION_VIEW);
									myIntent.setData(uri);
									return myIntent;
								}
							}
						}
						i--;
					}

					// Stage three, reached when nothing above matched: the first handler not in
					// the two excluded packages is started here directly, and its intent is also
					// returned. If every handler is excluded, the plain VIEW intent comes back
					// unchanged.
					if (!hashRun) {
						for (ResolveInfo resInfo : appList) {
							String packStr = resInfo.activityInfo.packageName;
							if (packStr.equals("com.xiaomi.market")
									|| packStr.equals("com.taobao.taobao")) {
								continue;
							}
							String resolveName = resInfo.activityInfo.name;
							myIntent.setClassName(packStr, resolveName);
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(myIntent);
							break;
						}
					}
				}
			}
			return myIntent;
		}
		
		/**
		 * 查询当前所有运行中的process
		 * @param context
		 * @return
		 */
		public static ArrayList<String> queryAllRunningAppInfo(
				Context context) {
			// Flattens each running process's package list into one list. A package present in
			// several processes appears once per process, and the order follows
			// getRunningAppProcesses.
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager
					.getRunningAppProcesses();
			ArrayList<String> mPackageList = new ArrayList<String>();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
				String pkgNameList[] = appProcess.pkgList;
				for (int k = 0; k < pkgNameList.length; k++) {
					mPackageList.add(pkgNameList[k]);
				}
			}
			return mPackageList;
		}
		
		/**
		 * 判断该Intent是否可用
		 * @param context
		 * @param intent
		 * @return
		 */
		public static boolean isIntentAvailable(Context context, Intent intent){
    		try {
    			if(context != null){
    				PackageManager packageManager = context.getPackageManager();
        			// MATCH_DEFAULT_ONLY counts only activities declaring the default category,
        			// which are the ones an implicit startActivity can reach. Any exception also
        			// yields false.
        			List list = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        			if(list.size() > 0){
        				return true;
        			}else{
        				return false;
        			}
    			}else{
    				return false;
    			}
			} catch (Exception e) {
				return false;
			}
    	}
		
		/**
		 * 根据包名获得指定应用的启动Intent
		 * @param context
		 * @param packageName
		 * @return
		 */
		public static Intent getIntentByPackageName(Context context, String packageName){
			Intent intent = null;
			// A null context, a package with no launcher activity, or a thrown exception all lead
			// to a null return.
			if(context != null){
				try {
					PackageManager packageManager = context.getPackageManager();
					intent = packageManager.getLaunchIntentForPackage(packageName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return intent;
		}
}
