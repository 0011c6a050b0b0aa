/*
 * Stacks a small weather icon above the temperature for the heart pin style. It starts with
 * placeholder content. updateView applies the attribute's temperature styling, and updateWeather
 * replaces the icon and text once weather data is available.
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
 * 天气大头针（心形）视图
 */
public class WeatherViewPinHeart extends BaseWeatherView {

	private ImageView mIconView;
	private DIYTextView mTemperatureView;

	public WeatherViewPinHeart(Context context, WeatherAttribute attribute) {
		super(context, attribute);
	}

	public WeatherViewPinHeart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherViewPinHeart(Context context) {
		super(context);
	}

	@Override
	void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// The icon is a 26dp square, smaller than the other stacked layout's 48dp.
		int iconWidth = ScreenlUtil.dip2px(getContext(), 26);
		mIconView = new ImageView(getContext());
		mIconView.setImageResource(R.drawable.weather_icon_na);
		addView(mIconView, iconWidth, iconWidth);
		mTemperatureView = new DIYTextView(getContext());
		mTemperatureView.setText("N/A");
		addView(mTemperatureView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void updateView(WeatherAttribute attribute) {
		super.updateView(attribute);
		// Styles the temperature label from the attribute after the base class has processed it.
		mTemperatureView.setAttribute(attribute.mTemperature);
	}

	@Override
	void updateWeather(WeatherDataBean weatherDataBean) {
		// Without data the placeholder icon and "N/A" text remain.
		if (weatherDataBean != null) {
			mIconView.setImageResource(getIconResId(weatherDataBean
					.getmWeatherType()));
			// The leading space is part of the text, and 18.4 is rounded to " 18°".
			mTemperatureView.setText(" " + Math.round(weatherDataBean.getmWeatherCurrT()) + "\u00B0");
		}
	}

}
