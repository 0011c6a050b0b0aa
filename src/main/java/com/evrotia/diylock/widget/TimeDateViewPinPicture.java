/*
 * Shows a time line and a date line centred in a column. updateView styles both views from the
 * TimeDateAttribute's time and date attributes and sets the date's top margin. updateTimeDate
 * formats both texts from fixed patterns through the base class.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.utils.ScreenlUtil;

public class TimeDateViewPinPicture extends BaseTimeDateView {
	private DIYTextView mTimeView;
	private DIYTextView mDateView; 

	/**
	 * The time goes through the same pattern formatter as the date, not through the separate hour
	 * and minute helpers.
	 */
	private String mTimeFormat;
	private String mDateFormat;

	LinearLayout.LayoutParams mDateLayoutParams;

	public TimeDateViewPinPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTimeFormat = "hh:mm";
		mDateFormat = "EEEE MMM d" + getDaySuffix();
	}

	public TimeDateViewPinPicture(Context context) {
		super(context);
		mTimeFormat = "hh:mm";
		mDateFormat = "EEEE MMM d" + getDaySuffix();
	}

	public TimeDateViewPinPicture(Context context, TimeDateAttribute bean) {
		super(context, bean);
		mTimeFormat = "hh:mm";
		mDateFormat = "EEEE MMM d" + getDaySuffix();
	}

	@Override
	void initView() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		// 时间+日期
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
		// The margin is 36 dp minus the time view's bottom height and minus the size of the date
		// view's top height. requestLayout below makes the in-place change take effect.
		mDateLayoutParams.topMargin = -(mTimeView.getBottomHeight() + Math
				.abs(mDateView.getTopHeight())) + ScreenlUtil.dip2px(getContext(), 36);
		mDateView.requestLayout();
	}

	@Override
	void updateTimeDate() {
		// The null checks keep this from throwing if it is called before initView.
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
