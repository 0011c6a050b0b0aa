/*
 * Weather widget settings screen: onCreate reads the stored weather attribute through
 * ParserFactory, builds a live preview view from it, and wires a three-page ViewPager (content,
 * color, font) to a TabsView header. The color and font pages report back through the
 * OnWeatherStyleChange callbacks, which change the preview's attribute object and redraw the
 * preview, and the toggle flips its show flag. Each lifecycle callback is passed with the window's
 * decor view to LifeCycleUtil, and finish() writes the preview's attribute back through the same
 * ParserFactory, so edits are stored when the screen finishes.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.WeatherAttribute;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.ui.setting.selector.ColorSelectorView;
import com.evrotia.diylock.ui.setting.selector.TypefaceSelectorView;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.WidgetFactory;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.BaseWeatherView;
import com.evrotia.diylock.widget.LifeCycleUtil;

import java.util.Arrays;

public class SettingWeatherActivity extends Activity implements OnWeatherStyleChange {

	/**
	 * Opens this screen with the right-in transition from ActivityAnimationUtil.
	 */
	public static void intent(Context context) {
		Intent intent = new Intent(context, SettingWeatherActivity.class);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent, ActivityAnimationUtil.AnimationStyle.RIGHT_IN);
	}

	private ViewPager mViewPager;
	private TabsView mTabsView;
	private BaseWeatherView mWeatherView;
	private ParserFactory mParserFactory;
	private ToggleButton mToggleButton;
	/**
	 * Page-0 content view shared by the pager and onCityChange; whichever needs it first inflates
	 * it, and their null checks keep a single instance.
	 */
	private View mWeatherSettingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_weather_layout);
		CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");
		// 设置返回图标
		((ImageView) findViewById(R.id.back)).setBackgroundDrawable(new LDrawable());
		((TextView) findViewById(R.id.title)).setText(R.string.setting_weather_title);
		// 设置背景图
		((ImageView) findViewById(R.id.backgroundView)).setImageBitmap(WallpaperUtil.getWallpaperBitmapSelectedRandom(getApplicationContext()));
		// 天气预览
		mParserFactory = new ParserFactory(this).build();
		// The factory is kept in a field because finish() saves through it; the cast relies on the
		// Weather type key yielding a WeatherAttribute.
		WeatherAttribute weatherAttribute = (WeatherAttribute) mParserFactory.getWidgetAttribute(getApplicationContext(), WidgetType.Weather.toString());
		mWeatherView = WidgetFactory.getWeatherView(getApplicationContext(), weatherAttribute);
		((FrameLayout) findViewById(R.id.widgetLayout)).addView(mWeatherView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mViewPager = (ViewPager) findViewById(R.id.weather_viewpager);
		mViewPager.setAdapter(new WeatherPagerAdapter());
		// With three pages and a limit of 2, every page stays attached, so swiping does not detach
		// the shared content view through destroyItem.
		mViewPager.setOffscreenPageLimit(2);
		mTabsView = (TabsView) findViewById(R.id.tabsView);
		// Tab labels follow the pager order: weather content, color, font.
		TabAdatper adatper = new TabAdatper(getApplicationContext(), Arrays.asList(new String[] { getResources().getString(R.string.setting_tab_weather),
				getResources().getString(R.string.setting_tab_color), getResources().getString(R.string.setting_tab_font) }));
		mTabsView.setAdapter(adatper);
		mTabsView.setViewPager(mViewPager);
		// The adapter is also the selection listener, so a page change recolors the tab labels.
		mTabsView.setOnTabSelectedListener(adatper);
		((TextView) findViewById(R.id.title)).setText(R.string.setting_weather_title);
		// 是否显示天气
		mToggleButton = (ToggleButton) findViewById(R.id.enable_button);
		mToggleButton.setBackgroundDrawable(new LDrawable(Color.GRAY, 1.2f));
		// Both texts are the same string, so the label stays the same and only the checked state
		// changes.
		mToggleButton.setTextOn(getResources().getString(R.string.setting_weather_enable));
		mToggleButton.setTextOff(getResources().getString(R.string.setting_weather_enable));
		// The initial state comes from the loaded attribute; later changes go to the preview's
		// attribute, which is the object finish() saves.
		mToggleButton.setChecked(weatherAttribute.mIsShow);
		mToggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mWeatherView != null) {
					WeatherAttribute weatherAttribute = mWeatherView.getmWeatherAttribute();
					if (weatherAttribute != null)
						weatherAttribute.mIsShow = isChecked;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// ONSTART and ONSHOW are sent together, in that order, on every start.
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleUtil.LifeCycleName.ONSTART);
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleUtil.LifeCycleName.ONSHOW);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleUtil.LifeCycleName.ONRESUME);
		// Refreshes the city name on the content page on every resume, inflating that page first
		// if no path has done so yet.
		onCityChange();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleUtil.LifeCycleName.ONPAUSE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleUtil.LifeCycleName.ONSTOP);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleUtil.LifeCycleName.ONDESTROY);
	}

	/**
	 * Saving comes before super.finish() so the color, typeface and show flag are written whenever
	 * the screen closes through finish(), for example from the back view; the exit transition runs
	 * afterwards.
	 */
	@Override
	public void finish() {
		if (mWeatherView != null) {
			WeatherAttribute weatherAttribute = mWeatherView.getmWeatherAttribute();
			if (weatherAttribute != null) {
				mParserFactory.saveWidgetAttribute(WidgetType.Weather.toString(), weatherAttribute.buildXmlObject());
			}
		}
		super.finish();
		ActivityAnimationUtil.startFinishAnimation(this, ActivityAnimationUtil.AnimationStyle.RIGHT_OUT);
	}
	
	/**
	 * Color page callback: writes the color into the preview's attribute and redraws the preview
	 * with it.
	 */
	@Override
	public void onColorChange(int color) {
		if (mWeatherView != null) {
			WeatherAttribute weatherAttribute = mWeatherView.getmWeatherAttribute();
			if (weatherAttribute != null) {
				weatherAttribute.setColor(color);
			}
			mWeatherView.updateView(weatherAttribute);
		}
	}

	/**
	 * Font page callback: same pattern as onColorChange, with a typeface name.
	 */
	@Override
	public void onTypefaceChange(String typefaceName) {
		if (mWeatherView != null) {
			WeatherAttribute weatherAttribute = mWeatherView.getmWeatherAttribute();
			if (weatherAttribute != null)
				weatherAttribute.setTypeface(typefaceName);
			mWeatherView.updateView(weatherAttribute);
		}
	}

	/**
	 * A unit change reloads the preview's local weather info rather than its style.
	 */
	@Override
	public void onUnitChange() {
		if (mWeatherView != null) {
			mWeatherView.initLocalWeatherInfo();
		}
	}

	/**
	 * Inflates the shared content view if neither path has done so yet, then updates its city
	 * name.
	 */
	@Override
	public void onCityChange() {
		if (mWeatherSettingView == null) {
			mWeatherSettingView = WeatherContentSettingUtil.inflate(this, this);
		}
		WeatherContentSettingUtil.updateCityName(mWeatherSettingView);
	}

	/**
	 * Only the back view is handled, and it goes through finish() so the attribute is saved.
	 */
	public void onClickEvent(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the three settings pages on demand: page 0 reuses the shared content view, while the
	 * color and font pages are created new and register this activity as their listener.
	 */
	public class WeatherPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public int getCount() {
			// Must match the three tab labels so that tab index and page index line up.
			return 3;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each page is its own key (see isViewFromObject), so removing the object removes the
			// page view.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			switch (position) {
			case 0:
				if (mWeatherSettingView == null) {
					mWeatherSettingView = WeatherContentSettingUtil.inflate(SettingWeatherActivity.this, SettingWeatherActivity.this);
				}
				view = mWeatherSettingView;
				container.addView(view);
				break;
			case 1:
				ColorSelectorView colorView = new ColorSelectorView(SettingWeatherActivity.this);
				colorView.setOnColorChangeListener(SettingWeatherActivity.this);
				view = colorView;
				container.addView(view);
				break;
			case 2:
				TypefaceSelectorView typefaceView = new TypefaceSelectorView(getApplicationContext());
				// Sample text in the font picker, so each typeface is previewed on a temperature.
				typefaceView.setText("27°");
				typefaceView.setOnTypefaceChange(SettingWeatherActivity.this);
				view = typefaceView;
				container.addView(view);
				break;
			default:
				break;
			}
			return view;
		}
	}
}
