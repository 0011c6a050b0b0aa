package com.evrotia.goscreenlock.diytheme.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Store of the calendar reminders the user swiped away on the lock screen (table tb_delete of
 * UiDeleteDataBaseHelper), so CalendarQueryHandler does not show them again. Queries use the
 * bare table path, inserts the path plus "/0"; both reach the one table.
 */
public class CalendarProvider extends ContentProvider {
	public static final String AUTHORITY = "com.evrotia.diylock.calendar.provider";

	public static final Uri DELETE_QUERY_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ UiDeleteDataBaseHelper.TABLE_WEATHER);
	public static final Uri DELETE_INSERT_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ UiDeleteDataBaseHelper.TABLE_WEATHER + "/0");

	private UiDeleteDataBaseHelper mDbHelper;

	@Override
	public boolean onCreate() {
		mDbHelper = new UiDeleteDataBaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return mDbHelper.getReadableDatabase().query(UiDeleteDataBaseHelper.TABLE_WEATHER, projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
