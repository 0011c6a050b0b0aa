/*
 * Abstract LinearLayout base for clock and date widgets; subclasses build their views and refresh
 * time and alarm text. The lifecycle calls run in order: onStart creates a minute-tick receiver,
 * onShow registers it, onResume refreshes, onStop unregisters, and onDestroy drops it. Each tick
 * posts updateTimeDate onto the view's handler. In edit mode the view draws an edit frame and
 * sends every touch to EditUtil, and a click opens the time and date settings screen. Static
 * helpers format the current time using Config.sIsTime24 and the default locale.
 */
package com.evrotia.diylock.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.ui.setting.EditUtil;
import com.evrotia.diylock.ui.setting.SettingTimeDateActivity;
import com.evrotia.diylock.utils.Config;
import com.evrotia.diylock.utils.LogUtil;

import java.util.Calendar;
import java.util.Locale;

public abstract class BaseTimeDateView extends LinearLayout implements
		LifeCycleInterface, EditUtil.OnClickInterface, EditUtil.EditInterface {

	private BroadcastReceiver mTimeBroadcastReceiver;
	private TimeDateAttribute mTimeDateAttribute;
	/**
	 * Indexed directly by day of month 1 to 31, so the array has 32 entries and index 0 is filler.
	 * For example, day 22 gives "nd" and day 31 gives "st".
	 */
	private static final String[] DAY_SUFFIXT_SET = { "th", "st", "nd", "rd",
			"th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
			"th", "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th",
			"th", "th", "th", "th", "th", "st" };

	private boolean mEditable = false;

	/**
	 * initView runs from this base constructor, before any subclass field initializers have run,
	 * so subclass fields are still unset inside it.
	 */
	public BaseTimeDateView(Context context) {
		super(context);
		initView();
	}

	public BaseTimeDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * initView runs before updateView, so subclasses see a null attribute while building their
	 * views.
	 */
	public BaseTimeDateView(Context context, TimeDateAttribute attribute) {
		super(context);
		initView();
		updateView(attribute);
	}

	public void updateView(TimeDateAttribute attribute) {
		// Only stores the attribute; the base class triggers no redraw.
		mTimeDateAttribute = attribute;
	}

	public TimeDateAttribute getmTimeDateAttribute() {
		return mTimeDateAttribute;
	}

	@Override
	public void setEditable(boolean b) {
		mEditable = b;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mEditable) {
			// The frame is drawn before the children, so the children appear on top of it.
			EditUtil.drawEditLayout(canvas, getWidth(), getHeight());
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While editable, EditUtil handles every touch and receives this view as the callback that
		// onClickEvent answers.
		return mEditable ? EditUtil.onTouchEvent(getContext(), event, this)
				: super.onTouchEvent(event);
	}

	abstract void initView();

	abstract void updateTimeDate();

	abstract void updateAlarm();

	@Override
	public void onStart() {
		LogUtil.d("BaseTimeDateView", "onStart");
		// Only creates the receiver. registerReceiver skips a null receiver, so onStart must come
		// before onShow.
		initReceiver();
	}

	@Override
	public void onShow() {
		LogUtil.d("BaseTimeDateView", "onShow");
		registerReceiver();
	}

	@Override
	public void onResume() {
		LogUtil.d("BaseTimeDateView", "onResume");
		// Refreshes right away, because ticks are only received while the receiver is registered.
		updateTimeDate();
		updateAlarm();
	}

	@Override
	public void onPause() {
		LogUtil.d("BaseTimeDateView", "onPause");
	}

	@Override
	public void onStop() {
		LogUtil.d("BaseTimeDateView", "onStop");
		unregisterReceiver();
	}

	@Override
	public void onDestroy() {
		LogUtil.d("BaseTimeDateView", "onDestroy");
		// After this, onShow registers nothing until onStart creates a new receiver.
		destroyReceiver();
	}

	@Override
	public void onMonitor(Bundle bundle) {

	}

	@Override
	public void onClickEvent(MotionEvent e) {
		SettingTimeDateActivity.intent(getContext());
	}

	private void initReceiver() {

		if (mTimeBroadcastReceiver == null) {
			mTimeBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();

					if (Intent.ACTION_TIME_TICK.equals(action)) {
						// getHandler is null while the view is detached; in that case the tick is
						// dropped.
						Handler handler = getHandler();
						if (handler != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									updateTimeDate();
								}
							});
						}
					}
				}
			};
		}

	}

	private void registerReceiver() {
		if (mTimeBroadcastReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			// ACTION_TIME_TICK is sent once a minute and is delivered only to receivers registered
			// at runtime, not to ones declared in the manifest.
			getContext().registerReceiver(mTimeBroadcastReceiver, filter);
		}
	}

	private void unregisterReceiver() {
		if (mTimeBroadcastReceiver != null) {
			// Unregistering a receiver that was never registered throws, for example when onStop
			// comes without a prior onShow. The error is logged and ignored.
			try {
				getContext().unregisterReceiver(mTimeBroadcastReceiver);
			} catch (Exception e) {
				LogUtil.e("BaseTimeDateView", e.toString());
			}
		}
	}

	private void destroyReceiver() {
		mTimeBroadcastReceiver = null;
	}

	public static String getTimeDateFormat(String aFormat) {
		String format = aFormat;
		// Only the exact pattern "hh:mm" is switched. At 13:05, 24-hour mode gives "kk:mm" as
		// "13:05", and otherwise the result is "01:05". Any other pattern is used unchanged.
		if (format.equals("hh:mm")) {
			if (Config.sIsTime24) {
				format = "kk:mm";
			} else {
				format = "hh:mm";
			}
		}
		return DateFormat.format(format, System.currentTimeMillis()).toString()
				.trim();
	}

	public static String getHourFormat() {
		String format = null;
		// "kk" counts hours 1 to 24 and "hh" counts 1 to 12. Neither equals "hh:mm", so
		// getTimeDateFormat uses them as given.
		if (Config.sIsTime24) {
			format = "kk";
		} else {
			format = "hh";
		}
		return getTimeDateFormat(format);
	}

	public static String getMinuteFormat() {
		return getTimeDateFormat("mm");
	}

	public static String getDayFormat() {
		return getTimeDateFormat("d");
	}

	public static String getDaySuffix() {
		if (isLanguage("zh")) {
			return "日";
		} else if (isLanguage("en")) {
			// Wraps the suffix in single quotes, which a DateFormat pattern reads as literal text.
			// On the 3rd this returns "'rd'".
			return "\'"
					+ DAY_SUFFIXT_SET[Calendar.getInstance().get(
							Calendar.DAY_OF_MONTH)] + "\'";
		} else {
			return "";
		}
	}

	public static boolean isLanguage(String language) {
		// Compares only the language code, so every English region matches "en".
		return TextUtils.equals(Locale.getDefault().getLanguage(), language);
	}

}
