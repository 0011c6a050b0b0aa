/*
 * Reshapes animation progress so the output rises to 1 in the first quarter, then sinks back
 * toward 0 over the remaining three quarters.
 */
package com.evrotia.diylock.ui.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

public class SinkInterpolator implements Interpolator {

    Interpolator mDInterpolator = new DecelerateInterpolator();

    Interpolator mOInterpolator = new OvershootInterpolator();

    @Override
    public float getInterpolation(float t) {

        t = t * 4;
        if (t < 1) {
            return mDInterpolator.getInterpolation(t);
        } else {
            // OvershootInterpolator passes 1 before it settles on 1, so this result dips below 0
            // before ending at exactly 0.
            return 1 - mOInterpolator.getInterpolation((t - 1) / 3);
        }
    }
}
