/*
 * Text widget attributes: the base attributes plus one TextAttribute read from the same element.
 * Its text, size, color and typeface are written onto the widget element itself rather than onto a
 * child.
 */
package com.evrotia.diylock.bean;

import android.content.Context;

import com.evrotia.diylock.parser.XmlObject;

public class CustomTextAttribute extends BaseWidgetAttribute {
	public TextAttribute mTextAttribute;

	public String mTag;
	
	public CustomTextAttribute(Context context, XmlObject childObj) {
		super(context, childObj);
		mTag = childObj.getTag();
		mTextAttribute = new TextAttribute(context, childObj);
	}

	@Override
	public XmlObject buildXmlObject() {
		XmlObject widgetXmlObject = super.buildXmlObject();
		if (widgetXmlObject != null) {
			mTextAttribute.appendAtrribute(widgetXmlObject);
		}

		return widgetXmlObject;
	}

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.CustomText;
	}
}
