package com.evrotia.diylock.utils.weather.util;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Weather of one city: the current weather plus the forecast days (each a WeatherDataBean too).
 * Temperatures are in Fahrenheit as the weather service delivers them; BaseWeatherView converts
 * them in place for Celsius. Weather types: 2 sunny, 3 cloudy, 4 overcast, 5 snow, 6 fog, 7 rain,
 * 8 thunderstorm, anything else unknown. Sent as the "content" extra of the weather broadcast,
 * hence Serializable.
 */
public class WeatherDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mCityId;
	private String mCityName;
	private int mWeatherType;
	private float mWeatherCurrT;
	private float mWeatherHighT;
	private float mWeatherLowT;
	/** When the weather was built (ms since epoch). */
	private long mBuildTime;
	/** Probability of precipitation, percent. */
	private int mWeatherPop;
	private String mUnit;
	private ArrayList<WeatherDataBean> mWeaterThemePreList = new ArrayList<WeatherDataBean>();

	public String getmCityId() {
		return mCityId;
	}

	public void setmCityId(String cityId) {
		mCityId = cityId;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String cityName) {
		mCityName = cityName;
	}

	public int getmWeatherType() {
		return mWeatherType;
	}

	public void setmWeatherType(int weatherType) {
		mWeatherType = weatherType;
	}

	public float getmWeatherCurrT() {
		return mWeatherCurrT;
	}

	public void setmWeatherCurrT(float weatherCurrT) {
		mWeatherCurrT = weatherCurrT;
	}

	public float getmWeatherHighT() {
		return mWeatherHighT;
	}

	public void setmWeatherHighT(float weatherHighT) {
		mWeatherHighT = weatherHighT;
	}

	public float getmWeatherLowT() {
		return mWeatherLowT;
	}

	public void setmWeatherLowT(float weatherLowT) {
		mWeatherLowT = weatherLowT;
	}

	public long getmBuildTime() {
		return mBuildTime;
	}

	public void setmBuildTime(long buildTime) {
		mBuildTime = buildTime;
	}

	public int getmWeatherPop() {
		return mWeatherPop;
	}

	public void setmWeatherPop(int weatherPop) {
		mWeatherPop = weatherPop;
	}

	public void setmUnit(String unit) {
		mUnit = unit;
	}

	/** The forecast days; never null. */
	public ArrayList<WeatherDataBean> getWeaterThemePreList() {
		return mWeaterThemePreList;
	}

	public void setWeaterThemePreList(ArrayList<WeatherDataBean> list) {
		mWeaterThemePreList = list != null ? list : new ArrayList<WeatherDataBean>();
	}

	/**
	 * Restores the forecast list from the bytes DataBaseHandler stored (a serialized
	 * ArrayList&lt;WeatherDataBean&gt;). Null or unreadable bytes give an empty list.
	 */
	@SuppressWarnings("unchecked")
	public void setWeatherPreByByteArray(byte[] bytes) {
		ArrayList<WeatherDataBean> list = null;
		if (bytes != null && bytes.length > 0) {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new ByteArrayInputStream(bytes));
				list = (ArrayList<WeatherDataBean>) in.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		setWeaterThemePreList(list);
	}
}
