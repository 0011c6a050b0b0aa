/*
 * Supplies the tab header labels for TabsView as centered text views and remembers which tab is
 * selected. When TabsView reports a selection, onTabSelected stores the index and notifies
 * observers. TabsView's observer then refreshes its tabs, passing each existing tab back as
 * convertView, so only the text color changes: blue for the selected tab and black for the rest.
 */
package com.evrotia.diylock.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.font.FontCache;

import java.util.List;

public class TabAdatper extends BaseAdapter implements TabsView.OnTabSelectedListener {
	private Context mContext;
	private List<String> mList;
	/**
	 * Starts at 0 to match the first tab TabsView selects when it first gets children.
	 */
	private int mSelectedPostion  = 0;
	private int mSelectedColor;
	public TabAdatper(Context context, List<String> list) {
		mContext = context;
		mList = list;
		mSelectedColor = mContext.getResources().getColor(R.color.selected_color_blue); 
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// A missing list or an out-of-range position gives null instead of throwing.
		return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = getItem(position);
		View view = null;
		if (item == null) {
			view = null;
		} else {
			// Reused views keep their font, size and background; only the color and text are reset
			// below.
			if (convertView != null) {
				view = convertView;
			} else {
				view = new TextView(mContext);
				((TextView) view).setGravity(Gravity.CENTER);
				((TextView) view).setTypeface(FontCache.getDefault(mContext));
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view.setBackgroundDrawable(new LDrawable(Color.GRAY, 1.2f));
			}
			if (position == mSelectedPostion) {
				((TextView) view).setTextColor(mSelectedColor);
			} else {
				((TextView) view).setTextColor(Color.BLACK);
			}
			((TextView) view).setText(item);
		}
		return view;
	}

	@Override
	public void onTabSelected(int position) {
		mSelectedPostion = position;
		notifyDataSetChanged();
	}
}
