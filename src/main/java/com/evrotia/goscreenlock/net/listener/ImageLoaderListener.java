package com.evrotia.goscreenlock.net.listener;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.evrotia.goscreenlock.net.helper.FailReason;

/**
 * Listener the preview views pass to GDataLoader.loadImage. DisplayBitmapTask has already put the
 * bitmap into the view when onLoadingComplete runs, so this only logs.
 */
public class ImageLoaderListener implements ImageLoadingListener {

	private static final String TAG = "ImageLoaderListener";

	@Override
	public void onLoadingStarted(String mapId, View view) {
	}

	@Override
	public void onLoadingFailed(String thumbnail, View view, FailReason failReason) {
		Log.w(TAG, "preview failed " + thumbnail + ": " + failReason.getType());
	}

	@Override
	public void onLoadingComplete(String thumbnail, View view, Bitmap loadedImage) {
		Log.d(TAG, "preview loaded " + thumbnail);
	}

	@Override
	public void onLoadingCancelled(String thumbnail, View view) {
	}
}
