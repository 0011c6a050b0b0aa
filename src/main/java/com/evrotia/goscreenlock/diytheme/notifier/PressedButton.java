/*
 * Keeps the image button from showing a pressed state while its parent view is already pressed.
 */
package com.evrotia.goscreenlock.diytheme.notifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * 通知中心点击事件的button
 * 
 */
public class PressedButton extends ImageButton {

	public PressedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PressedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PressedButton(Context context) {
		super(context);
	}

	/**
	 * The check applies only to pressing. Releasing always reaches the superclass, so the button
	 * cannot be left stuck in the pressed state.
	 */
	@Override
	public void setPressed(boolean pressed) {
		// 父控件已按下时不随之显示按下状态
		if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}

}
