/*
 * Settings screen for the PIN unlock widget. It reads the stored UnlockPin attribute through
 * ParserFactory, builds a scaled preview view from it and centers that view in the widget layout.
 * A toggle flips the attribute's show flag, and the preview reports password-entry steps back
 * through onChangePasswordState, which picks the tip text. On finish the view's current attribute
 * is turned into an XML object and saved through the same factory before the close animation runs.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.UnlockPinAttribute;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.LayoutParamsUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.WidgetFactory;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.UnlockPinView;

public class SettingPinPasscodeActivity extends Activity implements
		OnPasswordSetInterface {

	private ParserFactory mParserFactory;
	// scale of the pin view preview
	private float mScale = 0.75f;
	private TextView mPasswordTipsView;
	private UnlockPinView mUnlockPinView;

	public static void intent(Context context) {
		Intent intent = new Intent(context, SettingPinPasscodeActivity.class);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent,
				ActivityAnimationUtil.AnimationStyle.RIGHT_IN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pin_passcode_layout);
		CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");

		initTitle();
		((ImageView) findViewById(R.id.backgroundView))
				.setImageBitmap(WallpaperUtil
						.getWallpaperBitmapSelectedRandom(getApplicationContext()));
		mPasswordTipsView = (TextView) findViewById(R.id.pin_password_tips);

		// Must run before initUnlockView, which applies mScale while the preview is being built.
		mScale = initPreviewRate();

		// Needed by initUnlockView to read the attribute and by finish to write it back.
		mParserFactory = new ParserFactory(this).build();

		// initSwitcher reads mUnlockPinView for the toggle's starting state, so the view has to be
		// built first.
		initUnlockView();
		initSwitcher();
	}

	/**
	 * init the preview scale rate
	 */
	private float initPreviewRate() {
		int heightSubView1 = ScreenlUtil
				.dip2px(getApplicationContext(), 215.0f);
		// the screen height
		int screenHeight = ScreenlUtil
				.getScreenHeight(getApplicationContext());
		int statusBarHeight = ScreenlUtil
				.getStatusBarHeight(getApplicationContext());
		int previewHeight = ScreenlUtil.dip2px(getApplicationContext(), 370.0f);
		// Height left for the preview divided by its 370dp design height. With density 2, a 1920px
		// screen and a 50px status bar: (1920 - 50 - 430) / 740 = 1440 / 740 ≈ 1.95. A result
		// below 1 shrinks the preview.
		return (float) (screenHeight - statusBarHeight - heightSubView1)
				/ previewHeight;
	}

	private void initUnlockView() {
		// set the scale rate
		ScreenlUtil.setScaleRate(this, mScale);
		UnlockPinAttribute unlockPinAttribute = (UnlockPinAttribute) mParserFactory
				.getWidgetAttribute(getApplicationContext(),
						WidgetType.UnlockPin.toString());
		// If there is no attribute or no view, nothing is added and mUnlockPinView stays null; the
		// later methods check for that.
		if (null != unlockPinAttribute) {
			mUnlockPinView = WidgetFactory.getUnlockPinView(this,
					unlockPinAttribute);
			// add layout in the code
			if (null != mUnlockPinView) {
				LayoutParams layoutParams = LayoutParamsUtil.getLayoutParams(
						this, unlockPinAttribute.mDiyLayoutParams);
				// Size comes from the stored layout, but gravity is forced to center and every
				// margin is zeroed, so the preview sits in the middle whatever position was saved.
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.bottomMargin = 0;
				layoutParams.rightMargin = 0;
				layoutParams.topMargin = 0;
				layoutParams.leftMargin = 0;
				((FrameLayout) findViewById(R.id.widgetLayout)).addView(
						mUnlockPinView, layoutParams);
				// Routes step changes from the view to onChangePasswordState.
				mUnlockPinView.setOnPasswordSetStateChange(this);
				// set the tips text view visible
				mUnlockPinView.setPasswordTipVisiable();
				mUnlockPinView.setMode(1);
			}
		}
		// reset scale rate
		ScreenlUtil.setScaleRate(this, 1.0f);
	}

	private void initTitle() {
		((TextView) findViewById(R.id.title))
				.setText(R.string.setting_unlockpin_settingcode_title);
		findViewById(R.id.back).setBackgroundDrawable(new LDrawable());
		// hidden the next button and the passcode setting button
		findViewById(R.id.next).setVisibility(View.GONE);
		findViewById(R.id.passcode_setting).setVisibility(View.GONE);
	}

	private void initSwitcher() {
		ToggleButton tb = ((ToggleButton) findViewById(R.id.enable_button));
		tb.setBackgroundDrawable(new LDrawable(Color.GRAY, 1.2f));
		tb.setTextOn(getResources().getString(
				R.string.setting_unlockpin_enable));
		tb.setTextOff(getResources().getString(
				R.string.setting_unlockpin_enable));
		// Starts unchecked when no preview view was built.
		boolean enable = mUnlockPinView != null ? mUnlockPinView
				.getmUnlockPinAttribute().mIsShow : false;
		tb.setChecked(enable);
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (mUnlockPinView != null) {
					UnlockPinAttribute unlockPinAttribute = mUnlockPinView
							.getmUnlockPinAttribute();
					if (null != unlockPinAttribute) {
						// Changes only the in-memory attribute; it is written out in finish.
						unlockPinAttribute.mIsShow = isChecked;
					}
				}

			}
		});
	}

	@Override
	public void onChangePasswordState(int step) {
		if (mPasswordTipsView != null) {
			// Step values outside 0 to 4 leave the current tip text unchanged.
			switch (step) {
			/**
			 * 0: set new password
			 */
			case 0:
				mPasswordTipsView.setText(R.string.setting_pin_passcode_new);
				break;
			/**
			 * 1: input the old password
			 */
			case 1:
				mPasswordTipsView.setText(R.string.setting_pin_passcode_old);
				break;
			/**
			 * 2: input new password again
			 */
			case 2:
				mPasswordTipsView.setText(R.string.setting_pin_passcode_again);
				break;
			/**
			 * 3: when password set step1 and step2 are not equals
			 */
			case 3:
				mPasswordTipsView
						.setText(R.string.setting_pin_passcode_confirm_error);
				break;
			/**
			 * 4: the first step of set the password
			 */
			case 4:
				mPasswordTipsView
						.setText(R.string.setting_pin_passcode_initial);
			}
		}

	}

	/**
	 * Only the back control is handled; other ids fall through and do nothing.
	 */
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		// Saving happens before super.finish, so every exit through finish persists the toggle
		// state; it is skipped when no view exists.
		if (null != mUnlockPinView) {
			UnlockPinAttribute unlockPinAttribute = mUnlockPinView
					.getmUnlockPinAttribute();
			if (null != unlockPinAttribute) {
				mParserFactory.saveWidgetAttribute(
						WidgetType.UnlockPin.toString(),
						unlockPinAttribute.buildXmlObject());
			}
		}
		super.finish();
		// The exit transition is started after super.finish.
		ActivityAnimationUtil.startFinishAnimation(this,
				ActivityAnimationUtil.AnimationStyle.RIGHT_OUT);
	}
}
