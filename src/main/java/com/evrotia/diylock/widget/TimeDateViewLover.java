/*
 * Shows the time above the date, left-aligned in a vertical LinearLayout. updateView applies both
 * text attributes and overlaps the date onto the time with a computed top margin. updateTimeDate
 * fills both texts through the base class's formatter.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.utils.ScreenlUtil;

public class TimeDateViewLover extends BaseTimeDateView {

	private DIYTextView mTimeView;
	private DIYTextView mDateView;
	LinearLayout.LayoutParams mDateLayoutParams;
	private String mTimeFormat = "hh:mm";
	private String mDateFormat = "E MM d" + getDaySuffix();

	public TimeDateViewLover(Context context) {
		super(context);
	}

	public TimeDateViewLover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeDateViewLover(Context context, TimeDateAttribute attribute) {
		super(context, attribute);
	}

	@Override
	void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.LEFT);
		// time view
		mTimeView = new DIYTextView(getContext());
		addView(mTimeView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mDateView = new DIYTextView(getContext());
		mDateLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(mDateView, mDateLayoutParams);

	}

	@Override
	public void updateView(TimeDateAttribute attribute) {
		super.updateView(attribute);
		mTimeView.setAttribute(attribute.mTimeAttribute);
		mDateView.setAttribute(attribute.mDateAttribute);
		// Example: bottom height 20 and top height -15 give -(20 + 15) + dip2px(25); at 2x density
		// that is -35 + 50 = 15 px.
		mDateLayoutParams.topMargin = -(mTimeView.getBottomHeight() + Math
				.abs(mDateView.getTopHeight()))
				+ ScreenlUtil.dip2px(getContext(), 25);
		// Applies the changed margin.
		mDateView.requestLayout();
	}

	@Override
	void updateTimeDate() {
		// Each view is null-checked and skipped if it has not been created.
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
