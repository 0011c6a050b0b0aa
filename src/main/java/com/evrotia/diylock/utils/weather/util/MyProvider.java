package com.evrotia.diylock.utils.weather.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.evrotia.diylock.utils.Constant;

/**
 * The weather settings (unit, location way, chosen city...) as one row of text values, read and
 * written by WeatherSettingUtil. A query returns that single row with every column of COLUMNS
 * (null where nothing was stored); an insert stores only the columns it carries, so it updates
 * the row in place. Values are kept in the SharedPreferences file "weather_setting".
 */
public class MyProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://" + Constant.WEATHER_MY_PROVIDER_AUTHORITY + "/weather_setting");

	/**
	 * 0 temperature scale (1 F, 2 C, 0 by locale), 1 location way (1 automatic, 0 chosen city),
	 * 2 last location time, 3-7 the chosen city (id, name, country, state, time zone),
	 * 8 "just switched from a chosen city to automatic".
	 */
	public static final String[] COLUMNS = { "temperate_scale", "location_way", "location_last_time", "city_id",
			"city_name", "country_name", "state_name", "time_zone", "is_man_to_auto" };

	private static final String PREFS_NAME = "weather_setting";

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SharedPreferences prefs = getPrefs();
		MatrixCursor cursor = new MatrixCursor(COLUMNS, 1);
		Object[] row = new Object[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++) {
			row[i] = prefs.getString(COLUMNS[i], null);
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** Stores the known columns among values. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SharedPreferences.Editor editor = getPrefs().edit();
		for (String column : COLUMNS) {
			if (values.containsKey(column)) {
				editor.putString(column, values.getAsString(column));
			}
		}
		editor.commit();
		return CONTENT_URI;
	}

	/** Not used: WeatherSettingUtil only queries and inserts. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/** Not used: WeatherSettingUtil only queries and inserts. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
