/*
 * Exposes the SettingData singleton of the hosting process as a ContentProvider, so that
 * SettingData's *ContentResolver methods can read and write it. query reads the key in the type
 * named by selectionArgs[0], uses sortOrder as the default, and returns the value as a one-row
 * cursor. insert passes each ContentValues entry to SettingData.set. delete and update change
 * nothing and return 0.
 */
package com.evrotia.diylock.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.Set;

/**
 * <br>类描述:系统setting跨进程读写数据
 * <br>功能详细描述:
 */
public class SettingProvider extends ContentProvider {

	public final static String AUTHORITY = "com.evrotia.diylock.extdata";
	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	
	/**
	 * <br>类描述:Cursor查询设置里边数据时值类型
	 * <br>功能详细描述:
	 */
	enum ClassEnum {
		Boolean,Float,Integer,Long,String;
		/**
		 * Falls back to String when the name is null or matches no constant. For example,
		 * "Integer" gives Integer, while "int" prints the exception and gives String.
		 */
		public static ClassEnum getValue(String string) {
			ClassEnum value = String;
			if (string != null) {
				try {
					value = ClassEnum.valueOf(ClassEnum.class, string);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			return value;
		}
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] filed, String key, String[] selectArgs,
			String defaultString) {
		SettingData settingData = SettingData.getInstance(getContext());
		Object value;
		// selectArgs must be non-null with at least one element. For Boolean, a null defaultString
		// yields false through Boolean.valueOf. For the numeric types, a null default selects the
		// zero-default getter, and non-numeric text throws NumberFormatException.
		switch (ClassEnum.getValue(selectArgs[0])) {
		case Boolean:
			value = settingData.getBoolean(key, Boolean.valueOf(defaultString));
			LogUtil.d("SettingProvider", "value:" + value);
			break;
		case Float:
			value = defaultString == null ? settingData.getFloat(key) : settingData.getFloat(key, Float.valueOf(defaultString));
			break;
		case Integer:
			value = defaultString == null ? settingData.getInt(key) : settingData.getInt(key, Integer.valueOf(defaultString));
			break;
		case Long:
			value = defaultString == null ? settingData.getLong(key) : settingData.getLong(key, Long.valueOf(defaultString));
			break;
		case String:
			value = settingData.getString(key, defaultString);
			break;
		default:
			value = settingData.getString(key, defaultString);
			break;
		}
		// A single-row cursor whose only column is named after the key, which is the layout the
		// getContentResolver methods read back.
		MatrixCursor matrixCursor = new MatrixCursor(new String[] {key});
		matrixCursor.addRow(new Object[] {value});
		return matrixCursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues cv) {
		if (cv != null) {
			Set<Map.Entry<String, Object>> set = cv.valueSet();
			for (Map.Entry<String, Object> entry : set) {
				String key = entry.getKey();
				Object value = entry.getValue();
				SettingData.getInstance(getContext()).set(key, value);
			}
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
