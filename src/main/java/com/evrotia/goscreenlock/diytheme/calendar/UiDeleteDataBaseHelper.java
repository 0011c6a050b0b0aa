/*
 * Creates and versions the local SQLite file notify_calendar.db, which holds one table, tb_delete.
 * Its columns match the keys that DefaultThemeCalendarManager.delete puts into its ContentValues,
 * plus an autoincrement _id.
 */
package com.evrotia.goscreenlock.diytheme.calendar;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UiDeleteDataBaseHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;
	private static final String DATABASE_NAME = "notify_calendar.db";

	public static final String TABLE_WEATHER = "tb_delete";
	public static final String COL_ID = "_id";

	public UiDeleteDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String strSql = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_WEATHER
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,eventLocation TEXT,begin LONG,end LONG,minutes LONG,hasAlarm INTEGER,event_id LONG);";
		try {
			db.execSQL(strSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and rebuilds it empty, so any stored rows are lost when
		// DB_VERSION is raised.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEATHER);
		onCreate(db);
	}

}
