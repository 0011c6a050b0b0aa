/*
 * Stores key/value settings in a private SharedPreferences file and keeps a full in-memory copy
 * that every typed getter reads from. The single instance loads each stored entry once in its
 * constructor. After that, set writes a value both to the file, with a synchronous commit, and to
 * the map, so reads never touch disk. The *ContentResolver methods go through SettingProvider at
 * CONTENT_URI instead: a write becomes an insert of ContentValues, and a read becomes a query
 * whose text reply is parsed back into the requested type, so both reach the instance held by the
 * provider's process.
 */
package com.evrotia.diylock.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存设置数据
 */
public class SettingData {
	/**
	 * Name of the private preference file that the constructor loads and that set writes to.
	 */
	private static final String SETTING_DATA = "setting_data";

	/**
	 * Created by the first getInstance call; later calls return this instance whatever Context
	 * they pass, so mContext stays the first one given.
	 */
	private static SettingData sSetting;

	private SharedPreferences mSharedPreferences;

	/**
	 * In-memory copy of the preference entries. The getters read only from here, so a value
	 * reaches them only through the constructor's load or through set on this instance.
	 */
	private Map<String, Object> mSettingCache;

	private Context mContext;

	public enum SettingKey {
		TEST, CurrentTemplate, WallpapaerSelected, SETTING_PATTERN_CODE, SETTING_PIN_CODE, ApplyCurrentPictureAndShapeToAllUnlockPoint, ShowLockScreenSettnigButton, IS_NEW_USER, LAST_UPLOAD_19_TIME, TALKBACK_KNOW, // TalkBack功能是否已经介绍过！
		ISUSENOTIFIERAPP, // 是否使用 Notifier应用
		ISUSENOTIFIER, // 是否使用 Notifier功能
		ISUSENOTIFIERSMSPHONE, // 是否使用Notifier 短信和电话
		ISUSENOTIFIERSCHEDUAL, // 是否使用 日程增强
		LIGHT_SCREEN, // 设置亮屏
		OPEN_NOTIFY, // 打开通知
		LAST_UPDATE_THEME_TEMPLATE_TIME, // 上一次更新商店皮肤的时间
		LAST_UPDATE_TYPEFACE_TIME, // 上一次更新商店皮肤字体时间
		ISSHOWGUIDE // 是否第一次进行引导
	}

	public static SettingData getInstance(Context context) {
		if (sSetting == null) {
			sSetting = new SettingData(context);
		}
		return sSetting;
	}

