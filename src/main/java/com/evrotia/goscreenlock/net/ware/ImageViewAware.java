package com.evrotia.goscreenlock.net.ware;

import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * ImageAware over an ImageView, held weakly. A given size of 0 or less falls back to the view's
 * laid-out size (0 before layout, i.e. no limit).
 */
public class ImageViewAware implements ImageAware {

	private final WeakReference<ImageView> mViewRef;
	private final int mWidth;
	private final int mHeight;

	public ImageViewAware(ImageView imageView, int width, int height) {
		mViewRef = new WeakReference<ImageView>(imageView);
		mWidth = width;
		mHeight = height;
	}

	@Override
	public int getWidth() {
		if (mWidth > 0) {
			return mWidth;
		}
		View view = mViewRef.get();
		return view != null ? view.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		if (mHeight > 0) {
			return mHeight;
		}
		View view = mViewRef.get();
		return view != null ? view.getHeight() : 0;
	}

	@Override
	public View getWrappedView() {
		return mViewRef.get();
	}

	@Override
	public boolean isCollected() {
		return mViewRef.get() == null;
	}

	@Override
	public int getId() {
		View view = mViewRef.get();
		return view == null ? super.hashCode() : view.hashCode();
	}
}
