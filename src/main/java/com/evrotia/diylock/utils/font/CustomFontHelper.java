package com.evrotia.diylock.utils.font;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts a font (a FontCache name such as "RobotoMedium.ttf") on a TextView, or on every TextView
 * inside a view tree or an activity's content. Each text view keeps its bold/italic style.
 */
public class CustomFontHelper {

	public static void setCustomFont(Activity activity, String fontName) {
		setCustomFont(activity.findViewById(android.R.id.content), fontName);
	}

	public static void setCustomFont(View view, String fontName) {
		apply(view, FontCache.get(fontName, view.getContext()));
	}

	private static void apply(View view, Typeface typeface) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Typeface old = textView.getTypeface();
			textView.setTypeface(typeface, old != null ? old.getStyle() : Typeface.NORMAL);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				apply(group.getChildAt(i), typeface);
			}
		}
	}
}
