/*
 * Describes a slide-to-unlock widget as a slide direction plus a text attribute. It is either
 * parsed from XML or built in code from a direction alone, with preset text and layout.
 * buildXmlObject writes the direction name and, when present, the text attributes onto the base
 * widget node.
 */
package com.evrotia.diylock.bean;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.evrotia.diylock.parser.XmlObject;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.font.FontCache;

public class UnlockSlideAttribute extends BaseWidgetAttribute {
	public static final String SLILDE_LEFT_TIPS = "Slide left";
	public static final String SLILDE_RIGHT_TIPS = "Slide right";
	public enum SlideDirection {
		// 移动方向
		LEFT, UP, RIGHT, DOWN, NONE;
		/**
		 * A null or unknown name falls back to NONE, unlike the field default of UP.
		 */
		public static SlideDirection getValue(String valueString) {
			SlideDirection slideDiretion = SlideDirection.NONE;
			try {
				slideDiretion = Enum.valueOf(SlideDirection.class, valueString);
			} catch (Exception e) {
				LogUtil.d("SlideDirection", e.toString());
			}
			return slideDiretion;
		}

	}

	public SlideDirection mSlideDirection = SlideDirection.UP;
	public TextAttribute mTextAttribute;

	public UnlockSlideAttribute(Context context, XmlObject xmlObject) {
		super(context, xmlObject);
		mTextAttribute = new TextAttribute(context, xmlObject);
		mSlideDirection = SlideDirection.getValue(xmlObject
				.getAttribute("attri_direction"));
	}
	
	public UnlockSlideAttribute(SlideDirection slideDirection){
		// A null direction returns early, leaving mSlideDirection at UP, mTextAttribute null and
		// the widget fields unset.
		if (slideDirection == null) {
			return;
		}
		mWidgetType = WidgetType.UnlockSlide;
		mLayoutType = 0;
		mIsShow = true;
		mSlideDirection = slideDirection;
		mTextAttribute = new TextAttribute(13, Color.WHITE, null, 0);
		// LEFT and RIGHT get tip text and one shared size; UP and DOWN get no text and a 30 by 50
		// size; NONE sets no layout params here.
		switch (slideDirection) {
		case LEFT:
			mTextAttribute.setmText(SLILDE_LEFT_TIPS);
			mDiyLayoutParams = new DiyLayoutParams(-2,
					-2, Gravity.CENTER);
			break;
		case RIGHT:
			mTextAttribute.setmText(SLILDE_RIGHT_TIPS);
			mDiyLayoutParams = new DiyLayoutParams(-2,
					-2, Gravity.CENTER);
			break;
		case UP:
		case DOWN:
			mDiyLayoutParams = new DiyLayoutParams(30,
					50, Gravity.CENTER);
			break;

		default:
			break;
		}
	}

	public int getFontType() {
		// Yields 0 when there is no text attribute.
		return (mTextAttribute != null ? FontCache.getFontType(mTextAttribute
				.getmTypeface()) : 0);
	}

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.UnlockSlide;
	}

	public String toString() {
		return super.toString() + ", direction:" + mSlideDirection
				+ (mTextAttribute != null ? ", text:" + mTextAttribute : "");
	}

	@Override
	public XmlObject buildXmlObject() {
		XmlObject widgetXmlObject = super.buildXmlObject();
		if (widgetXmlObject != null) {
			widgetXmlObject
					.putAttribute("attri_direction", mSlideDirection.toString());
			// Text is optional here because the direction-only constructor may leave it null.
			if (mTextAttribute != null) {
				mTextAttribute.appendAtrribute(widgetXmlObject);
			}
		}
		return widgetXmlObject;
	}
}
