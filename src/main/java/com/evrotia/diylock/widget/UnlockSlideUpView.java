/*
 * Shows a single tinted arrow image for the slide-up unlock. The image is picked by font type from
 * the base's resource array and colored by the base's color. It has no animation step.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.diylock.bean.UnlockSlideAttribute;

/**
 * 上滑解锁图片视图
 */
public class UnlockSlideUpView extends BaseUnlockSlideView {

	private ImageView mArrowView;

	public UnlockSlideUpView(Context context,
			UnlockSlideAttribute unlockSlideAttribute) {
		super(context, unlockSlideAttribute);
	}

	public UnlockSlideUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnlockSlideUpView(Context context) {
		super(context);
	}

	@Override
	void init() {
		// Assigned before updateView, which skips its work while the arrow is null.
		mArrowView = new ImageView(getContext());
		updateView();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		addView(mArrowView, params);
	}

	@Override
	public void updateView() {
		if (mArrowView != null) {
			// getFontType() must be a valid index into mSlideUpResIds.
			mArrowView.setImageResource(mSlideUpResIds[getFontType()]);
			mArrowView.setColorFilter(getColor());
			// A color value of 0 hides the arrow instead of tinting it invisible.
			mArrowView.setVisibility(getColor() == 0 ? GONE : VISIBLE);
		}
		invalidate();
	}

	@Override
	void applyTransformation(float interpolatedTime) {
		
	}
}
