/*
 * Wraps a dialog around a layout chosen by the caller and fills up to four views found in it by
 * fixed ids: a title, content text, a radio group and a bottom text. Any view the layout lacks
 * stays null, and its setters do nothing. The content area shows either the text or the radio
 * group, since filling one hides the other, and each fill returns early while its view is already
 * visible. mType is only stored and read back, for callers to tell dialogs apart with the TYPE_
 * constants.
 */
package com.evrotia.diylock.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.ScreenlUtil;

public class CustomDialog extends Dialog {

	public static final int TYPE_COMMENT_LIST = 101;// 评论列表
	public static final int TYPE_POST_SUCCESS = 102;// 发表成功

	private int mType = 0;

	/**
	 * Radio buttons get ids counting up from this base, one per label index.
	 */
	public static final int BASE_ID_RADIO_BTN = 1000;

	private TextView mTitleText = null;
	private TextView mContentText = null;
	private RadioGroup mContentRadioGroup = null;
	private TextView mBottomText = null;

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public CustomDialog(Context context, int layoutId) {
		super(context, R.style.common_dialog);
		setContentView(layoutId);
		mTitleText = (TextView) findViewById(R.id.settings_about_feedback_dialog_title_text);
		mContentText = (TextView) findViewById(R.id.settings_about_feedback_dialog_content_text);
		mContentRadioGroup = (RadioGroup) findViewById(R.id.settings_about_feedback_dialog_content_radio);
		mBottomText = (TextView) findViewById(R.id.settings_about_feedback_dialog_bottom_text);
	}

	public void setWidthAndHeight(int w, int h) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = w;
		lp.height = h;
		// Setting the flags wholesale leaves dimming, at half strength, as the only window flag.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
	}

	public void initTitleText(String string) {
		if (mTitleText != null) {
			mTitleText.setVisibility(View.VISIBLE);
			mTitleText.setText(string);
		}
	}

	public void initContentText(String string) {
		if (mContentText != null) {
			if (mContentText.getVisibility() == View.VISIBLE) {
				// Text already showing is kept, and the radio group is then not cleared either;
				// call clearContentText first to replace it.
				return;
			}
			mContentText.setVisibility(View.VISIBLE);
			mContentText.setText(string);
		}
		clearRadioGroup();
	}

	public void clearContentText() {
		if (mContentText != null) {
			mContentText.setVisibility(View.GONE);
		}
	}

	public void initContentRadioGroup(String[] radioArray,
			View.OnClickListener listener) {
		if (mContentRadioGroup != null) {
			if (mContentRadioGroup.getVisibility() == View.VISIBLE) {
				// A visible group is never rebuilt, so call clearRadioGroup first to replace the
				// buttons.
				return;
			}
			mContentRadioGroup.setVisibility(View.VISIBLE);
			int len = radioArray.length;
			for (int i = 0; i < len; i++) {
				// Dividers go only between buttons, so three labels give five children: button,
				// line, button, line, button.
				if (i != 0) {
					ImageView line = new ImageView(getContext());
					RelativeLayout.LayoutParams lineparams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							ScreenlUtil.dip2px(0.5f));
					line.setLayoutParams(lineparams);
					line.setBackgroundColor(0xffe2dfdf);
					mContentRadioGroup.addView(line);
				}
				RadioButton rb = new RadioButton(getContext());

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						ScreenlUtil.dip2px(48));
				rb.setLayoutParams(params);
				// An empty StateListDrawable removes the stock radio circle; the selector is drawn
				// on the right instead, with its bounds set because setCompoundDrawables uses them
				// as given.
				rb.setButtonDrawable(new StateListDrawable());
				Drawable drawable = getContext().getResources()
						.getDrawable(
								R.drawable.settings_about_feedback_radio_selector);
				drawable.setBounds(0, 0, ScreenlUtil.dip2px(16),
						ScreenlUtil.dip2px(16));
				rb.setCompoundDrawables(null, null, drawable, null);
				rb.setText(radioArray[i]);
				rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				rb.setTextColor(getContext().getResources().getColor(
						R.color.lock_text));
				// Ids run BASE_ID_RADIO_BTN plus the index, so the third label's button has id
				// 1002, and a listener can subtract the base to get the index.
				rb.setId(i + 1000);
				rb.setBackgroundResource(R.drawable.row_setting_selector);
				rb.setPadding(ScreenlUtil.dip2px(24), 0, ScreenlUtil.dip2px(24), 0);
				rb.setOnClickListener(listener);

				mContentRadioGroup.addView(rb);
			}
		}
		clearContentText();
	}

	public void clearRadioGroup() {
		if (mContentRadioGroup != null) {
			mContentRadioGroup.setVisibility(View.GONE);
			mContentRadioGroup.removeAllViews();
		}
	}

	public void initBottomText(String string, View.OnClickListener listener) {
		if (mBottomText != null) {
			mBottomText.setText(string);
			mBottomText.setOnClickListener(listener);
		}
	}
}
