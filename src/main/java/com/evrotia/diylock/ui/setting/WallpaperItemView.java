/*
 * Thumbnail tile for the wallpaper list that draws one of three states: an add icon in place of
 * its image, a dimmed overlay with a selected mark, or a delete badge in the top-right corner.
 * Each touch event records whether it fell in the close corner, and callers read that once through
 * isTouchClose. Each icon is loaded on first draw, at a size taken from the current width, and
 * then kept.
 */
package com.evrotia.diylock.ui.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.BitmapUtils;
import com.evrotia.diylock.utils.ScreenlUtil;

public class WallpaperItemView extends ImageView {
	
	private boolean mIsTouchClose = false;
	private boolean mIsSelected = false;
	private boolean mIsAdd = false;
	private boolean mRemovable = true;
	private Bitmap mAddBitmap;
	private Bitmap mDeleteBitmap;
	private Bitmap mSelectedBitmap;
	
	public WallpaperItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WallpaperItemView(Context context) {
		super(context);
	}
	
	/**
	 * Returns the close-corner flag from the latest touch event and resets it, so a second call
	 * returns false until the next touch.
	 */
	public boolean isTouchClose() {
		boolean temp = mIsTouchClose;
		mIsTouchClose = false;
		return temp;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Top-right quarter of the item acts as the close area
		mIsTouchClose = event.getX() > getWidth() * 3 / 4 && event.getY() < getWidth() / 4;
		return super.onTouchEvent(event);
	}
	
	public boolean switchStatus() {
		mIsSelected = !mIsSelected;
		invalidate();
		return mIsSelected;
	}
	
	@Override
	public void setSelected(boolean isSelected) {
		this.mIsSelected = isSelected;
		invalidate();
	}
	
	/**
	 * Neither this setter nor setRemovable calls invalidate, so the new mode shows on the next
	 * redraw.
	 */
	public void setIsAdd(boolean isAdd) {
		this.mIsAdd = isAdd;
	}
	
	public void setRemovable(boolean removable) {
		this.mRemovable = removable;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Add mode skips super.onDraw, so the tile's own image is not drawn.
		if(mIsAdd) {		
			if(mAddBitmap == null) {
				mAddBitmap = BitmapUtils.getBitmap(getResources(), R.drawable.add_wallpaper, getWidth() / 4, getWidth() / 4);
			}
			if(mAddBitmap != null) {
				canvas.drawBitmap(mAddBitmap, (getWidth() - mAddBitmap.getWidth()) / 2, (getHeight() - mAddBitmap.getHeight()) / 2, null);
			}
		} else {
			super.onDraw(canvas);
			if(mIsSelected) {
				if(mSelectedBitmap == null) {
					mSelectedBitmap = BitmapUtils.getBitmap(getResources(), R.drawable.selected, getWidth() / 3, getWidth() / 3);
				}
				if(mSelectedBitmap != null) {
					// Color.BLACK & 0x3F000000 is 0x3F000000, a black wash at alpha 0x3F laid over
					// the image before the mark.
					canvas.drawColor(Color.BLACK & 0x3F000000);
					canvas.drawBitmap(mSelectedBitmap, (getWidth() - mSelectedBitmap.getWidth()) / 2, (getHeight() - mSelectedBitmap.getHeight()) / 2, null);
				}
			} else if(mRemovable) {
				if(mDeleteBitmap == null) {
					mDeleteBitmap = BitmapUtils.getBitmap(getResources(), R.drawable.delete, ScreenlUtil.dip2px(getContext(), 40), ScreenlUtil.dip2px(getContext(), 40));
				}
				if(mDeleteBitmap != null) {
					canvas.drawBitmap(mDeleteBitmap, getWidth() - mDeleteBitmap.getWidth(), 0, null);
				}
			}
		}
	}
	
	

}
