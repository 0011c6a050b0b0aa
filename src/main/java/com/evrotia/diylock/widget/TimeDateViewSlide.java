/*
 * Shows a time line and a date line centred in a column. updateView applies both attributes from
 * the TimeDateAttribute and only then computes the date's top margin. updateTimeDate formats both
 * texts through the base class.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.utils.ScreenlUtil;

public class TimeDateViewSlide extends BaseTimeDateView {
	private DIYTextView mTimeView;
	private DIYTextView mDateView;

	private String mTimeFormat;
	private String mDateFormat;

	/**
	 * Kept as a field so updateView can change the date's topMargin after initView.
	 */
	LinearLayout.LayoutParams mDateLayoutParams;

	public TimeDateViewSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTimeFormat = "hh:mm";
		// Resolves to "EEEE MMMM d<suffix>", so the day number and its suffix end the line.
		mDateFormat = "EEEE MMMM d" + getDaySuffix();
	}

	public TimeDateViewSlide(Context context) {
		super(context);
		mTimeFormat = "hh:mm";
		mDateFormat = "EEEE MMMM d" + getDaySuffix();
	}

	public TimeDateViewSlide(Context context, TimeDateAttribute bean) {
		super(context, bean);
		mTimeFormat = "hh:mm";
		mDateFormat = "EEEE MMMM d" + getDaySuffix();
	}

	@Override
	void initView() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mTimeView = new DIYTextView(getContext());
		LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mTimeView, timeParams);

		mDateView = new DIYTextView(getContext());
		mDateLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mDateView, mDateLayoutParams);
	}

	@Override
	public void updateView(TimeDateAttribute bean) {
		super.updateView(bean);
		mTimeView.setAttribute(bean.mTimeAttribute);

		mDateView.setAttribute(bean.mDateAttribute);
		// The margin is 25 dp minus the time view's bottom height and minus the size of the date
		// view's top height; Math.abs makes the sign of the top height irrelevant.
		mDateLayoutParams.topMargin = -(mTimeView.getBottomHeight() + Math
				.abs(mDateView.getTopHeight())) + ScreenlUtil.dip2px(getContext(), 25);
		mDateView.requestLayout();
	}

	@Override
	void updateTimeDate() {
		if (mTimeView != null) {
			mTimeView.setText(getTimeDateFormat(mTimeFormat));
		}
		if (mDateView != null) {
			mDateView.setText(getTimeDateFormat(mDateFormat));
		}
	}

	@Override
	void updateAlarm() {

	}
}
