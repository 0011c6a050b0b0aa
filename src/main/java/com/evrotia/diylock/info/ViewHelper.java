package com.evrotia.diylock.info;

import android.view.View;

/**
 * Small static wrappers for the View property setters (API 11+) used by the info layer's
 * animations.
 */
public class ViewHelper {

	private ViewHelper() {
	}

	public static void setAlpha(View view, float alpha) {
		if (view != null) {
			view.setAlpha(alpha);
		}
	}

	public static void setTranslationX(View view, float x) {
		if (view != null) {
			view.setTranslationX(x);
		}
	}

	public static void setTranslationY(View view, float y) {
		if (view != null) {
			view.setTranslationY(y);
		}
	}
}
