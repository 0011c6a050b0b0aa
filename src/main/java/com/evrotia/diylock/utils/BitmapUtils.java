package com.evrotia.diylock.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading. Every method returns null when the image is missing or can't be decoded.
 * <ul>
 * <li>getBitmapRequstSize: decoded with a sample size so it is not much bigger than asked; the
 * aspect is kept.</li>
 * <li>getBackgroudRequstSize: scaled and centre-cropped to exactly the asked size, as a background
 * fills its area.</li>
 * <li>getBitmap(Resources,id,w,h): scaled to exactly w x h.</li>
 * </ul>
 */
public class BitmapUtils {

	/** Decodes the file with the given sample size (values below 1 count as 1). */
	public static Bitmap getBitmapRequstSize(String path, int sampleSize) {
		if (!isFile(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getBitmapRequstSize(String path, int reqWidth, int reqHeight) {
		if (!isFile(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, reqWidth, reqHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getBackgroudRequstSize(String path, int reqWidth, int reqHeight) {
		return cropTo(getBitmapRequstSize(path, reqWidth, reqHeight), reqWidth, reqHeight);
	}

	public static Bitmap getBackgroudRequstSize(Resources res, int id, int reqWidth, int reqHeight) {
		return cropTo(decodeResource(res, id, reqWidth, reqHeight), reqWidth, reqHeight);
	}

	public static Bitmap getBitmap(Resources res, int id, int width, int height) {
		Bitmap bitmap = decodeResource(res, id, width, height);
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Reads an image from the APK assets. A path the assets don't hold is tried as a file, since
	 * some callers pass template files that are copied out of the assets to storage.
	 */
	public static Bitmap getBitmap(AssetManager assets, String path) {
		InputStream in = null;
		try {
			in = assets.open(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return isFile(path) ? BitmapFactory.decodeFile(path) : null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/** The drawable resource at its natural size. */
	public static Bitmap getBitmapWidthId(Context context, int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	private static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	private static Bitmap decodeResource(Resources res, int id, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, opts);
		opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, reqWidth, reqHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, id, opts);
	}

	/** Largest power of two that keeps both sides at least the requested size. */
	private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int sample = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	/** Scales the bitmap to cover width x height and cuts off what sticks out, keeping the centre. */
	private static Bitmap cropTo(Bitmap src, int width, int height) {
		if (src == null || width <= 0 || height <= 0) {
			return src;
		}
		if (src.getWidth() == width && src.getHeight() == height) {
			return src;
		}
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		int scaledW = Math.max(width, Math.round(src.getWidth() * scale));
		int scaledH = Math.max(height, Math.round(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, scaledW, scaledH, true);
		Bitmap result = Bitmap.createBitmap(scaled, (scaledW - width) / 2, (scaledH - height) / 2,
				width, height);
		if (scaled != src && scaled != result) {
			scaled.recycle();
		}
		if (src != result) {
			src.recycle();
		}
		return result;
	}
}
