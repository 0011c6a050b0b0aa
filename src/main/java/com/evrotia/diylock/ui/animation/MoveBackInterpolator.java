/*
 * Reshapes animation progress so the output decelerates from 0 to 1 in the first half, then eases
 * back from 1 to 0 in the second half.
 */
package com.evrotia.diylock.ui.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class MoveBackInterpolator implements Interpolator {

    Interpolator mDInterpolator = new DecelerateInterpolator();

    Interpolator mADInterpolator = new AccelerateDecelerateInterpolator();

    @Override
    public float getInterpolation(float t) {

        t = t * 2;
        if (t < 1) {
            return mDInterpolator.getInterpolation(t);
        } else {
            // At t = 0.75 the input is 1.5, so the value passed on is 0.5; at t = 1 it is 1,
            // giving 1 - 1 = 0.
            return 1 - mADInterpolator.getInterpolation(t - 1);
        }
    }
}
