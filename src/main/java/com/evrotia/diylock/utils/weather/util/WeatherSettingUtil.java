/*
 * Reads and writes the weather settings kept in the MyProvider content provider, where every value
 * is stored as a string column. Each getter queries the provider's URI, reads its column from the
 * first row, parses it, and returns a fixed default if there is no row or the value cannot be
 * read. Each setter sends an insert that carries only its own columns. Saving a city also sets the
 * location way to 0, and resetting the city makes getCity return null.
 */
package com.evrotia.diylock.utils.weather.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.weather.bean.CityBean;

public class WeatherSettingUtil {

	/**
	 * Returns 0 when no cursor comes back. Because moveToFirst is not checked, an empty result or
	 * an unparsable value fails inside the try and also leaves 0.
	 */
	public static int getTemperateScale(Context aContext) {
		Cursor cursor = aContext.getContentResolver().query(MyProvider.CONTENT_URI, null, null, null, null);
		int result = 0;
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				result = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MyProvider.COLUMNS[0])));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		
		return result;
	}
	
	public static void setTemperateScale(Context aContext, int scale) {
		ContentValues content = new ContentValues();
		// Stored as decimal text, for example scale 1 becomes "1", which the getter parses back
		// with Integer.parseInt.
		content.put(MyProvider.COLUMNS[0], scale + "");
		aContext.getContentResolver().insert(MyProvider.CONTENT_URI, content);
	}
	
	public static int getLocationWay(Context aContext) {
		Cursor cursor = aContext.getContentResolver().query(MyProvider.CONTENT_URI, null, null, null, null);
		// The default here is 1, not 0. It is also returned when moveToFirst reports an empty
		// result.
		int result = 1;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					result = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MyProvider.COLUMNS[1])));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		
		return result;
	}
	
	public static void setLocationWay(Context aContext, int way) {
		LogUtil.d("WeatherSetting", "way:" + way);
		ContentValues content = new ContentValues();
		content.put(MyProvider.COLUMNS[1], way + "");
		aContext.getContentResolver().insert(MyProvider.CONTENT_URI, content);
	}
	
	public static long getLocationLastTime(Context aContext) {
		Cursor cursor = aContext.getContentResolver().query(MyProvider.CONTENT_URI, null, null, null, null);
		// Falls back to 1 when the value is missing or is not a parsable long.
		long result = 1;
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				result = Long.parseLong(cursor.getString(cursor.getColumnIndex(MyProvider.COLUMNS[2])));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		
		return result;
	}
	
	public static void setLocationLastTime(Context aContext, long time) {
		ContentValues content = new ContentValues();
		content.put(MyProvider.COLUMNS[2], time + "");
		aContext.getContentResolver().insert(MyProvider.CONTENT_URI, content);
	}
	
	public static CityBean getCity(Context aContext) {
		Cursor cursor = aContext.getContentResolver().query(MyProvider.CONTENT_URI, null, null, null, null);
		// Starts as an empty bean so the fields can be filled one by one. If any column read
		// throws, the fields already set are kept.
		CityBean city = new CityBean();
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				city.setCityId(cursor.getString(cursor.getColumnIndex(MyProvider.COLUMNS[3])));
				city.setCityName(cursor.getString(cursor.getColumnIndex(MyProvider.COLUMNS[4])));
				city.setCountryName(cursor.getString(cursor.getColumnIndex(MyProvider.COLUMNS[5])));
				city.setStateName(cursor.getString(cursor.getColumnIndex(MyProvider.COLUMNS[6])));
				city.setTimeZone(cursor.getString(cursor.getColumnIndex(MyProvider.COLUMNS[7])));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		
		// A missing or whitespace-only city id turns the result into null. For example, after
		// resetCity stores "" as the id, "".trim().length() is 0 and getCity returns null.
		if (city == null || city.getCityId() == null 
				|| city.getCityId().trim().length() <= 0) {
			city = null;
		}
		
		return city;
	}
	
	public static void setCity(Context aContext, CityBean city) {
		ContentValues content = new ContentValues();
		content.put(MyProvider.COLUMNS[3], city.getCityId());
		content.put(MyProvider.COLUMNS[4], city.getCityName());
		content.put(MyProvider.COLUMNS[5], city.getCountryName());
		content.put(MyProvider.COLUMNS[6], city.getStateName());
		content.put(MyProvider.COLUMNS[7], city.getTimeZone());
		aContext.getContentResolver().insert(MyProvider.CONTENT_URI, content);
		
		// A second insert records location way 0 after the city columns are written.
		setLocationWay(aContext, 0);
	}
	
	public static void setIsManToAuto(Context aContext, int scale) {
		ContentValues content = new ContentValues();
		content.put(MyProvider.COLUMNS[8], scale + "");
		aContext.getContentResolver().insert(MyProvider.CONTENT_URI, content);
	}
	
	public static int getIsManToAuto(Context aContext) {
		Cursor cursor = aContext.getContentResolver().query(MyProvider.CONTENT_URI, null, null, null, null);
		// Defaults to 1, the same as getLocationWay, when there is no row or the read fails.
		int result = 1;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					result = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MyProvider.COLUMNS[8])));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Blanks only the id and name columns and leaves country, state and time zone as they were.
	 * The empty id is enough for getCity to report no city.
	 */
	public static void resetCity(Context aContext) {
		ContentValues content = new ContentValues();
		
		content.put(MyProvider.COLUMNS[3], "");
		content.put(MyProvider.COLUMNS[4], "");
		aContext.getContentResolver().insert(MyProvider.CONTENT_URI, content);
	}
}
