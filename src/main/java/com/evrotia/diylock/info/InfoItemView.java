package com.evrotia.diylock.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.diylock.R;

/**
 * One row of the lock-screen info list: icon on the left; name and time on the first line and the
 * content below. In the guide layout (first row while the guide is shown) a hint line sits above
 * the row. Built in code, white text on the wallpaper.
 */
public class InfoItemView extends LinearLayout {
	private TextView mGuideView;
	private ImageView mIconView;
	private TextView mNameView;
	private TextView mTimeView;
	private TextView mContentView;
	private int mContentAlpha = 255;

	public InfoItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		int pad = dip(8);
		setPadding(dip(30), pad, dip(30), pad);

		mGuideView = new TextView(context);
		mGuideView.setText(R.string.guide_notifier_content);
		mGuideView.setTextColor(0xccffffff);
		mGuideView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mGuideView.setGravity(Gravity.CENTER_HORIZONTAL);
		mGuideView.setPadding(0, 0, 0, pad);
		mGuideView.setVisibility(View.GONE);
		addView(mGuideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mIconView = new ImageView(context);
		mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LayoutParams iconParams = new LayoutParams(dip(40), dip(40));
		iconParams.rightMargin = dip(10);
		row.addView(mIconView, iconParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		LinearLayout top = new LinearLayout(context);
		top.setOrientation(HORIZONTAL);
		texts.addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mNameView = new TextView(context);
		mNameView.setTextColor(0xffffffff);
		mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mNameView.setTypeface(Typeface.DEFAULT_BOLD);
		mNameView.setSingleLine(true);
		mNameView.setEllipsize(TextUtils.TruncateAt.END);
		top.addView(mNameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		mTimeView = new TextView(context);
		mTimeView.setTextColor(0xb3ffffff);
		mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeView.setSingleLine(true);
		LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeParams.leftMargin = dip(6);
		top.addView(mTimeView, timeParams);

		mContentView = new TextView(context);
		mContentView.setTextColor(0xe6ffffff);
		mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mContentView.setMaxLines(2);
		mContentView.setEllipsize(TextUtils.TruncateAt.END);
		texts.addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private int dip(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setIcon(Bitmap bitmap) {
		mIconView.setImageBitmap(bitmap);
	}

	public void setIcon(int resId) {
		mIconView.setImageResource(resId);
	}

	public void setName(String name) {
		mNameView.setText(name);
	}

	public void setContent(String content) {
		mContentView.setText(content);
	}

	public void setUpdateTime(String time) {
		mTimeView.setText(time);
	}

	/**
	 * Alpha (0..255) the row is drawn with. It is applied while drawing, so the container can set
	 * it from its own dispatchDraw without causing a new layout.
	 */
	public void setContentAlpha(int alpha) {
		if (alpha != mContentAlpha) {
			mContentAlpha = alpha;
			// re-records the row's drawing when hardware-accelerated
			invalidate();
		}
	}

	/**
	 * Height the guide line adds above the row (0 while it is hidden).
	 */
	public int getGuideTextH() {
		if (mGuideView.getVisibility() != View.VISIBLE) {
			return 0;
		}
		return mGuideView.getHeight();
	}

	public void changeToGuideLayout() {
		mGuideView.setVisibility(View.VISIBLE);
	}

	public void changeToDefaultLayout() {
		mGuideView.setVisibility(View.GONE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mContentAlpha < 255) {
			int save = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), mContentAlpha,
					Canvas.ALL_SAVE_FLAG);
			super.dispatchDraw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.dispatchDraw(canvas);
		}
	}
}
