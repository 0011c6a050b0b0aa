/*
 * Adds text settings to an unlock point, reading them from the same XML node as the point and
 * merging them into the same rebuilt node.
 */
package com.evrotia.diylock.bean;

import android.content.Context;

import com.evrotia.diylock.parser.XmlObject;

public class UnlockPointWithTextAttribute extends UnlockPointAttribute {
	public TextAttribute mTextAttribute;

	public UnlockPointWithTextAttribute(Context context, XmlObject xmlObject) {
		super(context, xmlObject);
		mTextAttribute = new TextAttribute(context, xmlObject);
	}

	public String toString() {
		String string = super.toString();
		string += mTextAttribute != null ? mTextAttribute.toString() : "null";
		return string;
	}

	@Override
	public XmlObject buildXmlObject() {
		XmlObject widgetXmlObject = super.buildXmlObject();
		// Returns whatever appendAtrribute gives back for the node built by the parent class.
		return mTextAttribute.appendAtrribute(widgetXmlObject);
	}
}
