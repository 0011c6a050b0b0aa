/*
 * Holds the text settings of a weather widget's four optional parts: city, temperature, high and
 * low. Each is parsed from a child node with a fixed tag. A missing child leaves the matching
 * field null, and every method skips null parts, so a widget may carry any subset. buildXmlObject
 * writes each present part back as a child under the same tag it was read from.
 */
package com.evrotia.diylock.bean;

import android.content.Context;

import com.evrotia.diylock.parser.XmlObject;

public class WeatherAttribute extends BaseWidgetAttribute {
	public TextAttribute mCity;
	public TextAttribute mTemperature;
	public TextAttribute mTemperatureH;
	public TextAttribute mTemperatureL;

	public WeatherAttribute(Context context, XmlObject xmlObject) {
		super(context, xmlObject);

		XmlObject temperatureXmlObject = xmlObject
				.getChild("Temperature");
		if (temperatureXmlObject != null) {
			mTemperature = new TextAttribute(context, temperatureXmlObject);
		}

		XmlObject temperatureXmlObjectH = xmlObject
				.getChild("TemperatureH");
		if (temperatureXmlObjectH != null) {
			mTemperatureH = new TextAttribute(context, temperatureXmlObjectH);
		}

		XmlObject temperatureXmlObjectL = xmlObject
				.getChild("TemperatureL");
		if (temperatureXmlObjectL != null) {
			mTemperatureL = new TextAttribute(context, temperatureXmlObjectL);
		}

		XmlObject cityXmlObjectL = xmlObject.getChild("City");
		if (cityXmlObjectL != null) {
			mCity = new TextAttribute(context, cityXmlObjectL);
		}
	}

	/**
	 * Picks the first non-null part in the order city, temperature, high, low, so city settings
	 * win when present; returns null only if all four are absent.
	 */
	public TextAttribute getTextAttribute() {
		return mCity != null ? mCity
				: (mTemperature != null ? mTemperature
						: (mTemperatureH != null ? mTemperatureH
								: (mTemperatureL != null ? mTemperatureL
										: null)));
	}
	
	/**
	 * Applies one color to every present part so they stay uniform.
	 */
	public void setColor(int color) {
		if (mCity != null) {
			mCity.setmTextColor(color);
		}
		if (mTemperature != null) {
			mTemperature.setmTextColor(color);
		}
		if (mTemperatureH != null) {
			mTemperatureH.setmTextColor(color);
		}
		if (mTemperatureL != null) {
			mTemperatureL.setmTextColor(color);
		}
	}

	/**
	 * Follows the same pattern as setColor, for the typeface name.
	 */
	public void setTypeface(String typefaceName) {
		if (mCity != null) {
			mCity.setmTypeface(typefaceName);
		}
		if (mTemperature != null) {
			mTemperature.setmTypeface(typefaceName);
		}
		if (mTemperatureH != null) {
			mTemperatureH.setmTypeface(typefaceName);
		}
		if (mTemperatureL != null) {
			mTemperatureL.setmTypeface(typefaceName);
		}
	}

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.Weather;
	}

	@Override
	public String toString() {
		String string = super.toString();
		string += mCity != null ? "\ntime:" + mCity.toString() : "";
		string += mTemperature != null ? "\ntemperature:"
				+ mTemperature.toString() : "";
		string += mTemperatureH != null ? "\ntemperatureH:"
				+ mTemperatureH.toString() : "";
		string += mTemperatureL != null ? "\ntemperatureL:"
				+ mTemperatureL.toString() : "";
		return string;
	}

	@Override
	public XmlObject buildXmlObject() {
		XmlObject widgetXmlObject = super.buildXmlObject();
		if (widgetXmlObject != null) {
			// Each present part is rebuilt by buildSubXmlObject with its tag and added under that
			// same tag, which the constructor's getChild lookups expect.
			if (mTemperature != null) {
				widgetXmlObject.addChildren("Temperature",
						mTemperature.buildSubXmlObject("Temperature"));
			}
			if (mTemperatureH != null) {
				widgetXmlObject.addChildren("TemperatureH",
						mTemperatureH.buildSubXmlObject("TemperatureH"));
			}
			if (mTemperatureL != null) {
				widgetXmlObject.addChildren("TemperatureL",
						mTemperatureL.buildSubXmlObject("TemperatureL"));
			}
			if (mCity != null) {
				widgetXmlObject.addChildren("City",
						mCity.buildSubXmlObject("City"));
			}
		}
		return widgetXmlObject;
	}

}
