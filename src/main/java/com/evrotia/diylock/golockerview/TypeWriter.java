package com.evrotia.diylock.golockerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * A TextView that types its text out one character at a time, waiting the character delay
 * between characters, then tells its listener the text is complete.
 */
public class TypeWriter extends TextView {

	public interface AnimateTextListener {
		void onAnimateTextEnd();
	}

	private CharSequence mText;
	private int mIndex;
	private long mDelay;
	private AnimateTextListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mCharacterAdder = new Runnable() {
		@Override
		public void run() {
			mIndex = Math.min(mIndex + 1, mText.length());
			setText(mText.subSequence(0, mIndex));
			if (mIndex < mText.length()) {
				mHandler.postDelayed(mCharacterAdder, mDelay);
			} else if (mListener != null) {
				mListener.onAnimateTextEnd();
			}
		}
	};

	public TypeWriter(Context context) {
		super(context);
	}

	/**
	 * Clears the view and starts typing the text.
	 */
	public void animateText(String text) {
		mHandler.removeCallbacks(mCharacterAdder);
		mText = text;
		mIndex = 0;
		setText("");
		mHandler.postDelayed(mCharacterAdder, mDelay);
	}

	/** Milliseconds between two typed characters. */
	public void setCharacterDelay(int millis) {
		mDelay = millis;
	}

	public void setAnimateTextListener(AnimateTextListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mCharacterAdder);
		super.onDetachedFromWindow();
	}
}
