/*
 * Turns a DiyLayoutParams bean into FrameLayout layout params, converting its dip sizes and
 * margins to pixels through ScreenlUtil.dip2px; a null bean gives null.
 */
package com.evrotia.diylock.utils;

import android.content.Context;
import android.widget.FrameLayout;

import com.evrotia.diylock.bean.DiyLayoutParams;

public class LayoutParamsUtil {
	public static FrameLayout.LayoutParams getLayoutParams(Context context,
			DiyLayoutParams diyParams) {
		FrameLayout.LayoutParams lParams = null;
		if (diyParams != null) {
			int width = diyParams.mWidth;
			int height = diyParams.mHeight;
			// Only positive sizes are converted, so zero and negative values such as -1 for
			// MATCH_PARENT or -2 for WRAP_CONTENT pass through unchanged. Margins are always
			// converted.
			if (width > 0) {
				width = ScreenlUtil.dip2px(context, width);
			}
			if (height > 0) {
				height = ScreenlUtil.dip2px(context, height);
			}
			lParams = new FrameLayout.LayoutParams(width, height, diyParams.mGravity);
			lParams.leftMargin = ScreenlUtil.dip2px(context,
					diyParams.mLeftMargin);
			lParams.topMargin = ScreenlUtil.dip2px(context,
					diyParams.mTopMargin);
			lParams.rightMargin = ScreenlUtil.dip2px(context,
					diyParams.mRightMargin);
			lParams.bottomMargin = ScreenlUtil.dip2px(context,
					diyParams.mBottomMargin);
		}
		return lParams;
	}
}
