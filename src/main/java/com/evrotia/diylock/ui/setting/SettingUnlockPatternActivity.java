/*
 * Previews the unlock-pattern widget over a wallpaper and lets the user restyle it. Tapping a grid
 * cell picks and crops an image for that point, the shape selector reshapes the points, and a
 * toggle shows or hides the border. Control runs from onClick through Crop.pickImage and
 * onActivityResult to beginCrop, then back through onActivityResult to handleCrop, which updates
 * one point or, through copyToAll, every point. Each preview rebuild sets ScreenlUtil's scale rate
 * to mScale and then back to 1. The edited attribute is saved when finish runs.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.Shape;
import com.evrotia.diylock.bean.UnlockPatternAttribute;
import com.evrotia.diylock.bean.UnlockPointAttribute;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.ui.custom.OnClickRangeInterface;
import com.evrotia.diylock.ui.custom.WidgetLayout;
import com.evrotia.diylock.ui.setting.selector.OnShapeChangeListener;
import com.evrotia.diylock.ui.setting.selector.ShapeSelectorView;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.ActivityAnimationUtil.AnimationStyle;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.CopyUtil;
import com.evrotia.diylock.utils.LayoutParamsUtil;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.UnlockPatternView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

public class SettingUnlockPatternActivity extends Activity implements OnClickRangeInterface, OnShapeChangeListener {

	private UnlockPatternView mUnlockPatternView;

	private ParserFactory mParserFactory;

	/**
	 * Preview scale, replaced in onCreate by initPreviewRate. It is applied only while the preview
	 * is being built or updated.
	 */
	private float mScale = 0.75f;

	public static void intent(Context context) {
		Intent intent = new Intent(context, SettingUnlockPatternActivity.class);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent, AnimationStyle.RIGHT_IN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pattern_layout);

		CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");

		initTitle();
		((ImageView) findViewById(R.id.backgroundView)).setImageBitmap(WallpaperUtil
				.getWallpaperBitmapSelectedRandom(getApplicationContext()));
		WidgetLayout widgetLayout = (WidgetLayout) findViewById(R.id.widgetLayout);
		widgetLayout.setOnClickRangeInterface(SettingUnlockPatternActivity.this);

		// The rate must be known before the preview is built, because the scale rate set from it
		// shapes the layout params and init below.
		mScale = initPreviewRate();

		mParserFactory = new ParserFactory(this).build();

		mUnlockPatternView = (UnlockPatternView) findViewById(R.id.pattern);
		UnlockPatternAttribute unlockPatternAttribute = (UnlockPatternAttribute) mParserFactory
				.getWidgetAttribute(getApplicationContext(), WidgetType.UnlockPattern.toString());
		// The preview scale is active only until the reset to 1 below. Every later rebuild
		// (handleCrop, copyToAll, onShapeChange) wraps itself the same way.
		ScreenlUtil.setScaleRate(this, mScale);

		FrameLayout.LayoutParams linearparams = LayoutParamsUtil.getLayoutParams(
				getApplicationContext(), unlockPatternAttribute.mDiyLayoutParams);

		// set params
		linearparams.gravity = Gravity.CENTER;
		// The template's own margins are dropped, so the preview is centred with a fixed 30dp
		// offset from the top.
		linearparams.bottomMargin = 0;
		linearparams.rightMargin = 0;
		linearparams.topMargin = 0;
		linearparams.leftMargin = 0;
		linearparams.topMargin = ScreenlUtil.dip2px(getApplicationContext(), 30);

		mUnlockPatternView.setLayoutParams(linearparams);
		mUnlockPatternView.setMode(1);
		mUnlockPatternView.init(unlockPatternAttribute);
		ScreenlUtil.setScaleRate(this, 1f);
		((ShapeSelectorView) findViewById(R.id.shape_gridview)).setOnShapeChange(this);

		initSwitcher();

	}

	/**
	 * Scale of the preview relative to the selector area.
	 */
	private float initPreviewRate() {
		// Example: on a 1920px screen with a 72px status bar and density 3, 215dp is 645px, so the
		// height is 1203px. 370dp is 1110px, so the rate is about 1.08. The rate can come out
		// above or below 1.
		float previewHeight = ScreenlUtil.getScreenHeight(getApplicationContext())
				- ScreenlUtil.getStatusBarHeight(getApplicationContext())
				- ScreenlUtil.dip2px(getApplicationContext(), 215);
		float selectorViewHeight = ScreenlUtil.dip2px(getApplicationContext(), 370);

		return previewHeight / selectorViewHeight;

	}

	/**
	 * The toggle gets the same text for its on and off states, so only its checked state tells
	 * them apart.
	 */
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.setting_unlockpattern_title);

		ToggleButton borderButton = (ToggleButton) findViewById(R.id.enable_button);
		borderButton.setBackgroundDrawable(new LDrawable(Color.GRAY, 1.2f));
		borderButton.setTextOn(getResources()
				.getString(R.string.setting_unlockpattern_enable_border));
		borderButton.setTextOff(getResources().getString(
				R.string.setting_unlockpattern_enable_border));

		ImageView back = (ImageView) findViewById(R.id.back);

		LDrawable customdraw = new LDrawable();
		back.setBackgroundDrawable(customdraw);
	}

	/**
	 * Must run after mUnlockPatternView.init, because it reads the attribute that init loaded.
	 * setChecked is called before the listener is attached, so restoring the saved state does not
	 * call setBorderShow.
	 */
	private void initSwitcher() {
		ToggleButton borderButton = (ToggleButton) findViewById(R.id.enable_button);
		borderButton.setTextOn(getResources()
				.getString(R.string.setting_unlockpattern_enable_border));
		borderButton.setTextOff(getResources().getString(
				R.string.setting_unlockpattern_enable_border));
		UnlockPatternAttribute unlockPatternAttribute = mUnlockPatternView
				.getUnlockPatternAttribute();

		borderButton.setChecked(unlockPatternAttribute.mShowBorder);

		borderButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mUnlockPatternView.setBorderShow(isChecked);
			}
		});
	}

	/**
	 * Click handler for views in the layout. Only the back view is handled, and it goes through
	 * finish so the edits are saved.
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

	/**
	 * Every way of closing goes through here, so the current pattern attribute is written as XML
	 * through ParserFactory before the activity ends.
	 */
	@Override
	public void finish() {
		if (mUnlockPatternView != null) {
			UnlockPatternAttribute unlockPatternAttribute = mUnlockPatternView
					.getUnlockPatternAttribute();
			if (unlockPatternAttribute != null) {
				mParserFactory.saveWidgetAttribute(WidgetType.UnlockPattern.toString(),
						unlockPatternAttribute.buildXmlObject());
			}
		}

		super.finish();
		ActivityAnimationUtil.startFinishAnimation(this, AnimationStyle.RIGHT_OUT);
	}

	/**
	 * Index of the tapped cell, 0 to 8. It stays at -1 until a cell is tapped, and beginCrop does
	 * nothing while it is negative.
	 */
	private int mCurrentIndex = -1;

	@Override
	public void onClick(View view, int left, int top) {

		// the pattern is a 3x3 grid
		int width = view.getWidth() / 3;
		int height = view.getHeight() / 3;
		int x = left / width;
		int y = top / height;

		mCurrentIndex = y * 3 + x;

		// The chosen image comes back to onActivityResult under Crop.REQUEST_PICK.
		Crop.pickImage(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick result is used only when it is OK and carries a URI. A crop result is passed on
		// whatever its code, so handleCrop can report errors.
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
			// The crop writes straight into the current template folder under the icon name for
			// this index, so the preview finds the new image on update.
			Uri outputUri = Uri.fromFile(new File(
					ConfigUtil.getCurrentTemplatePath(getApplicationContext()),
					UnlockPatternView.assemblyIconName(mCurrentIndex)));

			if (mUnlockPatternView != null) {
				UnlockPointAttribute pointAttribute = mUnlockPatternView
						.getPointAttribute(mCurrentIndex);
				if (pointAttribute != null) {
					// The crop starts with the point's current shape. handleCrop reads the shape
					// chosen in the crop back from the "shape" extra.
					new Crop(source).output(outputUri).asSquare()
							.start(this, pointAttribute.mShape);
				}

			}

		}

	}

	/**
	 * handle crop result
	 */
	private void handleCrop(int resultCode, Intent result) {
		// On success, the ApplyCurrentPictureAndShapeToAllUnlockPoint setting (default false)
		// decides the scope. When it is true, the shape goes to every point and the image is
		// copied. When it is false, only the tapped point's shape changes.
		if (resultCode == RESULT_OK) {
			LogUtil.d(
					"SettingWallpaperActivity",
					"handleCrop:"
							+ new File(Crop.getOutput(result).toString())
									.getName());

			{// for intuitionistic up data
				if (mUnlockPatternView != null) {
					UnlockPatternAttribute unlockAttribute = mUnlockPatternView
							.getUnlockPatternAttribute();
					if (unlockAttribute != null) {
						String stringExtra = result.getStringExtra("shape");
						Shape shape = Shape.getValue(stringExtra);

						if (SettingData
								.getInstance(getApplicationContext())
								.getBoolean(
										SettingData.SettingKey.ApplyCurrentPictureAndShapeToAllUnlockPoint
												.toString(), false)) {
							unlockAttribute.setShape(shape);
							copyToAll(unlockAttribute.getPointCount());
						} else {
							UnlockPointAttribute unlockPointAttribute = mUnlockPatternView
									.getPointAttribute(mCurrentIndex);
							if (unlockPointAttribute != null) {
								unlockPointAttribute.mShape = shape;
							}
							ScreenlUtil.setScaleRate(this, mScale);
							mUnlockPatternView.update();
							ScreenlUtil.setScaleRate(this, 1f);
						}

					}
				}

			}

		} else if (resultCode == Crop.RESULT_ERROR) {
			// Shows the crop library's error message when the crop fails.
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The file copying runs on a worker thread. The preview is then rebuilt on the UI thread,
	 * because views may only be changed there.
	 */
	private void copyToAll(final int count) {
		final File file = new File(ConfigUtil.getCurrentTemplatePath(getApplicationContext()),
				UnlockPatternView.assemblyIconName(mCurrentIndex));
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < count; i++) {
					// The tapped index is skipped because its file is the copy source.
					if (i != mCurrentIndex) {
						try {
							CopyUtil.copy(
									file,
									new File(ConfigUtil
											.getCurrentTemplatePath(getApplicationContext())
											+ UnlockPatternView.assemblyIconName(i)));
						} catch (IOException e) {
							// A failed copy is only logged, and the loop moves on to the next
							// index.
							e.printStackTrace();
						}
					}
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ScreenlUtil.setScaleRate(SettingUnlockPatternActivity.this, mScale);
						mUnlockPatternView.update();
						ScreenlUtil.setScaleRate(SettingUnlockPatternActivity.this, 1f);
					}
				});
			}
		}).start();

	}

	/**
	 * A selection in the shape grid goes to the whole pattern through setShape, under the preview
	 * scale.
	 */
	@Override
	public void onShapeChange(Shape shape) {
		ScreenlUtil.setScaleRate(this, mScale);
		mUnlockPatternView.setShape(shape);
		ScreenlUtil.setScaleRate(this, 1f);
	}

}
