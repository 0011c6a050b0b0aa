/*
 * Lets the user restyle the slide-to-unlock widget over a wallpaper preview, and saves the result
 * when the screen closes. onCreate loads the stored attribute through the ParserFactory and shows
 * it as a centered preview. A three-page ViewPager tied to a TabsView hosts the direction, color
 * and typeface selectors, and each selector calls back into this activity. Color and typeface
 * callbacks edit the preview's own attribute in place and redraw it, while a direction change
 * builds a new attribute and replaces the preview. finish() writes the preview's attribute back,
 * after restoring the stored gravity and margins.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.DiyLayoutParams;
import com.evrotia.diylock.bean.UnlockSlideAttribute;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.ui.setting.selector.ColorSelectorView;
import com.evrotia.diylock.ui.setting.selector.SlideDiretionSelectorView;
import com.evrotia.diylock.ui.setting.selector.TypefaceSelectorView;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.LayoutParamsUtil;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.WidgetFactory;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.BaseUnlockSlideView;
import com.evrotia.diylock.widget.UnlockSlideLeftView;
import com.evrotia.diylock.widget.UnlockSlideRightView;

import java.util.Arrays;

/**
 * 滑动解锁设置Activity
 * 
 */
public class SettingUnlockSlideActivity extends Activity implements OnSlideStyleChange {

	/**
	 * Current preview widget; it is replaced each time updateSlideView gets an attribute, and it
	 * holds the attribute that the callbacks edit and finish() saves.
	 */
	private BaseUnlockSlideView mUnlockSlideView;
	/**
	 * Built once in onCreate; it both reads the stored widget attribute and writes it back in
	 * finish().
	 */
	private ParserFactory mParserFactory;

	/**
	 * Starts this screen from any context with the right-in transition; finish() plays the
	 * matching right-out one.
	 */
	public static void intent(Context context) {
		Intent intent = new Intent(context, SettingUnlockSlideActivity.class);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent,
				ActivityAnimationUtil.AnimationStyle.RIGHT_IN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_slide_layout);

		// 字体
		CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");

		// Must exist before the updateSlideView call at the end of onCreate, which reads the
		// stored attribute through it.
		mParserFactory = new ParserFactory(this).build();

		((TextView) findViewById(R.id.title))
				.setText(R.string.setting_unlockslide_title);

		((ImageView) findViewById(R.id.back))
				.setBackgroundDrawable(new LDrawable());

		((ImageView) findViewById(R.id.backgroundView))
				.setImageBitmap(WallpaperUtil
						.getWallpaperBitmapSelectedRandom(getApplicationContext()));

		// The pager is built before any preview exists, which is why the selector callbacks check
		// for a null preview.
		initViewPager();

