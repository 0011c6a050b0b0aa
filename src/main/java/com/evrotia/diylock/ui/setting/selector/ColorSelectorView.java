/*
 * Color picker grid with one round swatch per COLOR_SET entry in six columns; 0 draws as an empty
 * crossed circle and COLORFUL as a sweep of ColorGradientUtil's colors. Tapping a plain swatch
 * sends its color to the OnColorChangeListener. Tapping COLORFUL opens a ColorBar in a small
 * dialog above the swatch, and that bar reports to the same listener. BoxAdapter creates or reuses
 * BoxView cells and restyles each through setColor before it is drawn.
 */
package com.evrotia.diylock.ui.setting.selector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evrotia.diylock.utils.ColorGradientUtil;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.ScreenlUtil;

public class ColorSelectorView extends GridView {
	private static final int COLORFUL = 1;
	// 0 = no color, COLORFUL = opens the gradient color bar
	public static final int[] COLOR_SET = new int[] { 0x00000000, 0xFFFFFFFF, 0xFFFFD50F,
			0xFFFF8A22, 0xFFFF575F, 0xFFFF69BE, 0xFFE867FF, 0xFFAD56FF, 0xFF4C83FF, 0xFF40BAFF,
			0xFF1FE7EE, 0xFF35CE40, 0xFF000000, COLORFUL };
	private OnColorChangeListener mOnColorChangeListener;

	public ColorSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorSelectorView(Context context) {
		super(context);
		init();
	}

	public void setOnColorChangeListener(OnColorChangeListener listener) {
		mOnColorChangeListener = listener;
	}

	private void init() {
		int spacing = ScreenlUtil.dip2px(getContext(), 20);
		// Half of the 20dp spacing goes above and below the grid, and clipping to padding is off
		// so the edge rows can draw into that space.
		setPadding(0, spacing / 2, 0, spacing / 2);
		setVerticalSpacing(spacing);
		setNumColumns(6);
		setClipToPadding(false);
		setFadingEdgeLength(0);
		setAdapter(new BoxAdapter(getContext()));
		setSelector(android.R.color.transparent);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnColorChangeListener != null) {
					mOnColorChangeListener.onColorChange(COLOR_SET[position]);
				}
			}
		});
	}

	/**
	 * Shows the gradient bar in a 35dp by 250dp dialog whose bottom edge sits at y and whose
	 * horizontal center sits at x, both window coordinates from the tapped swatch; touching
	 * outside closes it.
	 */
	private void showDialog(int x, int y) {

		LogUtil.d("", "x:" + x + ", y:" + y);
		Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
		ColorBar colorBarView = new ColorBar(getContext());
		colorBarView.setOnColorChangeListener(mOnColorChangeListener);
		dialog.setContentView(colorBarView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// LEFT|TOP gravity makes lp.x and lp.y offsets from the top-left. Example: with lp.width
		// 70 and lp.height 500, x 300 and y 800 give lp.x 265 and lp.y 300.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		lp.width = ScreenlUtil.dip2px(getContext(), 35);
		lp.height = ScreenlUtil.dip2px(getContext(), 250);
		// Place the bar centered horizontally above the clicked item
		lp.x = x - lp.width / 2;
		lp.y = y - lp.height;
		dialogWindow.setAttributes(lp);
	}

	public class BoxAdapter extends BaseAdapter {
		private Context mContext;

		public BoxAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return COLOR_SET.length;
		}

		@Override
		public Integer getItem(int position) {
			return COLOR_SET[position];
		}

		@Override
		public long getItemId(int position) {
			// Every item has id 0, so only the position identifies a color.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BoxView boxView;
			// New cells fill the column width at a fixed 32dp height; recycled cells keep their
			// size and are only restyled.
			if (convertView == null) {
				boxView = new BoxView(mContext);
				boxView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						ScreenlUtil.dip2px(mContext, 32)));
			} else {
				boxView = (BoxView) convertView;
			}
			boxView.setColor(getItem(position));
			return boxView;
		}
	}

	class BoxView extends View implements View.OnClickListener {

		private Paint mPaint;
		private int mColor;
		private float mRadius;
		private SweepGradient mSweepGradient = null;
		private final float mSqrt2 = (float) Math.sqrt(2.0);

		public BoxView(Context context) {
			super(context);
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mColor = 0;
			mSweepGradient = null;
			setOnClickListener(this);
		}

		/**
		 * The Paint is reused when a cell is recycled, so each branch sets the style again;
		 * COLORFUL leaves the color alone because draw gives it a shader.
		 */
		public void setColor(int color) {
			mColor = color;
			if (color == 0) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(ScreenlUtil.dip2px(getContext(), 2));
				mPaint.setColor(0xFFC8C8C8);
			} else if (color == COLORFUL) {
				mPaint.setStyle(Paint.Style.FILL);
			} else {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(color);
			}
		}

		@Override
		public void draw(Canvas canvas) {
			if (mColor == 0) {
				// Empty circle crossed by a diagonal line
				mRadius = Math.min(getWidth(), getHeight()) / 2 - mPaint.getStrokeWidth() / 2;
				// The radius is inset by half the stroke so the outline stays inside the view. The
				// line ends are offset by radius/√2 to land on the circle at 45°. Example: a
				// 64-pixel cell with a 4-pixel stroke gives radius 30 and offsets of about 21.2.
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mPaint);
				canvas.drawLine(getWidth() / 2 - mRadius / mSqrt2, getHeight() / 2 + mRadius
						/ mSqrt2, getWidth() / 2 + mRadius / mSqrt2, getHeight() / 2 - mRadius
						/ mSqrt2, mPaint);
			} else {
				if (mColor == COLORFUL) {
					// The sweep is centered using the size seen at the first colorful draw and
					// then kept.
					if (mSweepGradient == null)
						mSweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2,
								ColorGradientUtil.COLOR_SET, ColorGradientUtil.getPosition());
					mPaint.setShader(mSweepGradient);
				} else
					mPaint.setShader(null);
				canvas.drawCircle(getWidth() / 2, getHeight() / 2,
						Math.min(getWidth(), getHeight()) / 2, mPaint);
			}
		}

		public int getColor() {
			return mColor;
		}

		@Override
		public void onClick(View view) {
			if (mColor == COLORFUL) {
				// The dialog opens only when the context is an Activity; it receives the swatch's
				// horizontal center and its top edge.
				if (getContext() instanceof Activity) {
					int[] location = new int[2];
					view.getLocationInWindow(location);
					showDialog(location[0] + view.getWidth() / 2, location[1]);
				}
			} else if (mOnColorChangeListener != null) {
				mOnColorChangeListener.onColorChange(mColor);
			}
		}
	}
}
