/*
 * Stacks a large icon above the temperature for the textual weather style. It uses the base's
 * texture icon set rather than the regular one. initView creates placeholders, updateView styles
 * the temperature text from the attribute, and updateWeather fills in real data when a bean
 * arrives.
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
 * 天气文字视图
 */
public class WeatherViewPatternTexture extends BaseWeatherView {

	private ImageView mIconView;
	private DIYTextView mTemperatureView;

	public WeatherViewPatternTexture(Context context,
			WeatherAttribute attribute) {
		super(context, attribute);
	}

	public WeatherViewPatternTexture(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherViewPatternTexture(Context context) {
		super(context);
	}

	@Override
	void initView() {
		// Vertical column: a 48dp square icon over a wrap-content temperature.
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		int iconWidth = ScreenlUtil.dip2px(getContext(), 48);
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
		// Runs after the base update so the temperature text style comes from this attribute.
		mTemperatureView.setAttribute(attribute.mTemperature);
	}

	@Override
	void updateWeather(WeatherDataBean weatherDataBean) {
		if (weatherDataBean != null) {
			// Uses the texture variant of the icon lookup for the weather type.
			mIconView.setImageResource(getTextureIconResId(weatherDataBean
					.getmWeatherType()));
			// Prefixed by a space, and Math.round rounds halves upward, so -2.5 becomes " -2°".
			mTemperatureView.setText(" " + Math.round(weatherDataBean.getmWeatherCurrT()) + "\u00B0");
		}
	}

}
