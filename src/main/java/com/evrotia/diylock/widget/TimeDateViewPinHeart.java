/*
 * Puts the hour on its own row and, below it, a row holding the minute with a two-line date beside
 * it, all left-aligned. updateView styles the three views from the TimeDateAttribute. It then
 * gives the minute/date row a top margin computed from the hour and minute heights. updateTimeDate
 * fills in the hour, minute and date text.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.utils.ScreenlUtil;

public class TimeDateViewPinHeart extends BaseTimeDateView {
	private DIYTextView mHourView;
	private DIYTextView mMinuteView;
	private DIYTextView mDateView;

	/**
	 * The "\n" splits the date into a weekday line and a "MMM d<suffix>" line.
	 */
	private String mDateFormat;

	LinearLayout mLayout;
	/**
	 * Kept as a field so updateView can adjust the row's topMargin later.
	 */
	LinearLayout.LayoutParams mLayoutParams;

	public TimeDateViewPinHeart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDateFormat = "EEEE" + "\n" + "MMM d" + getDaySuffix();
	}

	public TimeDateViewPinHeart(Context context) {
		super(context);
		mDateFormat = "EEEE" + "\n" + "MMM d" + getDaySuffix();
	}

	public TimeDateViewPinHeart(Context context, TimeDateAttribute bean) {
		super(context, bean);
		mDateFormat = "EEEE" + "\n" + "MMM d" + getDaySuffix();
	}

	@Override
	void initView() {

		setOrientation(VERTICAL);
		setGravity(Gravity.LEFT);

		mHourView = new DIYTextView(getContext());
		LinearLayout.LayoutParams hourParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mHourView, hourParams);

		mLayout = new LinearLayout(getContext());
		mLayout.setOrientation(HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER);
		mLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mLayout, mLayoutParams);

		mMinuteView = new DIYTextView(getContext());
		mLayout.addView(mMinuteView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mDateView = new DIYTextView(getContext());
		mDateView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mDateView.setLineSpacing(0, (float) 1.2);
		// Filling the row's height with vertical centering and a 1.2 line-spacing multiplier
		// centres the two date lines against the minute beside them.
		LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		mLayout.addView(mDateView, dateParams);
	}

	@Override
	public void updateView(TimeDateAttribute bean) {
		super.updateView(bean);
		mHourView.setAttribute(bean.mHourAttribute);

		mMinuteView.setAttribute(bean.mMinuteAttribute);
		// The margin is 35 dp minus the hour's bottom height and minus the size of the minute's
		// top height. It moves the whole row, so the date shifts along with the minute.
		mLayoutParams.topMargin = -(mHourView.getBottomHeight() + Math
				.abs(mMinuteView.getTopHeight())) + ScreenlUtil.dip2px(getContext(), 35);
		mLayout.requestLayout();

		mDateView.setAttribute(bean.mDateAttribute);

	}

	@Override
	void updateTimeDate() {
		if (mHourView != null) {
			mHourView.setText(getHourFormat());
		}
		if (mMinuteView != null) {
			mMinuteView.setText(getMinuteFormat());
		}
		if (mDateView != null) {
			mDateView.setText(getTimeDateFormat(mDateFormat));
		}
	}

	@Override
	void updateAlarm() {

	}
}
