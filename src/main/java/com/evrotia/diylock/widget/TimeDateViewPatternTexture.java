/*
 * Stacks hour, minute and date in one right-aligned column, with the minute drawn at 60% opacity.
 * updateView styles each view from the TimeDateAttribute. It then sets each lower view's top
 * margin from the view above it, working from top to bottom. updateTimeDate sets the text.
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
public class TimeDateViewPatternTexture extends BaseTimeDateView {
	private DIYTextView mHourView;
	private DIYTextView mMinuteView;
	private DIYTextView mDateView;

	private String mDateFormat;

	LinearLayout.LayoutParams mMinLayoutParams;
	LinearLayout.LayoutParams mDateLayoutParams;

	public TimeDateViewPatternTexture(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDateFormat = "E MMM d";
	}

	public TimeDateViewPatternTexture(Context context) {
		super(context);
		mDateFormat = "E MMM d";
	}

	public TimeDateViewPatternTexture(Context context, TimeDateAttribute bean) {
		super(context, bean);
		mDateFormat = "E MMM d";
	}

	@Override
	void initView() {
		setOrientation(VERTICAL);
		setGravity(Gravity.RIGHT);

		// 时间
		// 时

		mHourView = new DIYTextView(getContext());
		LinearLayout.LayoutParams hourParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mHourView, hourParams);

		// 分
		mMinuteView = new DIYTextView(getContext());

		mMinLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mMinuteView.setAlpha(0.6f);

		addView(mMinuteView, mMinLayoutParams);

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
		// The margin is 60 dp minus the hour's bottom height and minus the size of the minute's
		// top height. It is read only after both setAttribute calls.
		mMinLayoutParams.topMargin = -(mHourView.getBottomHeight() + Math
				.abs(mMinuteView.getTopHeight())) + ScreenlUtil.dip2px(getContext(), 60);
		mMinuteView.requestLayout();

		// 日期
		mDateView.setAttribute(bean.mDateAttribute);
		// This uses the same rule with 20 dp, measured from the minute view. The minute must
		// therefore be styled before this line runs.
		mDateLayoutParams.topMargin = -(mMinuteView.getBottomHeight() + Math
				.abs(mDateView.getTopHeight())) + ScreenlUtil.dip2px(getContext(), 20);
		mDateView.requestLayout();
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
			// Replaces the longer Chinese weekday prefix 星期 with 周; text without it is unchanged.
			String content = getTimeDateFormat(mDateFormat).replace("星期", "周");
			mDateView.setText(content);
		}
	}

	@Override
	void updateAlarm() {

	}
}
