/*
 * Exposes five SQLite tables of the notifier database through a content provider, one URI path per
 * table. Each table has three URIs: the bare path for query, the path plus /0 for insert and the
 * path plus /1 for delete. A static UriMatcher maps each URI to an int code. query, insert and
 * delete are synchronized, open the database lazily through getDatabase and switch on the matched
 * code to pick the table name. They print any exception instead of throwing it, so a failure shows
 * up only as a null cursor, a zero count or, when no database or values are present, a null uri.
 */
package com.evrotia.goscreenlock.diytheme.notifier.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 通知中心数据库管理类
 *
 */
public class NotifierProvider extends ContentProvider {
	
	/**获得所有通知基础数据**/
	public final static int CODE_QUERY_APP_INFO = 100;
	/**添加通知基础数据**/
	public final static int CODE_INSERT_APP_INFO = 101;
	/**删除通知基础数据**/
	public final static int CODE_DELETE_APP_INFO = 102;
	
	/**查询广告内容取数据**/
	public final static int CODE_QUERY_ADS_INFO = 109;
	/**插入广告内容取数据**/
	public final static int CODE_INSERT_ADS_INFO = 110;
	/**删除广告内容取数据**/
	public final static int CODE_DELETE_ADS_INFO = 111;
	
	/**查询一键开关表的数据**/
	public final static int CODE_QUERY_NOTIFIERTYPE_INFO = 103;
	/**插入一键开关的数据**/
	public final static int CODE_INSERT_NOTIFIERTYPE_INFO = 104;
	/**删除一键开关的数据**/
	public final static int CODE_DELETE_NOTIFIERTYPE_INFO = 105;
	
	/**查询应用数据表的数据**/
	public final static int CODE_QUERY_NOTIFIER_APPLICATION_INFO = 106;
	/**插入应用数据表的数据**/
	public final static int CODE_INSERT_NOTIFIER_APPLICATION_INFO = 107;
	/**删除应用数据表的数据**/
	public final static int CODE_DELETE_NOTIFIER_APPLICATION_INFO = 108;
	
	/**查询待上传数据表的数据**/
	public final static int CODE_QUERY_MESSAGE_UPLOAD_INFO = 112;
	/**插入待上传数据表的数据**/
	public final static int CODE_INSERT_MESSAGE_UPLOAD_INFO = 113;
	/**删除待上传数据表的数据**/
	public final static int CODE_DELETE_MESSAGE_UPLOAD_INFO = 114;
	
	/**
	 * Authority shared by every URI constant below and by each URI_MATCHER entry; a URI with
	 * another authority matches no code.
	 */
	public final static String AUTHORITY = "com.evrotia.diylock.notifier.provider";
	
	/**
	 * Prefix that is joined with AUTHORITY and a table path to build each URI constant.
	 */
	public final static String SCHEMEN = "content://";
	
	/**
	 * Query URI for notification_base; the matching insert and delete URIs add /0 and /1 to the
	 * same path, and query rejects those suffixed forms because their codes have no case there.
	 */
	public final static Uri URI_QUERY_APP_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/notification_base");
	
	public final static Uri URI_INSERT_APP_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/notification_base/0");
	
	public final static Uri URI_DELETE_APP_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/notification_base/1");
	
	public final static Uri URI_QUERY_ADS_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/ads_data_table_name");
	
	public final static Uri URI_INSERT_ADS_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/ads_data_table_name/0");
	
	public final static Uri URI_DELETE_ADS_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/ads_data_table_name/1");
	
	public final static Uri URI_QUERY_NOTIFIER_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/notifier_table_name");
	
	public final static Uri URI_INSERT_NOTIFIER_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/notifier_table_name/0");
	
	public final static Uri URI_DELETE_NOTIFIER_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/notifier_table_name/1");
	
	public final static Uri URI_QUERY_APPLICATION_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/application_table_name");
	
	public final static Uri URI_INSERT_APPLICATION_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/application_table_name/0");
	
	public final static Uri URI_DELETE_APPLICATION_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/application_table_name/1");
	
	public final static Uri URI_QUERY_UPLOAD_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/statistics_message_table");
	
	public final static Uri URI_INSERT_UPLOAD_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/statistics_message_table/0");
	
	public final static Uri URI_DELETE_UPLOAD_INFO = Uri.parse(SCHEMEN + AUTHORITY
			+ "/statistics_message_table/1");
	
	/**
	 * Created in onCreate and used by getDatabase to open the database again when mDB is still
	 * null.
	 */
	private NotifierDBHelper mDbHelper = null;
	
	/**
	 * Shared handle that every operation uses; it stays null if opening fails, and getDatabase
	 * then retries on the next call.
	 */
	private SQLiteDatabase mDB = null;
	
