/*
 * Backs a single-choice list of activities (ResolveInfo) for choosing an SMS client. Callers pass
 * the candidates with setValueList, may mark the current choice with setSelectedList or the public
 * mNowPackageName, and attach one click listener for all rows. getView picks the radio image for
 * each row from that state and tags the row with its position. cleanUp drops the list, activity
 * and listener, so it must come after the list stops asking for rows.
 */
package com.evrotia.goscreenlock.diytheme.notifier.tool;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.goscreenlock.mainutil.LogUtil;

import java.util.List;

/**
 * 选择短信客户端内单选列表的adapter
 * 
 */
public class CommonSMSListAdapter extends BaseAdapter implements ICleanable {

	/**
	 * Stored by reference, not copied; cleanUp clears this same list object.
	 */
	private List<ResolveInfo> mValueList = null;
	/**
	 * Expected as "package:class", split on ':' in getView.
	 */
	private String mNameInfo = null;
	public int mNowPosition = 0;
	/**
	 * When non-blank, it decides the selection by package name alone and takes precedence over
	 * mNameInfo.
	 */
	public String mNowPackageName = null;
	private Activity mActivity = null;
	LayoutInflater mLayoutInflater = null;
	private View.OnClickListener mItemOnclickListener = null;
	
	public CommonSMSListAdapter(Activity activity) {
		super();
		mActivity = activity;
		mLayoutInflater = mActivity.getLayoutInflater();
	}

	public int getCount() {
		return mValueList != null ? mValueList.size() : 0;
	}

	/**
	 * Returns null for an index outside the list; the check needs setValueList to have been called
	 * first.
	 */
	public Object getItem(int pos) {
		if (pos >= 0 && pos < mValueList.size()) {
			return mValueList.get(pos);
		}
		return null;
	}

	/**
	 * Rows have no stable ids, so every row reports 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		// Only freshly inflated rows get the click listener; recycled rows already carry it.
		if(convertView != null){
			layout = (RelativeLayout)convertView;
		}else{ 
			convertView = this.initMyRadionButtonView();
			layout = (RelativeLayout)convertView;
			layout.setOnClickListener(mItemOnclickListener);
		}

		ResolveInfo list = mValueList.get(position);
		ImageView iconImageView = (ImageView)layout.findViewById(R.id.radiobutton_icon);
		iconImageView.setImageDrawable(list.loadIcon(mActivity.getPackageManager()));
		TextView tv = (TextView) layout.findViewById(R.id.text_value);
		tv.setText((String) list.loadLabel(mActivity.getPackageManager()));
		tv.setTextSize(15f);
		tv.setMinimumHeight(22);
		String pkg = list.activityInfo.applicationInfo.packageName;
		String cls = list.activityInfo.name;
		ImageView rbView = (ImageView) layout.findViewById(R.id.radiobutton_img);
		
		// Selection precedence: a non-blank package name first, then the "package:class" pair,
		// else the first row. For example, mNameInfo "com.a:com.a.Main" selects only the row whose
		// package is com.a and whose activity is com.a.Main.
		if(mNowPackageName != null && !mNowPackageName.trim().equals("")){
			//如果当前变量里面保存有要设置的包名，则列表里面跟包名一致的会设为选中
			if(pkg.equals(mNowPackageName)){
				rbView.setImageResource(R.drawable.radio_select);
			}else{
				rbView.setImageResource(R.drawable.radio_unselect);
			}
		}else if(mNameInfo != null && pkg != null && cls != null){
			// Cleared first so a recycled row that was selected before does not keep the selected
			// image.
			rbView.setImageResource(R.drawable.radio_unselect);
			String[] newValues = mNameInfo.split(":");
			if(pkg.equals(newValues[0]) && cls.equals(newValues[1])){
				rbView.setImageResource(R.drawable.radio_select);
			}
		}else{
			if(position == 0){
				rbView.setImageResource(R.drawable.radio_select);
			}else{
				rbView.setImageResource(R.drawable.radio_unselect);
			}
		}

		
		try{
			mActivity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
		}catch(Exception e){
			//nothing to do
		}
		// The same height is applied to the radio image, the optional divider and the row, so rows
		// line up to the dimension resource.
		int itemHeigh = mActivity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
		
		rbView.setMinimumHeight(itemHeigh);
		View divider = convertView.findViewById(R.id.linelayout);
		if(divider != null){
			divider.setMinimumHeight(itemHeigh);
		}
		convertView.setMinimumHeight(itemHeigh);
		convertView.requestLayout();
		convertView.invalidate();
		
		// The Data tag holds the row's current position; the shared click listener can read it
		// from the clicked view, and recycled rows get it overwritten.
		if(convertView.getTag() != null){
			Data data = (Data)convertView.getTag();
			data.pos = position;
		}else{
			Data data = new Data();
			data.pos = position;
			convertView.setTag(data);
		}
		return convertView;
	}
	
	/**
	 * Inflated with no parent, so the row needs explicit AbsListView params: -1 is MATCH_PARENT
	 * width and -2 is WRAP_CONTENT height.
	 */
	private RelativeLayout initMyRadionButtonView(){
		android.widget.AbsListView.LayoutParams fillparams = 
				new android.widget.AbsListView.LayoutParams(-1, -2);
		RelativeLayout layout 
		= (RelativeLayout)mLayoutInflater.inflate(R.layout.my_radiobuttion_with_icon, null);
		layout.setLayoutParams(fillparams);
		return layout;
	}

	public static class Data{
		public int pos;
	}
	
	public void setValueList(List<ResolveInfo> list) {
		mValueList = list;
	}
	
	public void setSelectedList(String currentValue){
		mNameInfo = currentValue;
	}
	
	public void setItemOnclickListener(View.OnClickListener itemOnclickListener){
		mItemOnclickListener = itemOnclickListener;
	}
	
	@Override
	public void cleanUp() {
		LogUtil.d("cleanup", "RadionButtonAdapter clean");
		if(mValueList != null){
			mValueList.clear();
			mValueList = null;
		}
		mActivity = null;
		mLayoutInflater = null;
		mItemOnclickListener = null;
	}
}
