/*
 * A FrameLayout that takes every touch away from its children and turns a click into a hit test.
 * onTouchEvent records the latest touch point. The click that the base class fires from that touch
 * makes onClick look for the topmost child under the point and report it through
 * OnClickRangeInterface.
 */
package com.evrotia.diylock.ui.custom;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class WidgetLayout extends FrameLayout implements View.OnClickListener {

    private Point mCurrentPoint = new Point();

    private OnClickRangeInterface mOnClickRangeInterface;

    public WidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(this);
    }

    public WidgetLayout(Context context) {
        super(context);

        setOnClickListener(this);
    }

    public void setOnClickRangeInterface(OnClickRangeInterface onClickRangeInterface) {
        mOnClickRangeInterface = onClickRangeInterface;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every event to this layout's onTouchEvent, so children never handle
        // touches and clicks reach only this layout's listener.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The point is stored before super runs, so when super fires onClick on release,
        // mCurrentPoint holds the release position.
        mCurrentPoint.set((int) event.getX(), (int) event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        int count = getChildCount() - 1;
        // Children are walked from last added to first, so where children overlap the one drawn on
        // top wins.
        for (int i = count; i >= 0; i--) {
            View chlidView = getChildAt(i);
            // The comparisons are strict, so a touch exactly on a child's edge matches nothing.
            if (mCurrentPoint.x > chlidView.getLeft()
                    && mCurrentPoint.x < chlidView.getRight()
                    && mCurrentPoint.y > chlidView.getTop()
                    && mCurrentPoint.y < chlidView.getBottom()) {
                if (mOnClickRangeInterface != null) {
                    // For example, a touch at (120, 80) on a child with left 100 and top 50
                    // reports (20, 30).
                    mOnClickRangeInterface.onClick(chlidView, mCurrentPoint.x - chlidView.getLeft(),
                            mCurrentPoint.y - chlidView.getTop());
                }
                break;
            }
        }
    }
}
