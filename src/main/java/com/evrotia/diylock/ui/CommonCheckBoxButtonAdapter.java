/*
 * Backs a multiple-choice list of text rows, each with a checkbox image. setValueList supplies the
 * labels and a boolean array of checked flags. For each row, getView reads the flag at the row's
 * position to pick the selected or unselected image, then copies the position and flag into a Data
 * tag on the row. The listener set through setItemOnclickListener is attached to each row, so a
 * click handler can read that tag from the clicked view. cleanUp drops the data, activity and
 * listener, after which getCount reports 0.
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

import java.util.ArrayList;

/**
 * 适配器
 */
public class CommonCheckBoxButtonAdapter extends BaseAdapter implements ICleanable {
	/**
	 * 数据数组
	 */
	private ArrayList<String> mValueList = null;

	/**
	 * Checked flag for each row, indexed by position and shared with the caller's array; rows past
	 * its end, or every row when it is null, show as unchecked.
	 */
	public boolean[] mNowPositions = null;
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

	public CommonCheckBoxButtonAdapter(Activity activityP) {
		mActivity = activityP;
		mLayoutInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return (mValueList != null) ? mValueList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows take their labels straight from mValueList, so nothing is returned here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout radioItem = null;
		if (convertView != null) {
			radioItem = (RelativeLayout) convertView;
		} else {
			convertView = initMyCheckBOxButtonView();
			convertView.setBackgroundResource(R.drawable.row_setting_selector);
			radioItem = (RelativeLayout) convertView;
			// The listener is attached only when a row is first inflated, so it must be set before
			// the list builds its rows; recycled rows keep the listener they got.
			radioItem.setOnClickListener(mItemOnclickListener);
		}
		//设置文字内容及大小
		TextView textValue = (TextView) radioItem.findViewById(R.id.preference_title);
		textValue.setText(mValueList.get(position));
		// The size from Machine.dip2px for 16 is applied as raw pixels, so it is not scaled a
		// second time.
		textValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.0f * Machine.dip2px(mActivity, 16));
		radioItem.findViewById(R.id.preference_summary).setVisibility(View.GONE);

		ImageView radioImage = (ImageView) radioItem.findViewById(R.id.checkbox_img);
		//更改图片选择的样式
		if (mNowPositions != null && position < mNowPositions.length && mNowPositions[position]) {
			radioImage.setImageResource(R.drawable.apps_uninstall_selected);
		} else {
			radioImage.setImageResource(R.drawable.apps_uninstall_not_selected);
		}

		//设置doilog高度
		int itemHight = 22;
		try {
			itemHight = mActivity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
		} catch (Exception ex) {
		}
		itemHight = mActivity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
		radioImage.setMinimumHeight(itemHight);
		View view = convertView.findViewById(R.id.linelayout);
		if (view != null) {
			view.setMinimumHeight(itemHight);
		}
		convertView.setMinimumHeight(itemHight);
		//给tag装入position 和状态 等相关属性
		if (convertView.getTag() != null) {
			Data data = (Data) convertView.getTag();
			data.pos = position;
			if (mNowPositions != null && position < mNowPositions.length) {
				data.state = mNowPositions[position];
			} else {
				data.state = false;
			}
		} else {
			Data data = new Data();
			data.pos = position;
			if (mNowPositions != null && position < mNowPositions.length) {
				data.state = mNowPositions[position];
			} else {
				data.state = false;
			}
			convertView.setTag(data);
		}
		return radioItem;
	}

	/**
	 * item 父标签
	 */
	private RelativeLayout initMyCheckBOxButtonView() {
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		RelativeLayout radioButtom = (RelativeLayout) mLayoutInflater.inflate(R.layout.my_single_checkbox, null);
		radioButtom.setLayoutParams(layoutParams);
		return radioButtom;
	}

	/**
	 * 设置数据数据
	 * @param valueList
	 */
	public void setValueList(String[] valueList, boolean[] nowPostions) {
		mValueList = new ArrayList<String>();
		for (int i = 0; i < valueList.length; i++) {
			mValueList.add(valueList[i]);
		}
		// The array reference is kept, not copied, and no change notification is sent, so a list
		// already showing this adapter redraws only when notified elsewhere; a null valueList
		// fails on its length.
		mNowPositions = nowPostions;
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
		LogUtil.d("cleanup", "CommonCheckBoxButtonAdapter clean");
		if (mValueList != null) {
			mValueList.clear();
			mValueList = null;
		}
		mNowPositions = null;
		mActivity = null;
		mLayoutInflater = null;
		mItemOnclickListener = null;
	}

	/**
	 * item 先关属性
	 */
	public static class Data {
		/**
		 * 位置
		 */
		public int pos;
		/**
		 * 状态 true 选择 false 取消
		 */
		public boolean state = false;;
	}
}
