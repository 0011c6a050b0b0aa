/*
 * Shows a custom text item from a CustomTextAttribute and lets the user edit its wording in place.
 * initView replaces all children with a centered DIYTextView styled by the attribute's
 * TextAttribute; setMode and update rebuild the same way. setInputMode swaps that label for an
 * EditText styled the same way. Its typing is written back into the TextAttribute, so the next
 * rebuild shows the edited text. In edit mode, the frame draws the EditUtil frame, sends touches
 * to EditUtil, and clicks on the label open SettingCustomTextActivity with the attribute's tag.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.CustomTextAttribute;
import com.evrotia.diylock.bean.TextAttribute;
import com.evrotia.diylock.ui.setting.EditUtil;
import com.evrotia.diylock.ui.setting.SettingCustomTextActivity;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.font.FontCache;

public class CustomTextView extends FrameLayout implements LifeCycleInterface, View.OnClickListener, EditUtil.OnClickInterface, EditUtil.EditInterface {
	public final static int MODE_EDIT_SHAPE = 0;
	public final static int MODE_EDIT_PICTURE = 7;
	
	private int mCurrentMode = 0;
	private CustomTextAttribute mAttribute;
	private int mWidth = 0;
	private int mHeight = 0;
	private boolean mEditable = false;
	private DIYTextView mDIYTextView;
	/**
	 * Created on the first input-mode call and reused afterwards; the object stays referenced
	 * after initView detaches it.
	 */
	private EditText mEditText;

	public CustomTextView(Context context) {
		super(context);
		init(null);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}
	public CustomTextView(Context context, CustomTextAttribute attribute) {
		super(context);
		init(attribute);
	}
	public void init(CustomTextAttribute attribute) {
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		initView(attribute);

	}
	public void initView(CustomTextAttribute attribute) {
		if (null != attribute) {
			mAttribute = attribute ;
			mWidth =  ScreenlUtil.dip2px(getContext(), attribute.mDiyLayoutParams.mWidth);
			mHeight =  ScreenlUtil.dip2px(getContext(), attribute.mDiyLayoutParams.mHeight);

			// This also detaches mEditText, so setInputMode(true) must run again after a rebuild
			// to show the field.
			removeAllViews();
			mDIYTextView = new DIYTextView(getContext(),mAttribute.mTextAttribute);
			mDIYTextView.setText(mAttribute.mTextAttribute.getmText());

			// WRAP_CONTENT with CENTER keeps the label at its natural size in the middle of the
			// frame.
			addView(mDIYTextView,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER));
		}

	}
	
	@Override
	public void setEditable(boolean isEdit) {
		mEditable = isEdit;
		// mDIYTextView must already exist, meaning initView has run with a non-null attribute;
		// otherwise this throws NullPointerException.
		if(mEditable) {
			mDIYTextView.setOnClickListener(this);
		} else {
			mDIYTextView.setOnClickListener(null);
		}
		
	}
	public void setMode(int mode) {
		mCurrentMode = mode;
		update();
	}

	public void update() {
		
		initView(mAttribute);
	}
	@Override
	public void onStart() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}
	@Override
	public void onClick(View v) {
		intent(getContext());
	}
	public void intent(Context context) {
		Intent intent = new Intent(context, SettingCustomTextActivity.class);
		// mAttribute must be set, or this throws NullPointerException.
		intent.putExtra("tag", mAttribute.mTag);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent, ActivityAnimationUtil.AnimationStyle.RIGHT_IN);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(mEditable) {
			EditUtil.drawEditLayout(canvas, getWidth(), getHeight());
		}
		super.dispatchDraw(canvas);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mEditable ? EditUtil.onTouchEvent(getContext(), event, this):super.onTouchEvent(event);
	}
	@Override
	public void onClickEvent(MotionEvent e) {

		if (mAttribute != null) {
			int mLayoutType = mAttribute.mLayoutType;
		}
	}
	@Override
	public void onMonitor(Bundle bundle) {
		
	}
	public CustomTextAttribute getCustomAttribute() {
		return mAttribute;
	}
	/**
	 * mEditText is added only when not already attached; removeAllViews in initView detaches it.
	 * Only the call that creates mEditText adds a TextWatcher.
	 */
	public void setInputMode(boolean aIsInput) {
		if (aIsInput) {
			boolean created = null == mEditText;
			if (created) {
				mEditText = new EditText(getContext());
			}
			
			// Focusing the field selects its whole text.
			mEditText.setSelectAllOnFocus(true);
			mEditText.requestFocus();
			mEditText.setBackgroundResource(R.color.edit_text_black);
			mEditText.clearFocus();
			if (created) mEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					if (null != mAttribute && null != mAttribute.mTextAttribute) {
						// Each change is written straight into the attribute, with no separate
						// save step.
						mAttribute.mTextAttribute.setmText(arg0.toString());
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
				
				@Override
				public void afterTextChanged(Editable arg0) {}
			});
			if (null == mEditText.getParent()) addView(mEditText,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER));
			if (null != mAttribute) {
				TextAttribute mTextAttribute = mAttribute.mTextAttribute;
				if (null != mTextAttribute) {
					// The watcher is already attached, so this setText also writes the same text
					// back into the attribute.
					mEditText.setText(mTextAttribute.getmText());
					// Size is converted from dp to pixels and applied as COMPLEX_UNIT_PX, matching
					// DIYTextView.setAttribute.
					mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenlUtil.dip2px(getContext(), mTextAttribute.getmTextSize()));
					mEditText.setTextColor(mTextAttribute.getmTextColor());
					mEditText.setTypeface(FontCache.get(mTextAttribute.getmTypeface(), getContext()), mTextAttribute.getmTypefaceStyle());
				}
			}
			
			if (null != mEditText) {
				mEditText.setVisibility(View.VISIBLE); 
				CharSequence text = mEditText.getText(); 
				if (text instanceof Spannable) { 
					Spannable spanText = (Spannable) text; 
					// Places the cursor after the last character, for example at index 5 for a
					// five-character text.
					Selection.setSelection(spanText, text.length()); 
				} 
			}
			
			// Input mode hides the DIYTextView; leaving it shows the DIYTextView again.
			if (null != mDIYTextView) {
				mDIYTextView.setVisibility(View.GONE);
			}
		}  else {
			// Leaving input mode only hides the field. The typed text is already in the attribute,
			// but the label shows it only after the next rebuild.
			if (null != mEditText) {
				mEditText.setVisibility(View.GONE); 
			}
			if (null != mDIYTextView) {
				mDIYTextView.setVisibility(View.VISIBLE);
			}
		}
	}

}
