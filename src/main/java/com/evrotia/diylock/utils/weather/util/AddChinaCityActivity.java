package com.evrotia.diylock.utils.weather.util;

/**
 * City picker for Chinese users: the same screen as AddCityActivity over the cities of China in
 * raw/weather_go_city.
 */
public class AddChinaCityActivity extends AddCityActivity {

	@Override
	protected boolean isChinaList() {
		return true;
	}
}
