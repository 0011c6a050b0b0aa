package com.evrotia.diylock.ui.custom;

import java.util.HashMap;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that animates the two pages in view while scrolling. The adapter registers each page
 * object with setObjectForPosition from instantiateItem, so the pager can find the page views by
 * position. With ZoomIn the page leaving shrinks from 1.0 to 0.8 and the page coming in grows
 * from 0.8 to 1.0, the same sizes the adapter gives current and neighbour pages.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		ZoomIn
	}

	private static final float ZOOM_MIN = 0.8f;

	private TransitionEffect mEffect;
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/**
	 * The child view of the object registered for this position, or null when none is registered
	 * or its view is no longer a child.
	 */
	public View findViewFromObject(int position) {
		Object obj = mObjs.get(Integer.valueOf(position));
		if (obj == null) {
			return null;
		}
		PagerAdapter adapter = getAdapter();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.ZoomIn) {
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			if (left != null) {
				float scale = 1f - (1f - ZOOM_MIN) * offset;
				left.setScaleX(scale);
				left.setScaleY(scale);
			}
			if (right != null) {
				float scale = ZOOM_MIN + (1f - ZOOM_MIN) * offset;
				right.setScaleX(scale);
				right.setScaleY(scale);
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
