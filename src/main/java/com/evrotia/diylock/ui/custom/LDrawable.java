package com.evrotia.diylock.ui.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Touch-feedback background for buttons, tabs and grid cells. It is transparent at rest; while
 * the view is pressed, focused or checked (a toggle that is on) it draws a translucent circle of the given colour in the
 * middle of the bounds, clipped to them. The radius is the half of the longer side times the
 * scale, so 1.2 fills nearly the whole cell.
 */
public class LDrawable extends Drawable {

	/** Alpha of the highlight circle, out of 255. */
	private static final int HIGHLIGHT_ALPHA = 0x66;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mScale;
	private boolean mHighlighted = false;
	private int mAlpha = 255;

	public LDrawable() {
		this(Color.LTGRAY, 1.0f);
	}

	public LDrawable(int color, float scale) {
		mScale = scale;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mHighlighted) {
			return;
		}
		Rect b = getBounds();
		mPaint.setAlpha(HIGHLIGHT_ALPHA * mAlpha / 255);
		float radius = Math.max(b.width(), b.height()) / 2f * mScale;
		canvas.save();
		canvas.clipRect(b);
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, mPaint);
		canvas.restore();
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		boolean highlighted = false;
		for (int s : state) {
			if (s == android.R.attr.state_pressed || s == android.R.attr.state_focused
					|| s == android.R.attr.state_checked) {
				highlighted = true;
				break;
			}
		}
		if (highlighted != mHighlighted) {
			mHighlighted = highlighted;
			invalidateSelf();
			return true;
		}
		return false;
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
