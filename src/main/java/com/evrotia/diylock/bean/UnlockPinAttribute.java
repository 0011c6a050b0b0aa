/*
 * Holds the settings of a PIN unlock widget read from an XmlObject: a layout shape, three boolean
 * flags and eleven per-key point attributes built from the node's children. buildXmlObject writes
 * all of these back. The shape selects, by its ordinal, both a row of LAYOUT_POINT_SET and an
 * entry of WIDTH_RATE, so those tables and the enum order must stay aligned. Bulk setters push one
 * shape or color onto the point entries.
 */
package com.evrotia.diylock.bean;

import android.content.Context;

import com.evrotia.diylock.parser.ParseResourceUtil;
import com.evrotia.diylock.parser.XmlObject;
import com.evrotia.diylock.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UnlockPinAttribute extends BaseWidgetAttribute {
	public enum LayoutShape {
		Grid, Heart;
		/**
		 * Unknown or null names make Enum.valueOf throw; the exception is logged and Grid is
		 * returned, so a missing layout_shape reads as Grid.
		 */
		public static LayoutShape getValue(String valueString) {
			LayoutShape layoutShape = LayoutShape.Grid;
			try {
				layoutShape = Enum.valueOf(LayoutShape.class, valueString);
			} catch (Exception e) {
				LogUtil.d("LayoutShape", e.toString());
			}
			return layoutShape;
		}
	}

	/**
	 * One row per LayoutShape, in constant order; each row holds 22 values and getLayoutPointFs
	 * returns it unchanged.
	 */
	private static final float[][] LAYOUT_POINT_SET = new float[][] {
		// Grid
			new float[] { 0.5f, 0.908f, 0.122f, 0.181f, 0.5f, 0.181f, 0.878f, 0.181f, 0.122f, 0.423f, 0.5f, 0.423f, 0.878f,
				0.423f, 0.122f, 0.666f, 0.5f, 0.666f, 0.878f, 0.666f, 0.878f, 0.908f },
			new float[] { 0.5f, 0.292f, 0.725f, 0.19f, 0.894f, 0.363f, 0.838f, 0.576f, 0.688f, 0.757f, 0.5f, 0.904f, 0.313f,
				0.757f, 0.163f, 0.576f, 0.106f, 0.363f, 0.275f, 0.19f, 0.5f, 0.574f } };

	private static final float[] WIDTH_RATE = new float[] { 0.245f, 0.212f };

	/**
	 * Fixed at eleven entries; they stay null unless the XML node has at least eleven children.
	 */
	public UnlockPointWithTextAttribute[] mPointAttributes = new UnlockPointWithTextAttribute[11];
	public LayoutShape mLayoutShape;
	public boolean mIconEditable = false;
	public boolean mShowNumber = false;
	public boolean mShowBorder = false;

	public UnlockPinAttribute(Context context, XmlObject xmlObject) {
		super(context, xmlObject);
		mLayoutShape = LayoutShape.getValue(xmlObject.getAttribute("layout_shape"));
		mIconEditable = ParseResourceUtil.getBoolean(
				xmlObject.getAttribute("attri_iconEditable"), false);
		mShowNumber = ParseResourceUtil.getBoolean(xmlObject.getAttribute("attri_shownumber"), false);
		mShowBorder = ParseResourceUtil.getBoolean(xmlObject.getAttribute("attri_showpinboardonscreen"),false);
		List<XmlObject> list = new ArrayList<XmlObject>(xmlObject.getAllChilds().values());
		// Only the first eleven children are used, in the order the child map's values iterate;
		// with fewer children the whole array is left unfilled.
		if (list.size() >= mPointAttributes.length) {
			for (int i = 0; i < mPointAttributes.length; i++) {
				mPointAttributes[i] = new UnlockPointWithTextAttribute(context, list.get(i));
			}
		}
	}

	public void setShape(Shape shape) {
		if (mPointAttributes != null) {
			// Stops one short of the end, so the last of the eleven entries keeps its own shape.
			for (int i = 0; i < mPointAttributes.length - 1; i++) {
				mPointAttributes[i].mShape = shape;
			}
		}
	}

	public void setBackgroundColor(int color) {
		if (mPointAttributes != null) {
			for (int i = 0; i < mPointAttributes.length; i++) {
				mPointAttributes[i].mBackgroundColor = color;
			}
		}
	}

	public void setTextColor(int color) {
		if (mPointAttributes != null) {
			for (int i = 0; i < mPointAttributes.length; i++) {
				mPointAttributes[i].mTextAttribute.setmTextColor(color);
			}
		}
	}

	public float[] getLayoutPointFs() {
		return LAYOUT_POINT_SET[mLayoutShape.ordinal()];
	}

	public float getWidthRate() {
		return WIDTH_RATE[mLayoutShape.ordinal()];
	}

	/**
	 * Returns null for an index outside 0..10 rather than throwing.
	 */
	public UnlockPointAttribute getPointAttribute(int index) {
		return (mPointAttributes != null && index >= 0 && index < mPointAttributes.length) ? mPointAttributes[index] : null;
	}

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.UnlockPin;
	}

	public String toString() {
		String string = super.toString();
		string += ", iconEditable:" + mIconEditable + ", showNumber:" + mShowNumber;
		// Null entries print as "null", so this works even when the constructor filled nothing.
		for (UnlockPointWithTextAttribute attri : mPointAttributes) {
			string += "\n" + (attri != null ? attri.toString() : "null");
		}
		return string;
	}

	@Override
	public XmlObject buildXmlObject() {
		XmlObject widgetXmlObject = super.buildXmlObject();
		if (widgetXmlObject != null) {
			widgetXmlObject.putAttribute("attri_iconEditable", mIconEditable + "");
			widgetXmlObject.putAttribute("attri_shownumber", mShowNumber + "");
			widgetXmlObject.putAttribute("attri_showpinboardonscreen", mShowBorder +"");
			// Writes the enum name, which LayoutShape.getValue reads back on the next parse.
			widgetXmlObject.putAttribute("layout_shape", mLayoutShape.toString());
			for (UnlockPointWithTextAttribute point : mPointAttributes) {
				XmlObject pointXml = point.buildXmlObject();
				widgetXmlObject.addChildren(pointXml.getTag(), pointXml);
			}
		}
		return widgetXmlObject;
	}

}
