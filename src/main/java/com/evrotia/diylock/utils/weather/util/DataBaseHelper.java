/*
 * Opens weather_info.db at version 1 and creates tb_weather_info on first open. Raising DB_VERSION
 * makes onUpgrade drop the table and build it afresh, losing all cached weather.
 */
package com.evrotia.diylock.utils.weather.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The weather cache database behind DatabaseContentProvider: table tb_weather_info with the
 * columns DataBaseHandler writes and reads.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "weather_info.db";
	private static final int DB_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// weather_preview stores the serialized forecast list that
		// WeatherDataBean.setWeatherPreByByteArray reads back, and the REAL columns hold the float
		// temperatures.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_weather_info ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "city_id TEXT, "
				+ "city_name TEXT, "
				+ "weather_type INTEGER, "
				+ "weather_curr_t REAL, "
				+ "weather_high_t REAL, "
				+ "weather_low_t REAL, "
				+ "weather_build_time INTEGER, "
				+ "weather_pop INTEGER, "
				+ "weather_preview BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a cache: start again.
		db.execSQL("DROP TABLE IF EXISTS tb_weather_info");
		onCreate(db);
	}
}
