package com.evrotia.goscreenlock.diytheme.notifier.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

/**
 * Bitmaps for the notifier: app icons, the icon shown in a notification's layout, and a blur for
 * the settings background. Every call returns a new Bitmap, since the beans recycle their icons.
 */
public class BitmapManager {
	private static BitmapManager sInstance;

	private BitmapManager() {
	}

	public static synchronized BitmapManager getInstance() {
		if (sInstance == null) {
			sInstance = new BitmapManager();
		}
		return sInstance;
	}

	/**
	 * Icon of the installed app, or null when the package is unknown.
	 */
	public Bitmap getBitmapFromApp(Context context, String packageName) {
		if (packageName == null) {
			return null;
		}
		try {
			return drawableToBitmap(context.getPackageManager().getApplicationIcon(packageName));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Applies the notification's remote views and returns the first image found in them
	 * (depth-first), or null.
	 */
	public Bitmap extractViewsForIcon(Context context, RemoteViews views, String packageName) {
		if (views == null) {
			return null;
		}
		try {
			View v = views.apply(context, new LinearLayout(context));
			return drawableToBitmap(findImage(v));
		} catch (Exception e) {
			return null;
		}
	}

	private static Drawable findImage(View v) {
		if (v instanceof ImageView) {
			return ((ImageView) v).getDrawable();
		}
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				Drawable d = findImage(vg.getChildAt(i));
				if (d != null) {
					return d;
				}
			}
		}
		return null;
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			Bitmap src = ((BitmapDrawable) drawable).getBitmap();
			return src.copy(Bitmap.Config.ARGB_8888, false);
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Blurred copy of the bitmap (three box-blur passes each way, close to a Gaussian blur). The
	 * input is never changed or returned, so the caller may recycle it.
	 * 
	 * @param radius
	 *            blur radius in pixels
	 * @param canReuseInBitmap
	 *            kept for the callers; the result is always a new bitmap
	 */
	public static Bitmap getGaussinaBlur(Context context, Bitmap src, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int r = radius / 3;
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, r, true);
			boxBlur(tmp, pix, w, h, r, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One box-blur pass along rows (horizontal) or columns, edges clamped.
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int a = 0, rr = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int c = in[index(line, clamp(i, len), w, horizontal)];
				a += c >>> 24;
				rr += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((rr / div) << 16) | ((g / div) << 8)
						| (b / div);
				int cOut = in[index(line, clamp(i - r, len), w, horizontal)];
				int cIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
				a += (cIn >>> 24) - (cOut >>> 24);
				rr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				b += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
