/*
 * Client-side access to the theme template and typeface tables through a ContentResolver. Each
 * method builds a content URI from AUTHORITY and the table name, and the provider's matcher maps
 * that URI to the same table. The two read methods turn rows into ThemeTemplateInfo or
 * TypefaceInfo objects, the two insert methods do the reverse, and the delete methods pass the
 * caller's selection straight through. The template and typeface halves mirror each other column
 * for column.
 */
package com.evrotia.diylock.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.evrotia.goscreenlock.net.data.ThemeTemplateInfo;
import com.evrotia.goscreenlock.net.data.TypefaceInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalTemplateDataUtil implements GThemeConfig {

	/**
	 * 查询本地模板信息
	 * @return
	 */
	public static List<ThemeTemplateInfo> getThemeTemplateList(ContentResolver cr) {
		// Stays null unless the cursor has at least one row, so callers get null, not an empty
		// list, when there is no cursor, the table is empty or an exception occurs.
		List<ThemeTemplateInfo> returnList = null;
		try {

			Uri uri = Uri.parse("content://" + AUTHORITY + "/"
					+ TABLE_TEMPLATE_INFO);

			String[] projection = new String[] { THEME_TEMPLATE_MAPID,
					THEME_TEMPLATE_NAME, THEME_TEMPLATE_PREVIEW_URL,
					THEME_TEMPLATE_ZIP_URL };

			Cursor cursor = cr.query(uri, projection, null, null, null);

			if (null != cursor ) {
				if (cursor.getCount() > 0) {

					returnList = new ArrayList<ThemeTemplateInfo>();
					// The count check above guarantees a first row, so the do-while reads it
					// before moveToNext advances; moveToNext returning false after the last row
					// ends the loop.
					cursor.moveToFirst();
					do {
						ThemeTemplateInfo appInfo = new ThemeTemplateInfo();
						int getmap_id = cursor.getInt(cursor.getColumnIndex(THEME_TEMPLATE_MAPID ) );
						String getTHEME_TEMPLATE_NAME = cursor.getString(cursor.getColumnIndex(THEME_TEMPLATE_NAME ) );
						String getTHEME_TEMPLATE_PREVIEW_IMG = cursor.getString(cursor.getColumnIndex(THEME_TEMPLATE_PREVIEW_URL ) );
						String getTHEME_TEMPLATE_RES_URL = cursor.getString(cursor.getColumnIndex(THEME_TEMPLATE_ZIP_URL ) );
						
						appInfo.mName =  getTHEME_TEMPLATE_NAME;
						appInfo.mLoadUrl =   getTHEME_TEMPLATE_RES_URL ;
						appInfo.mPreview = getTHEME_TEMPLATE_PREVIEW_IMG;
						appInfo.mflag = false;
						// mapid is read as an int and stored as a string, for example 7 becomes
						// "7"; mflag always starts false for rows read here.
						appInfo.mMapId = String.valueOf(getmap_id);

						Log.d("MMTest","query info themeName="+getTHEME_TEMPLATE_NAME + ";preview_img="+ getTHEME_TEMPLATE_PREVIEW_IMG+ ";;res_url=" + getTHEME_TEMPLATE_RES_URL +";;mapid =="+getmap_id);
	
						returnList.add(appInfo);
					} while (cursor.moveToNext());

					cursor.close();
				} else {
					cursor.close();
				}
			}

		} catch (Exception e) {
			// Any failure, including one after some rows were added, discards the partial list and
			// returns null.
			returnList = null;
		}
		return returnList;
	}

	/**
	 * 查询本地字体信息
	 * @return
	 */
	public static List<TypefaceInfo> getTypefaceList(ContentResolver cr) {
		// Follows the same rule as the template query: null when there is no cursor, zero rows or
		// an exception.
		List<TypefaceInfo> returnList = null;
	
		try {
			
			Uri uri = Uri.parse("content://" + AUTHORITY + "/"+ TABLE_TYPEFACE_INFO);

			String[] projection = new String[] { TYPEFACE_MAPID,
					TYPEFACE_NAME, TYPEFACE_PREVIEW_URL,
					TYPEFACE_ZIP_URL };

			 Cursor cursor = cr.query(uri, projection, null, null, null);

			if (null != cursor) {
				if (cursor.getCount() > 0) {

					returnList = new ArrayList<TypefaceInfo>();
					cursor.moveToFirst();
					do {
						TypefaceInfo appInfo = new TypefaceInfo();
						int getmap_id = cursor.getInt(cursor.getColumnIndex(TYPEFACE_MAPID ) );
						String getTYPEFACE_NAME = cursor.getString(cursor.getColumnIndex(TYPEFACE_NAME ) );
						String getTYPEFACE_NAME_PREVIEW_IMG = cursor.getString(cursor.getColumnIndex(TYPEFACE_PREVIEW_URL ) );
						String getTYPEFACE_RES_URL = cursor.getString(cursor.getColumnIndex(TYPEFACE_ZIP_URL ) );
						
						appInfo.mName =  getTYPEFACE_NAME;
						appInfo.mLoadUrl =   getTYPEFACE_RES_URL ;
						appInfo.mPreview = getTYPEFACE_NAME_PREVIEW_IMG;
						appInfo.mflag = false;
						appInfo.mMapId = String.valueOf(getmap_id);

						Log.d("MMTest","query info fontName="+getTYPEFACE_NAME + ";preview_img="+ getTYPEFACE_NAME_PREVIEW_IMG+ ";;res_url=" + getTYPEFACE_RES_URL +";;mapid =="+getmap_id);
	
						returnList.add(appInfo);
					} while (cursor.moveToNext());

					cursor.close();
				} else {
					cursor.close();
				}

			}

		} catch (Exception e) {
			returnList = null;
		}
		return returnList;
	}

	/**
	 * 插入字体信息
	 */
	public static void  insertTypefaceInfo(TypefaceInfo appinfo , ContentResolver cr){
		try { 
    		Uri uri = Uri.parse("content://" + AUTHORITY + "/"+ TABLE_TYPEFACE_INFO);
    		ContentValues values = new ContentValues(); 
    		// typeid comes from mTopTypeId. mapid is the table's INTEGER PRIMARY KEY, so a
    		// supplied mMapId becomes the row id, while a null one lets SQLite assign the next id.
    		// An id already present is not added; SQLiteDatabase.insert reports that conflict by
    		// its return value, which the provider ignores, so it does not throw.
    		values.put(DATA_TYPE_ID, appinfo.mTopTypeId);
    		values.put(TYPEFACE_MAPID, appinfo.mMapId);
    		values.put(TYPEFACE_NAME, appinfo.mName);
    		values.put(TYPEFACE_PREVIEW_URL, appinfo.mPreview);
    		values.put(TYPEFACE_ZIP_URL, appinfo.mLoadUrl);
     		cr.insert(uri , values);
     		Log.i("MMTest", "解析保存 字体数据开始--------------------   insertTypefaceInfo ="+appinfo.mName);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 插入解锁模板信息
	 */
	public static void  insertThemeTemplateInfo(ThemeTemplateInfo appinfo , ContentResolver cr){
		try { 
    		Uri uri = Uri.parse("content://" + AUTHORITY + "/"+ TABLE_TEMPLATE_INFO);
    		ContentValues values = new ContentValues(); 
    		// Column mapping matches insertTypefaceInfo, only against the template table.
    		values.put(DATA_TYPE_ID, appinfo.mTopTypeId);
    		values.put(THEME_TEMPLATE_MAPID, appinfo.mMapId);
    		values.put(THEME_TEMPLATE_NAME, appinfo.mName);
    		values.put(THEME_TEMPLATE_PREVIEW_URL, appinfo.mPreview);
    		values.put(THEME_TEMPLATE_ZIP_URL, appinfo.mLoadUrl);
     		cr.insert(uri , values); 
     		Log.i("MMTest", "解析保存数据开始--------------------   insertThemeTemplateInfo ="+appinfo.mName);
		} catch (Exception e) {
		}
	}
	

	
	
	/**
	 * 删除解锁主题
	 * @param cr
	 * @param where
	 * @param selectionArgs
	 */
	public static void deleteThemeTemplate (ContentResolver cr , String where ,String[] selectionArgs) {
		// There is no try block here, so provider exceptions reach the caller, and a null where
		// clause removes every row of the table.
		Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_TEMPLATE_INFO);
		cr.delete(uri, where, selectionArgs);
	}
	
	/**
	 * 删除字体信息
	 * @param cr
	 * @param where
	 * @param selectionArgs
	 */
	public static void deleteTypeface (ContentResolver cr , String where ,String[] selectionArgs) {
		Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_TYPEFACE_INFO);
		cr.delete(uri, where, selectionArgs);
	}
	
	
	
}
