package com.evrotia.goscreenlock.diytheme.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Store of the calendar reminders the user swiped away on the lock screen (table tb_delete of
 * UiDeleteDataBaseHelper), so CalendarQueryHandler does not show them again. The bare table path
 * is for queries; the path plus "/0" is for insert.
 */
public class CalendarProvider extends ContentProvider {
	public static final String AUTHORITY = "com.evrotia.diylock.calendar.provider";

	public static final Uri DELETE_QUERY_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ UiDeleteDataBaseHelper.TABLE_WEATHER);
	public static final Uri DELETE_INSERT_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ UiDeleteDataBaseHelper.TABLE_WEATHER + "/0");

	private static final int CODE_QUERY_DELETE = 1;
	private static final int CODE_INSERT_DELETE = 2;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, UiDeleteDataBaseHelper.TABLE_WEATHER, CODE_QUERY_DELETE);
		URI_MATCHER.addURI(AUTHORITY, UiDeleteDataBaseHelper.TABLE_WEATHER + "/0", CODE_INSERT_DELETE);
	}

	private UiDeleteDataBaseHelper mDbHelper;

	@Override
	public boolean onCreate() {
		mDbHelper = new UiDeleteDataBaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (URI_MATCHER.match(uri) != CODE_QUERY_DELETE) {
			return null;
		}
		return mDbHelper.getReadableDatabase().query(UiDeleteDataBaseHelper.TABLE_WEATHER, projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != CODE_INSERT_DELETE || values == null) {
			return null;
		}
		long id = mDbHelper.getWritableDatabase().insert(UiDeleteDataBaseHelper.TABLE_WEATHER, null,
				values);
		return id < 0 ? null : ContentUris.withAppendedId(DELETE_QUERY_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
