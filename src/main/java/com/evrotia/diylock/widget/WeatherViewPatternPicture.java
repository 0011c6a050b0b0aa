/*
 * Lays out a weather icon and a temperature side by side. Both start as placeholders until
 * updateWeather receives data. initView builds the row, updateView applies the temperature text
 * style from a WeatherAttribute after the base handles it, and updateWeather swaps in the icon for
 * the weather type and the rounded current temperature.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.WeatherAttribute;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.weather.util.WeatherDataBean;

/**
 * 天气视图(图片)
 */
public class WeatherViewPatternPicture extends BaseWeatherView {

	private ImageView mIconView;
	private DIYTextView mTemperatureView;

	public WeatherViewPatternPicture(Context context, WeatherAttribute attribute) {
		super(context, attribute);
	}

	public WeatherViewPatternPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherViewPatternPicture(Context context) {
		super(context);
	}

	@Override
	void initView() {
		// Horizontal row with the 24dp square icon to the left of the temperature.
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		mIconView = new ImageView(getContext());
		mIconView.setImageResource(R.drawable.weather_icon_na);
		addView(mIconView, ScreenlUtil.dip2px(getContext(), 24),
				ScreenlUtil.dip2px(getContext(), 24));
		mTemperatureView = new DIYTextView(getContext());
		mTemperatureView.setText("N/A");
		LinearLayout.LayoutParams temperatureLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Leaves a 6dp gap between the icon and the temperature.
		temperatureLayoutParams.leftMargin = ScreenlUtil.dip2px(getContext(), 6);
		addView(mTemperatureView, temperatureLayoutParams);
	}

	@Override
	public void updateView(WeatherAttribute attribute) {
		super.updateView(attribute);
		// The temperature label takes its styling from the attribute's temperature entry.
		mTemperatureView.setAttribute(attribute.mTemperature);
	}

	@Override
	void updateWeather(WeatherDataBean weatherDataBean) {
		// A null bean leaves the previous icon and text unchanged, and these are initially the
		// placeholders.
		if (weatherDataBean != null) {
			mIconView.setImageResource(getIconResId(weatherDataBean
					.getmWeatherType()));
			// The value is rounded to the nearest whole number, so 23.6 is shown as "24°".
			mTemperatureView.setText(Math.round(weatherDataBean.getmWeatherCurrT()) + "\u00B0");
		}
	}

}
