/*
 * Grid of twelve shapes laid out six per row, which gives two rows. Tapping a shape passes its
 * Shape to the OnShapeChangeListener set through setOnShapeChange.
 */
package com.evrotia.diylock.ui.setting.selector;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evrotia.diylock.bean.Shape;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.widget.shapeimageview.SvgImageView;

public class ShapeSelectorView extends GridView {
	
	/**
	 * Array order is grid order: index n fills the nth cell.
	 */
	private static final Shape[] SHAPE_SET = new Shape[] { 
		Shape.StrawBerry, Shape.Circle, Shape.Hexagon,
		Shape.Quadrilateral, Shape.Heart, Shape.Octagon,
		Shape.Star, Shape.Clover, Shape.Hexagram, 
		Shape.Apple, Shape.Mickey, Shape.HelloKitty
	};
	
	private OnShapeChangeListener mOnShapeChangeListener;
	
	public ShapeSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ShapeSelectorView(Context context) {
		super(context);
		init();
	}

	public void setOnShapeChange(OnShapeChangeListener onShapeChangeListener) {
		mOnShapeChangeListener = onShapeChangeListener;
	}
	
	private void init(){
		if(Build.VERSION.SDK_INT >= 11){
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		// 20 dp in pixels: half of it goes above and below the grid, and all of it becomes the row
		// spacing.
		int padding = ScreenlUtil.dip2px(getContext(), 20);
		setPadding(0, padding/2, 0, padding/2);
		setVerticalSpacing(padding);
		setNumColumns(6);
		setClipToPadding(false);
		setFadingEdgeLength(0);
		setAdapter(new ShapeAdapter());
	}

	public class ShapeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SHAPE_SET.length;
		}

		@Override
		public Shape getItem(int position) {
			return SHAPE_SET[position];
		}

		@Override
		public long getItemId(int position) {
			// Every item shares id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new SvgImageView on each call and ignores convertView. Taps go through the
			// cell's own listener, which reads the shape back from the clicked view; with no
			// listener set, taps are ignored.
			SvgImageView svgImageView = new SvgImageView(getContext(), SHAPE_SET[position]);
			svgImageView.setBackgroundDrawable(new LDrawable(Color.WHITE, 1.2f));
			svgImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOnShapeChangeListener != null)
						mOnShapeChangeListener.onShapeChange(((SvgImageView)v).getShape());
				}
			});
			// Each cell fills its column width and is 32 dp tall.
			svgImageView.setLayoutParams(new AbsListView.LayoutParams( 
                    AbsListView.LayoutParams.MATCH_PARENT, ScreenlUtil.dip2px(getContext(), 32) 
            ));
			return svgImageView;
		}

	}
}
