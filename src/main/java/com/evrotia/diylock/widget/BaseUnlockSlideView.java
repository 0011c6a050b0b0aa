/*
 * Abstract FrameLayout base for the unlock-slide hint; subclasses build their views and draw each
 * animation frame. A looping Animation passes its interpolated time to the subclass's
 * applyTransformation. It starts on onResume and is cleared on onPause. In edit mode the view
 * draws an edit frame and sends touches to EditUtil, and a click opens the unlock-slide settings
 * screen. Text color and font type fall back to white and 0 when no attribute is set.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.UnlockSlideAttribute;
import com.evrotia.diylock.ui.setting.EditUtil;
import com.evrotia.diylock.ui.setting.SettingUnlockSlideActivity;

public abstract class BaseUnlockSlideView extends FrameLayout implements
		LifeCycleInterface, EditUtil.OnClickInterface, EditUtil.EditInterface {
	/**
	 * Three drawable frames for each direction, left package-visible for subclasses.
	 */
	int[] mSlideUpResIds = { R.drawable.slide_up_0, R.drawable.slide_up_1,
			R.drawable.slide_up_2 };
	int[] mSlideDownResIds = { R.drawable.slide_down_0,
			R.drawable.slide_down_1, R.drawable.slide_down_2 };

	UnlockSlideAttribute mUnlockSlideAttribute;

	boolean mEditable = false;

	abstract void init();

	public abstract void updateView();

	abstract void applyTransformation(float interpolatedTime);

	public BaseUnlockSlideView(Context context) {
		super(context);
		// Field initializers, including the animation, run before init is called here, so init can
		// already use them.
		init();
	}

	public BaseUnlockSlideView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	Animation mUnlockTipsAnimation = new Animation() {

		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// The Transformation is never changed, so the animation alters nothing by itself; the
			// subclass does all visual changes from the interpolated time.
			BaseUnlockSlideView.this.applyTransformation(interpolatedTime);
		};
	};

	public BaseUnlockSlideView(Context context,
			UnlockSlideAttribute unlockSlideAttribute) {
		super(context);
		mUnlockSlideAttribute = unlockSlideAttribute;
		// The attribute is assigned before init. With the other constructors it is still null
		// inside init.
		init();
	}

	public UnlockSlideAttribute getmUnlockSlideAttribute() {
		return mUnlockSlideAttribute;
	}

	public void setmUnlockSlideAttribute(
			UnlockSlideAttribute mUnlockSlideAttribute) {
		this.mUnlockSlideAttribute = mUnlockSlideAttribute;
	}

	int getColor() {
		if (mUnlockSlideAttribute != null
				&& mUnlockSlideAttribute.mTextAttribute != null) {
			// Falls back to white when either the attribute or its text attribute is missing.
			return mUnlockSlideAttribute.mTextAttribute.getmTextColor();
		} else {
			return Color.WHITE;
		}
	}

	int getFontType() {
		if (mUnlockSlideAttribute != null) {
			return mUnlockSlideAttribute.getFontType();
		} else {
			return 0;
		}

	}

	@Override
	public void setEditable(boolean b) {
		mEditable = b;

	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mEditable) {
			EditUtil.drawEditLayout(canvas, getWidth(), getHeight());
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mEditable ? EditUtil.onTouchEvent(getContext(), event, this)
				: super.onTouchEvent(event);
	}

	@Override
	public void onClickEvent(MotionEvent e) {
		SettingUnlockSlideActivity.intent(getContext());
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onResume() {
		if (mUnlockTipsAnimation != null) {
			// Each cycle lasts 2000 ms after a 2000 ms start offset and restarts from the
			// beginning forever, until onPause clears it.
			mUnlockTipsAnimation.setDuration(2 * 1000);
			mUnlockTipsAnimation.setStartOffset(1500 + 500);
			mUnlockTipsAnimation.setRepeatMode(Animation.RESTART);
			mUnlockTipsAnimation.setRepeatCount(Animation.INFINITE);
			startAnimation(mUnlockTipsAnimation);
		}
	}

	@Override
	public void onPause() {
		// Stops the endless animation so it does not keep running while paused; onResume sets it
		// up and starts it again.
		clearAnimation();
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onMonitor(Bundle bundle) {

	}
}
