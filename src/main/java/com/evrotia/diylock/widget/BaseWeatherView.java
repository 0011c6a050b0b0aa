/*
 * Base layout for weather widgets that takes weather data from the local database cache and from
 * broadcasts with the weatherdfilter action. It sets the unit label, converts temperatures when
 * Celsius is chosen and hands the result to the subclass's updateWeather. The LifeCycleInterface
 * callbacks drive it in order: onStart builds the receiver, onShow registers it and starts
 * WeatherService, and onResume shows cached data. Then onPause asks for a non-forced refresh,
 * onStop unregisters and onDestroy stops the service. Subclasses also get lookups from weather
 * codes to icons and descriptions. In edit mode, drawing and touches go through EditUtil.
 */
package com.evrotia.diylock.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.WeatherAttribute;
import com.evrotia.diylock.ui.setting.EditUtil;
import com.evrotia.diylock.ui.setting.SettingWeatherActivity;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.weather.bean.CityBean;
import com.evrotia.diylock.utils.weather.common.UnitTransformUtil;
import com.evrotia.diylock.utils.weather.util.DataBaseHandler;
import com.evrotia.diylock.utils.weather.util.WeatherDataBean;
import com.evrotia.diylock.utils.weather.util.WeatherService;
import com.evrotia.diylock.utils.weather.util.WeatherSettingUtil;

