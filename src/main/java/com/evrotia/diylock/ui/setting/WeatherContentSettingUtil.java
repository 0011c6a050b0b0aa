/*
 * Builds the weather settings panel and the city-source dialog, storing each choice through
 * WeatherSettingUtil and reporting it to an optional OnWeatherStyleChange. inflate shows the saved
 * temperature scale and attaches the handlers. Tapping the city row opens showCityDialog, whose
 * two rows switch to automatic location or launch a city-picking activity. updateCityName
 * refreshes the city label from the stored location way and city, and can be called again after
 * either change.
 */
package com.evrotia.diylock.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.utils.weather.WeatherGlobal;
import com.evrotia.diylock.utils.weather.util.AddChinaCityActivity;
import com.evrotia.diylock.utils.weather.util.AddCityActivity;
import com.evrotia.diylock.utils.weather.util.WeatherSettingUtil;

import java.util.Locale;

public class WeatherContentSettingUtil {

	public static View inflate(final Context context, final OnWeatherStyleChange onWeatherStyleChange) {
		View view = LayoutInflater.from(context).inflate(R.layout.setting_weather_content_layout,null);
		CustomFontHelper.setCustomFont((ViewGroup) view, "RobotoMedium.ttf");
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.unitRadioGroup);
		int templureScare = WeatherSettingUtil.getTemperateScale(context);
		// 1 = Fahrenheit, 2 = Celsius, otherwise pick by locale
		int unitId = (templureScare == 1) ? R.id.unitF : ((templureScare == 2) ? R.id.unitC :( 
				Locale.getDefault().getLanguage().equalsIgnoreCase("en") ? R.id.unitF : R.id.unitC));
		// The checked-change listener is attached only after this initial check, so restoring the
		// saved or locale-derived unit writes nothing to storage and fires no onUnitChange.
		rg.check(unitId);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.unitF:
					WeatherSettingUtil.setTemperateScale(context, 1);
					break;
				case R.id.unitC:
					WeatherSettingUtil.setTemperateScale(context, 2);
					break;
				}
				// Reached after either case, and also when the checked id matches neither, in
				// which case nothing is stored.
				if(onWeatherStyleChange != null) {
					onWeatherStyleChange.onUnitChange();
				}
			}
		});
		view.findViewById(R.id.city).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCityDialog(context, onWeatherStyleChange);
			}
		});
		return view;
	}

	private static void showCityDialog(final Context context, final OnWeatherStyleChange onWeatherStyleChange) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		View view = inflater.inflate(R.layout.dialog_layout, null);
		((TextView)view.findViewById(R.id.title)).setText(R.string.weather_city_tips);
		ViewGroup list = (ViewGroup) view.findViewById(R.id.list_item);
		list.setVisibility(View.VISIBLE);
		View item = inflater.inflate(R.layout.dialog_radio_item, null);
		list.addView(item);
		((TextView)item.findViewById(R.id.item_message)).setText(R.string.weather_city_auto);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Auto row: both stored values become 1 before the listener is told, so a handler
				// reading getLocationWay already sees automatic location.
				WeatherSettingUtil.setIsManToAuto(context, 1);
				WeatherSettingUtil.setLocationWay(context, 1);
				if(onWeatherStyleChange != null) {
					onWeatherStyleChange.onCityChange();
				}
				dialog.dismiss();
			}
		});
		View item2 = inflater.inflate(R.layout.dialog_radio_item, null);
		list.addView(item2);
		((TextView)item2.findViewById(R.id.item_message)).setText(R.string.weather_city_info_tips);
		item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Manual row: opens the Chinese city picker when WeatherGlobal.isChinese is true,
				// otherwise the general one; onCityChange fires right away, before anything is
				// picked in that activity.
				ActivityAnimationUtil.startActivityWidthAnimation(context, new Intent(context, 
						WeatherGlobal.isChinese(context) ? AddChinaCityActivity.class : AddCityActivity.class), ActivityAnimationUtil.AnimationStyle.RIGHT_IN);
				if(onWeatherStyleChange != null) {
					onWeatherStyleChange.onCityChange();
				}
				dialog.dismiss();
			}
		});
		// Location way 1 means automatic location
		ImageView imageView = WeatherSettingUtil.getLocationWay(context) == 1 ? (ImageView)item.findViewById(R.id.radio) : (ImageView)item2.findViewById(R.id.radio);
		// Only the row matching the stored way gets radio_on; the other keeps its layout default.
		imageView.setImageResource(R.drawable.radio_on);
		Button cancleButton = (Button) view.findViewById(R.id.cancel);
		cancleButton.setVisibility(View.VISIBLE);
		cancleButton.setText(R.string.setting_reset_cancle);
		cancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The layout is set on the window after show because AlertDialog installs its own layout
		// when it is first shown, which would replace a view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(view);
	
	}

	public static void updateCityName(View view) {
		if(view != null) {
			TextView tv = (TextView) view.findViewById(R.id.cityName);
			if(tv  != null) {
				// Automatic location shows an empty label, otherwise the stored city's name; a
				// null view or a layout without cityName changes nothing.
				tv.setText(WeatherSettingUtil.getLocationWay(view.getContext()) 
						== 1 ? "" :
							WeatherSettingUtil.getCity(view.getContext()).getCityName());
			}
		}
	}
}
