/*
 * Reads one unlock point's tag, shape and background color from an XmlObject node and writes them
 * back to a new node under the same tag.
 */
package com.evrotia.diylock.bean;

import android.content.Context;

import com.evrotia.diylock.parser.ParseResourceUtil;
import com.evrotia.diylock.parser.XmlObject;
import com.evrotia.diylock.ui.setting.selector.ColorSelectorView;

public class UnlockPointAttribute {
	public String mTag;
	public Shape mShape;
	public int mBackgroundColor;

	public UnlockPointAttribute(Context context, XmlObject xmlObject) {
		mTag = xmlObject.getTag();
		mShape = Shape.getValue(xmlObject.getAttribute("attri_shape"));
		// ColorSelectorView.COLOR_SET[1] is passed as the fallback for when the attribute gives no
		// color.
		mBackgroundColor = ParseResourceUtil.getColor(xmlObject.getAttribute("attri_backgroundColor"),
				ColorSelectorView.COLOR_SET[1]);
	}

	public String toString() {
		return "shape:" + mShape + ", mBackgroundColor:" + mBackgroundColor;
	}

	public XmlObject buildXmlObject() {
		// Reusing mTag keeps the rebuilt child under the name it was parsed from.
		XmlObject widgetXmlObject = new XmlObject(mTag);
		widgetXmlObject.putAttribute("attri_shape", mShape.toString());
		widgetXmlObject.putAttribute("attri_backgroundColor",
				ParseResourceUtil.toColorString(mBackgroundColor));
		return widgetXmlObject;
	}
}
