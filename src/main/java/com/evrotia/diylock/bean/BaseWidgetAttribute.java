/*
 * Holds the attributes every lock-screen widget shares, read from one XmlObject element, and
 * writes them back out as a new XmlObject. The constructor fills widget type, layout type,
 * visibility and a DiyLayoutParams from the element. buildXmlObject reverses this, and each
 * subclass calls it first and adds its own attributes only when it returns non-null.
 */
package com.evrotia.diylock.bean;

import android.content.Context;

import com.evrotia.diylock.parser.ParseResourceUtil;
import com.evrotia.diylock.parser.XmlObject;

public abstract class BaseWidgetAttribute {
	// 基本属性
	public WidgetType mWidgetType;
	public int mLayoutType;
	public boolean mIsShow = true;
	public DiyLayoutParams mDiyLayoutParams;

	// 特殊属性
	private String mTag;

	public BaseWidgetAttribute() {

	}

	public BaseWidgetAttribute(Context context, XmlObject xmlObj) {
		mTag = xmlObj.getTag();
		mWidgetType = WidgetType.getValue(xmlObj.getTag());
		mLayoutType = ParseResourceUtil.getInteger(xmlObj
				.getAttribute("layout_type"));
		mIsShow = ParseResourceUtil.getBoolean(
				xmlObj.getAttribute("attri_show"), true);

		mDiyLayoutParams = new DiyLayoutParams(context, xmlObj);
	}

	public XmlObject buildXmlObject() {
		XmlObject widgetXmlObject = null;
		// With no widget type nothing is written and null is returned, which is why subclasses
		// test the result before adding to it.
		if (mWidgetType == null) {
			return widgetXmlObject;
		}

		// mTag is null after the no-argument constructor, and then the element tag falls back to
		// the enum name of mWidgetType.
		if (mTag == null || mTag.equals("") || mTag.equals("null")) {
			widgetXmlObject = new XmlObject(mWidgetType.toString());
		} else {
			widgetXmlObject = new XmlObject(mTag);
		}
		// Values are written as plain decimal or true/false text.
		widgetXmlObject.putAttribute("layout_type", "" + mLayoutType);
		widgetXmlObject.putAttribute("attri_show", "" + mIsShow);

		if (mDiyLayoutParams != null) {
			mDiyLayoutParams.appendXmlObject(widgetXmlObject);
		}

		return widgetXmlObject;
	}

	public abstract WidgetType getWidgetType();

	@Override
	public String toString() {
		return "widgetType:" + mWidgetType + ", layoutType:" + mLayoutType
				+ ", isShow:" + mIsShow + "\ndiyLayoutParams:"
				+ mDiyLayoutParams;
	}
}
