package com.evrotia.diylock.utils.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.evrotia.diylock.utils.ConfigUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Loads typefaces by name and keeps each one once loaded. A name is one of the system faces
 * "DEFAULT", "MONOSPACE", "SANS_SERIF", "SERIF" (TypefaceSelectorView.DEFAULT_TYPEFACES), a file in
 * the assets folder "font/", or a downloaded font: the folder ConfigUtil.LOAD_DATA_FONT_DIR/name
 * holding a .ttf file. Anything else gives Typeface.DEFAULT.
 */
public class FontCache {

	/** The app's own UI font, in assets/font/. */
	private static final String DEFAULT_FONT = "RobotoMedium.ttf";

	private static final String ASSET_DIR = "font/";

	private static final HashMap<String, Typeface> sCache = new HashMap<String, Typeface>();

	public static Typeface getDefault(Context context) {
		return get(DEFAULT_FONT, context);
	}

	public static synchronized Typeface get(String name, Context context) {
		if (TextUtils.isEmpty(name) || "DEFAULT".equals(name)) {
			return Typeface.DEFAULT;
		}
		if ("MONOSPACE".equals(name)) {
			return Typeface.MONOSPACE;
		}
		if ("SANS_SERIF".equals(name)) {
			return Typeface.SANS_SERIF;
		}
		if ("SERIF".equals(name)) {
			return Typeface.SERIF;
		}
		Typeface typeface = sCache.get(name);
		if (typeface != null) {
			return typeface;
		}
		typeface = loadFromAssets(context, name);
		if (typeface == null) {
			typeface = loadFromFile(name);
		}
		if (typeface == null) {
			// Not cached: a downloaded font may arrive later under this name.
			return Typeface.DEFAULT;
		}
		sCache.put(name, typeface);
		return typeface;
	}

	/**
	 * Which of the three slide-arrow styles (index into BaseUnlockSlideView's arrow images) goes
	 * with a font: 1 for serif, 2 for monospace, 0 for the rest.
	 */
	public static int getFontType(String name) {
		if ("SERIF".equals(name)) {
			return 1;
		}
		if ("MONOSPACE".equals(name)) {
			return 2;
		}
		return 0;
	}

	private static Typeface loadFromAssets(Context context, String name) {
		try {
			if (Arrays.asList(context.getAssets().list("font")).contains(name)) {
				return Typeface.createFromAsset(context.getAssets(), ASSET_DIR + name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Typeface loadFromFile(String name) {
		File[] files = new File(ConfigUtil.LOAD_DATA_FONT_DIR + name).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().toLowerCase().endsWith(".ttf")) {
					return Typeface.createFromFile(f);
				}
			}
		}
		return null;
	}
}
