/*
 * Shows an unlock point as a shaped image view with a centred text view layered above it, both
 * sized to fill this frame. Touch feedback depends on mIsIconEditable. In edit mode, a press turns
 * the border white and a release restores the saved border visibility. Otherwise, two lazily built
 * animator sets scale and fade the image on press and release. setShape swaps in a new image view
 * and moves both animator sets to it. The attribute object is kept and changed in place by
 * setShape.
 */
package com.evrotia.diylock.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evrotia.diylock.bean.Shape;
import com.evrotia.diylock.bean.UnlockPointWithTextAttribute;
import com.evrotia.diylock.widget.shapeimageview.ShaderImageView;
import com.evrotia.diylock.widget.shapeimageview.SvgImageView;

public class ShaderTextView extends FrameLayout {
    private DIYTextView mTextView;
    private ShaderImageView mShaderImageView;
    private boolean mIsBorderShow = false;
    /**
     * Chooses between border feedback (true) and the scale/fade animation (false) in onTouchEvent,
     * and sets the image view's resting alpha.
     */
    private boolean mIsIconEditable = false;
    private AnimatorSet mExpandAnimation;
    private AnimatorSet mShrinkAnimation;
    private UnlockPointWithTextAttribute mUnlockPointWithTextAttribute;

    public ShaderTextView(Context context, UnlockPointWithTextAttribute shaderTextViewAttribute) {
        super(context);
        initView(shaderTextViewAttribute);
    }

    private void initView(UnlockPointWithTextAttribute shaderTextViewAttribute) {
        mUnlockPointWithTextAttribute = shaderTextViewAttribute;
        // The null checks let initView run again without adding duplicate children. Only a view
        // that setShape has cleared is created again.
        if (mShaderImageView == null) {
            mShaderImageView = new SvgImageView(getContext(), shaderTextViewAttribute.mShape);
            // Index 0 keeps the image beneath the text view, including when it is recreated after
            // a shape change.
            addView(mShaderImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mTextView == null) {
            mTextView = new DIYTextView(getContext(), mUnlockPointWithTextAttribute.mTextAttribute);
            mTextView.setGravity(Gravity.CENTER);
            addView(mTextView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                // In edit mode the press shows a white border instead of animating.
                if (mIsIconEditable) {
                    if (mShaderImageView != null) {
                        mShaderImageView.setBorderColor(Color.WHITE);
                    }
                } else {
                    // Built on the first press and reused after that. setShape moves its targets
                    // to the new image view.
                    if (mExpandAnimation == null) {
                        // On press the image scales from 1.0 to 0.75 and its alpha rises from 0.5
                        // to 1.0, all over 100 ms.
                        mExpandAnimation = new AnimatorSet();
                        mExpandAnimation.playTogether(
                                ObjectAnimator.ofFloat(mShaderImageView, "scaleX", 1.0f, 0.75f),
                                ObjectAnimator.ofFloat(mShaderImageView, "scaleY", 1.0f, 0.75f),
                                ObjectAnimator.ofFloat(mShaderImageView, "alpha", 0.5f, 1.0f));
                        mExpandAnimation.setDuration(100);
                    }
                    mExpandAnimation.start();
                }
            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mIsIconEditable) {
                    if (mShaderImageView != null) {
                        // On release the border goes back to the last value passed to
                        // setBorderShow, so the white press border disappears if borders are off.
                        mShaderImageView.setBorderShow(mIsBorderShow);
                    }
                } else {
                    if (mShrinkAnimation == null) {
                        // This reverses the press animation: scale goes from 0.75 back to 1.0 and
                        // alpha from 1.0 back to 0.5, ending at the same 0.5 alpha that
                        // setIconEditable(false) sets.
                        mShrinkAnimation = new AnimatorSet();
                        mShrinkAnimation.playTogether(
                                ObjectAnimator.ofFloat(mShaderImageView, "scaleX", 0.75f, 1.0f),
                                ObjectAnimator.ofFloat(mShaderImageView, "scaleY", 0.75f, 1.0f),
                                ObjectAnimator.ofFloat(mShaderImageView, "alpha", 1.0f, 0.5f));
                        mShrinkAnimation.setDuration(100);
                    }
                    // A release during the 100 ms press animation waits 50 ms. For example, a
                    // release at 30 ms starts the reverse at 80 ms.
                    mShrinkAnimation.setStartDelay(mExpandAnimation.isRunning() ? 50 : 0);
                    mShrinkAnimation.start();
                }
            }
        }
        // Both branches only add visual feedback, and the event is then handled by the normal View
        // logic.
        return super.onTouchEvent(event);
    }

    public void setShapeDrawable(Drawable shapeDrawable) {
        if (mShaderImageView != null) {
            mShaderImageView.setImageDrawable(shapeDrawable);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (mShaderImageView != null) {
            mShaderImageView.setImageBitmap(bitmap);
        }
    }

    public void setShape(Shape shape) {
        if (mShaderImageView != null) {
            // The old image view is taken out of this layout first, so that initView can add a
            // replacement at index 0.
            if (mShaderImageView.getParent() != null) {
                ShaderTextView.this.removeView(mShaderImageView);
            }
            mShaderImageView = null;
        }
        // The new shape is written into the attribute shared with this view, which is where
        // initView reads the shape from.
        mUnlockPointWithTextAttribute.mShape = shape;
        initView(mUnlockPointWithTextAttribute);
        // The cached animators still point at the removed view, so they are retargeted to the new
        // one.
        if (mExpandAnimation != null) {
            mExpandAnimation.setTarget(mShaderImageView);
        }
        if (mShrinkAnimation != null) {
            mShrinkAnimation.setTarget(mShaderImageView);
        }
    }

    public void setBorderShow(boolean isShow) {
        mIsBorderShow = isShow;
        if (mShaderImageView != null) {
            mShaderImageView.setBorderShow(isShow);
        }
    }

    public void setIconEditable(boolean editable) {
        mIsIconEditable = editable;
        // Editable icons are fully opaque, and non-editable icons rest at half alpha, which
        // matches the value the release animation ends at.
        mShaderImageView.setAlpha(mIsIconEditable ? 1.0f : 0.5f);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setText(String name) {
        // The constructor always creates the text view, so these checks only matter if it has been
        // cleared.
        if (mTextView != null) {
            mTextView.setText(name);
        }
    }

    public void setTextColor(int selColor) {
        if (mTextView != null) {
            mTextView.setTextColor(selColor);
        }
    }
}
