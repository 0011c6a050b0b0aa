package com.evrotia.goscreenlock.net.task;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.goscreenlock.net.loader.DataLoaderEngine;
import com.evrotia.goscreenlock.net.ware.ImageAware;
import com.evrotia.goscreenlock.net.ware.ImageLoadingInfo;

/**
 * Runs on the handler's thread after LoaderImageTask decoded a bitmap: puts it into the view
 * unless the view was collected or reused for another image meanwhile, then tells the listener.
 */
final class DisplayBitmapTask implements Runnable {

	private final Bitmap mBitmap;
	private final ImageLoadingInfo mInfo;
	private final DataLoaderEngine mEngine;

	public DisplayBitmapTask(Bitmap bitmap, ImageLoadingInfo info, DataLoaderEngine engine) {
		mBitmap = bitmap;
		mInfo = info;
		mEngine = engine;
	}

	@Override
	public void run() {
		ImageAware aware = mInfo.mimageAware;
		View view = aware.getWrappedView();
		boolean reused = !mInfo.memoryCacheKey.equals(mEngine.getLoadingUriForView(aware));
		if (aware.isCollected() || reused) {
			if (mInfo.mlistener != null) {
				mInfo.mlistener.onLoadingCancelled(mInfo.muri, view);
			}
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(mBitmap);
		}
		mEngine.cancelDisplayTaskFor(aware);
		if (mInfo.mlistener != null) {
			mInfo.mlistener.onLoadingComplete(mInfo.muri, view, mBitmap);
		}
	}
}
