/*
 * Backs a single-choice list of text rows, each with a radio image that is selected only for the
 * row at mNowPosition. setValueList copies the labels and notifies the list. getView fills each
 * row's text, size, color and image, and stores its position in a Data tag that a click handler
 * can read from the clicked view. Row height, image visibility and the listener are fixed when a
 * row is inflated, while text size and color are applied on every bind. cleanUp drops the labels,
 * activity and listener but leaves the styling and selection.
 */
package com.evrotia.diylock.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.Machine;
import com.evrotia.diylock.utils.ScreenlUtil;

import java.util.ArrayList;

/**
 * 适配器
 */
public class CommonRadioButtonListAdapter extends BaseAdapter implements ICleanable {
	/**
	 * 数据数组
	 */
	private ArrayList<String> mValueList = null;
	/**
	 * 当前显示的位置
	 */
	public int mNowPosition = 0;
	/**
	 * Activity
	 */
	private Activity mActivity = null;
	/**
	 * layoutInflater
	 */
	LayoutInflater mLayoutInflater = null;
	/**
	 * 列表点击监听
	 */
	private View.OnClickListener mItemOnclickListener = null;
	/**
	 * 是否需要图片
	 */
	public boolean mIsNeedRadioImg = true;
	/**
	 * 是否自定义item高度
	 */
	private int mItemHeight = -1;
	/**
	 * 是否自定义item字体高度
	 */
	private int mTextSize = -1;
	/**
	 * 是否自定义item字体颜色
	 */
	private int mTextColor = -1;

	public CommonRadioButtonListAdapter(Activity activityP) {
		mActivity = activityP;
		mLayoutInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return (mValueList != null) ? mValueList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Without data this returns an empty string instead of failing, though getCount is then 0.
		return (mValueList != null) ? mValueList.get(position) : "";
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout radioItem = null;//item
		if (convertView != null) {
			radioItem = (RelativeLayout) convertView;
		} else {
			convertView = initMyRadionButtonView();//初始化的空item 父标签
			convertView.setBackgroundResource(R.drawable.row_setting_selector);
			radioItem = (RelativeLayout) convertView;
			radioItem.setOnClickListener(mItemOnclickListener);//点击监听
		}
		//设置文字内容、颜色及大小
		TextView textReVerse = (TextView) radioItem.findViewById(R.id.text_value);//item 内部内容
		textReVerse.setText((CharSequence) getItem(position));
		if (mTextColor != -1) {
			// A color of -1 means unset and keeps the layout's color; as ARGB, -1 is opaque white,
			// so white cannot be chosen this way.
			textReVerse.setTextColor(mTextColor);
		}
		float textSize = 1f * mTextSize;
		// mTextSize already holds pixels from setTextSize; the -1 default falls back to
		// Machine.dip2px for 16, applied as raw pixels.
		if (mTextSize == -1) {
			textSize = 1f * Machine.dip2px(mActivity, 16);
		}
		textReVerse.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		//文字最小高度
		final int pading = 22;
		textReVerse.setMinimumHeight(pading);
		//更改图片选择的样式
		ImageView radioImage = (ImageView) radioItem.findViewById(R.id.radiobutton_img);
		// The default of 0 selects the first row; a value matching no position, such as -1, leaves
		// every row unselected.
		if (position == mNowPosition) {
			radioImage.setImageResource(R.drawable.radio_select);
		} else {
			radioImage.setImageResource(R.drawable.radio_unselect);
		}

		//设置doilog高度
		int itemHight = 22;//dialog 高度默认大小
		try {
			itemHight = mActivity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
		} catch (Exception ex) {
		}
		radioImage.setMinimumHeight(itemHight);
		View view = convertView.findViewById(R.id.linelayout);
		if (view != null) {
			view.setMinimumHeight(itemHight);
		}
		convertView.setMinimumHeight(itemHight);
		// A recycled row gets a new layout pass and a redraw so the minimum heights just set take
		// effect.
		convertView.requestLayout();
		convertView.invalidate();
		//给tag装入position 等相关属性
		if (convertView.getTag() != null) {
			Data data = (Data) convertView.getTag();
			data.pos = position;
		} else {
			Data data = new Data();
			data.pos = position;
			convertView.setTag(data);
		}
		return radioItem;
	}

	/**
	 * item 父标签
	 */
	private RelativeLayout initMyRadionButtonView() {
		AbsListView.LayoutParams layoutParams = null;
		if (mItemHeight == -1) {
			layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		} else {
			// A custom height is given in dip and converted once here, so changing it affects only
			// rows inflated afterwards.
			layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Machine.dip2px(mActivity, mItemHeight));
		}

		RelativeLayout radioButtom = (RelativeLayout) mLayoutInflater.inflate(R.layout.my_single_radiobutton, null);
		// Like the height, hiding the image takes effect only for rows inflated after
		// mIsNeedRadioImg is cleared.
		if (!mIsNeedRadioImg) {
			radioButtom.findViewById(R.id.radiobutton_img).setVisibility(View.GONE);
		}
		radioButtom.setLayoutParams(layoutParams);
		return radioButtom;

	}

	/**
	 * itemHeight 设置item高度
	 * @param itemHeight
	 */

	public void setItemHeight(int itemHeight) {
		mItemHeight = itemHeight;
	}

	/**
	 * @param textSize 以dip为单位
	 */
	public void setTextSize(int textSize) {
		// Example: a size of 16 is stored as ScreenlUtil.dip2px(16) pixels, which getView then
		// applies as raw pixels.
		mTextSize = ScreenlUtil.dip2px(textSize);
	}

	/**
	 * @param textColor 设置字体颜色
	 */
	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}

	/**
	 * 设置数据数据
	 * @param valueList
	 */
	public void setValueList(String[] valueList) {
		mValueList = new ArrayList<String>();
		for (int i = 0; i < valueList.length; i++) {
			mValueList.add(valueList[i]);
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置点击监听
	 * @param itemOnclickListener  点击监听
	 */
	public void setItemOnclickListener(View.OnClickListener itemOnclickListener) {
		mItemOnclickListener = itemOnclickListener;
	}

	@Override
	public void cleanUp() {
		LogUtil.d("cleanup", "RadionButtonAdapter clean");
		if (mValueList != null) {
			mValueList.clear();
			mValueList = null;
		}
		mActivity = null;
		mLayoutInflater = null;
		mItemOnclickListener = null;

	}

	/**
	 * item 先关属性
	 */
	public static class Data {
		public int pos;
	}

}
