/*
 * Reshapes animation progress so the output rises quickly from 0 to 1 in the first quarter, then
 * falls back to 0 with bounces over the remaining three quarters.
 */
package com.evrotia.diylock.ui.animation;

import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class JumpInterpolator implements Interpolator {

    Interpolator mDInterpolator = new DecelerateInterpolator();

    Interpolator mBInterpolator = new BounceInterpolator();

    @Override
    public float getInterpolation(float t) {

        t = t * 4;
        if (t < 1) {
            return mDInterpolator.getInterpolation(t);
        } else {
            // (t - 1) / 3 rescales 1..4 to 0..1, so at t = 1 the input becomes 4 and the output is
            // 1 - 1 = 0.
            return 1 - mBInterpolator.getInterpolation((t - 1) / 3);
        }
    }

}