	/**
	 * Unknown URIs match NO_MATCH, which is -1 and falls through every switch below.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY,
				"ads_data_table_name",
				CODE_QUERY_ADS_INFO);
		URI_MATCHER.addURI(AUTHORITY,
				"ads_data_table_name" + "/0",
				CODE_INSERT_ADS_INFO);
		URI_MATCHER.addURI(AUTHORITY,
				"ads_data_table_name" + "/1",
				CODE_DELETE_ADS_INFO);
		
		URI_MATCHER.addURI(AUTHORITY,
				"notification_base",
				CODE_QUERY_APP_INFO);
		URI_MATCHER.addURI(AUTHORITY,
				"notification_base" + "/0",
				CODE_INSERT_APP_INFO);
		URI_MATCHER.addURI(AUTHORITY,
				"notification_base" + "/1",
				CODE_DELETE_APP_INFO);
		
		URI_MATCHER.addURI(AUTHORITY,
				"notifier_table_name",
				CODE_QUERY_NOTIFIERTYPE_INFO);
		URI_MATCHER.addURI(AUTHORITY,
				"notifier_table_name" + "/0",
				CODE_INSERT_NOTIFIERTYPE_INFO);
		URI_MATCHER.addURI(AUTHORITY,
				"notifier_table_name" + "/1",
				CODE_DELETE_NOTIFIERTYPE_INFO);
		
		URI_MATCHER.addURI(AUTHORITY,
				"application_table_name",
				CODE_QUERY_NOTIFIER_APPLICATION_INFO);
		URI_MATCHER.addURI(AUTHORITY,
				"application_table_name" + "/0",
				CODE_INSERT_NOTIFIER_APPLICATION_INFO);
		URI_MATCHER.addURI(AUTHORITY,
				"application_table_name" + "/1",
				CODE_DELETE_NOTIFIER_APPLICATION_INFO);
		
		URI_MATCHER.addURI(AUTHORITY,
				"statistics_message_table",
				CODE_QUERY_MESSAGE_UPLOAD_INFO);
		URI_MATCHER.addURI(AUTHORITY,
				"statistics_message_table" + "/0",
				CODE_INSERT_MESSAGE_UPLOAD_INFO);
		URI_MATCHER.addURI(AUTHORITY,
				"statistics_message_table" + "/1",
				CODE_DELETE_MESSAGE_UPLOAD_INFO);
	}
	
	@Override
	public boolean onCreate() {
		mDbHelper = new NotifierDBHelper(getContext());
		try {
			// An exception from opening is only printed, leaving mDB null so getDatabase can try
			// again later.
			mDB = mDbHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Lazily opens the shared database; it returns null when opening fails, which the callers
	 * treat as a signal to do nothing.
	 */
	private SQLiteDatabase getDatabase() {
		if (mDB == null) {
			try {
				mDB = mDbHelper.getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mDB;
	}

	/**
	 * Only the five bare table paths are queried; projection, selection, arguments and sort order
	 * pass through unchanged, with no grouping or having clause.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Stays null for an unmatched URI, a missing database or an exception.
		Cursor cursor = null;
		if (getDatabase() != null) {
			try {
				switch (URI_MATCHER.match(uri)) {
				case CODE_QUERY_APP_INFO:
					cursor = mDB.query("notification_base", projection, selection,
							selectionArgs, null, null, sortOrder);
					break;
				case CODE_QUERY_ADS_INFO:
					cursor = mDB.query("ads_data_table_name", projection, selection,
							selectionArgs, null, null, sortOrder);
					break;
				case CODE_QUERY_NOTIFIERTYPE_INFO:
					cursor = mDB.query("notifier_table_name", projection, selection,
							selectionArgs, null, null, sortOrder);
					break;
				case CODE_QUERY_NOTIFIER_APPLICATION_INFO:
					cursor = mDB.query("application_table_name", projection, selection,
							selectionArgs, null, null, sortOrder);
					break;
				case CODE_QUERY_MESSAGE_UPLOAD_INFO:
					cursor = mDB.query("statistics_message_table", projection, selection,
							selectionArgs, null, null, sortOrder);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Only the five /0 paths insert; the new row id from SQLiteDatabase.insert is dropped, and the
	 * request uri itself is returned.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// Null values or no database make the method return null without touching any table.
		if (getDatabase() != null && values != null) {
			try {
				switch (URI_MATCHER.match(uri)) {
				case CODE_INSERT_APP_INFO:
					// With a null nullColumnHack, an empty ContentValues inserts no row.
					mDB.insert("notification_base", null, values);
					break;
				case CODE_INSERT_ADS_INFO:
					mDB.insert("ads_data_table_name", null, values);
					break;
				case CODE_INSERT_NOTIFIERTYPE_INFO:
					mDB.insert("notifier_table_name", null, values);
					break;
				case CODE_INSERT_NOTIFIER_APPLICATION_INFO:
					mDB.insert("application_table_name", null, values);
					break;
				case CODE_INSERT_MESSAGE_UPLOAD_INFO:
					mDB.insert("statistics_message_table", null, values);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			uri = null;
		}
		return uri;
	}

	/**
	 * Only the five /1 paths delete; the result is the number of rows removed, or 0 for an
	 * unmatched URI, a missing database or an exception.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		if (getDatabase() != null) {
			try {
				switch (URI_MATCHER.match(uri)) {
				case CODE_DELETE_APP_INFO:
					// A null selection makes SQLiteDatabase delete every row of the table.
					result = mDB.delete("notification_base", selection,
							selectionArgs);
					break;
				case CODE_DELETE_ADS_INFO:
					result = mDB.delete("ads_data_table_name", selection,
							selectionArgs);
					break;
				case CODE_DELETE_NOTIFIERTYPE_INFO:
					result = mDB.delete("notifier_table_name", selection,
							selectionArgs);
					break;
				case CODE_DELETE_NOTIFIER_APPLICATION_INFO:
					result = mDB.delete("application_table_name", selection,
							selectionArgs);
					break;
				case CODE_DELETE_MESSAGE_UPLOAD_INFO:
					result = mDB.delete("statistics_message_table", selection,
							selectionArgs);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
