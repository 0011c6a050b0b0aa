/*
 * Shows an hour and a ":"-prefixed minute side by side on one row, with a date line beneath them,
 * aligned top-left. initView builds the view tree. updateView styles each view from a
 * TimeDateAttribute and then sets the date's top margin. updateTimeDate fills in the text through
 * the base class's formatting helpers.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.utils.ScreenlUtil;

/**
 * 设置图案密码主题
 */
public class TimeDateViewPatternPicture extends BaseTimeDateView {
	private DIYTextView mHourView;
	private DIYTextView mMinuteView;
	private DIYTextView mDateView;

	/**
	 * All three constructors set the same pattern. For Chinese locales it becomes "E d<suffix>MMM
	 * yyyy"; for other locales a space is added before MMM.
	 */
	private String mDateFormat;

	LinearLayout mTimeLayout;
	/**
	 * Kept as a field because updateView rewrites its topMargin after initView has added the date
	 * view.
	 */
	LinearLayout.LayoutParams mDateLayoutParams;

	public TimeDateViewPatternPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDateFormat = "E d" + getDaySuffix() + (isLanguage("zh") ? "" : " ")
				+ "MMM yyyy";
	}

	public TimeDateViewPatternPicture(Context context) {
		super(context);
		mDateFormat = "E d" + getDaySuffix() + (isLanguage("zh") ? "" : " ")
				+ "MMM yyyy";
	}

	public TimeDateViewPatternPicture(Context context, TimeDateAttribute bean) {
		super(context, bean);
		mDateFormat = "E d" + getDaySuffix() + (isLanguage("zh") ? "" : " ")
				+ "MMM yyyy";
	}

	@Override
	void initView() {
		setOrientation(VERTICAL);
		setGravity(Gravity.TOP | Gravity.LEFT);

		// 时间
		mTimeLayout = new LinearLayout(getContext());
		mTimeLayout.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams timeLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mTimeLayout, timeLayout);

		mHourView = new DIYTextView(getContext());
		LinearLayout.LayoutParams hourParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTimeLayout.addView(mHourView, hourParams);

		mMinuteView = new DIYTextView(getContext());
		LinearLayout.LayoutParams minuteParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTimeLayout.addView(mMinuteView, minuteParams);

		// 日期
		mDateView = new DIYTextView(getContext());
		mDateLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mDateView, mDateLayoutParams);
	}

	@Override
	public void updateView(TimeDateAttribute bean) {
		super.updateView(bean);
		// 时
		mHourView.setAttribute(bean.mHourAttribute);
		// 分
		mMinuteView.setAttribute(bean.mMinuteAttribute);
		// 日期
		mDateView.setAttribute(bean.mDateAttribute);
		// The margin is 32 dp minus the hour's bottom height and minus the size of the date's top
		// height; Math.abs makes the sign of the top height irrelevant. For example, a bottom
		// height of 20 px, a top height of -15 px and 32 dp = 64 px give -(20 + 15) + 64 = 29.
		mDateLayoutParams.topMargin = -(mHourView.getBottomHeight() + Math
				.abs(mDateView.getTopHeight())) + ScreenlUtil.dip2px(getContext(), 32);
		// Changing the params object in place does not start a new layout pass, so this request is
		// needed for the new margin to show.
		mDateView.requestLayout();
	}

	@Override
	void updateTimeDate() {
		// The null checks let this run before initView has created the views without throwing.
		if (mHourView != null) {
			mHourView.setText(getHourFormat());
		}
		if (mMinuteView != null) {
			mMinuteView.setText(":" + getMinuteFormat());
		}
		if (mDateView != null) {
			mDateView.setText(getTimeDateFormat(mDateFormat));
		}
	}

	@Override
	void updateAlarm() {

	}
}