import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseWeatherView extends LinearLayout implements LifeCycleInterface, EditUtil.OnClickInterface, EditUtil.EditInterface {
	/**
	 * Created in onStart and registered in onShow, so onStart must run first; otherwise
	 * registerWeather passes a null receiver.
	 */
	private BroadcastReceiver mWeatherReceiver;
	private WeatherAttribute mWeatherAttribute;
	/**
	 * When true, dispatchDraw adds the edit frame and every touch goes to EditUtil instead of the
	 * normal view handling.
	 */
	private boolean mEditable = false;
	public BaseWeatherView(Context context) {
		super(context);
		initView();
	}
	/**
	 * Runs initView before updateView, so the subclass's views exist before the attribute is
	 * stored.
	 */
	public BaseWeatherView(Context context, WeatherAttribute  weatherAttribute) {
		super(context);
		initView();
		updateView(weatherAttribute);
	}
	public BaseWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	/**
	 * Called from every constructor before updateView can run, so implementations cannot rely on
	 * mWeatherAttribute being set.
	 */
	abstract void initView();
	/**
	 * Only stores the attribute; nothing is redrawn here.
	 */
	public void updateView(WeatherAttribute weatherAttribute) {
		mWeatherAttribute = weatherAttribute;
	}
	public WeatherAttribute getmWeatherAttribute(){
		return mWeatherAttribute;
	}

	@Override
	public void setEditable(boolean isEdit) {
		mEditable = isEdit;
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The edit frame is drawn before the children, so the child views paint over it.
		if(mEditable) {
			EditUtil.drawEditLayout(canvas, getWidth(), getHeight());
		}
		super.dispatchDraw(canvas);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In edit mode EditUtil gets the event together with this view as its callback, whose
		// onClickEvent opens the weather settings screen.
		return mEditable ? EditUtil.onTouchEvent(getContext(), event, this):super.onTouchEvent(event);
	}


	@Override
	public void onStart() {
		initWeather();
	}

	@Override
	public void onShow() {
		// The receiver is registered before the service is started, so it is already listening
		// when the service begins sending results.
		registerWeather();
		Intent intent = new Intent();
		intent.setClass(getContext(), WeatherService.class);
		getContext().startService(intent);
	}

	@Override
	public void onResume() {
		// Shows the database copy right away, without waiting for a broadcast.
		initLocalWeatherInfo();
	}

	@Override
	public void onPause() {
		// false is sent in the weather_isforce_reflush extra of the refresh broadcast.
		reflushWeatherInfo(false);
	}

	@Override
	public void onStop() {
		unregisterWeather();
	}

	@Override
	public void onDestroy() {
		// Stops the service that onShow started.
		cleanupWeather();
	}

	@Override
	public void onClickEvent(MotionEvent e) {
		SettingWeatherActivity.intent(getContext());
	}

	@Override
	public void onMonitor(Bundle bundle) {
		
	}
	
	/**
	 * Maps weather codes 2 through 8 to texture icons; any other code, including 0, 1 and
	 * negatives, falls back to weather_icon_na. Example: 7 gives weather_icon_rain.
	 */
	int getTextureIconResId(int weatherType) {
		int resId = R.drawable.weather_icon_na;
		switch (weatherType) {
		case 2:
			resId = R.drawable.weather_icon_sunny;
			break;

		case 3:
			resId = R.drawable.weather_icon_cloudy;
			break;
		case 4:
			resId = R.drawable.weather_icon_overcast;
			break;
		case 5:
			resId = R.drawable.weather_icon_snow;
			break;
		case 6:
			resId = R.drawable.weather_icon_fog;
			break;
		case 7:
			resId = R.drawable.weather_icon_rain;
			break;
		case 8:
			resId = R.drawable.weather_icon_thunder;
			break;

		default:
			break;
		}
		return resId;
	}
	/**
	 * Takes the same codes as getTextureIconResId but returns the type icons; codes outside 2 to 8
	 * give weather_type_unknow.
	 */
	int getIconResId(int weatherType) {
		int resId = R.drawable.weather_type_unknow;
		switch (weatherType) {
		case 2:
			resId = R.drawable.weather_type_sunny;
			break;
		case 3:
			resId = R.drawable.weather_type_cloudy;
			break;
		case 4:
			resId = R.drawable.weather_type_overcast;
			break;
		case 5:
			resId = R.drawable.weather_type_snowy;
			break;
		case 6:
			resId = R.drawable.weather_type_fog;
			break;
		case 7:
			resId = R.drawable.weather_type_rainy;
			break;
		case 8:
			resId = R.drawable.weather_type_thunderstorm;
			break;

		default:
			break;
		}
		return resId;

	}
	/**
	 * Codes 2 to 8 get a description. Any code outside 2 to 8 returns weather_unknow.
	 */
	int getStringResId(int weatherType) {
		int resId = R.string.weather_unknow;
		switch (weatherType) {
		case 2:
			resId = R.string.weather_sunny;
			break;
		case 3:
			resId = R.string.weather_cloudy;
			break;
		case 4:
			resId = R.string.weather_overcast;
			break;
		case 5:
			resId = R.string.weather_snowy;
			break;
		case 6:
			resId = R.string.weather_fog;
			break;
		case 7:
			resId = R.string.weather_rainy;
			break;
		case 8:
			resId = R.string.weather_thunderstorm;
			break;

		default:
			break;
		}
		return resId;

	}

	/**
	 * Acts only on a successful result with a bean; otherwise the view keeps what it last showed.
	 * The unit label is set here in every case, but the bean and each forecast entry from
	 * getWeaterThemePreList are converted in place only for Celsius, before updateWeather gets the
	 * bean.
	 */
	private void updateWeatherInfoAgent(WeatherDataBean weatherDataBean, boolean succ, boolean iscache) {
		if (succ && null != weatherDataBean) {
			boolean isUnitC = isUnitC();
			weatherDataBean.setmUnit(isUnitC ? "°C" : "°F");
			if (isUnitC) {
				transformUnit(weatherDataBean);
			}
			ArrayList<WeatherDataBean> weatherPre = weatherDataBean.getWeaterThemePreList();
			if (null != weatherPre && !weatherPre.isEmpty() && isUnitC) {
				for (WeatherDataBean preWeatherDataBean : weatherPre) {
					transformUnit(preWeatherDataBean);
				}
			}
			updateWeather(weatherDataBean);
		}
	}

	/**
	 * Subclasses show the weather here; they receive the bean after unit conversion.
	 */
	abstract void updateWeather(WeatherDataBean weatherDataBean);
	/**
	 * Setting 2 forces Celsius. Setting 0 picks Celsius unless the device language is English, so
	 * 0 with French gives °C and 0 with English gives °F. Any other setting gives Fahrenheit.
	 */
	private boolean isUnitC() {
		int temperatureUnit = WeatherSettingUtil.getTemperateScale(getContext());
		return temperatureUnit == 2 || (temperatureUnit == 0 && !Locale.getDefault().getLanguage().equalsIgnoreCase("en"));
	}
	/**
	 * Overwrites the current, high and low values in place, so calling it twice on one bean
	 * converts twice.
	 */
	private void transformUnit(WeatherDataBean weatherDataBean) {
		weatherDataBean.setmWeatherCurrT(UnitTransformUtil.getTempValueInCelsius(weatherDataBean.getmWeatherCurrT(), 1));
		weatherDataBean.setmWeatherHighT(UnitTransformUtil.getTempValueInCelsius(weatherDataBean.getmWeatherHighT(), 1));
		weatherDataBean.setmWeatherLowT(UnitTransformUtil.getTempValueInCelsius(weatherDataBean.getmWeatherLowT(), 1));

	}

	/**
	 * Asks for a refresh by broadcast rather than by calling the service directly; isForce travels
	 * in the weather_isforce_reflush extra.
	 */
	private void reflushWeatherInfo(boolean isForce) {
		Intent intent = new Intent("com.evrotia.diylock.utils.weather.weatherreflush");
		Bundle b = new Bundle();
		b.putBoolean("weather_isforce_reflush", isForce);
		intent.putExtras(b);
		getContext().sendBroadcast(intent);
	}


	/**
	 * Reads the cached weather from the database and shows it only when it fits the current
	 * location setting. With manual location (location way not 1), the cached city id must match
	 * the chosen city, compared ignoring case. With automatic location, the cache is skipped while
	 * getIsManToAuto is above zero. A null query result leaves the view unchanged.
	 */
	public void initLocalWeatherInfo() {
		DataBaseHandler mDbHandler = new DataBaseHandler(getContext());
		WeatherDataBean weatherDataBean = mDbHandler.query();
		LogUtil.e("czm", "自己去拿天气信息");
		if (null != weatherDataBean) {
			LogUtil.e("czm", "自己去拿天气信息weatherDataBean != null");
			boolean aIsAutoLocation = WeatherSettingUtil.getLocationWay(getContext()) == 1;
			boolean aIsManToAuto = (WeatherSettingUtil
					.getIsManToAuto(getContext()) > 0 ? true : false);
			if (!aIsAutoLocation) {
				CityBean CityBean = WeatherSettingUtil.getCity(getContext());
				LogUtil.e("czm", "自己去拿天气信息!aIsAutoLocation");
				// 手动定位
				if (CityBean.getCityId().equalsIgnoreCase(weatherDataBean.getmCityId())) {
					updateWeatherInfoAgent(weatherDataBean, true, true);
					LogUtil.e("czm", "自己去拿天气信息aCityBean.getCityId().equalsIgnoreCase(weatherDataBean.getmCityId())");
				}
			} else {
				// 刚从城市选择切换回来的，不更新
				if (aIsManToAuto) {
					LogUtil.e("czm", "刚从城市选择切换回来的，不更新");
				} else {
					updateWeatherInfoAgent(weatherDataBean, true, true);
					LogUtil.e("czm", "自动定位的");
				}
			}

		}
	}
	/**
	 * Only creates the receiver; onShow registers it. The receiver reacts just to the
	 * weatherdfilter action and reads the serialized bean from the content extra.
	 */
	private void initWeather() {
		mWeatherReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.evrotia.diylock.utils.weather.weatherdfilter".equals(intent.getAction())) {
					// The intent must carry extras; issucced decides whether
					// updateWeatherInfoAgent accepts the bean.
					boolean issucced = intent.getExtras().getBoolean("issucced");
					String msg = intent.getExtras().getString("msg");
					WeatherDataBean bean = (WeatherDataBean) intent.getExtras().getSerializable("content");
					if (issucced) {
						updateWeatherInfoAgent(bean, true, false);
					} else {
						updateWeatherInfoAgent(bean, false, false);
					}
				}
			}
		};
	}
	private void registerWeather() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.diylock.utils.weather.weatherdfilter");
		getContext().registerReceiver(mWeatherReceiver, filter);

	}
	/**
	 * A SecurityException from stopService is printed and swallowed, so onDestroy still finishes.
	 */
	private void cleanupWeather() {
		Intent intent = new Intent();
		intent.setClass(getContext(), WeatherService.class);
		try {
			getContext().stopService(intent);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
	 * example onStop without a preceding onShow; the exception is logged instead of propagating.
	 */
	private void unregisterWeather() {
		if (null != mWeatherReceiver) {
			try {
				getContext().unregisterReceiver(mWeatherReceiver);
			} catch (Exception e) {
				LogUtil.e("BaseWeatherView", e.toString());
			}
		}
	}
}
