package com.evrotia.diylock.utils.weather.common;

/**
 * Temperature unit conversion. Units use the codes of WeatherSettingUtil's temperature scale:
 * 1 = Fahrenheit. The weather service delivers temperatures in Fahrenheit.
 */
public class UnitTransformUtil {

	private static final int UNIT_F = 1;

	/**
	 * Returns the temperature in Celsius. value is in the given unit: Fahrenheit when unit is 1,
	 * otherwise already Celsius and returned as is.
	 */
	public static float getTempValueInCelsius(float value, int unit) {
		if (unit == UNIT_F) {
			return (value - 32f) * 5f / 9f;
		}
		return value;
	}
}
