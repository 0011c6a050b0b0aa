/*
 * Stores app notifications in the notifier's content provider and reads them back through
 * NotifierDBHandlerAsyn, which calls the completion methods here. A query rebuilds each row as an
 * AppInfo and publishes it to SubjectManager under APP_TYPE. Inserts and deletes are
 * fire-and-forget: their completion callbacks do nothing.
 */
package com.evrotia.goscreenlock.diytheme.notifier.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evrotia.goscreenlock.diytheme.notifier.InfoTypes;
import com.evrotia.goscreenlock.diytheme.notifier.bean.AppInfo;
import com.evrotia.goscreenlock.diytheme.notifier.bean.InfoBaseBean;
import com.evrotia.goscreenlock.diytheme.notifier.db.INotifierDBHandler;
import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHandlerAsyn;
import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierProvider;
import com.evrotia.goscreenlock.diytheme.notifier.listener.SubjectManager;
import com.evrotia.goscreenlock.diytheme.notifier.tool.BitmapManager;

/**
 * 应用通知数据库管理类
 */
public class AppDBHandler implements INotifierDBHandler {

	/**
	 * Receives this object in its constructor, so query, insert and delete completions come back
	 * to the methods below.
	 */
	private NotifierDBHandlerAsyn mHandlerAsyn;

	private BitmapManager manager;

	private Context mContext;

	public AppDBHandler(Context context) {
		mHandlerAsyn = new NotifierDBHandlerAsyn(context.getContentResolver(),
				this);
		manager = BitmapManager.getInstance();
		mContext = context;
	}

	/**
	 * A null cursor, or a call made after clean, produces nothing. Each row becomes one AppInfo,
	 * with its icon looked up again from the package name instead of being read from the database.
	 */
	@Override
	public void onQueryComplet(Cursor cursor) {
		
		if (cursor != null && manager != null && mContext != null) {
			while (cursor.moveToNext()) {
				AppInfo infos = new AppInfo();
				infos.setType(InfoTypes.APP_TYPE);
				infos.setmShowTime(cursor.getLong(cursor.getColumnIndex("info_show_time")));
				infos.setmEndTime(cursor.getLong(cursor.getColumnIndex("info_end_time")));
				infos.setmDefaultIcon(false);
				infos.setmPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
				infos.setmIcon(manager.getBitmapFromApp(mContext,infos.getmPackageName()));
				infos.setmTitle(cursor.getString(cursor.getColumnIndex("title_text")));
				infos.setmContent(cursor.getString(cursor.getColumnIndex("content_text")));
				long now = System.currentTimeMillis();
				infos.getmEndTime();
				long showTime = infos.getmShowTime();
				// Only rows whose show time has already passed are published. A row timed 1000 ms
				// in the future is skipped on this query and is seen only by a later query.
				if (showTime < now) {
					SubjectManager.getInstance().update(InfoTypes.APP_TYPE, infos);
				}
			}
		}
	}

	@Override
	public void onDeleteComplete(int result) {
	}

	@Override
	public void onInserComplete(Uri uri) {
	}

	/**
	 * Deletes by package name, so every stored row for that app is removed, not only the row
	 * matching this bean. A null bean, a bean that is not an AppInfo, or an empty package name
	 * does nothing.
	 */
	public void startDelete(InfoBaseBean infoBaseBean) {
		if (infoBaseBean == null || !(infoBaseBean instanceof AppInfo)) {
			return;
		}
		AppInfo info = (AppInfo) infoBaseBean;
		String packageName = info.getmPackageName();
		if (packageName != null && !packageName.equals("")) {
			doDelete(info.getmPackageName());
		}
	}

	/**
	 * This overload is for callers that have only the package name. It applies the same rule,
	 * ignoring a null or empty name.
	 */
	public void startDelete(String packageName) {
		if (packageName == null || packageName.equals("")) {
			return;
		}
		doDelete(packageName);
	}
	
	/**
	 * Exceptions from starting the delete are printed and swallowed, so a failed delete leaves the
	 * rows in place without telling the caller.
	 */
	private void doDelete(String packageName) {
		String selection = "package_name=?";
		String[] packages = new String[] { String.valueOf(packageName) };
		if (mHandlerAsyn != null) {
			try {
				mHandlerAsyn.startDelete(0, null, NotifierProvider.URI_DELETE_APP_INFO,
						selection, packages);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 往数据库插入数据
	 */
	public void startInsert(final AppInfo infoBaseBean) {
		if (infoBaseBean != null && mHandlerAsyn != null) {
			try {
				mHandlerAsyn.startInsert(0, null, NotifierProvider.URI_INSERT_APP_INFO,
						getContentValuesFromInfos(infoBaseBean));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询所有数据库的数据
	 */
	public void startQuery() {
		if (mHandlerAsyn != null) {
			try {
				mHandlerAsyn.startQuery(0, null, NotifierProvider.URI_QUERY_APP_INFO, null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private ContentValues getContentValuesFromInfos(AppInfo infos) {
		ContentValues values = new ContentValues();
		values.put("info_type",infos.getType());
		values.put("info_show_time",infos.getmShowTime());
		values.put("info_end_time",infos.getmEndTime());
		// The icon is never stored: it is saved as null and flagged as default, and onQueryComplet
		// rebuilds it from the package name with the default flag set to false.
		values.put("IS_DEFAULT_ICON",true);
		values.putNull("info_icon");
		values.put("package_name",infos.getmPackageName());
		values.put("title_text",infos.getmTitle());
		values.put("content_text",infos.getmContent());
		return values;
	}

	/**
	 * Only the bitmap manager and context are dropped. After this, query results are ignored
	 * because of the guard in onQueryComplet, while inserts and deletes still run.
	 */
	public void clean() {
		manager = null;
		mContext = null;
	}
}
