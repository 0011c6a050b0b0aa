/*
 * Builds a texture choice tile: a bitmap stretched to full width across the top, with a black
 * title centered along the bottom, both set once in the constructor and not updated later.
 */
package com.evrotia.diylock.ui.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.font.FontCache;

public class TextureChooseItemView extends FrameLayout
{
	private TextView mTitleView;

	private ImageView mItemBgView;

	public TextureChooseItemView(Context context, Bitmap bgBitmap, String title)
	{
		super(context);
		mItemBgView = new ImageView(context);
		mItemBgView.setScaleType(ScaleType.FIT_XY);
		mItemBgView.setImageBitmap(bgBitmap);
		// Image height is a third of the screen height minus 25 dp; for example, a 1920-pixel
		// screen where 25 dp is 75 px gives 640 - 75 = 565 px.
		FrameLayout.LayoutParams itemBgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(ScreenlUtil.getScreenHeight(context) / 3) - ScreenlUtil.dip2px(context, 25), Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
		addView(mItemBgView, itemBgParams);

		mTitleView = new TextView(context);
		mTitleView.setText(title);
		mTitleView.setTypeface(FontCache.getDefault(getContext()));
		mTitleView.setTextColor(Color.BLACK);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		FrameLayout.LayoutParams tvparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// The bottom margin keeps the title off the tile's lower edge.
		tvparams.bottomMargin = ScreenlUtil.dip2px(context, 4);
		addView(mTitleView, tvparams);
	}

}
