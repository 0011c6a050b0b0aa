/*
 * Mirrors the left-slide label, but its highlight sweeps from left to right. The label is built
 * from the shared UnlockSlideAttribute, and updateView restyles it. setInputMode(true) swaps in a
 * lazily created EditText whose edits are written back into that attribute, and
 * setInputMode(false) shows the label again. applyTransformation rebuilds the gradient shader for
 * each animation fraction.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.TextAttribute;
import com.evrotia.diylock.bean.UnlockSlideAttribute;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.font.FontCache;

/**
 * 右滑解锁文字视图
 */
public class UnlockSlideRightView extends BaseUnlockSlideView {

	/**
	 * Exists only if init found a text attribute, so callers guard against null.
	 */
	private DIYTextView mTextView;
	/**
	 * Built on the first entry into input mode and kept as a child afterwards.
	 */
	private EditText mEditText;

	public UnlockSlideRightView(Context context,
			UnlockSlideAttribute unlockSlideAttribute) {
		super(context, unlockSlideAttribute);
	}

	public UnlockSlideRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnlockSlideRightView(Context context) {
		super(context);
	}

	@Override
	void init() {
		// If the text attribute is missing, nothing is added and the later methods skip the label.
		if (mUnlockSlideAttribute != null
				&& mUnlockSlideAttribute.mTextAttribute != null) {
			mTextView = new DIYTextView(getContext(),
					mUnlockSlideAttribute.mTextAttribute);
			mTextView.setText(mUnlockSlideAttribute.mTextAttribute
					.getmText());
			addView(mTextView, new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
		}
	}

	@Override
	public void updateView() {
		if (mUnlockSlideAttribute != null) {
			if (mTextView != null) {
				mTextView.setAttribute(mUnlockSlideAttribute.mTextAttribute);
				mTextView.setText(mUnlockSlideAttribute.mTextAttribute
						.getmText());
				// Keeps the label hidden after a restyle while editing is in progress.
				if (mEditText != null && mEditText.getVisibility() == VISIBLE) {
					mTextView.setVisibility(GONE);
				}
			}
			// Applies the label's size, color and typeface so the edit box matches it.
			if (mEditText != null && mUnlockSlideAttribute.mTextAttribute != null) {
				TextAttribute textAttribute = mUnlockSlideAttribute.mTextAttribute;
				mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ScreenlUtil.dip2px(getContext(),
								textAttribute.getmTextSize()));
				mEditText.setTextColor(textAttribute.getmTextColor());
				mEditText.setTypeface(
						FontCache.get(textAttribute.getmTypeface(),
								getContext()), textAttribute.getmTypefaceStyle());
			}
		}
	}

	public void setInputMode(boolean isInput) {
		if (isInput) {
			// Captured before creation, so the text watcher is registered only on a new edit box.
			final boolean isNewEditText = mEditText == null;
			if (mEditText == null) {
				mEditText = new EditText(getContext());
			}

			mEditText.setSelectAllOnFocus(true);
			mEditText.setBackgroundResource(R.color.edit_text_black);
			if (isNewEditText) mEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Copies every change into the shared attribute, the source updateView reads
					// for the label.
					if (mUnlockSlideAttribute != null
							&& mUnlockSlideAttribute.mTextAttribute != null) {
						mUnlockSlideAttribute.mTextAttribute.setmText(s
								.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// 编辑框可能已在上次进入输入模式时添加
			if (mEditText.getParent() == null) {
				addView(mEditText, new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.CENTER));
			}

			if (mUnlockSlideAttribute != null
					&& mUnlockSlideAttribute.mTextAttribute != null) {
				TextAttribute attribute = mUnlockSlideAttribute.mTextAttribute;
				// Triggers the watcher, which stores the unchanged text back into the attribute.
				mEditText.setText(attribute.getmText());
				mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ScreenlUtil.dip2px(getContext(),
								attribute.getmTextSize()));
				mEditText.setTextColor(attribute.getmTextColor());
				mEditText.setTypeface(FontCache.get(attribute.getmTypeface(),
						getContext()), attribute.getmTypefaceStyle());
			}
			if (mEditText != null) {
				mEditText.setVisibility(VISIBLE);
				mEditText.requestFocus();
				// After focusing, the selection is collapsed to the end of the text.
				Editable etext = mEditText.getText();
				if (etext instanceof Spannable) {
					Spannable spanText = (Spannable) etext;
					Selection.setSelection(spanText, etext.length());
				}
			}
			if (mTextView != null) {
				mTextView.setVisibility(GONE);
			}
		} else {
			// The edit box is hidden and the label is shown again.
			if (mEditText != null) {
				mEditText.setVisibility(GONE);
			}
			if (mTextView != null) {
				mTextView.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	void applyTransformation(float interpolatedTime) {
		int textColor = getColor();
		if (mTextView != null) {
			// Outer stops have alpha bits 0x60000000 cleared and so look dimmer than the middle
			// stop. At t = 0 the stops are -0.4, -0.2 and 0 of the label width. At t = 1 they are
			// 1.6, 1.8 and 2.0. The bright band travels rightward.
			LinearGradient linearGradient = new LinearGradient(0, 0,
					mTextView.getWidth(), 0, new int[] { textColor & (~0x60000000), textColor,textColor & (~0x60000000) }, new float[] {
					-0.4f + interpolatedTime * 2f,
					-0.2f + interpolatedTime * 2f,
					interpolatedTime * 2f }, Shader.TileMode.CLAMP);
			mTextView.getPaint().setShader(linearGradient);
			mTextView.invalidate();
		}
	}

}
