/*
 * Callback contract for one image load: the loader reports that loading started, failed with a
 * reason, completed with the decoded bitmap, or was cancelled, each time with the target view.
 */
package com.evrotia.goscreenlock.net.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.evrotia.goscreenlock.net.helper.FailReason;

/**
 * Listener for image loading process.
 */
public interface ImageLoadingListener {
	
	void onLoadingStarted(String mapId, View view);

	void onLoadingFailed(String thumbnail, View view, FailReason failReason);

	void onLoadingComplete(String thumbnail, View view, Bitmap loadedImage);

	void onLoadingCancelled(String thumbnail, View view);
	
}
