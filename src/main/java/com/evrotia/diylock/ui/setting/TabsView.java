/*
 * Tab strip that mirrors a ViewPager: tab views come from a ListAdapter, each tagged with its
 * index as a string, and a colored underline is drawn under the selected tab in dispatchDraw. Page
 * scroll events move and resize the underline between neighbouring tabs, page selection records
 * the tab and notifies the listener, and idle state or layout snaps the underline to the selected
 * tab's bounds. Tab clicks work the other way, setting the pager's current item, which then drives
 * the same page callbacks.
 */
package com.evrotia.diylock.ui.setting;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TabWidget;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.ScreenlUtil;

public class TabsView extends TabWidget implements ViewPager.OnPageChangeListener, View.OnClickListener {

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}

	private int mUnderLineWidth;
	private int mUnderLineLeft;
	private int mUnderLineHeight;
	private Drawable mUnderLineDrawable;
	private ViewPager mViewPager;
	private OnTabSelectedListener mOnTabSelectedListener;
	private ListAdapter mAdapter;
	private DataSetObserver mDataSetObserver;
	/**
	 * -1 means no tab is selected; refreshTabs sets 0 when the first tabs are added.
	 */
	private int mSelectedTab = -1;

	public TabsView(Context context) {
		super(context);
		init();
	}

	public TabsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TabsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		// Default underline thickness is 2 dp.
		mUnderLineHeight = ScreenlUtil.dip2px(getContext(), 2);
		// Any adapter change or invalidation refreshes the tab views.
		mDataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshTabs();
			}
			@Override
			public void onInvalidated() {
				refreshTabs();
			}
		};
		setStripEnabled(false);
		setGravity(Gravity.CENTER_VERTICAL);
		setUnderLineColor(getContext().getResources().getColor(R.color.selected_color_blue));
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Clips to and fills only the underline rectangle along the bottom edge, so it is drawn
		// over the children drawn just before it.
		if (mUnderLineDrawable != null) {
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.clipRect(mUnderLineLeft, getHeight() - mUnderLineHeight, mUnderLineLeft + mUnderLineWidth, getHeight());
			mUnderLineDrawable.setBounds(mUnderLineLeft, getHeight() - mUnderLineHeight, mUnderLineLeft + mUnderLineWidth, getHeight());
			mUnderLineDrawable.draw(canvas);
			canvas.restore();
		}
	}

	public void setUnderLineHeight(int h) {
		mUnderLineHeight = h;
	}

	public void setUnderLineDrawable(Drawable drawable) {
		mUnderLineDrawable = drawable;
	}

	public void setUnderLineColor(int color) {
		setUnderLineDrawable(new ColorDrawable(color));
	}
	// viewPager
	public void setViewPager(ViewPager v) {
		mViewPager = v;
		if (mViewPager != null) {
			// Replaces any page listener the pager already had.
			mViewPager.setOnPageChangeListener(this);
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener l) {
		mOnTabSelectedListener = l;
	}

	public void setAdapter(ListAdapter adapter) {
		if (adapter != mAdapter) {
			if (mAdapter != null) {
				// Unregisters from the old adapter before switching, so the old adapter no longer
				// triggers refreshes here.
				mAdapter.unregisterDataSetObserver(mDataSetObserver);
			}
			mAdapter = adapter;
			refreshTabs();
			if (mAdapter != null) {
				mAdapter.registerDataSetObserver(mDataSetObserver);
			}
		}
	}

	private void refreshTabs() {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			removeAllViews();
			mSelectedTab = -1;
		} else {
			// Selection defaults to the first tab only when building from empty; later refreshes
			// keep the current selection.
			if (getChildCount() == 0) {
				mSelectedTab = 0;
			}
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (i < getChildCount()) {
					// Existing tabs are passed as convertView and the returned view is ignored, so
					// the adapter must update the given view in place.
					mAdapter.getView(i, getChildTabViewAt(i), this);
				} else {
					View view = mAdapter.getView(i, null, this);
					// The index tag is how onClick maps a view back to its page.
					view.setTag(String.valueOf(i));
					// Zero width with weight 1 gives every tab an equal share of the width.
					addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
					view.setOnClickListener(this);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Tab positions are only known after layout, so the underline is synced to the selected
		// tab here.
		if (mSelectedTab >= 0 && mSelectedTab < getChildCount()) {
			View selectedTab = getChildTabViewAt(mSelectedTab);
			mUnderLineLeft = selectedTab.getLeft();
			mUnderLineWidth = selectedTab.getWidth();
			invalidate();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position + 1 must exist, and a zero offset means nothing moved, so both cases are
		// skipped.
		if (position >= 0 && position < getChildCount() - 1 && positionOffset != 0) {
			View tab1;
			View tab2;
			float offset;
			// Interpolates from the selected tab toward its neighbour; when the drag starts from
			// position + 1, the pair is swapped and the offset inverted. Example: tab1 has left 0
			// and width 100, tab2 has left 100 and width 120, and an offset of 0.25 gives width
			// 105 and left 25.
			if (position == mSelectedTab)	{
				tab1 = getChildTabViewAt(position);
				tab2 = getChildTabViewAt(position + 1);
				offset = positionOffset;
			} else {
				tab1 = getChildTabViewAt(position + 1);
				tab2 = getChildTabViewAt(position);
				offset = 1 - positionOffset;
			}
			mUnderLineWidth = (int) (tab1.getWidth() + (tab2.getWidth() - tab1.getWidth()) * offset);
			mUnderLineLeft = (int) (tab1.getLeft() + (tab2.getLeft() - tab1.getLeft()) * offset);
			invalidate();
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (position >= 0 && position < getChildCount()) {
			mSelectedTab = position;
			setCurrentTab(position);
			View selectedTab = getChildTabViewAt(position);
			if (mOnTabSelectedListener != null) {
				mOnTabSelectedListener.onTabSelected(position);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once scrolling settles, snaps the underline exactly onto the selected tab, removing
		// rounding left by the interpolation.
		if (state == ViewPager.SCROLL_STATE_IDLE && mSelectedTab >= 0 && mSelectedTab < getChildCount()) {
			View selectedTab = getChildTabViewAt(mSelectedTab);
			mUnderLineLeft = selectedTab.getLeft();
			mUnderLineWidth = selectedTab.getWidth();
			invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		int index = -1;
		if (v.getTag() != null) {
			if (TextUtils.isDigitsOnly(v.getTag().toString())) {
				index = Integer.parseInt(v.getTag().toString());
			}
		}
		// The view must still be the child at its tagged index, so stale tags are ignored.
		if (index >= 0 && index < getChildCount() && v == getChildTabViewAt(index)) {
			if (mViewPager != null) {
				mViewPager.setCurrentItem(index);
			}
		}
	}
}
