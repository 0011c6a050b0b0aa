/*
 * Vertical gradient slider: a rounded bar filled with ColorGradientUtil's colors and a thumb
 * placed by a 0..1 rate. Touches set the rate and report the matching color to the listener, and
 * draw paints the bar and thumb from that same rate.
 */
package com.evrotia.diylock.ui.setting.selector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.BitmapUtils;
import com.evrotia.diylock.utils.ColorGradientUtil;

public class ColorBar extends View {

	private Paint mPaint;
	private LinearGradient mGradient = null;
	/**
	 * Fraction along the bar, kept in 0..1, starting at the middle.
	 */
	private float mCurrentIndexRate;
	private Bitmap mThumbBitmap;
	private RectF mViewRect;
	private OnColorChangeListener mOnColorChangeListener;
	
	public void setOnColorChangeListener(OnColorChangeListener listener) {
		mOnColorChangeListener = listener;
	}

	public ColorBar(Context context) {
		super(context);
		this.mCurrentIndexRate = 0.5f;
		this.mThumbBitmap = null;
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mViewRect = new RectF();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch Y minus the width/4 top inset, over the height minus width/2, clamped to 0..1.
		// Example: width 40, height 400, y 105 gives (105 - 10) / 380 = 0.25.
		mCurrentIndexRate = (event.getY() - getWidth() / 4) / (getHeight() - getWidth() / 2);
		mCurrentIndexRate = mCurrentIndexRate < 0 ? 0 : (mCurrentIndexRate > 1 ?  1 : mCurrentIndexRate); 
		invalidate();
		if(mOnColorChangeListener != null)
			mOnColorChangeListener.onColorChange(ColorGradientUtil.getColor(mCurrentIndexRate));
		// Consuming every event keeps move events coming, so a drag reports a color on each one.
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The gradient and the thumb are built once, from the size at the first draw.
		if(mGradient == null) {
			mGradient = new LinearGradient(0, 0, 
					0, getHeight(), ColorGradientUtil.COLOR_SET, ColorGradientUtil.getPosition(), Shader.TileMode.CLAMP);
			this.mPaint.setShader(mGradient);
		}
		if(mThumbBitmap == null) {
			mThumbBitmap = BitmapUtils.getBitmap(getResources(), R.drawable.colorbar_thumb, getWidth() / 2, getWidth() / 2);
		}
		if(mThumbBitmap != null) {
			// The bar covers the middle third of the width and is inset by width/4 at top and
			// bottom, the same span the touch mapping uses.
			mViewRect.set(getWidth() / 3, getWidth() / 4, getWidth() * 2 / 3, getHeight() - getWidth() / 4);
			canvas.drawRoundRect(mViewRect, getWidth() / 6, getWidth() / 6, mPaint);
			// The thumb is centered on the bar's left edge and vertically on width/4 plus rate
			// times the span, so it sits under the finger.
			canvas.drawBitmap(mThumbBitmap, getWidth() / 3 - mThumbBitmap.getWidth() / 2, getWidth() / 4 + mCurrentIndexRate * (getHeight() - getWidth() / 2) - mThumbBitmap.getHeight() / 2, null);
		}
	}
}
