/*
 * Guide overlay drawn as a dimmed layer with a transparent circular hole, a click ripple and a
 * line leading down to typed-out tips. setMaskCircle supplies the hole's centre and radius.
 * onResume starts mAnimation, whose four phases drive the fields read in dispatchDraw; when it
 * ends, a chain of TypeWriter views types the title, then the first and then the second content
 * line. Once the first content line has finished, a click inside the hole hands off to
 * SlideUnlockUtil with a main-screen intent, and a click elsewhere fades the view out and hides
 * it.
 */
package com.evrotia.diylock.golockerview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.UnlockUtil;
import com.evrotia.diylock.widget.LifeCycleInterface;
import com.evrotia.diylock.widget.SlideUnlockUtil;

public class GuideView extends FrameLayout implements LifeCycleInterface, View.OnClickListener {

	private int mCenterX;
	private int mCenterY;
	private int mRaduis;
	private String mTitleString;
	private String mContentString1;
	private String mContentString2;
	
	private TypeWriter mTitleView;
	private TypeWriter mContentView1; 
	private TypeWriter mContentView2;
	
	/**一开始的中心点到文本的长度**/
	private int mTipsLenght;

	/** 动画过程中当前绘制背景色透明度 **/
	private float mCurrentBackgroundAlpha;

	/** 动画过程中当前孔的绘画的半径 **/
	private int mCurrentCircleRadius;

	/** 动画过程中当前孔的绘画的透明度 **/
	private float mCurrentCircleAlpha;

	/** 动画过程中当前中心点到文本的长度**/
	private int mCurrentTipsLenght;
	
	/** 动画过程中当前点击效果的长度**/
	private int mCurrentClickRadius;
	
	private Paint mPaint;
	private Paint mMaskPaint; 
	
	/**
	 * Last touch position, stored by onTouchEvent because onClick receives no coordinates.
	 */
	private PointF mTouchPoint = new PointF();
	
	/**
	 * Becomes true when the first content line finishes typing; it gates clicks and stops onResume
	 * from replaying the intro.
	 */
	private boolean mIsShowTips = false;
	/**
	 * Set once a fade-out starts so that repeated outside clicks don't restart it.
	 */
	private boolean mIsGoingHide = false;
	
	private LinearLayout mTipsLayout;
	
	private Interpolator mOInterpolator =  new OvershootInterpolator();
	private Interpolator mDInterpolator = new DecelerateInterpolator();
	private Interpolator mADInterpolator = new AccelerateDecelerateInterpolator();
	
