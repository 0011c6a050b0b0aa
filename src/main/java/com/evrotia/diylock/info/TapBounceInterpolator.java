package com.evrotia.diylock.info;

import android.view.animation.Interpolator;

/**
 * Curve for the tap "shake" of an info row: it swings out quickly, comes back with a small
 * overshoot to the other side and settles at 0 when the input reaches 1. Peak is about 0.8 near
 * input 0.18.
 */
public class TapBounceInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return (float) (Math.sin(input * Math.PI * 2.5) * (1 - input));
	}
}
