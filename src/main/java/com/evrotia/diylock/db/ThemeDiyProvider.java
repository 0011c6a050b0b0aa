/*
 * Content provider that serves the template and typeface tables from ThemeDiyOpenHelper's
 * database. A static UriMatcher turns the two table paths under AUTHORITY into codes. query,
 * insert, delete and update switch on that code to pick the table, passing projection, selection
 * and arguments to SQLiteDatabase unchanged. Each call first fetches the database from the helper
 * into mDB; a URI outside the two paths touches nothing.
 */
package com.evrotia.diylock.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * 解锁模板Provider
 */
public class ThemeDiyProvider extends ContentProvider implements GThemeConfig {
	private static final String TAG = "ThemeDiyProvider";

	private SQLiteDatabase mDB;
	private ThemeDiyOpenHelper mThdataHelper;
	/**
	 * NO_MATCH makes any unregistered URI return -1 from match(), which lands in the default
	 * branches.
	 */
	private static UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {// 建立索引
	 
		sMatcher.addURI(AUTHORITY, TABLE_TEMPLATE_INFO , CODE_QUERY_THEME_INFO);
		sMatcher.addURI(AUTHORITY, TABLE_TYPEFACE_INFO,  CODE_QUERY_TYPEFACE_INFO);
	}

	@Override
	public boolean onCreate() {
		Log.d(TAG, "create  ThemeDataProvider!----------------");
		// Only the helper is built here; the database is opened or created on the first query or
		// write.
		mThdataHelper = new ThemeDiyOpenHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) { 
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {

		// Stays null for an unmatched URI, so callers such as LocalTemplateDataUtil see no cursor.
		Cursor result = null;
		mDB = mThdataHelper.getReadableDatabase();
		Log.i(TAG, "query : " + uri.toString()); 

		switch (sMatcher.match(uri)) { //

			case CODE_QUERY_THEME_INFO:
				result = mDB.query(TABLE_TEMPLATE_INFO, projection, selection,
						selectionArgs, null, null, sortOrder);
				break;
			case CODE_QUERY_TYPEFACE_INFO:
				result = mDB.query(TABLE_TYPEFACE_INFO, projection, selection,
						selectionArgs, null, null, sortOrder);
				break;
	 		default:
				break;
		}
		
	 
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		mDB = mThdataHelper.getWritableDatabase();
		//这里不需要判断是何种数据类型  因为定义了索引把
		switch (sMatcher.match(uri)) {
			//解锁模板
			case CODE_QUERY_THEME_INFO:
				// The row id from insert is dropped, and the incoming uri is returned unchanged
				// whether or not a row was written.
				mDB.insert(TABLE_TEMPLATE_INFO, null, values);
				break;
			case CODE_QUERY_TYPEFACE_INFO:
				mDB.insert(TABLE_TYPEFACE_INFO, null, values);
				break;
	   		default:
				break;
		}
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		mDB = mThdataHelper.getWritableDatabase();
		int result = 0;
		switch (sMatcher.match(uri)) { 

			case CODE_QUERY_THEME_INFO:
				result = mDB.delete(TABLE_TEMPLATE_INFO, selection, selectionArgs);
				break;
			case CODE_QUERY_TYPEFACE_INFO:
				result = mDB.delete(TABLE_TYPEFACE_INFO, selection, selectionArgs);
				break;
	 		default:
				break;
		}
		
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		mDB = mThdataHelper.getWritableDatabase();
		int result = 0;
		switch (sMatcher.match(uri)) {

			case CODE_QUERY_THEME_INFO:
				result = mDB.update(TABLE_TEMPLATE_INFO, values, selection, selectionArgs);
	 			break;
			case CODE_QUERY_TYPEFACE_INFO:
				result = mDB.update(TABLE_TYPEFACE_INFO, values, selection, selectionArgs);
				break;
	 		default:
				break;
		}

		return result;
	} 
}
