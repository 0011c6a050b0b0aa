/*
 * Shows a time line over a date line, both centred in a column. updateView applies the time and
 * date attributes from the TimeDateAttribute and then offsets the date by a computed top margin.
 * updateTimeDate formats both texts through the base class.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.utils.ScreenlUtil;

public class TimeDateViewPinShape extends BaseTimeDateView {
	private DIYTextView mTimeView;
	private DIYTextView mDateView; 

	private String mTimeFormat;
	private String mDateFormat;

	LinearLayout.LayoutParams mDateLayoutParams;

	public TimeDateViewPinShape(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTimeFormat = "hh:mm";
		// Resolves to "EEE d<suffix> MMMM", so the day comes before the month here.
		mDateFormat = "EEE d" + getDaySuffix() + " MMMM";
	}

	public TimeDateViewPinShape(Context context) {
		super(context);
		mTimeFormat = "hh:mm";
		mDateFormat = "EEE d" + getDaySuffix() + " MMMM";
	}

	public TimeDateViewPinShape(Context context, TimeDateAttribute bean) {
		super(context, bean);
		mTimeFormat = "hh:mm";
		mDateFormat = "EEE d" + getDaySuffix() + " MMMM";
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
		// The margin is 32 dp minus the time's bottom height and minus the size of the date's top
		// height. For example, 10 px and -6 px with 32 dp = 64 px give -(10 + 6) + 64 = 48.
		mDateLayoutParams.topMargin = -(mTimeView.getBottomHeight() + Math
				.abs(mDateView.getTopHeight())) + ScreenlUtil.dip2px(getContext(), 32);
		mDateView.requestLayout();
	}

	@Override
	void updateTimeDate() {
		// The null checks let this run before initView has created the views.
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
