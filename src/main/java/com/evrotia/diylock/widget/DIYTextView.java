/*
 * TextView styled from a TextAttribute: its size is converted from dp to pixels, and it takes the
 * color and a FontCache typeface with the attribute's style. A null attribute hides it. It also
 * reports the font's top and bottom extents.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evrotia.diylock.bean.TextAttribute;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.font.FontCache;

public class DIYTextView extends TextView  { 

	public DIYTextView(Context context) {
		super(context);
		init();
	}
	public DIYTextView(Context context, TextAttribute textAttribute) {
		super(context);
		init();
		setAttribute(textAttribute);
	}
	public DIYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		
	}
	
	public void setAttribute(TextAttribute textAttribute) {
		if (null != textAttribute) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenlUtil.dip2px(getContext(), textAttribute.getmTextSize()));
			setTextColor(textAttribute.getmTextColor());
			setTypeface(FontCache.get(textAttribute.getmTypeface(), getContext()), textAttribute.getmTypefaceStyle());
			setVisibility(VISIBLE);
		} else {
			// A null attribute hides the view rather than keeping default styling.
			setVisibility(GONE);
		}
	}
	
	public int getBottomHeight() {
		// The bottom metric lies below the baseline and is positive; the cast truncates, so 7.8
		// becomes 7.
		return (int) getPaint().getFontMetrics().bottom;
	}
	
	public int getTopHeight() {
		// The top metric lies above the baseline and is negative; the cast truncates toward zero,
		// so -28.6 becomes -28.
		return (int) getPaint().getFontMetrics().top;
	}
	
}
