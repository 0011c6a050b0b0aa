/*
 * Pattern-unlock widget attributes: the base attributes, a line flag, a border flag and nine point
 * attributes built from the element's children. A fixed table gives the nine point positions as
 * fractions of the widget. buildXmlObject writes each point back as a child element keyed by that
 * point's own tag.
 */
package com.evrotia.diylock.bean;

import android.content.Context;

import com.evrotia.diylock.parser.ParseResourceUtil;
import com.evrotia.diylock.parser.XmlObject;

import java.util.ArrayList;
import java.util.List;

public class UnlockPatternAttribute extends BaseWidgetAttribute {
	/**
	 * Always nine slots; they stay null unless the element has at least nine children.
	 */
	public UnlockPointAttribute[] mPointAttributes = new UnlockPointAttribute[9];

	public boolean mShowPatternLines = true;
	public boolean mShowBorder = true;

	// 九点布局的9个点位置
	private static final float[][] LAYOUT_POINT_SET = { { 0.177f, 0.177f, 0.5f,
			0.177f, 0.823f, 0.177f, 0.177f, 0.5f, 0.5f, 0.5f, 0.823f, 0.5f,
			0.177f, 0.823f, 0.5f, 0.823f, 0.823f, 0.823f } };

	public UnlockPatternAttribute(Context context, XmlObject xmlObj) {
		super(context, xmlObj);

		mShowPatternLines = ParseResourceUtil.getBoolean(
				xmlObj.getAttribute("attri_showlines"), true);
		mShowBorder = ParseResourceUtil.getBoolean(xmlObj.getAttribute("attri_showborder"), true);
		
		// Points are taken in the iteration order of getAllChilds' map values, so that map's
		// ordering decides which child becomes which point.
		List<XmlObject> xmlObjectList = new ArrayList<XmlObject>(xmlObj.getAllChilds().values());
		// With fewer than nine children no point is built and every slot stays null; children past
		// the ninth are ignored.
		if (xmlObjectList.size() < mPointAttributes.length) {
			return;
		}

		for (int i = 0; i < mPointAttributes.length; i++) {
			mPointAttributes[i] = new UnlockPointAttribute(context,
					xmlObjectList.get(i));
		}

	}

	/**
	 * Gives each existing point the same shape; null slots are skipped.
	 */
	public void setShape(Shape shape) {
		if (mPointAttributes == null) {
			return;
		}

		for (int i = 0; i < mPointAttributes.length; i++) {
			if (mPointAttributes[i] != null) {
				mPointAttributes[i].mShape = shape;
			}
		}
	}

	/**
	 * Returns the shared array itself as x,y pairs row by row: point i is at (a[2i], a[2i+1]),
	 * e.g. point 4 at (0.5, 0.5), the centre. Writing to it changes the layout for every instance.
	 */
	public float[] getLayoutPointFs() {
		return LAYOUT_POINT_SET[0];
	}

	/**
	 * An out-of-range index returns null instead of throwing, as does an empty slot.
	 */
	public UnlockPointAttribute getPointAttribute(int index) {
		UnlockPointAttribute attribute = null;

		if (mPointAttributes == null || index < 0
				|| index >= mPointAttributes.length) {
			return attribute;
		}

		attribute = mPointAttributes[index];

		return attribute;
	}

	/**
	 * No bounds check here, so index must be 0 to 8.
	 */
	public void setPointAttribute(int index, UnlockPointAttribute attribute) {
		mPointAttributes[index] = attribute;
	}

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.UnlockPattern;
	}

	public int getPointCount() {
		return mPointAttributes == null ? 0 : mPointAttributes.length;
	}

	@Override
	public String toString() {
		String string = super.toString();
		string = new StringBuilder().append(string).append(", showLine:")
				.append(mShowPatternLines).append(", showBorder:").append(mShowBorder).toString();

		for (UnlockPointAttribute pointAttribute : mPointAttributes) {
			string = new StringBuilder().append(string).append("\n")
					.append(pointAttribute != null ? pointAttribute.toString() : "null")
					.toString();
		}

		return string;
	}

	@Override
	public XmlObject buildXmlObject() {
		XmlObject widgetXmlObject = super.buildXmlObject();
		if (widgetXmlObject != null) {
			widgetXmlObject.putAttribute("attri_showlines", mShowPatternLines
					+ "");
			widgetXmlObject.putAttribute("attri_showborder", mShowBorder + "");

			// Every one of the nine slots must be filled before saving, since each point is
			// dereferenced.
			for (int i = 0; i < mPointAttributes.length; i++) {
				XmlObject pointXmlObject = mPointAttributes[i].buildXmlObject();
				widgetXmlObject.addChildren(pointXmlObject.getTag(), pointXmlObject);
			}
		}
		return widgetXmlObject;
	}
}
