/*
 * Shows a full-screen loading animation on a transparent SurfaceView and tells a callback when
 * loading may begin and when the view can be removed. The outer layout holds one AnimationView,
 * whose render thread starts in surfaceCreated and repeatedly clears the surface and calls draw.
 * Each draw call steps a state machine through a fade-in, a repeating spinner and a closing
 * sequence that punches a growing transparent hole. Callers call callLoadingDone when their work
 * is finished, and the spinner ends at the close of its current two-second cycle, or after 30
 * seconds in any case.
 */
package com.evrotia.goscreenlock.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.goscreenlock.mainutil.LogUtil;

public class LockerLoadingView extends FrameLayout {
	private static final String TAG = "LockerLoadingView";
	private AnimationView mAnimationView;
	/**
	 * Receives ready() when the fade-in ends and destoryLoadingView() when the closing sequence is
	 * over; while it is null, both notices are dropped.
	 */
	private LockerLoadingCallBack mLockerLoadingCallBack = null;

	public LockerLoadingView(Context context) {
		super(context);
		addAminationView(context);
	}

	public LockerLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addAminationView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addAminationView(getContext());
	}

	/**
	 * Both constructors and onFinishInflate call this, so the null check is what keeps the layout
	 * to a single AnimationView child.
	 */
	private void addAminationView(Context context) {
		if (mAnimationView == null) {
			mAnimationView = new AnimationView(context);
			addView(mAnimationView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
	}

	public void setLockerLoadingCallback(LockerLoadingCallBack callback) {
		mLockerLoadingCallBack = callback;
	}

	/**
	 * Reached on the UI thread, because the ANIM_OVER branch posts it from the render thread.
	 */
	public void exit() {
		if (mLockerLoadingCallBack != null) {
			mLockerLoadingCallBack.destoryLoadingView();
		}
	}

	/**
	 * Called from draw at the end of the fade-in, so the callback runs on the render thread, not
	 * the UI thread.
	 */
	public void callLoading() {
		if (mLockerLoadingCallBack != null) {
			mLockerLoadingCallBack.ready();
		}
	}

	/**
	 * Only raises a flag; the spinner reads it when its current two-second cycle ends, so the
	 * closing sequence can start up to two seconds later.
	 */
	public void callLoadingDone() {
		if (mAnimationView != null) {
			mAnimationView.playDoneAnimation();
		}
	}

	class AnimationView extends SurfaceView implements SurfaceHolder.Callback,
			Runnable {
		private SurfaceHolder mHolder;
		/**
		 * Written by the surface callbacks on the UI thread and by the ANIM_OVER branch, and read
		 * by the render loop; volatile so the loop sees those writes.
		 */
		private volatile boolean mRunable;
		private Interpolator mInterpolator = new LinearInterpolator();
		private Interpolator mAnticipateInterpolator = new AnticipateInterpolator();
		private Interpolator mDInterpolator = new DecelerateInterpolator();
		private Interpolator mADInterpolator = new AccelerateDecelerateInterpolator();
		/**
		 * Current state; each draw call renders it and may move it on through playAnimation, which
		 * also restarts the per-state clock mStartTime.
		 */
		private int mAnimation = ANIM_INIT;
		private Paint mPaint = new Paint();
		private long mStartTime;
		private boolean mInitDone = false;
		private PorterDuffXfermode mXfermode = null;
		private PorterDuffXfermode mXfermode1 = null;

		private int mOutCircleRadias = 0;
		private int mInCircleRadias = 0;
		private int mCircleStrokeWidth = 0;
		/**
		 * Time of the first frame, used for the 30-second cap on the spinner.
		 */
		private long mAllTime;
		/**
		 * True during the first spinner cycle so that cycle fades in; repeated cycles set it false
		 * and draw at full alpha.
		 */
		private boolean mIsFirstIn = true;
		private long mDoneStartTime;
		private RectF mArcRectF = null;

		public AnimationView(Context context) {
			super(context);
			mOutCircleRadias = ScreenlUtil.dip2pxForXH(context, 75);
			mCircleStrokeWidth = ScreenlUtil.dip2pxForXH(context, 4);
			mInCircleRadias = mOutCircleRadias - mCircleStrokeWidth;
			mXfermode = new PorterDuffXfermode(Mode.DST_OUT);
			mXfermode1 = new PorterDuffXfermode(Mode.SRC_OUT);
			mHolder = this.getHolder(); // 获得 SurfaceHolder 对象
			mHolder.setFormat(PixelFormat.TRANSPARENT);
			mHolder.addCallback(this);
			mArcRectF = new RectF();
			mPaint.setAntiAlias(true); // 抗锯齿
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Style.STROKE);
			mPaint.setStrokeWidth(mCircleStrokeWidth);
			mPaint.setStrokeCap(Cap.ROUND);

		}

		private void playAnimation(int animation) {
			mAnimation = animation;
			mStartTime = System.currentTimeMillis();
		}

		private void playDoneAnimation() {
			mInitDone = true;
		}

		/**
		 * Durations in milliseconds; each state divides elapsed time by its own duration to get t
		 * and moves on once t reaches 1, except ANIM_LOADING_DONE, which stops at 0.5 of
		 * DURATION_LOADING, i.e. 1000 ms.
		 */
		static final float DURATION_ARC = 200;// 完成动画点圆弧动画时间
		static final float DURATION_LOADING = 2000;// loading动画总时间
		static final float DURATION_ENTER = 500;// 第一个动画时间
		static final float DURATION_ZOOM = 150;// 放大过渡动画
		static final float DURATION_DONE = 400;// done动画

		/**
		 * draw steps through INIT, ENTER, LOADING (repeating), LOADING_DONE, LOADING_DONE_ARC,
		 * LOADING_DONE_RARROW, LOADING_DONE_ZOOM and OVER in that order.
		 */
		static final int ANIM_INIT = 0x01;
		static final int ANIM_ENTER = 0x02;
		static final int ANIM_LOADING = 0x03;
		static final int ANIM_LOADING_DONE = 0x04;
		static final int ANIM_LOADING_DONE_ARC = 0x05;
		static final int ANIM_LOADING_DONE_RARROW = 0x06;
		static final int ANIM_LOADING_DONE_ZOOM = 0x07;
		static final int ANIM_EXIT = 0x08;
		static final int ANIM_OVER = 0x09;

		PaintFlagsDrawFilter mPfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		@Override
		public void draw(Canvas canvas) {
			canvas.setDrawFilter(mPfd);
			int viewW = getWidth();
			int viewH = getHeight();
			switch (mAnimation) {
			// The first frame only records the start times and leaves the cleared surface as it
			// is.
			case ANIM_INIT:
				mAllTime = System.currentTimeMillis();
				playAnimation(ANIM_ENTER);
				break;
			case ANIM_ENTER: {
				float t = (System.currentTimeMillis() - mStartTime)
						/ DURATION_ENTER;

				int alpha = 0xff;
				if (t < 1) {
					t = mInterpolator.getInterpolation(t);
					alpha = (int) (0xff * t);
				} else {
					mPaint.setAlpha(0xff);
					callLoading();
					playAnimation(ANIM_LOADING);
				}
				// ~0xffffff keeps only the alpha byte, and 0xffffff * alpha equals (alpha << 24) -
				// alpha, so the result is black with alpha byte alpha - 1 (0x80 gives 0x7f000000),
				// and 0 when alpha is 0.
				int color = ~0xffffff & (0xffffff * alpha);
				canvas.drawColor(color);
				break;
			}
			case ANIM_LOADING: {
				canvas.drawColor(Color.BLACK);
				float t = (System.currentTimeMillis() - mStartTime)
						/ DURATION_LOADING;
				// 整体透明度
				int alpha = 0xff;
				// At each cycle end the state restarts itself, or moves to ANIM_LOADING_DONE once
				// mInitDone is set.
				if (t < 1) {
					t = mInterpolator.getInterpolation(t);
					alpha = (int) (0xff * t);
				} else {
					t = 1;
					alpha = 0xff;
					if (mInitDone) {
						mIsFirstIn = true;
						playAnimation(ANIM_LOADING_DONE);
					} else {
						mIsFirstIn = false;
						playAnimation(ANIM_LOADING);
					}
				}
				if (!mIsFirstIn) {
					alpha = 0xff;
				}
				// The icon below is drawn with mPaint, whose alpha drawLoading just set, so the
				// icon fades in along with the arc.
				drawLoading(canvas, t, alpha);

				if (mUnlockerBitmap != null && !mUnlockerBitmap.isRecycled()) {
					int bitLeft = (viewW - mUnlockerBitmap.getWidth()) / 2;
					int bitTop = (viewH - mUnlockerBitmap.getHeight()) / 2;
					int bitRight = (mUnlockerBitmap.getWidth() + viewW) / 2;
					int bitBottom = (mUnlockerBitmap.getHeight() + viewH) / 2;
					canvas.drawBitmap(mUnlockerBitmap, bitLeft, bitTop, mPaint);
				}
				// Thirty seconds after the first frame the closing sequence starts even if
				// callLoadingDone was never called.
				if (System.currentTimeMillis() - mAllTime > 30 * 1000) {
					playAnimation(ANIM_LOADING_DONE);
				}
				break;
			}
			case ANIM_LOADING_DONE: {
				canvas.drawColor(Color.BLACK);
				float t = (System.currentTimeMillis() - mStartTime)
						/ DURATION_LOADING;
				float strokeWidthScaled = mCircleStrokeWidth * 1.6f;
				// Continues the spinner formula from t = 0 to 0.5, i.e. 1000 ms at full alpha,
				// then hands over to the arc state.
				if (t < 0.5f) {
					t = mInterpolator.getInterpolation(t);
					drawLoading(canvas, t, 0xff);
				} else {
					drawLoading(canvas, t, 0xff);
					playAnimation(ANIM_LOADING_DONE_ARC);
				}
				if (mUnlockerBitmap != null && !mUnlockerBitmap.isRecycled()) {
					canvas.drawBitmap(mUnlockerBitmap, (viewW - mUnlockerBitmap
							.getWidth()) / 2,
							(viewH - mUnlockerBitmap.getHeight()) / 2, mPaint);
				}
				break;
			}
			case ANIM_LOADING_DONE_ARC:
				canvas.drawColor(Color.BLACK);
				// t, x and y are declared in this case without braces, so they stay in scope for
				// the later cases, which assign them without declaring; adding braces here would
				// break those cases.
				float t = (System.currentTimeMillis() - mStartTime)
						/ DURATION_ARC;
				// Over 200 ms, a filled wedge starting at 90 degrees (straight down) sweeps to a
				// full disc inside the outline circle; at t = 0.5 it covers 180 degrees.
				float rotate = 360;
				if (t < 1) {
					t = mInterpolator.getInterpolation(t);
					rotate = rotate * t;
				} else {
					rotate = 360;
					playAnimation(ANIM_LOADING_DONE_RARROW);
				}

				int x = getWidth() / 2;
				int y = getHeight() / 2;
				// setColor also resets the paint's alpha to 0xff, replacing whatever alpha
				// drawLoading left behind.
				mPaint.setColor(Color.WHITE);
				mPaint.setStyle(Style.STROKE);
				mPaint.setStrokeWidth(mCircleStrokeWidth);
				mPaint.setXfermode(null);
				// 画外圆
				canvas.drawCircle(x, y, mOutCircleRadias, mPaint);
				mArcRectF.set(viewW / 2 - mOutCircleRadias, viewH / 2
						- mOutCircleRadias, viewW / 2 + mOutCircleRadias, viewH
						/ 2 + mOutCircleRadias);
				mPaint.setStyle(Style.FILL);
				mPaint.setColor(Color.WHITE);
				// 画弧线
				canvas.drawArc(mArcRectF, 90, rotate, true, mPaint);

				// 旋转画布，整体形态形成
				canvas.rotate(rotate, x, y);

				// 头部图标
				if (mUnlockerBitmap != null && !mUnlockerBitmap.isRecycled()) {
					// The canvas is rotated by the sweep angle at this point, so the icon turns
					// with the wedge.
					canvas.drawBitmap(mUnlockerBitmap, (viewW - mUnlockerBitmap
							.getWidth()) / 2,
							(viewH - mUnlockerBitmap.getHeight()) / 2, mPaint);
				}

				mPaint.setXfermode(null);
				break;
			case ANIM_LOADING_DONE_RARROW: {
				canvas.drawColor(Color.BLACK);
				// AnticipateInterpolator returns values below 0 early on, so scaleP first rises a
				// little above 1 before the disc shrinks to nothing at 400 ms.
				t = (System.currentTimeMillis() - mStartTime) / DURATION_DONE;
				float scaleP = 1;
				if (t < 1) {
					t = mAnticipateInterpolator.getInterpolation(t);
					scaleP = 1 - t;
				} else {
					scaleP = 0;
					playAnimation(ANIM_LOADING_DONE_ZOOM);
				}

				x = getWidth() / 2;
				y = getHeight() / 2;
				mPaint.setColor(Color.WHITE);
				mPaint.setStyle(Style.STROKE);
				mPaint.setStrokeWidth(mCircleStrokeWidth);
				mPaint.setXfermode(null);

				// save and restore keep the scale from reaching any later drawing.
				canvas.save();
				canvas.scale(scaleP, scaleP, viewW / 2, viewH / 2);
				// 画外圆
				canvas.drawCircle(x, y, mOutCircleRadias, mPaint);
				mArcRectF.set(viewW / 2 - mOutCircleRadias, viewH / 2
						- mOutCircleRadias, viewW / 2 + mOutCircleRadias, viewH
						/ 2 + mOutCircleRadias);
				mPaint.setStyle(Style.FILL);
				mPaint.setColor(Color.WHITE);
				// 画弧线
				canvas.drawArc(mArcRectF, 90, 360, true, mPaint);

				if (mUnlockerBitmap != null && !mUnlockerBitmap.isRecycled()) {
					canvas.drawBitmap(mUnlockerBitmap, (viewW - mUnlockerBitmap
							.getWidth()) / 2,
							(viewH - mUnlockerBitmap.getHeight()) / 2, mPaint);
				}
				canvas.restore();
				break;
			}
			case ANIM_LOADING_DONE_ZOOM:
				canvas.drawColor(Color.BLACK);
				// 开始冲透明区域切出来
				t = (System.currentTimeMillis() - mStartTime) / DURATION_ZOOM;
				// Over 150 ms, a circle whose radius grows to half the view height is drawn with
				// SRC_OUT over the opaque black. SRC_OUT keeps the source only where the
				// destination is transparent, so the circle clears its pixels and opens a
				// see-through hole in the transparent-format surface.
				int radias = viewH / 2;
				if (t < 1) {
					t = mInterpolator.getInterpolation(t);
					radias = (int) (radias * t);
				} else {
					playAnimation(ANIM_OVER);
				}
				mPaint.setColor(Color.WHITE);
				mPaint.setXfermode(mXfermode1);
				canvas.drawCircle(viewW / 2, viewH / 2, radias,
						mPaint);
				mPaint.setXfermode(null);
				break;
			case ANIM_OVER:
				// Stops the render loop after this frame and recycles the icon, since no later
				// frame draws it; exit is posted so the callback runs on the UI thread.
				mRunable = false;
				if (mUnlockerBitmap != null) {
					mUnlockerBitmap.recycle();
					mUnlockerBitmap = null;
				}
				post(new Runnable() {
					@Override
					public void run() {
						exit();
					}
				});
				break;
			}

		}

		/**
		 * Draws one spinner arc on the inner radius for progress t in [0, 1]. The tail (start)
		 * follows an accelerate-decelerate curve of t squared and the head (end) a decelerate
		 * curve of t, each weighted two-thirds, plus t/3 of linear drift, over two turns. At t =
		 * 0.5, start = 720 × (2/3 × 0.146 + 1/6) ≈ 190 and end = 720 × (2/3 × 0.75 + 1/6) = 480, a
		 * sweep of about 290 degrees; at t = 0 and t = 1 the sweep is 0.
		 */
		private void drawLoading(Canvas canvas, float t, int alpha) {
			LogUtil.d(TAG, "drawLoading" + t);
			float start = 720 * (2.0f / 3 * mADInterpolator.getInterpolation(t
					* t) + t / 3);
			float end = 720 * (2.0f / 3 * mDInterpolator.getInterpolation(t)
					+ t / 3);
			int x = getWidth() / 2;
			int y = getHeight() / 2;
			mPaint.setAlpha(alpha);
			mOval.set(x - mInCircleRadias, y - mInCircleRadias, x
					+ mInCircleRadias, y + mInCircleRadias);
			canvas.drawArc(mOval, start, end - start, false, mPaint);
		}

		private RectF mOval = new RectF();
		/**
		 * Field initializers run during construction, before layout, so getWidth and getHeight in
		 * loadBitmap return 0 here and the sample size stays 1.
		 */
		private Bitmap mUnlockerBitmap = loadBitmap(R.drawable.preview_loading_locker);

		/**
		 * Decodes twice: first only the bounds into opt, then the pixels with the sample size
		 * computed from those bounds.
		 */
		private Bitmap loadBitmap(int imageId) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), imageId, opt);
			opt.inSampleSize = calculateInSampleSize(opt, getWidth(),
					getHeight());
			opt.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					imageId, opt);
			return bitmap;
		}

		/**
		 * Starts from the smaller of the rounded height and width ratios, then raises it until the
		 * pixel count is at most twice the requested area. It returns 1 if either requested size
		 * is 0 or less, or if the image already fits. For a 1000×800 image and a 500×300 request,
		 * the ratios are round(2.67) = 3 and 2, so it takes 2; 800000 / 4 = 200000 ≤ 300000, so
		 * the result is 2.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;
			if (reqHeight > 0 && reqWidth > 0) {
				if (height > reqHeight || width > reqWidth) {
					final int heightRatio = Math.round((float) height
							/ reqHeight);
					final int widthRatio = Math.round((float) width / reqWidth);
					inSampleSize = heightRatio < widthRatio ? heightRatio
							: widthRatio;
					final float totalPixels = width * height;
					final float totalReqPixelsCap = reqWidth * reqHeight * 2;
					while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
						inSampleSize++;
					}
				}
			}
			return inSampleSize;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mRunable = true;
			new Thread(this).start();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mRunable = false;
		}

		@Override
		public void run() {
			// A null canvas is retried at once. Each frame is cleared to fully transparent before
			// draw, so states that paint only part of the view leave the rest see-through.
			while (mRunable) {
				Canvas c = mHolder.lockCanvas(null);
				if (c == null) {
					continue;
				}
				c.drawColor(0,Mode.CLEAR);
				draw(c);
				mHolder.unlockCanvasAndPost(c);
			}
		}
	}

}