		// 解锁滑动的View
		updateSlideView((UnlockSlideAttribute) mParserFactory
				.getWidgetAttribute(getApplicationContext(),
						WidgetType.UnlockSlide.toString()));
	}

	private void autoHideSoftInputFromWindow() {
		getWindow().getDecorView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						View view = getCurrentFocus();
						if (view != null) {
							view.clearFocus();
							InputMethodManager imm = (InputMethodManager) SettingUnlockSlideActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									view.getWindowToken(),
									0);
						}
						return false;
					}
				});

	}

	/**
	 * 更新滑动解锁的View
	 * 
	 * @param unlockSlideAttribute
	 */
	private void updateSlideView(UnlockSlideAttribute unlockSlideAttribute) {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.widgetLayout);

		// Removes the previous preview so the frame does not hold both the old and the new widget;
		// the getParent check skips a view that was never attached.
		if (mUnlockSlideView != null && mUnlockSlideView.getParent() != null) {
			frameLayout.removeView(mUnlockSlideView);
		}

		// With a null attribute no new view is added and the field keeps its previous value.
		if (unlockSlideAttribute != null) {
			mUnlockSlideView = (BaseUnlockSlideView) WidgetFactory.getView(
					this, unlockSlideAttribute);

			// Tapping the preview switches the left or right variant into input mode; other
			// BaseUnlockSlideView subclasses get no handling here.
			mUnlockSlideView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mUnlockSlideView != null) {
						if (mUnlockSlideView instanceof UnlockSlideLeftView) {
							((UnlockSlideLeftView) mUnlockSlideView)
									.setInputMode(true);
						} else if (mUnlockSlideView instanceof UnlockSlideRightView) {
							((UnlockSlideRightView) mUnlockSlideView)
									.setInputMode(true);
						}
					}
				}
			});

			FrameLayout.LayoutParams layoutParams = LayoutParamsUtil
					.getLayoutParams(getApplicationContext(),
							unlockSlideAttribute.mDiyLayoutParams);
			// Gravity is centered and the stored margins are zeroed so the preview sits in the
			// middle of the frame whatever its saved position; finish() copies the stored gravity
			// and margins back before saving, so this placement is not persisted.
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.bottomMargin = 0;
			layoutParams.rightMargin = 0;
			layoutParams.topMargin = 0;
			layoutParams.leftMargin = 0;
			frameLayout.addView(mUnlockSlideView, layoutParams);
		}
	}

	private void initViewPager() {
		ViewPager slideViewPager = (ViewPager) findViewById(R.id.slide_viewpager);
		slideViewPager.setAdapter(new SlidePagerAdapter());

		TabsView tabsView = (TabsView) findViewById(R.id.tabsView);
		// Labels are in the same order as the pager pages: direction at 0, color at 1, font at 2.
		final TabAdatper tabAdapter = new TabAdatper(getApplicationContext(),
				Arrays.asList(getResources().getString(R.string.setting_tab_direction),
				getResources().getString(R.string.setting_tab_color),
				getResources().getString(R.string.setting_tab_font)));

		tabsView.setAdapter(tabAdapter);
		tabsView.setViewPager(slideViewPager);
		tabsView.setOnTabSelectedListener(tabAdapter);
	}

	/**
	 * Click handler dispatched by view id; the back view ends the screen through finish(), which
	 * saves the style.
	 */
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		if (mUnlockSlideView != null) {
			UnlockSlideAttribute unlockSlideAttribute = mUnlockSlideView
					.getmUnlockSlideAttribute();
			if (unlockSlideAttribute != null) {
				// Reads the stored attribute again so that only the style edited here is saved
				// while the position comes from storage; for example, a widget saved with top
				// margin 40 keeps 40 even though the preview was drawn with 0.
				DiyLayoutParams lastLayoutParams = mParserFactory
						.getWidgetAttribute(getApplicationContext(),
								WidgetType.UnlockSlide.toString()).mDiyLayoutParams;
				unlockSlideAttribute.mDiyLayoutParams.mGravity = lastLayoutParams.mGravity;
				unlockSlideAttribute.mDiyLayoutParams.mLeftMargin = lastLayoutParams.mLeftMargin;
				unlockSlideAttribute.mDiyLayoutParams.mTopMargin = lastLayoutParams.mTopMargin;
				unlockSlideAttribute.mDiyLayoutParams.mRightMargin = lastLayoutParams.mRightMargin;
				unlockSlideAttribute.mDiyLayoutParams.mBottomMargin = lastLayoutParams.mBottomMargin;

				// Serialized with buildXmlObject under the same UnlockSlide key that onCreate
				// reads.
				mParserFactory
						.saveWidgetAttribute(
								WidgetType.UnlockSlide.toString(),
								unlockSlideAttribute.buildXmlObject());
			}
		}
		// Saving runs before super.finish(), so both the back view and a system back press persist
		// the style.
		super.finish();
		ActivityAnimationUtil.startFinishAnimation(this,
				ActivityAnimationUtil.AnimationStyle.RIGHT_OUT);
	}

	@Override
	public void onColorChange(int color) {
		if (mUnlockSlideView != null) {
			UnlockSlideAttribute unlockSlideAttribute = mUnlockSlideView
					.getmUnlockSlideAttribute();
			if (unlockSlideAttribute != null) {
				if (unlockSlideAttribute.mTextAttribute != null) {
					unlockSlideAttribute.mTextAttribute.setmTextColor(color);
					mUnlockSlideView.updateView();
				}
			}
		}
	}

	@Override
	public void onTypefaceChange(String type) {
		if (mUnlockSlideView != null) {
			UnlockSlideAttribute unlockSlideAttribute = mUnlockSlideView
					.getmUnlockSlideAttribute();
			if (unlockSlideAttribute != null) {
				if (unlockSlideAttribute.mTextAttribute != null) {
					unlockSlideAttribute.mTextAttribute.setmTypeface(type);
					mUnlockSlideView.updateView();
				}
			}
		}
	}

	@Override
	public void onDiretionChange(UnlockSlideAttribute.SlideDirection slideDirection) {
		if (mUnlockSlideView != null) {
			UnlockSlideAttribute unlockSlideAttribute = mUnlockSlideView
					.getmUnlockSlideAttribute();
			// A new direction needs a fresh attribute built from that direction, so the text
			// color, size, typeface and typeface style are copied from the old attribute before
			// the preview is rebuilt.
			UnlockSlideAttribute newunlockSlideAttribute = new UnlockSlideAttribute(
					slideDirection);
			if (unlockSlideAttribute.mTextAttribute != null) {
				newunlockSlideAttribute.mTextAttribute
						.setmTextColor(unlockSlideAttribute.mTextAttribute
								.getmTextColor());
				newunlockSlideAttribute.mTextAttribute
						.setmTextSize(unlockSlideAttribute.mTextAttribute
								.getmTextSize());
				newunlockSlideAttribute.mTextAttribute
						.setmTypeface(
								unlockSlideAttribute.mTextAttribute
										.getmTypeface(),
								unlockSlideAttribute.mTextAttribute
										.getmTypefaceStyle());
			}

			// Replaces the preview; the layout params come from the new attribute and are then
			// recentered in updateSlideView.
			updateSlideView(newunlockSlideAttribute);
		}
	}

	/**
	 * Supplies the three selector pages. Each page view is also its own key object, which is why
	 * isViewFromObject compares by identity and destroyItem removes the object as a view.
	 */
	public class SlidePagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			switch (position) {
			case 0:
				SlideDiretionSelectorView slideDiretionSelectorView = new SlideDiretionSelectorView(
						SettingUnlockSlideActivity.this);
				slideDiretionSelectorView.setOnSlideDiretionChange(SettingUnlockSlideActivity.this);
				view = slideDiretionSelectorView;
				container.addView(view);
				break;
			case 1:
				ColorSelectorView colorSelectorView = new ColorSelectorView(
						SettingUnlockSlideActivity.this);
				colorSelectorView.setOnColorChangeListener(SettingUnlockSlideActivity.this);
				view = colorSelectorView;
				container.addView(view);
				break;

			// This page is built with the application context and shows the sample word Slide.
			case 2:
				TypefaceSelectorView typefaceSelectorView = new TypefaceSelectorView(
						getApplicationContext());
				typefaceSelectorView.setText("Slide");
				typefaceSelectorView.setOnTypefaceChange(SettingUnlockSlideActivity.this);
				view = typefaceSelectorView;
				container.addView(view);
				break;
			// Positions outside 0 to 2 return null; getCount keeps the pager from asking for them.
			default:
				break;
			}
			return view;
		}

	}
}
