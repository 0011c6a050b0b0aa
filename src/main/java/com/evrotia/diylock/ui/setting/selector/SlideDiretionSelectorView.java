/*
 * Two-by-two grid of the four unlock slide directions, each cell a slide preview from
 * WidgetFactory on its own background color. A tap reports the cell's SlideDirection to the
 * listener set through setOnSlideDiretionChange.
 */
package com.evrotia.diylock.ui.setting.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evrotia.diylock.bean.UnlockSlideAttribute;
import com.evrotia.diylock.bean.UnlockSlideAttribute.SlideDirection;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.WidgetFactory;

public class SlideDiretionSelectorView extends GridView {
	
	public static final SlideDirection[] SLIDE_DIRECTION_SET = new SlideDirection[] { 
		SlideDirection.UP, SlideDirection.DOWN, 
		SlideDirection.LEFT, SlideDirection.RIGHT
	};
	
	/**
	 * Parallel to SLIDE_DIRECTION_SET: the color at index n backs the direction at index n, so
	 * both arrays must keep the same length and order.
	 */
	public static final int[] BACKGROUND_COLOR_SET = new int[] { 
		0xff9479a3, 0xff83b3ca,
		0xffebca5e, 0xff8bccc3,
	};
	
	/**
	 * Field initializers run after the superclass constructor and before init, so init already
	 * sees this 10 dp value.
	 */
	private int mPadding = ScreenlUtil.dip2px(getContext(), 10);
	private OnSlideDiretionChangeListener mSlideDiretionChangeListener;
	
	public SlideDiretionSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SlideDiretionSelectorView(Context context) {
		super(context);
		init();
	}
	
	public void setOnSlideDiretionChange(
			OnSlideDiretionChangeListener onSlideDiretionChangeListener) {
		mSlideDiretionChangeListener = onSlideDiretionChangeListener;
	}
	
	private void init(){
		setPadding(mPadding, mPadding, mPadding, mPadding);
		setVerticalSpacing(mPadding);
		setHorizontalSpacing(mPadding);
		setNumColumns(2);
		setClipToPadding(false);
		setFadingEdgeLength(0);
		setAdapter(new SlideViewAdapter(getContext()));
		// A transparent selector draws no highlight over the colored cells.
		setSelector(android.R.color.transparent);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LogUtil.d("SDSV", "position" + position);
				if(mSlideDiretionChangeListener != null){
					// position indexes SLIDE_DIRECTION_SET directly, the same index the adapter
					// used to build that cell.
					mSlideDiretionChangeListener.onDiretionChange(SLIDE_DIRECTION_SET[position]);
				}
			}
			
		});
	}
	
	public class SlideViewAdapter extends BaseAdapter {
		
		private Context mContext;
				
		public SlideViewAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return SLIDE_DIRECTION_SET.length;
		}

		@Override
		public SlideDirection getItem(int position) {
			return SLIDE_DIRECTION_SET[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UnlockSlideAttribute unlockSlideAttribute = new UnlockSlideAttribute(SLIDE_DIRECTION_SET[position]);
			View unlockSlideView = WidgetFactory.getUnlockSlideView(getContext(), unlockSlideAttribute);
			unlockSlideView.setBackgroundColor(BACKGROUND_COLOR_SET[position]);
			// Vertical padding is twice the horizontal padding.
			unlockSlideView.setPadding(mPadding, mPadding*2, mPadding, mPadding*2);
			// The width subtracts three gaps (left padding, middle spacing and right padding) and
			// then halves the rest. With a 1080 px screen and 30 px padding, (1080 - 90) / 2 = 495
			// px per cell. The height is 80 dp.
			unlockSlideView.setLayoutParams(new AbsListView.LayoutParams( 
                    (ScreenlUtil.getScreenWidth(getContext())-(mPadding*3))/2, ScreenlUtil.dip2px(getContext(), 80) 
            ));
			return unlockSlideView;
		}

	}
}
