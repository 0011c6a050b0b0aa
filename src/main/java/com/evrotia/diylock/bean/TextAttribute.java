/*
 * Holds one text style: the text, size, color, typeface name and typeface style, read from an
 * element's attri_ attributes. appendAtrribute writes them back, either onto an existing widget
 * element or onto a new child made by buildSubXmlObject. CustomTextAttribute writes onto its own
 * element, while TimeDateAttribute keeps up to five instances as named children.
 */
package com.evrotia.diylock.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.evrotia.diylock.parser.ParseResourceUtil;
import com.evrotia.diylock.parser.XmlObject;

public class TextAttribute {
	/**
	 * Defaults used when an attribute is absent: size 18, white, normal style.
	 */
	private static final int SIZE = 18;
	private static final int COLOR = Color.WHITE;
	private static final int TYPEFACE_STYLE = Typeface.NORMAL;

	private int mTextSize = SIZE;
	private int mTextColor = COLOR;
	private String mTypefaceName;
	private int mTypefaceStyle = TYPEFACE_STYLE;

	private String mText;

	/**
	 * Leaves mText null, so appendAtrribute omits attri_text.
	 */
	public TextAttribute(int textSize, int textColor, String typefaceName, int typefaceStyle) {
		mTextSize = textSize;
		mTextColor = textColor;
		mTypefaceName = typefaceName;
		mTypefaceStyle = typefaceStyle;
	}

	public TextAttribute(Context context, XmlObject xmlObject) {
		mText = xmlObject.getAttribute("attri_text");
		// getNumber's float is truncated toward zero, e.g. 18.7 becomes 18; the Integer.valueOf
		// box is unboxed again straight away.
		mTextSize = Integer.valueOf((int) ParseResourceUtil.getNumber(context,
				xmlObject.getAttribute("attri_textSize"), SIZE));
		// Colors are written by ParseResourceUtil.toColorString and read back here, so the two
		// must agree on format.
		mTextColor = ParseResourceUtil.getColor(xmlObject.getAttribute("attri_textColor"), COLOR);
		setmTypeface(xmlObject.getAttribute("attri_typeface"));
		mTypefaceStyle = ParseResourceUtil.getInteger(xmlObject.getAttribute("attri_typefaceStyle"), TYPEFACE_STYLE);

	}

	/**
	 * Copies only the style; the text is not copied and stays null.
	 */
	public TextAttribute(TextAttribute textAttribute) {
		mTextSize = textAttribute.getmTextSize();
		mTextColor = textAttribute.getmTextColor();
		mTypefaceName = textAttribute.getmTypeface();
		mTypefaceStyle = textAttribute.getmTypefaceStyle();
	}

	public String getmText() {
		return mText;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	public int getmTextSize() {
		return mTextSize;
	}

	public void setmTextSize(int mTextSize) {
		this.mTextSize = mTextSize;
	}

	public int getmTextColor() {
		return mTextColor;
	}

	public void setmTextColor(int mTextColor) {
		this.mTextColor = mTextColor;
	}

	public String getmTypeface() {
		return mTypefaceName;
	}

	public void setmTypeface(String typefaceName) {
		this.mTypefaceName = typefaceName;
	}
	
	public void setmTypeface(String typefaceName, int style) {
		setmTypeface(typefaceName);
		setmTypefaceStyle(style);
	}

	public int getmTypefaceStyle() {
		return mTypefaceStyle;
	}

	public void setmTypefaceStyle(int typefaceStyle) {
		this.mTypefaceStyle = typefaceStyle;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("Size:").append(mTextSize)
				.append(", Color:").append(mTextColor).append(", Typeface:")
				.append(mTypefaceName).append(", TypefaceStyle:")
				.append(mTypefaceStyle).toString();
	}

	/**
	 * Wraps the style in a new element with the given tag, as used for TimeDateAttribute's named
	 * children.
	 */
	public XmlObject buildSubXmlObject(String subTag) {
		XmlObject widgetXmlObject = new XmlObject(subTag);

		appendAtrribute(widgetXmlObject);

		return widgetXmlObject;
	}

	public XmlObject appendAtrribute(XmlObject widgetXmlObject) {
		// Null text and a null typeface name are left out rather than written, so they come back
		// absent on reload.
		if (mText != null) {
			widgetXmlObject.putAttribute("attri_text", mText);
		}
		widgetXmlObject.putAttribute("attri_textSize", mTextSize + "");
		widgetXmlObject.putAttribute("attri_textColor",
				ParseResourceUtil.toColorString(mTextColor));
		if (mTypefaceName != null) {
			widgetXmlObject.putAttribute("attri_typeface", mTypefaceName);
		}
		widgetXmlObject.putAttribute("attri_typefaceStyle", mTypefaceStyle + "");

		return widgetXmlObject;
	}
}
