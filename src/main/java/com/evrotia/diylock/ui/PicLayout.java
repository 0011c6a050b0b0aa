/*
 * Lays out bitmap thumbnails in one horizontal row, each inflated from an item layout and sized by
 * screen width. While fewer than four bitmaps are shown, an add tile follows them; an empty list
 * shows a single right-aligned add button instead. Delete removes the bitmap from the caller's
 * list and rebuilds the row. Clicks on add are forwarded to the ActivityCallback given to
 * setCallback.
 */
package com.evrotia.diylock.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.ScreenlUtil;

import java.util.LinkedList;

public class PicLayout extends RelativeLayout {

	/**
	 * The most thumbnails in a row; once the list reaches this count, no add tile is drawn.
	 */
	private final static int COUNT_COLUMN = 4;

	private ActivityCallback mCallback = null;

	public PicLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// ScreenlUtil must be initialised before setPics uses the screen width and dip2px.
		ScreenlUtil.init(getContext());
	}

	public void setPics(final LinkedList<Bitmap> pics) {
		// Every call rebuilds all children from the current list.
		removeAllViews();
		if (0 == pics.size()) {
			ImageView iv = new ImageView(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iv.setLayoutParams(params);
			iv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.settings_about_feedback_pic_switcher_selector));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallback != null) {
						mCallback.onClickAdd();
					}
				}
			});
			addView(iv);
		} else {
			final int size = pics.size();
			// Runs size + 1 times so the last pass draws the add tile, except when size equals
			// COUNT_COLUMN. For example, size 2 gives thumbnails at 0 and 1 and the add tile at 2,
			// while size 4 gives four thumbnails and nothing else.
			for (int i = 0; i <= size && !(i == size && size == COUNT_COLUMN); i++) {
				final int picPos = i == size && size == COUNT_COLUMN ? i - 1 : i;
				RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(getContext())
						.inflate(R.layout.settings_about_feedback_pic_item, null);
				RelativeLayout.LayoutParams params = null;
				// 78x68 dp above 700 px screen width, 68x68 dp otherwise.
				if (ScreenlUtil.getScreenWidth() > 700) {
					params = new RelativeLayout.LayoutParams(ScreenlUtil.dip2px(78),
							ScreenlUtil.dip2px(68));
				} else {
					params = new RelativeLayout.LayoutParams(ScreenlUtil.dip2px(68),
							ScreenlUtil.dip2px(68));
				}
				if (0 == i) {
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					// Tiles get ids 100 + i below, so i + 99 is the previous tile's id, which
					// chains each tile to the right of the one before it with a 5 dp gap.
					params.addRule(RelativeLayout.RIGHT_OF, i + 99);
					params.leftMargin = ScreenlUtil.dip2px(5);
				}
				itemLayout.setLayoutParams(params);
				itemLayout.setId(100 + i);
				addView(itemLayout);
				ImageView pic = (ImageView) itemLayout
						.findViewById(R.id.settings_about_feedback_pic_item_pic);
				ImageView delete = (ImageView) itemLayout
						.findViewById(R.id.settings_about_feedback_pic_item_delete);
				// The tile at index size is the add tile, so its delete icon is hidden.
				if (pics.size() < COUNT_COLUMN && i == pics.size()) {
					pic.setImageResource(R.drawable.settings_about_feedback_pic_add_selector);
					pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					delete.setVisibility(View.GONE);
					pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mCallback != null) {
								mCallback.onClickAdd();
							}
						}
					});
				} else {
					pic.setImageBitmap(pics.get(picPos));
				}
				// Removes the entry from the same list passed in, then redraws from it, so the
				// caller's list reflects the deletion.
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pics.remove(picPos);
						setPics(pics);
					}
				});
			}
		}
	}

	public void setCallback(ActivityCallback callback) {
		mCallback = callback;
	}

	public static interface ActivityCallback {
		public void onClickAdd();
	}
}
