/*
 * Notification-picture widget attributes with the same shape, background and border fields as
 * CustomPicAttribute, added on top of the base attributes. They are read from the widget's element
 * and written back after the base attributes.
 */
package com.evrotia.diylock.bean;

import android.content.Context;

import com.evrotia.diylock.parser.ParseResourceUtil;
import com.evrotia.diylock.parser.XmlObject;

public class NotifyPicAttribute extends BaseWidgetAttribute {
	public Shape mShape;
	public String mBackground;
	public boolean mShowBorder = true;

	/**
	 * This field hides the private base-class tag and holds the same element tag, but the base
	 * buildXmlObject uses its own copy.
	 */
	public String mTag;

	public NotifyPicAttribute(Context context, XmlObject xmlObj) {
		super(context, xmlObj);

		mTag = xmlObj.getTag();
		// Any missing or unknown shape name becomes Shape.None, so mShape starts non-null.
		mShape = Shape.getValue(xmlObj.getAttribute("attri_shape"));
		mBackground = xmlObj.getAttribute("attri_background");
		mShowBorder = ParseResourceUtil.getBoolean(xmlObj.getAttribute("attri_showborder"), true);
		
	}

	@Override
	public String toString() {
		return new StringBuilder().append("shape:")
				.append(mShape).append(", mBackgroundColor:")
				.append(mBackground).toString();
	}

	@Override
	public XmlObject buildXmlObject() {
		XmlObject widgetXmlObject = super.buildXmlObject();
		if (widgetXmlObject != null) {
			// mShape is dereferenced here, so setShape must not be passed null before a save.
			widgetXmlObject.putAttribute("attri_shape", mShape.toString());
			widgetXmlObject.putAttribute("attri_background", mBackground);
			widgetXmlObject.putAttribute("attri_showborder", mShowBorder + "");
		}
		return widgetXmlObject;
	}

	public void setShape(Shape shape) {
		mShape = shape;
	}

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.NotifyPic;
	}
}
