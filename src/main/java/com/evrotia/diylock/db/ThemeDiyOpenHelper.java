/*
 * Creates the SQLite database behind the theme provider, with one table for unlock templates and
 * one for typefaces that share the same column layout. The provider gets readable or writable
 * handles from it on each call; version 1 has no upgrade steps.
 */
package com.evrotia.diylock.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 解锁模板与字体数据库
 */
public class ThemeDiyOpenHelper extends SQLiteOpenHelper implements GThemeConfig {

	/**
	 * onUpgrade is empty, so raising this number alone leaves existing tables unchanged.
	 */
	private final static int VERSION = 1;
	private final static String THEME_TEMPLATE_DATABASE = "ilocker_theme_template.db";
	
    public ThemeDiyOpenHelper(Context context) {

        super(context , THEME_TEMPLATE_DATABASE, null, VERSION);
    }

    /**
     * 创建解锁模板列表 & 字体表
     * @param db
     */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("MMTest", "create  SQLiteDatabase----------------");

		StringBuilder sql = new StringBuilder();
	 	// mapid is an autoincrementing integer key, so inserts that omit it get the next id, and
	 	// inserts that supply it set the key themselves.
	 	sql.append(" CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_TEMPLATE_INFO).append(" ( ")
				
				.append(THEME_TEMPLATE_MAPID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(THEME_PUBLIC_TYPEID).append(" INTEGER , ")
				.append(THEME_TEMPLATE_NAME).append(" TEXT , ")
				.append(THEME_TEMPLATE_PREVIEW_URL).append(" TEXT , ")
				.append(THEME_TEMPLATE_ZIP_URL).append(" TEXT ) ;  ")
				;
		 
		 
		StringBuilder sql2 = new StringBuilder();
		sql2.append(" CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_TYPEFACE_INFO).append(" ( ")
				
				.append(TYPEFACE_MAPID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(THEME_PUBLIC_TYPEID).append(" INTEGER , ")
				.append(TYPEFACE_NAME).append(" TEXT , ")
				.append(TYPEFACE_PREVIEW_URL).append(" TEXT , ")
				.append(TYPEFACE_ZIP_URL).append(" TEXT ) ;  ")
				;
		
	
		// If the first statement throws, the second is skipped and the error is only printed.
		try { 			
			db.execSQL(sql.toString());  
			db.execSQL(sql2.toString());    
		
		} catch (SQLException e){
			e.printStackTrace();
		}
	}

	/**
	 * 版本升级时
	 * @param db
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
