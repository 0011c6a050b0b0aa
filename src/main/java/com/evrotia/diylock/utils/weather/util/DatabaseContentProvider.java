/*
 * Exposes the tb_weather_info SQLite table through content URIs that differ only by path. The bare
 * table path is for query, the path ending in "/0" is for insert and the one ending in "/1" is for
 * delete. A static UriMatcher maps each path to a code, and every operation acts only for its own
 * code. The database opened in onCreate is shared by all calls. If opening fails it stays null,
 * and operations then return null or 0.
 */
package com.evrotia.diylock.utils.weather.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 *get contentValues from database
 */
public class DatabaseContentProvider extends ContentProvider {

	// URI授权名
	public static final String AUTHORITY = "com.evrotia.diylock.utils.weather.util.provider";
	/**URI scheme*/
	public static final String SCHEMEN = "content://";
	// 天气信息表的URI
	private static final String TABLE_WEATHERINFO_AUTHORITY = SCHEMEN + AUTHORITY
			+ "/" + "tb_weather_info";
	/**URI Match 只可以赋值匹配类型*/
	private static final UriMatcher SURIMATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	// URI匹配代号
	/**查询数据库中所有信息MATCH CODE*/
	private static final int CODE_QUERY_INFO = 100;
	/**向数据库中插入新数据MATCH CODE*/
	private static final int CODE_INSERT_INFO = CODE_QUERY_INFO + 1;
	/**删除数据库中信息MATCH CODE*/
	private static final int CODE_DELETE_INFO = CODE_INSERT_INFO + 1;

	// URI定义
	/**查询数据库中信息URI*/
	public static final Uri URI_QUERY_INFO = Uri.parse(TABLE_WEATHERINFO_AUTHORITY);
	/**向数据库中插入数据URI*/
	public static final Uri URI_INSERT_INFO = Uri.parse(TABLE_WEATHERINFO_AUTHORITY + "/"
			+ "0");
	/**删除数据库中信息URI*/
	public static final Uri URI_DELETE_INFO = Uri.parse(TABLE_WEATHERINFO_AUTHORITY + "/"
			+ "1");

	static {
		// Only these three exact paths match; any other URI gets NO_MATCH and falls to the default
		// branches, which do nothing.
		UriMatcher matcher = SURIMATCHER;
		matcher.addURI(AUTHORITY, "tb_weather_info", CODE_QUERY_INFO);
		matcher.addURI(AUTHORITY, "tb_weather_info"
				+ "/" + "0", CODE_INSERT_INFO);
		matcher.addURI(AUTHORITY, "tb_weather_info"
				+ "/" + "1", CODE_DELETE_INFO);
	}
	
	/**数据库帮助类*/
	private DataBaseHelper mDbHelper = null;
	/**数据库*/
	private SQLiteDatabase mDB = null;

	@Override
	public boolean onCreate() {
		mDbHelper = new DataBaseHelper(getContext());
		try {
			// Any exception is caught and mDB stays null, so later calls skip the database instead
			// of crashing.
			mDB = mDbHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when opening failed, so the provider still registers and later calls
		// see the null mDB.
		return true;
	}

	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		switch (SURIMATCHER.match(uri)) {
		case CODE_QUERY_INFO:
			if (null != mDB) {
				// Projection, selection and sort come straight from the caller; DataBaseHandler
				// passes all nulls, which selects every column of every row.
				cursor = mDB.query("tb_weather_info", projection, selection,
						selectionArgs, null, null, sortOrder);
			}

			break;
		default:
			break;
		}

		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (null == uri || null == values) {
			return null;
		}
		switch (SURIMATCHER.match(uri)) {
		case CODE_INSERT_INFO:
			if (null == mDB) {
				return null;
			}
			// The row id returned by SQLite is discarded; callers only receive the same uri back.
			mDB.insert("tb_weather_info", null, values);

			break;
		default:
			break;
		}

		// An unmatched uri is also returned unchanged, without any row being inserted.
		return uri;
	}

	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		switch (SURIMATCHER.match(uri)) {
		case CODE_DELETE_INFO:

			if (null == mDB) {
				break;
			}

			// A null selection deletes all rows, and the count of deleted rows becomes the return
			// value.
			result = mDB.delete("tb_weather_info", selection,
					selectionArgs);

			break;
		default:
			break;
		}

		return result;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		// Updates are not supported: nothing is written and 0 rows are reported.
		return 0;
	}

}
