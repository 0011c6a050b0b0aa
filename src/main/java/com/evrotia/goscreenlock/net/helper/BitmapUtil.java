package com.evrotia.goscreenlock.net.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes cached image files, scaled down to about the size they are shown at.
 */
public class BitmapUtil {

	/**
	 * Returns null when the file is missing or can't be decoded. A width or height of 0 or less
	 * means that side does not limit the size.
	 */
	public Bitmap loadBitmap(String path, int width, int height) {
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves while the next halving still leaves the image at least as large as asked.
		while ((width > 0 || height > 0)
				&& (width <= 0 || options.outWidth / (sample * 2) >= width)
				&& (height <= 0 || options.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
