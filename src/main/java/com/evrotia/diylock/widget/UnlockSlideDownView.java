/*
 * Shows a slide-down unlock control as a single arrow image centred in the view, drawn from the
 * font type and tinted with the current colour.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.diylock.bean.UnlockSlideAttribute;

/**
 * 功能描述: 向下滑动解锁view<br>
 */
public class UnlockSlideDownView extends BaseUnlockSlideView {

    private ImageView mArrowView;

    public UnlockSlideDownView(Context context, UnlockSlideAttribute unlockSlideAttribute) {
        super(context, unlockSlideAttribute);
    }

    public UnlockSlideDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlockSlideDownView(Context context) {
        super(context);
    }

    @Override
    void init() {
        mArrowView = new ImageView(getContext());
        // The arrow image is chosen before the view is attached, so it shows correctly from its
        // first layout.
        updateView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
        addView(mArrowView, layoutParams);
    }

    @Override
    public void updateView() {
        if (mArrowView != null) {
            // The font type indexes the shared slide-down resource array.
            mArrowView.setImageResource(mSlideDownResIds[getFontType()]);
            mArrowView.setColorFilter(getColor());
        }
        invalidate();
    }

    @Override
    void applyTransformation(float interpolatedTime) {

    }
}
