/*
 * Clock widget attributes: the base attributes plus up to five optional text styles, one per child
 * element named Time, Hour, Minute, Date or Alarm. A missing child leaves its field null. The
 * setters, toString and buildXmlObject all skip null fields, so only the parts that were loaded
 * get changed or written back. getTextAttribute hands out the first present style as the
 * representative one.
 */
package com.evrotia.diylock.bean;

import android.content.Context;

import com.evrotia.diylock.parser.XmlObject;

public class TimeDateAttribute extends BaseWidgetAttribute {
	/**
	 * Each of these five fields stays null when its child element is absent.
	 */
	public TextAttribute mTimeAttribute; // 时钟
	public TextAttribute mHourAttribute; // 时
	public TextAttribute mMinuteAttribute; // 分钟

	public TextAttribute mDateAttribute; // 日期

	public TextAttribute mAlarmAttribute; // 闹钟


	public TimeDateAttribute(Context context, XmlObject xmlObj) {
		super(context, xmlObj);

		// Children are looked up by exact tag name.
		XmlObject timeXmlObject = xmlObj.getChild("Time");
		if (timeXmlObject != null) {
			mTimeAttribute = new TextAttribute(context, timeXmlObject);
		}

		XmlObject hourXmlObject = xmlObj.getChild("Hour");
		if (hourXmlObject != null) {
			mHourAttribute = new TextAttribute(context, hourXmlObject);
		}

		XmlObject minuteXmlObject = xmlObj.getChild("Minute");
		if (minuteXmlObject != null) {
			mMinuteAttribute = new TextAttribute(context, minuteXmlObject);
		}

		XmlObject dateXmlObject = xmlObj.getChild("Date");
		if (dateXmlObject != null) {
			mDateAttribute = new TextAttribute(context, dateXmlObject);
		}

		XmlObject alarmXmlObject = xmlObj.getChild("Alarm");
		if (alarmXmlObject != null) {
			mAlarmAttribute = new TextAttribute(context, alarmXmlObject);
		}

	}

	/**
	 * Applies one size to each present part; e.g. with only Hour and Minute children both get the
	 * size, while the other three stay null.
	 */
	public void setTextSize(int textSize) {
		if (mTimeAttribute != null) {
			mTimeAttribute.setmTextSize(textSize);
		}
		if (mHourAttribute != null) {
			mHourAttribute.setmTextSize(textSize);
		}
		if (mMinuteAttribute != null) {
			mMinuteAttribute.setmTextSize(textSize);
		}
		if (mDateAttribute != null) {
			mDateAttribute.setmTextSize(textSize);
		}
		if (mAlarmAttribute != null) {
			mAlarmAttribute.setmTextSize(textSize);
		}
	}

	public void setTextColor(int textColor) {
		if (mTimeAttribute != null) {
			mTimeAttribute.setmTextColor(textColor);
		}
		if (mHourAttribute != null) {
			mHourAttribute.setmTextColor(textColor);
		}
		if (mMinuteAttribute != null) {
			mMinuteAttribute.setmTextColor(textColor);
		}
		if (mDateAttribute != null) {
			mDateAttribute.setmTextColor(textColor);
		}
		if (mAlarmAttribute != null) {
			mAlarmAttribute.setmTextColor(textColor);
		}
	}

	/**
	 * Changes only the typeface name; each part keeps its typeface style.
	 */
	public void setTypeface(String typefaceName) {
		if (mTimeAttribute != null) {
			mTimeAttribute.setmTypeface(typefaceName);
		}
		if (mHourAttribute != null) {
			mHourAttribute.setmTypeface(typefaceName);
		}
		if (mMinuteAttribute != null) {
			mMinuteAttribute.setmTypeface(typefaceName);
		}
		if (mDateAttribute != null) {
			mDateAttribute.setmTypeface(typefaceName);
		}
		if (mAlarmAttribute != null) {
			mAlarmAttribute.setmTypeface(typefaceName);
		}
	}
	
	/**
	 * Picks the first non-null part in the fixed order Time, Hour, Minute, Date, Alarm; e.g. with
	 * only Date and Alarm present it returns Date. Returns null when all five are absent. The
	 * result is the live field, so changes to it change this widget.
	 */
	public TextAttribute getTextAttribute() {
		TextAttribute 	 textAttribute = null;
		
		if (mTimeAttribute != null) {
			textAttribute = mTimeAttribute;
		} else if (mHourAttribute != null) {
			textAttribute = mHourAttribute;
		}else if (mMinuteAttribute != null) {
			textAttribute = mMinuteAttribute;
		}else if (mDateAttribute != null) {
			textAttribute = mDateAttribute;
		}else if (mAlarmAttribute != null) {
			textAttribute = mAlarmAttribute;
		}
		return textAttribute;
	}

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.TimeDate;
	}

	@Override
	public String toString() {
		// Each present part goes on its own line after the base description; absent parts add
		// nothing.
		return new StringBuilder()
				.append(super.toString())
				.append(mTimeAttribute != null ? "\ntime:"
						+ mTimeAttribute.toString() : "")
				.append(mHourAttribute != null ? "\nhour:"
						+ mHourAttribute.toString() : "")
				.append(mMinuteAttribute != null ? "\nminute:"
						+ mMinuteAttribute.toString() : "")
				.append(mDateAttribute != null ? "\ndate:"
						+ mDateAttribute.toString() : "")
				.append(mAlarmAttribute != null ? "\nalarm:"
						+ mAlarmAttribute.toString() : "").toString();
	}

	/**
	 * Each present part becomes a child whose tag matches the name the constructor looks up, so
	 * the output loads back into the same fields.
	 */
	@Override
	public XmlObject buildXmlObject() {
		XmlObject widgetXmlObject = super.buildXmlObject();
		if (widgetXmlObject != null) {
			if (mTimeAttribute != null) {
				widgetXmlObject.addChildren("Time",
						mTimeAttribute.buildSubXmlObject("Time"));
			}

			if (mHourAttribute != null) {
				widgetXmlObject.addChildren("Hour",
						mHourAttribute.buildSubXmlObject("Hour"));
			}

			if (mMinuteAttribute != null) {
				widgetXmlObject.addChildren("Minute",
						mMinuteAttribute.buildSubXmlObject("Minute"));
			}

			if (mDateAttribute != null) {
				widgetXmlObject.addChildren("Date",
						mDateAttribute.buildSubXmlObject("Date"));
			}

			if (mAlarmAttribute != null) {
				widgetXmlObject.addChildren("Alarm",
						mAlarmAttribute.buildSubXmlObject("Alarm"));
			}
		}
		return widgetXmlObject;
	}
}