	/**
	 * getAll is read once and each entry is copied into the cache; from then on the cache changes
	 * only through set.
	 */
	private SettingData(Context context) {
		mContext = context;
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(SETTING_DATA, Context.MODE_PRIVATE);
		}
		mSettingCache = new HashMap<String, Object>();
		Map<String, ?> map = mSharedPreferences.getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			mSettingCache.put(key, value);
		}
	}

	/**
	 * The value must be a Boolean, Float, Integer, Long or String; any other type falls to the
	 * String branch and its cast throws ClassCastException. A null value reaches putString(key,
	 * null), which SharedPreferences treats as removing the key. The cache then maps the key to
	 * null, so the getters return their defaults.
	 */
	public void set(String key, Object value) {
		if (value instanceof Boolean) {
			mSharedPreferences.edit().putBoolean(key, (Boolean) value).commit();
		} else if (value instanceof Float) {
			mSharedPreferences.edit().putFloat(key, (Float) value).commit();
		} else if (value instanceof Integer) {
			mSharedPreferences.edit().putInt(key, (Integer) value).commit();
		} else if (value instanceof Long) {
			mSharedPreferences.edit().putLong(key, (Long) value).commit();
		} else {
			mSharedPreferences.edit().putString(key, (String) value).commit();
		}
		mSettingCache.put(key, value);
	}

	public Boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/**
	 * The cast requires the key to have been stored as a Boolean; a key holding another type
	 * throws ClassCastException, and a missing key yields defaultValue. The Float, Integer, Long
	 * and String getters follow the same rule for their own types.
	 */
	public Boolean getBoolean(String key, boolean defaultValue) {
		Boolean b = (Boolean) mSettingCache.get(key);
		return b != null ? b : defaultValue;
	}

	public Float getFloat(String key) {
		return getFloat(key, 0);
	}

	public Float getFloat(String key, float defaultValue) {
		Float f = (Float) mSettingCache.get(key);
		return f != null ? f : defaultValue;
	}

	public Integer getInt(String key) {
		return getInt(key, 0);
	}

	public Integer getInt(String key, int defaultValue) {
		Integer f = (Integer) mSettingCache.get(key);
		return f != null ? f : defaultValue;
	}

	public Long getLong(String key) {
		return getLong(key, 0);
	}

	public Long getLong(String key, long defaultValue) {
		Long f = (Long) mSettingCache.get(key);
		return f != null ? f : defaultValue;
	}

	public String getString(String key) {
		return getString(key, "");
	}

	/**
	 * Returns defaultValue when the key is absent or maps to null; the default itself may be null.
	 */
	public String getString(String key, String defaultValue) {
		String f = mSettingCache.get(key) == null ? defaultValue : (String) mSettingCache.get(key);
		return f != null ? f : defaultValue;
	}

	/**
	 * 支持跨进程, 写入系统Setting数据
	 * <br>功能详细描述:
	 * @param key
	 * @param value
	 */
	public void setContentResolver(String key, Object value) {
		// A null value is ignored. A value of a type other than the five below leaves cv empty, so
		// the insert stores nothing.
		if (value != null) {
			ContentValues cv = new ContentValues();
			if (value instanceof Boolean) {
				cv.put(key, (Boolean) value);
			} else if (value instanceof Float) {
				cv.put(key, (Float) value);
			} else if (value instanceof Integer) {
				cv.put(key, (Integer) value);
			} else if (value instanceof Long) {
				cv.put(key, (Long) value);
			} else if (value instanceof String) {
				cv.put(key, (String) value);
			}
			// The provider's insert passes each entry to set on the SettingData instance in the
			// provider's process.
			mContext.getContentResolver().insert(SettingProvider.CONTENT_URI, cv);
		}
	}

	/**
	 * 支持跨进程，获取系统Setting数据
	 * <br>功能详细描述:
	 * @param key
	 * @return
	 */
	public String getContentResolver(String key) {
		return getContentResolver(key, "");
	}

	/**
	 * The query arguments carry other data: selection holds the key, selectionArgs[0] holds the
	 * type name the provider switches on, and sortOrder holds the default as text. The reply has
	 * one row in a column named after the key, so moveToFirst positions on it and getString reads
	 * it. A null cursor or a null value leaves defaultValue.
	 */
	public String getContentResolver(String key, String defaultValue) {
		Cursor cursor = mContext.getContentResolver().query(SettingProvider.CONTENT_URI, null,
				key, new String[] { SettingProvider.ClassEnum.String.toString() }, defaultValue);
		if (cursor != null) {
			cursor.moveToFirst();
			String value = cursor.getString(cursor.getColumnIndex(key));
			cursor.close();
			if (value != null) {
				defaultValue = value;
			}
		}
		return defaultValue;
	}

	public int getIntContentResolver(String key) {
		return getIntContentResolver(key, 0);
	}

	/**
	 * The default travels as text and the reply is parsed back. For example, defaultValue 5 is
	 * sent as "5", the provider returns the stored Integer or 5, getString yields "5", and
	 * Integer.valueOf turns it back into 5.
	 */
	public int getIntContentResolver(String key, int defaultValue) {
		Cursor cursor = mContext.getContentResolver().query(SettingProvider.CONTENT_URI, null,
				key, new String[] { SettingProvider.ClassEnum.Integer.toString() }, defaultValue + "");
		if (cursor != null) {
			cursor.moveToFirst();
			String value = cursor.getString(cursor.getColumnIndex(key));
			cursor.close();
			if (value != null) {
				defaultValue = Integer.valueOf(value);
			}
		}
		return defaultValue;
	}

	public boolean getBooleanContentResolver(String key) {
		return getBooleanContentResolver(key, false);
	}

	/**
	 * Boolean.valueOf turns any reply other than "true" (case ignored) into false.
	 */
	public boolean getBooleanContentResolver(String key, boolean defaultValue) {
		Cursor cursor = mContext.getContentResolver().query(SettingProvider.CONTENT_URI, null,
				key, new String[] { SettingProvider.ClassEnum.Boolean.toString() }, defaultValue + "");
		if (cursor != null) {
			cursor.moveToFirst();
			String value = cursor.getString(cursor.getColumnIndex(key));
			cursor.close();
			if (value != null) {
				defaultValue = Boolean.valueOf(value);
			}
		}
		return defaultValue;
	}

	public float getFloatContentResolver(String key) {
		return getFloatContentResolver(key, 0);
	}

	/**
	 * A default of 0 is sent as "0.0", which the provider parses with Float.valueOf.
	 */
	public float getFloatContentResolver(String key, float defaultValue) {
		Cursor cursor = mContext.getContentResolver().query(SettingProvider.CONTENT_URI, null,
				key, new String[] { SettingProvider.ClassEnum.Float.toString() }, defaultValue + "");
		if (cursor != null) {
			cursor.moveToFirst();
			String value = cursor.getString(cursor.getColumnIndex(key));
			cursor.close();
			if (value != null) {
				defaultValue = Float.valueOf(value);
			}
		}
		return defaultValue;
	}

	public long getLongContentResolver(String key) {
		return getLongContentResolver(key, 0);
	}

	public long getLongContentResolver(String key, long defaultValue) {
		Cursor cursor = mContext.getContentResolver().query(SettingProvider.CONTENT_URI, null,
				key, new String[] { SettingProvider.ClassEnum.Long.toString() }, defaultValue + "");
		if (cursor != null) {
			cursor.moveToFirst();
			String value = cursor.getString(cursor.getColumnIndex(key));
			cursor.close();
			if (value != null) {
				defaultValue = Long.valueOf(value);
			}
		}
		return defaultValue;
	}

}
