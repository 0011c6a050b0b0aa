/*
 * Shows a texture set as a padded 3 by 3 grid of nine icons with a title below it. The constructor
 * builds the empty grid once. updateView then loads each icon from a file path through the image
 * loader, sets the title and paints the grid background with the given color.
 */
package com.evrotia.diylock.ui.setting;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.diylock.utils.ScreenlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class TextureItemView extends LinearLayout
{
	private TextView mTitleView;

	private LinearLayout mIconLayout;

	/**
	 * Fixed at nine slots, filled row by row: index i * 3 + j is row i, column j.
	 */
	private ImageView[] mIconViews = new ImageView[9];

	public TextureItemView(Context context)
	{
		super(context);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		int padding = ScreenlUtil.dip2px(getContext(), 8);
		mIconLayout = new LinearLayout(getContext());
		mIconLayout.setPadding(padding, padding, padding, padding);
		mIconLayout.setOrientation(LinearLayout.VERTICAL);
		// The grid's height is half the screen width.
		addView(mIconLayout, LayoutParams.MATCH_PARENT, ScreenlUtil.getScreenWidth(getContext()) / 2);

		for (int i = 0; i < 3; i++)
		{
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Weight 1 splits the grid height evenly among the three rows.
			mIconLayout.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1));

			for (int j = 0; j < 3; j++)
			{
				mIconViews[i * 3 + j] = new ImageView(getContext());
				mIconViews[i * 3 + j].setPadding(padding, padding, padding, padding);
				// Zero width with weight 1 splits each row evenly among its three icons.
				layout.addView(mIconViews[i * 3 + j], new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1));
			}
		}

		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.BLACK);
		mTitleView.setPadding(0, padding / 2, 0, 0);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		addView(mTitleView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * fileList needs at least nine entries, because one name is read per slot and a shorter list
	 * throws IndexOutOfBoundsException.
	 */
	public void updateView(List<String> fileList, String info, int color)
	{
		for (int i = 0; i < mIconViews.length; i++)
		{
			// Each name is appended directly to the returned prefix, then turned into a file URI
			// for the image loader.
			String path = ChooseTextureUtil.getPatternTextrueList() + fileList.get(i);
			path = Uri.fromFile(new File(path)).toString();
			ImageLoader.getInstance().displayImage(path, mIconViews[i]);
		}
		mTitleView.setText(info);
		// The color fills only the grid area, not the title.
		mIconLayout.setBackgroundColor(color);
	}

}
