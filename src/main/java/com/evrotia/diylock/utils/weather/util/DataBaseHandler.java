/*
 * Stores and reads back one weather record through the content provider's URIs. insert first calls
 * delete, which removes every row, then serializes the forecast list with Java object
 * serialization into a byte array and writes it with the scalar fields as one row. query reads
 * only the first row the provider returns and rebuilds a WeatherDataBean from it, passing the
 * stored bytes back to the bean. Column names here must match the keys insert writes, since query
 * looks each column up by name.
 */
package com.evrotia.diylock.utils.weather.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class DataBaseHandler {

	// 上下文
	private Context mContext = null;

	/**
	 * 主构造函数
	 * 
	 */
	public DataBaseHandler(Context context) {
		mContext = context;
	}

	/**
	 * 从数据库删除数据
	 * 
	 * @return 数据库影响条数
	 */
	private int delete() {
		// 用get ContentResolver对象处理数据库
		ContentResolver resolver = mContext.getContentResolver();
		// 删除数据库的数据 DELETE语句 返回删除的条数
		int result = resolver.delete(DatabaseContentProvider.URI_DELETE_INFO,
				null, null);
		return result;
	}

	/**
	 * 将天气信息保存到数据库的tb_weather_info表中（先清除旧数据）
	 * 
	 * @param info
	 *            数据库插入的信息
	 * @return 是否插入成功
	 */
	public boolean insert(WeatherDataBean info) {
		// A null record returns false before the table is touched, so the existing row survives.
		if (null == info) {
			return false;
		}
		// Old rows are cleared before the new row is added, so a query after this call sees the
		// record written here.
		delete();
		
		ArrayList<WeatherDataBean> list=info.getWeaterThemePreList();
		ObjectOutputStream os = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		// This stays null if serialization throws, and the row is then still written with a null
		// weather_preview.
		byte[] weaterpre=null;
		try {
			os = new ObjectOutputStream(bo);
			// Every element of the list must be Serializable, or writeObject throws and the
			// exception is caught below.
			os.writeObject(list);
			os.flush();
			// toByteArray is taken after flush so that buffered object data is included in the
			// array.
			weaterpre =bo.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			
			try{
				// 关闭对象输出流
				if (os != null) {
					os.close();
				}
					
				// 关闭字节数组输出流
				if (bo != null) {
					bo.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		ContentValues cv = new ContentValues();
		cv.put("city_id", info.getmCityId());
		cv.put("city_name", info.getmCityName());
		cv.put("weather_type", info.getmWeatherType());
		cv.put("weather_curr_t", info.getmWeatherCurrT());
		cv.put("weather_high_t", info.getmWeatherHighT());
		cv.put("weather_low_t", info.getmWeatherLowT());
		cv.put("weather_build_time", info.getmBuildTime());
		cv.put("weather_pop", info.getmWeatherPop());
		cv.put("weather_preview", weaterpre);
		mContext.getContentResolver().insert(
				DatabaseContentProvider.URI_INSERT_INFO, cv);
		// True means the values were handed to the resolver; the Uri that insert returns is not
		// inspected.
		return true;
	}

	/**
	 * 从数据库查询天气信息
	 * 
	 * @return 天气信息，没有数据时为null
	 */
	public WeatherDataBean query() {
		WeatherDataBean info = null;
		// 用get ContentResolver对象处理数据库
		ContentResolver resolver = mContext.getContentResolver();
		// 查询数据库的条目 返回参数cursor QUERY语句
		Cursor cursor = resolver.query(DatabaseContentProvider.URI_QUERY_INFO,
				null, null, null, null);

		if (null != cursor) {
			// Only the first row is read; an empty cursor leaves info null, which is what callers
			// get back.
			if (cursor.moveToNext()) {
				info = new WeatherDataBean();
				info.setmCityId(cursor.getString(cursor
						.getColumnIndex("city_id")));
				info.setmCityName(cursor.getString(cursor
						.getColumnIndex("city_name")));
				info.setmWeatherType(cursor.getInt(cursor
						.getColumnIndex("weather_type")));
				info.setmWeatherCurrT(cursor.getFloat(cursor
						.getColumnIndex("weather_curr_t")));
				info.setmWeatherHighT(cursor.getFloat(cursor
						.getColumnIndex("weather_high_t")));
				info.setmWeatherLowT(cursor.getFloat(cursor
						.getColumnIndex("weather_low_t")));
				info.setmBuildTime(cursor.getLong(cursor
						.getColumnIndex("weather_build_time")));
				info.setmWeatherPop(cursor.getInt(cursor
						.getColumnIndex("weather_pop")));
				info.setWeatherPreByByteArray(cursor.getBlob(cursor
						.getColumnIndex("weather_preview")));
			}

			// The cursor is closed whether or not a row was found.
			cursor.close();
		}

		return info;
	}

}
