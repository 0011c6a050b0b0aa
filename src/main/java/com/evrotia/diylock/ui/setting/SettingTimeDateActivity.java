/*
 * Settings screen for the time/date widget. It loads the TimeDate attribute, adds a live preview
 * built from it, and pairs a two-page ViewPager (color selector, then typeface selector) with a
 * tab strip. Both selectors call back into this activity, which changes the attribute held by the
 * preview and redraws it. Activity lifecycle events are pushed into the view tree from the decor
 * view through LifeCycleUtil. finish saves the attribute as XML before the close animation.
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
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.ui.setting.selector.ColorSelectorView;
import com.evrotia.diylock.ui.setting.selector.OnColorChangeListener;
import com.evrotia.diylock.ui.setting.selector.OnTypefaceChangeListener;
import com.evrotia.diylock.ui.setting.selector.TypefaceSelectorView;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.ActivityAnimationUtil.AnimationStyle;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.WidgetFactory;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.BaseTimeDateView;
import com.evrotia.diylock.widget.LifeCycleUtil;
import com.evrotia.diylock.widget.LifeCycleUtil.LifeCycleName;

import java.util.Arrays;

public class SettingTimeDateActivity extends Activity implements OnColorChangeListener,OnTypefaceChangeListener{
	private TabsView mTabsView;
	private ViewPager mViewPager;
	private BaseTimeDateView mTimeDateView;
	private ToggleButton mToggleButton;
	private ParserFactory mParserFactory;
	public static void intent(Context context)
	{
		Intent intent=new Intent(context, SettingTimeDateActivity.class);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent, AnimationStyle.RIGHT_IN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_timedate_layout);
		CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");
		((TextView) findViewById(R.id.title)).setText(R.string.setting_timedate_title);
		findViewById(R.id.back).setBackgroundDrawable(new LDrawable());
		// Built before the attribute is read below; finish also uses it to save.
		mParserFactory=new ParserFactory(this).build();
		((ImageView) findViewById(R.id.backgroundView)).setImageBitmap(WallpaperUtil.getWallpaperBitmapSelectedRandom(getApplicationContext()));
		TimeDateAttribute timeDateAttribute=(TimeDateAttribute) mParserFactory.getWidgetAttribute(getApplicationContext(), WidgetType.TimeDate.toString());
		mTimeDateView=WidgetFactory.getTimeDateView(getApplicationContext(), timeDateAttribute);
		((FrameLayout) findViewById(R.id.widgetLayout)).
				addView(mTimeDateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
		mViewPager = (ViewPager) findViewById(R.id.timedate_viewpager);
		mViewPager.setAdapter(new TimeDatePagerAdapter());
		mTabsView = (TabsView) findViewById(R.id.tabsView);
		// Tab titles are in pager order: color is page 0 and font is page 1.
		TabAdatper tabAdatper = new TabAdatper(getApplicationContext(), Arrays.asList(getResources().getString(R.string.setting_tab_color),
						getResources().getString(R.string.setting_tab_font)));
		mTabsView.setAdapter(tabAdatper);
		mTabsView.setViewPager(mViewPager);
		// The tab adapter also serves as the tab-selected listener.
		mTabsView.setOnTabSelectedListener(tabAdatper);
		mToggleButton=(ToggleButton) findViewById(R.id.enable_button);
		mToggleButton.setBackgroundDrawable(new LDrawable(Color.GRAY, 1.2f));
		mToggleButton.setTextOn(getResources().getString(R.string.setting_timedate_enable));
		mToggleButton.setTextOff(getResources().getString(R.string.setting_timedate_enable));
		mToggleButton.setChecked(timeDateAttribute.mIsShow);
		mToggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mTimeDateView != null) {
					TimeDateAttribute timeDateAttribute = mTimeDateView.getmTimeDateAttribute();
					if (null != timeDateAttribute) {
						// In-memory only; the change is persisted in finish.
						timeDateAttribute.mIsShow = isChecked;
					}
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Visible children get ONSTART and then ONSHOW, in that order.
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleName.ONSTART);
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleName.ONSHOW);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleName.ONRESUME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleName.ONPAUSE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleName.ONSTOP);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ONDESTROY is dispatched after super.onDestroy.
		LifeCycleUtil.callChildViewMethod((ViewGroup) getWindow().getDecorView(), LifeCycleName.ONDESTROY);
	}
	@Override
	public void finish() {
		// Saving before super.finish means the color, font and toggle changes are all persisted on
		// every exit through finish.
		if (mTimeDateView != null) {
			TimeDateAttribute timeDateAttribute = mTimeDateView.getmTimeDateAttribute();
			if (null != timeDateAttribute) {
				LogUtil.d("SettingTimeDate",timeDateAttribute.toString());
				mParserFactory.saveWidgetAttribute(WidgetType.TimeDate.toString(), timeDateAttribute.buildXmlObject());
			}
		}
		super.finish();
		ActivityAnimationUtil.startFinishAnimation(this,AnimationStyle.RIGHT_OUT);
	}

	/**
	 * The color is set on the preview's own attribute object, and updateView redraws the preview.
	 * finish later saves this same object.
	 */
	public void onColorChange(int newColor) {
		if (mTimeDateView != null) {
			TimeDateAttribute timeDateAttribute = mTimeDateView.getmTimeDateAttribute();
			if (null != timeDateAttribute) {
				timeDateAttribute.setTextColor(newColor);
				mTimeDateView.updateView(timeDateAttribute);
			}
		}
		
	}

	/**
	 * Same flow as onColorChange, but for the typeface path.
	 */
	public void onTypefaceChange(String newTypefacePath) {
		if (mTimeDateView != null) {
			TimeDateAttribute timeDateAttribute = mTimeDateView.getmTimeDateAttribute();
			if (null != timeDateAttribute) {
				timeDateAttribute.setTypeface(newTypefacePath);
				mTimeDateView.updateView(timeDateAttribute);
			}
		}
		
	}

	public void onClickEvent(View view)
	{
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	/**
	 * Two fixed pages created on demand; position 0 is the color selector and position 1 is the
	 * typeface selector.
	 */
	public class TimeDatePagerAdapter extends PagerAdapter
	{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are the views themselves, so removing the object discards the page.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=null;
			// Any other position returns null; getCount is 2, so none arises.
			switch (position) {
			case 0:
				ColorSelectorView colorSelectorView=new ColorSelectorView(SettingTimeDateActivity.this);
				colorSelectorView.setOnColorChangeListener(SettingTimeDateActivity.this);
				container.addView(colorSelectorView);
				view=colorSelectorView;
				break;
			case 1:
				TypefaceSelectorView typefaceSelectorView=new TypefaceSelectorView(getApplicationContext());
				// The sample text is formatted from "kk:mm" when a preview view exists; otherwise
				// it is the fixed "12:00".
				String time =mTimeDateView!=null?BaseTimeDateView.getTimeDateFormat("kk:mm"):"12:00";
				typefaceSelectorView.setText(time);
				typefaceSelectorView.setOnTypefaceChange(SettingTimeDateActivity.this);
				container.addView(typefaceSelectorView);
				view=typefaceSelectorView;
				break;
			}
			return view;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view, so identity comparison is enough.
			return view==obj;
		}
		
	}

}
