/*
 * Plain serializable holder for one city's id, name, state, country and time zone;
 * AddCityActivity.loadCities fills every field from one line of the city list, trimmed, and the
 * class holds no logic beyond its getters and setters.
 */
package com.evrotia.diylock.utils.weather.bean;

import java.io.Serializable;

/**
 * A city of the weather city list (raw/weather_go_city), as stored by WeatherSettingUtil.
 */
public class CityBean implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String mCityId;
	private String mCityName;
	private String mCountryName;
	private String mStateName;
	private String mTimeZone;

	public String getCityId() {
		return mCityId;
	}

	public void setCityId(String cityId) {
		mCityId = cityId;
	}

	public String getCityName() {
		return mCityName;
	}

	public void setCityName(String cityName) {
		mCityName = cityName;
	}

	public String getCountryName() {
		return mCountryName;
	}

	public void setCountryName(String countryName) {
		mCountryName = countryName;
	}

	public String getStateName() {
		return mStateName;
	}

	public void setStateName(String stateName) {
		mStateName = stateName;
	}

	public String getTimeZone() {
		return mTimeZone;
	}

	public void setTimeZone(String timeZone) {
		mTimeZone = timeZone;
	}
}
