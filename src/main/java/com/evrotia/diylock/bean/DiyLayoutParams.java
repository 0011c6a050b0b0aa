/*
 * Holds a widget's size, margins, gravity and scale as parsed from an element's layout_
 * attributes, and appendXmlObject writes them back. BaseWidgetAttribute creates one per widget and
 * calls appendXmlObject while building its element. The ViewDebug annotations only label fields
 * for Android's view debugging output.
 */
package com.evrotia.diylock.bean;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.evrotia.diylock.parser.ParseResourceUtil;
import com.evrotia.diylock.parser.XmlObject;

public class DiyLayoutParams {
	/**
	 * Width and height follow the ViewGroup.LayoutParams convention: -1 means MATCH_PARENT, -2
	 * WRAP_CONTENT, anything else a size.
	 */
	@ViewDebug.ExportedProperty(category = "layout", mapping = {
            @ViewDebug.IntToString(from = -1, to = "MATCH_PARENT"),
            @ViewDebug.IntToString(from = -2, to = "WRAP_CONTENT")
    })
    public int mWidth;
    public int mHeight;
    @ViewDebug.ExportedProperty(category = "layout")
    public int mLeftMargin;
    @ViewDebug.ExportedProperty(category = "layout")
    public int mTopMargin;
    @ViewDebug.ExportedProperty(category = "layout")
    public int mRightMargin;
    @ViewDebug.ExportedProperty(category = "layout")
    public int mBottomMargin;
    public int mGravity = Gravity.TOP | Gravity.LEFT;
    public float mScale = 1.0f;

	/**
	 * Builds params without XML, so the margins stay 0 and mScale stays 1.0.
	 */
	public DiyLayoutParams(int mWidth, int mHeight, int mGravity) {
		this.mWidth = mWidth;
		this.mHeight = mHeight;
		this.mGravity = mGravity;
	}

	public DiyLayoutParams(Context contex, XmlObject xmlObj) {
		// A missing width or height defaults to WRAP_CONTENT (-2).
		mWidth = (int) ParseResourceUtil.getNumber(contex,
				xmlObj.getAttribute("layout_width"),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeight = (int) ParseResourceUtil.getNumber(contex,
				xmlObj.getAttribute("layout_height"),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 16 is a radix matching the hex text appendXmlObject writes; e.g. TOP|LEFT is
		// 0x30|0x03 = 0x33, written as "33" and read back as 51.
		mGravity = ParseResourceUtil.getInteger(
				xmlObj.getAttribute("layout_gravity"), 16, Gravity.TOP
						| Gravity.LEFT);

		// Margins use getNumber's own default when the attribute is absent.
		mLeftMargin = (int) ParseResourceUtil.getNumber(contex,
				xmlObj.getAttribute("layout_leftMargin"));
		mTopMargin = (int) ParseResourceUtil.getNumber(contex,
				xmlObj.getAttribute("layout_topMargin"));
		mRightMargin = (int) ParseResourceUtil.getNumber(contex,
				xmlObj.getAttribute("layout_rightMargin"));
		mBottomMargin = (int) ParseResourceUtil.getNumber(contex,
				xmlObj.getAttribute("layout_bottomMargin"));

		// mScale defaults to 1.0 and is only read here; appendXmlObject writes no layout_scale
		// attribute.
		mScale = ParseResourceUtil.getNumber(contex,
				xmlObj.getAttribute("layout_scale"), 1.0f);
	}

	@Override
	public String toString() {
		return new StringBuilder().append("Width:").append(mWidth)
				.append(", Height:").append(mHeight).append(", Gravity")
				.append(mGravity).append(", leftMargin:").append(mLeftMargin)
				.append(", topMargin:").append(mTopMargin)
				.append(", rightMargin:").append(mRightMargin)
				.append(", bottomMargin").append(mBottomMargin).toString();
	}

	/**
	 * Writes width, height and margins as decimal text and gravity as hex into the given element,
	 * then returns that same element; a null element is returned unchanged.
	 */
	public XmlObject appendXmlObject(XmlObject widgetXmlObject) {
		if (widgetXmlObject != null) {
			widgetXmlObject.putAttribute("layout_width", mWidth + "");
			widgetXmlObject.putAttribute("layout_height", mHeight + "");
			widgetXmlObject.putAttribute("layout_gravity",
					Integer.toHexString(mGravity) + "");

			widgetXmlObject.putAttribute("layout_leftMargin", mLeftMargin + "");
			widgetXmlObject.putAttribute("layout_topMargin", mTopMargin + "");
			widgetXmlObject
					.putAttribute("layout_rightMargin", mRightMargin + "");
			widgetXmlObject.putAttribute("layout_bottomMargin", mBottomMargin
					+ "");
		}

		return widgetXmlObject;
	}
}
