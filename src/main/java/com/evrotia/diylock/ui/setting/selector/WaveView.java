package com.evrotia.diylock.ui.setting.selector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Download progress shown as water filling the view from the bottom. The level line is a percent
 * of the height (0 empty, 100 full); its surface is a sine wave that moves on every frame while
 * the state is NORMAL. setGoneAnimation fades the view out and then hides it.
 */
public class WaveView extends View {

	public enum State {
		NORMAL, GONE
	}

	private static final int WATER_COLOR = 0x8033B5E5;
	private static final long FADE_DURATION = 300;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float mLevel;
	private float mPhase;
	private State mState = State.NORMAL;

	public WaveView(Context context, int level) {
		super(context);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(WATER_COLOR);
		setLevelLine(level);
	}

	public void setState(State state) {
		mState = state;
		if (state == State.NORMAL) {
			animate().cancel();
			setAlpha(1f);
		}
		invalidate();
	}

	public void setLevelLine(float percent) {
		mLevel = percent;
		invalidate();
	}

	/** Fades out, then sets the view GONE with its alpha restored for the next show. */
	public void setGoneAnimation() {
		mState = State.GONE;
		animate().alpha(0f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animate().setListener(null);
				if (mState == State.GONE) {
					setVisibility(View.GONE);
					setAlpha(1f);
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0 || mLevel <= 0f) {
			return;
		}
		float surface = h * (1f - mLevel / 100f);
		float amplitude = mLevel >= 100f ? 0f : Math.min(h / 20f, 12f);
		mPath.reset();
		mPath.moveTo(0, h);
		int step = Math.max(1, w / 40);
		for (int x = 0; x <= w; x += step) {
			double angle = 2 * Math.PI * x / w + mPhase;
			mPath.lineTo(x, surface + (float) (amplitude * Math.sin(angle)));
		}
		mPath.lineTo(w, surface + (float) (amplitude * Math.sin(2 * Math.PI + mPhase)));
		mPath.lineTo(w, h);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
		if (mState == State.NORMAL && getVisibility() == View.VISIBLE) {
			mPhase += 0.15f;
			postInvalidateDelayed(16);
		}
	}
}
