/*
 * Previews the PIN unlock widget over a wallpaper and lets the user restyle its keys. The preview
 * comes from the parsed attribute through WidgetFactory and is added to the widgetLayout
 * container. A two-page ViewPager holds a shape selector and a colour selector. Tapping a key
 * stores its index in mCurrentIndex and starts the pick-and-crop flow, which changes that key's
 * shape or, through copyToAll, every key's. The current template decides the preview's mode and
 * the second tab's label. The attribute is saved when finish runs.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.Shape;
import com.evrotia.diylock.bean.UnlockPinAttribute;
import com.evrotia.diylock.bean.UnlockPointAttribute;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.ui.setting.selector.ColorSelectorView;
import com.evrotia.diylock.ui.setting.selector.ShapeSelectorView;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.ActivityAnimationUtil.AnimationStyle;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.CopyUtil;
import com.evrotia.diylock.utils.LayoutParamsUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.SettingData.SettingKey;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.WidgetFactory;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.UnlockPinView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class SettingUnlockPinActivity extends Activity implements OnUnlockPinStyleChangeListener,
		OnItemClickListener {

	private ParserFactory mParserFactory;

	private UnlockPinView mPinView;

	/**
	 * Preview scale, replaced in onCreate by initPreviewRate and applied only while the preview is
	 * being built or updated.
	 */
	private float mScale = 0.75f;

	public static void intent(Context context) {
		Intent intent = new Intent(context, SettingUnlockPinActivity.class);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent, AnimationStyle.RIGHT_IN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pin_layout);

		CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");

		initTitle();

		((ImageView) findViewById(R.id.backgroundView)).setImageBitmap(WallpaperUtil
				.getWallpaperBitmapSelectedRandom(getApplicationContext()));

		// The scale stays active across initUnlockView and setMode, so the PIN view is built at
		// preview size. It is reset to 1 before the selectors are created.
		mScale = initPreviewRate();

		ScreenlUtil.setScaleRate(this, mScale);
		mParserFactory = new ParserFactory(this).build();

		initUnlockView();
		// The current template defaults to the first TEMPLATE_SET entry. Only the second entry
		// gets mode 0; every other template gets mode 7.
		String theme = SettingData.getInstance(getApplicationContext())
				.getContentResolver(SettingKey.CurrentTemplate.toString(), ParserFactory.TEMPLATE_SET[0]);
		
		if(mPinView != null && theme.equals(ParserFactory.TEMPLATE_SET[1])){
			mPinView.setMode(0);
		}else if(mPinView != null){
			mPinView.setMode(7);
		}
		
		ScreenlUtil.setScaleRate(this, 1f);
		initViews();
		initSwitcher();
	}

	/**
	 * Scale of the preview relative to the selector area.
	 */
	private float initPreviewRate() {
		// Example: on a 1920px screen with a 72px status bar and density 3, 270dp is 810px, so the
		// height is 1038px. Divided by 370dp (1110px), the rate is about 0.94.
		float previewHeight = ScreenlUtil.getScreenHeight(getApplicationContext())
				- ScreenlUtil.getStatusBarHeight(getApplicationContext())
				- ScreenlUtil.dip2px(getApplicationContext(), 270);
		float selectorViewHeight = ScreenlUtil.dip2px(getApplicationContext(), 370);

		return previewHeight / selectorViewHeight;

	}

	/**
	 * If no attribute is parsed or WidgetFactory returns no view, no preview is added and mPinView
	 * stays null.
	 */
	private void initUnlockView() {
		UnlockPinAttribute pinAttribute = (UnlockPinAttribute) mParserFactory.getWidgetAttribute(
				getApplicationContext(), WidgetType.UnlockPin.toString());

		if (pinAttribute != null) {
			mPinView = WidgetFactory.getUnlockPinView(this, pinAttribute);
			if (mPinView != null) {
				FrameLayout.LayoutParams linearParams = LayoutParamsUtil.getLayoutParams(this,
						pinAttribute.mDiyLayoutParams);

				// set params
				linearParams.gravity = Gravity.CENTER;
				// The template's margins are cleared, so the key pad sits centred in the
				// container.
				linearParams.bottomMargin = 0;
				linearParams.rightMargin = 0;
				linearParams.topMargin = 0;
				linearParams.leftMargin = 0;
				FrameLayout container = (FrameLayout) findViewById(R.id.widgetLayout);
				container.addView(mPinView, linearParams);

				// Key taps reach onItemClick, which starts the image pick.
				mPinView.setOnItemClickListener(SettingUnlockPinActivity.this);
			}
		}

	}

	/**
	 * Only the title text and the back button's drawable are set here. The toggle is set up in
	 * initSwitcher.
	 */
	private void initTitle() {

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.setting_unlockpin_title);
		ImageView back = (ImageView) findViewById(R.id.back);
		LDrawable customdraw = new LDrawable();
		back.setBackgroundDrawable(customdraw);
	}

	private void initSwitcher() {

		ToggleButton borderButton = (ToggleButton) findViewById(R.id.enable_button);
		borderButton.setBackgroundDrawable(new LDrawable(Color.GRAY, 1.2f));
		borderButton.setTextOn(getResources()
				.getString(R.string.setting_unlockpin_enable_board));
		borderButton.setTextOff(getResources().getString(
				R.string.setting_unlockpin_enable_board));
		// The toggle shows unchecked when no preview exists. The listener is attached after
		// setChecked, so restoring the state does not call back.
		borderButton.setChecked(mPinView != null && mPinView.isShowPinBoardOnScreen());

		borderButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mPinView != null) {
					mPinView.setShowPinBoardOnScreen(isChecked);
				}

			}
		});
	}

	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Every way of closing goes through here, so the PIN attribute is written as XML through
	 * ParserFactory before the activity ends.
	 */
	@Override
	public void finish() {
		if (mPinView != null) {
			UnlockPinAttribute pinAttribute = mPinView.getmUnlockPinAttribute();
			if (pinAttribute != null) {
				mParserFactory.saveWidgetAttribute(WidgetType.UnlockPin.toString(),
						pinAttribute.buildXmlObject());
			}
		}

		super.finish();
		ActivityAnimationUtil.startFinishAnimation(this, AnimationStyle.RIGHT_OUT);
	}

	/**
	 * Both tab lists have two entries, matching SlidePagerAdapter's two pages. The second label
	 * reads colour for the second template and text colour otherwise. The tab adapter also
	 * receives tab selections.
	 */
	private void initViews() {
		String mCurrentThemeName = SettingData.getInstance(getApplicationContext())
				.getContentResolver(SettingKey.CurrentTemplate.toString(), ParserFactory.TEMPLATE_SET[0]);
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.pin_viewpager);
		TabsView tabsView = (TabsView) findViewById(R.id.tabsView);
		SlidePagerAdapter adapter = new SlidePagerAdapter();
		viewPager.setAdapter(adapter);
		TabAdatper tabAtapter;
		
		if(mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[1])){
			tabAtapter = new TabAdatper(getApplicationContext(),
					Arrays.asList(new String[] {
							getApplicationContext().getResources().getString(R.string.setting_tab_shape),
							getApplicationContext().getResources().getString(R.string.setting_tab_color)
					}));	
		}else{
			 tabAtapter = new TabAdatper(getApplicationContext(),
					Arrays.asList(new String[] {
							getApplicationContext().getResources().getString(R.string.setting_tab_shape),
							getApplicationContext().getResources().getString(R.string.setting_tab_textcolor)
					}));
		}

		tabsView.setAdapter(tabAtapter);
		tabsView.setViewPager(viewPager);

		tabsView.setOnTabSelectedListener(tabAtapter);
	}

	/**
	 * The pages are created on demand. Each page's view is also its key object, which is why
	 * isViewFromObject compares identity and destroyItem removes the object itself.
	 */
	public class SlidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Only positions 0 and 1 produce a view, and getCount of 2 keeps the pager from asking
			// for others.
			Object result = null;
			switch (position) {
			case 0:
				ShapeSelectorView shape = new ShapeSelectorView(getApplicationContext());
				shape.setOnShapeChange(SettingUnlockPinActivity.this);
				container.addView(shape);
				result = shape;
				break;
			case 1:
				ColorSelectorView colorView = new ColorSelectorView(SettingUnlockPinActivity.this);
				colorView.setOnColorChangeListener(SettingUnlockPinActivity.this);
				container.addView(colorView);
				result = colorView;
				break;
			}
			return result;
		};

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick result is used only when it is OK and carries a URI. A crop result always reaches
		// handleCrop, so errors can be shown.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			if (data != null && data.getData() != null) {
				beginCrop(data.getData());
			}

		} else if (requestCode == Crop.REQUEST_CROP) {

			handleCrop(resultCode, data);

		}
	}

	private void beginCrop(Uri source) {
		// mCurrentIndex point index
		if (mCurrentIndex >= 0) {
			// The crop output goes into the current template folder under the icon name for the
			// tapped key, where the view loads it on update.
			Uri outputUri = Uri.fromFile(new File(
					ConfigUtil.getCurrentTemplatePath(getApplicationContext()),
					UnlockPinView.assemblyIconName(mCurrentIndex)));

			if (mPinView != null) {
				UnlockPinAttribute pinAttribute = mPinView.getmUnlockPinAttribute();
				if (pinAttribute != null) {
					UnlockPointAttribute pointAttribute = pinAttribute
							.getPointAttribute(mCurrentIndex);
					if (pointAttribute != null) {
						new Crop(source).output(outputUri).asSquare()
								.start(this, pointAttribute.mShape);
					}
				}
			}
		}

	}

	/**
	 * The preview scale is set on entry and reset to 1 in both branches. In the apply-to-all
	 * branch the reset happens at once, and copyToAll's UI step sets the scale again for its own
	 * update.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			if (mPinView != null) {
				ScreenlUtil.setScaleRate(this, mScale);
				UnlockPinAttribute pinAttribute = mPinView.getmUnlockPinAttribute();
				if (pinAttribute != null) {
					String stringExtra = result.getStringExtra("shape");
					Shape shape = Shape.getValue(stringExtra);
					if (SettingData
							.getInstance(getApplicationContext())
							.getBoolean(
									SettingData.SettingKey.ApplyCurrentPictureAndShapeToAllUnlockPoint
											.toString(), false)) {

						pinAttribute.setShape(shape);

						copyToAll();
						ScreenlUtil.setScaleRate(SettingUnlockPinActivity.this, 1f);
					} else {
						UnlockPinAttribute balltoPointAttribute = mPinView
								.getmUnlockPinAttribute();
						if (balltoPointAttribute != null) {
							// mCurrentIndex was limited to 0 to 9 in onItemClick before the picker
							// opened.
							UnlockPointAttribute unlockPointAttribute = balltoPointAttribute.mPointAttributes[mCurrentIndex];
							if (unlockPointAttribute != null) {
								unlockPointAttribute.mShape = shape;
							}
							mPinView.update();
							ScreenlUtil.setScaleRate(SettingUnlockPinActivity.this, 1f);
						}
					}

				}

			}

		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Copies the cropped image to the ten key slots 0 to 9, skipping the source index, on a worker
	 * thread. A failed copy is only logged. The preview is then rebuilt on the UI thread.
	 */
	private void copyToAll() {
		final File file = new File(ConfigUtil.getCurrentTemplatePath(getApplicationContext()),
				UnlockPinView.assemblyIconName(mCurrentIndex));
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < 10; i++) {
					if (i != mCurrentIndex) {
						try {
							CopyUtil.copy(
									file,
									new File(ConfigUtil
											.getCurrentTemplatePath(getApplicationContext())
											+ UnlockPinView.assemblyIconName(i)));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						ScreenlUtil.setScaleRate(SettingUnlockPinActivity.this, mScale);
						mPinView.update();
						ScreenlUtil.setScaleRate(SettingUnlockPinActivity.this, 1f);
					}
				});
			}
		}).start();

	}

	/**
	 * For an attribute with editable icons, the colour goes to the key text; otherwise it goes to
	 * the key background.
	 */
	@Override
	public void onColorChange(int color) {
		if (mPinView.getmUnlockPinAttribute().mIconEditable) {
			mPinView.updateTextColor(color);
		} else {
			mPinView.updateBackgroundColor(color);
		}

	}

	/**
	 * The chosen shape goes to all keys through updateShape, under the preview scale.
	 */
	@Override
	public void onShapeChange(Shape shape) {
		ScreenlUtil.setScaleRate(this, mScale);
		mPinView.updateShape(shape);
		ScreenlUtil.setScaleRate(this, 1f);
	}

	/**
	 * Tapped key index. It stays at -1 until a key is tapped, and beginCrop does nothing while it
	 * is negative.
	 */
	int mCurrentIndex = -1;

	@Override
	public void onItemClick(int position) {
		// The index is stored before the range check, so a position of 10 is kept but opens no
		// picker.
		mCurrentIndex = position;

		if (mCurrentIndex >= 0 && mCurrentIndex < 10) {
			Crop.pickImage(this);
		}
	}

}