	private Animation mAnimation = new Animation() {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Splits the linear 0..1 progress into four equal phases of about 375 ms each over the
			// 1500 ms duration: fade in the background, grow the hole, expand a fading click ring,
			// then extend the tip line. For example, interpolatedTime 0.6 gives 2.4, the third
			// phase, so the ring alpha is 0.6 and its radius is twice mRaduis scaled by the
			// accelerate-decelerate curve at 0.4.
			float animatedValue = interpolatedTime * 4;
			if (animatedValue < 1) {
				mCurrentBackgroundAlpha = animatedValue * 0.8f;
				mCurrentCircleAlpha = 0;
				mCurrentCircleRadius = 0;
				mCurrentTipsLenght = 0; 
			} else if (animatedValue < 2) {
				mCurrentBackgroundAlpha = 0.8f;
				mCurrentCircleAlpha = 0;
				// The overshoot curve passes 1 before settling, so the hole briefly grows beyond
				// mRaduis.
				mCurrentCircleRadius = (int) (mRaduis * mOInterpolator.getInterpolation(animatedValue - 1)); 
				mCurrentTipsLenght =  0;
				
			} else if (animatedValue < 3) {
				mCurrentBackgroundAlpha = 0.8f;
				mCurrentCircleRadius = mRaduis;
				mCurrentCircleAlpha = 3 - animatedValue;		
				mCurrentClickRadius = (int) (mRaduis * 2 *  mADInterpolator.getInterpolation(animatedValue - 2));
				mCurrentTipsLenght =  0;
				
			}else {
				mCurrentBackgroundAlpha = 0.8f;
				mCurrentCircleAlpha = 0;
				mCurrentCircleRadius = mRaduis;
				mCurrentClickRadius = mRaduis * 2;
				// The last phase grows the line from the hole centre to mTipsLenght pixels, 100
				// dp.
				mCurrentTipsLenght = (int) (mDInterpolator.getInterpolation(animatedValue - 3) * mTipsLenght);
			}
			
			invalidate();
		}
	};
 
	public GuideView(Context context) {
		super(context);
		mTitleString = getResources().getString(R.string.lockscreen_guide_title);
		mContentString1 = getResources().getString(R.string.lockscreen_guide_content1);
		mContentString2 = getResources().getString(R.string.lockscreen_guide_content2);
		mTipsLenght = ScreenlUtil.dip2px(getContext() , 100); 
		
		setOnClickListener(this);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ScreenlUtil.dip2px(getContext() , 2));
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		
		mMaskPaint = new Paint();
		mMaskPaint.setAntiAlias(true);
		mMaskPaint.setStyle(Paint.Style.FILL);
		mMaskPaint.setColor(Color.BLACK);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		
		mTipsLayout = new LinearLayout(getContext());
		mTipsLayout.setOrientation(LinearLayout.VERTICAL);
	    mTipsLayout.setGravity(Gravity.RIGHT);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.RIGHT);
		// mCenterY is still 0 here, so the tips start mTipsLenght below the top until
		// setMaskCircle moves them.
		lp.topMargin = mCenterY + mTipsLenght;
		lp.rightMargin = ScreenlUtil.dip2px(getContext(), 10);
		addView(mTipsLayout , lp);
		
		mTitleView = new TypeWriter(getContext());
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 24);
		mTitleView.setTextColor(Color.WHITE);
		mTitleView.setCharacterDelay(30);
		
		// Each TypeWriter is given the width of its full measured text, so its box is already
		// sized before any characters appear.
		float lenght = mTitleView.getPaint().measureText(mTitleString);
	 
		mTitleView.setAnimateTextListener(new TypeWriter.AnimateTextListener() {
			
			@Override
			public void onAnimateTextEnd() {
				if (mContentView1 != null) {
					mContentView1.animateText(mContentString1);
				}
			}
		});
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) lenght,  LayoutParams.WRAP_CONTENT);
		llp.topMargin =  ScreenlUtil.dip2px(getContext(), 10);
		mTipsLayout.addView(mTitleView, llp);
		
		mContentView1 = new TypeWriter(getContext());
		mContentView1.setTextSize(TypedValue.COMPLEX_UNIT_SP , 16);
		// Integer.MAX_VALUE as an ARGB colour is 0x7FFFFFFF, which is white at about half opacity.
		mContentView1.setTextColor(Integer.MAX_VALUE);
		mContentView1.setCharacterDelay(15);
		mContentView1.setAnimateTextListener(new TypeWriter.AnimateTextListener() {
			
			@Override
			public void onAnimateTextEnd() {
				if (mContentView1 != null) {
					mContentView2.animateText(mContentString2);
					mIsShowTips = true;
				}
			}
		});
		
		LinearLayout.LayoutParams cllp = new LinearLayout.LayoutParams((int) mContentView1.getPaint().measureText(mContentString1),  LayoutParams.WRAP_CONTENT);
		cllp.topMargin =  ScreenlUtil.dip2px(getContext(), 10);
		mTipsLayout.addView(mContentView1, cllp);
		
		mContentView2 = new TypeWriter(getContext());
		mContentView2.setTextSize(TypedValue.COMPLEX_UNIT_SP , 16);
		mContentView2.setTextColor(Integer.MAX_VALUE);
		mContentView2.setCharacterDelay(15);

		LinearLayout.LayoutParams c2llp = new LinearLayout.LayoutParams((int) mContentView2.getPaint().measureText(mContentString2),  LayoutParams.WRAP_CONTENT);
		mTipsLayout.addView(mContentView2, c2llp);
	}
 

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Everything up to restore() goes into an offscreen layer, so the DST_OUT mask paint
		// clears the dark background and children inside the hole instead of painting black over
		// them.
		canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		// Alpha goes in the top byte over black; at 0.8 that is (int)(0.8*255) = 204.
		int backgroundColor = (int) (mCurrentBackgroundAlpha * 255) << 24;
		canvas.drawColor(backgroundColor);
		super.dispatchDraw(canvas);
		
		// 底部直线
		canvas.drawLine(mCenterX, mCenterY, mCenterX, mCenterY + mCurrentTipsLenght, mPaint);
		//底部圆点
		canvas.drawCircle(mCenterX, mCenterY + mCurrentTipsLenght, mPaint.getStrokeWidth() / 2, mPaint);
		// 填充内孔
		canvas.drawCircle(mCenterX, mCenterY, mCurrentCircleRadius, mMaskPaint);
		// 外孔
		canvas.drawCircle(mCenterX, mCenterY, mCurrentCircleRadius - mPaint.getStrokeWidth() / 2, mPaint);

		
		canvas.restore();
		
		// The click ring is drawn after restore, outside the layer, so it shows on top of the
		// hole. The stroke style and full alpha are put back afterwards for the next frame's line
		// and ring.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAlpha((int) (mCurrentCircleAlpha * 256));
		canvas.drawCircle(mCenterX, mCenterY, mCurrentClickRadius, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAlpha(255);
	
	}

	/**
	 * 设置中央部分孔圆圈
	 * @param centerX
	 * @param centerY
	 * @param raduis
	 */
	public void setMaskCircle(int centerX, int centerY, int raduis) {
		mCenterX = centerX; 
		mCenterY = centerY;
		mRaduis = raduis;

		// The tips layout follows the new centre, and requestLayout on the title propagates up to
		// apply the changed top margin.
		if (mTipsLayout != null) {
			LayoutParams lp = (LayoutParams) mTipsLayout.getLayoutParams();
			lp.topMargin = mCenterY + mTipsLenght;
			mTitleView.requestLayout();
		}
		
		invalidate();
	}

 
	@Override
	public void onStart() {
	}

	@Override
	public void onShow() {
	}

	/**
	 * 开始动画
	 */
	@Override
	public void onResume() {
		startTipsAnimation();
	}
	
	@Override
	public void onPause() {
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
	

	@Override
	public void onClick(View v) {
		if (mIsShowTips) {
			// The distance from the hole centre to the stored touch point decides the branch. With
			// centre (100,100), radius 50 and touch (130,140), the distance is 50, which is not
			// less than the radius, so the tips fade instead of unlocking.
			if (Math.sqrt((mTouchPoint.x - mCenterX) * (mTouchPoint.x - mCenterX) + (mTouchPoint.y - mCenterY) * (mTouchPoint.y - mCenterY)) <mRaduis) {
				UnlockUtil.UnlockInfo unlockInfo = new UnlockUtil.UnlockInfo();
				unlockInfo.mShareIntent =  new Intent("com.evrotia.diylock.main");
				SlideUnlockUtil.hideAnimation((View) getParent(), unlockInfo);
			} else {
				hideTipsAnimation();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs before super.onTouchEvent performs the click, so onClick reads this event's point.
		mTouchPoint.set(event.getX(), event.getY());
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * 开始变换动画
	 */
	private void startTipsAnimation() {
		if (!mIsShowTips) {
			// The 500 ms start offset comes before the 1500 ms of phases. When they end, the title
			// starts typing; its end starts the first content line, whose end starts the second
			// line and sets mIsShowTips.
			mAnimation.setDuration(1500);
			mAnimation.setInterpolator(new LinearInterpolator());
			mAnimation.setStartOffset(500);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mTitleView != null) {
						mTitleView.animateText(mTitleString);
					}
				}
			});
			startAnimation(mAnimation);
		}
	}
	/**
	 * 隐藏提示的渐隐动画
	 */
	private void hideTipsAnimation() {
		if (mIsShowTips && !mIsGoingHide) {
			mIsGoingHide = true;
			Animation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Setting GONE after the fade keeps the view from reappearing at full opacity
					// when the AlphaAnimation ends, since such animations don't keep their final
					// state by default.
					GuideView.this.setVisibility(View.GONE);
				}
			});
			startAnimation(alphaAnimation);
		}
	}
}
