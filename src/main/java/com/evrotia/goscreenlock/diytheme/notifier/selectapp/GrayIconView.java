/*
 * Shows an image that can be drawn desaturated. The view keeps its own reference to the drawable
 * passed to setImageDrawable, and drawGray sets or clears a zero-saturation color filter on that
 * drawable. In gray mode onDraw draws the drawable itself, stretched to the view size, instead of
 * using ImageView's drawing. drawGray must follow setImageDrawable, since it only filters the
 * current drawable.
 */
package com.evrotia.goscreenlock.diytheme.notifier.selectapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GrayIconView extends ImageView {
	private ColorMatrixColorFilter mFilter = null;
	private Drawable mDrawable;
	private boolean mGray = false;

	public GrayIconView(Context context) {
		super(context);
		init();
	}

	public GrayIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GrayIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Builds the zero-saturation filter that every later drawGray call reuses.
	 */
	private void init() {
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0.0f);
		paint.setColorFilter(mFilter);
		mFilter = new ColorMatrixColorFilter(cm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		mDrawable = drawable;
		super.setImageDrawable(drawable);
	}

	public void drawGray(boolean grayHint) {
		mGray = grayHint;
		if (mDrawable != null) {
			if (mGray) {
				mDrawable.setColorFilter(mFilter);
			} else {
				mDrawable.clearColorFilter();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Gray mode ignores padding and scaling, filling the full width and height; the old bounds
		// are restored afterwards so ImageView's layout keeps them.
		if (mGray) {
			if (mDrawable != null) {
				// Without its callback, the bounds changes here ask for no further draw.
				Drawable.Callback callback = mDrawable.getCallback();
				mDrawable.setCallback(null);
				Rect bounds = mDrawable.copyBounds();
				mDrawable.setBounds(0, 0, getWidth(), getHeight());
				mDrawable.draw(canvas);
				mDrawable.setBounds(bounds);
				mDrawable.setCallback(callback);
			}
		} else {
			super.onDraw(canvas);
		}
	}

}
