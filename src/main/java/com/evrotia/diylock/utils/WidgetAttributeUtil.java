/*
 * Builds the widget attribute list for a lock-screen layout by parsing XML through ParserFactory
 * and mapping each top-level child name to an attribute class. Alongside the list, getWidgetList
 * resets and then fills static fields: whether an extra slide unlock is needed, a hidden pattern
 * or pin attribute, and the time widget's text style. getNeedWidgetListAndAddExtraSlideUnlock
 * relies on that order: it parses first and then reads those statics to append a default upward
 * slide unlock styled like the time text. The statics always describe the most recent parse.
 */
package com.evrotia.diylock.utils;

import android.content.Context;
import android.view.Gravity;

import com.evrotia.diylock.bean.BaseWidgetAttribute;
import com.evrotia.diylock.bean.CustomPicAttribute;
import com.evrotia.diylock.bean.CustomTextAttribute;
import com.evrotia.diylock.bean.TextAttribute;
import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.bean.UnlockPatternAttribute;
import com.evrotia.diylock.bean.UnlockPinAttribute;
import com.evrotia.diylock.bean.UnlockSlideAttribute;
import com.evrotia.diylock.bean.WeatherAttribute;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.parser.XmlObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetAttributeUtil {
	public static boolean sNeedExtraSlideUnlock = true;
	/**
	 * Set only when isAll is false and a pattern or pin widget is hidden; holds that attribute
	 * instead of adding it to the list.
	 */
	public static BaseWidgetAttribute sUnlockWidgetType = null;
	public static BaseWidgetAttribute sBackgroundWidgetType = null;
	private static TextAttribute sTimeTextAttribute;

	public static List<BaseWidgetAttribute> getAllWidgetList(Context context) {
		return getWidgetList(context, true);
	}

	/**
	 * With isAll true, hidden pattern and pin widgets stay in the list; with false, they are
	 * diverted to sUnlockWidgetType. Every other type is added whatever its mIsShow.
	 */
	public static List<BaseWidgetAttribute> getWidgetList(Context context, boolean isAll) {
		// Resets the statics so that results from an earlier parse cannot carry over into this
		// one.
		sNeedExtraSlideUnlock = true;
		sUnlockWidgetType = null;
		sBackgroundWidgetType = null;
		sTimeTextAttribute = null;
		List<BaseWidgetAttribute> list = new ArrayList<BaseWidgetAttribute>();
		ParserFactory parserFactory = new ParserFactory(context).build();
		XmlObject xmlObject = parserFactory.getXmlObject();
		Map<String, XmlObject> childs = xmlObject.getAllChilds();
		// The list order follows the map's key iteration order.
		for (String name : childs.keySet()) {
			LogUtil.d("Launcher", name);
			XmlObject widgetXmlObject = childs.get(name);
			// Prefix checks come first, so a name such as "CustomPic2" still becomes a
			// CustomPicAttribute; other names go through WidgetType.getValue, and unmatched types
			// are skipped.
			if (name.startsWith("CustomPic")) {
				list.add(new CustomPicAttribute(context, widgetXmlObject));
			} else if (name.startsWith("CustomText")) {
				list.add(new CustomTextAttribute(context, widgetXmlObject));
			} else {
				switch (WidgetType.getValue(name)) {
				case TimeDate:
					TimeDateAttribute timeDateAttribute = new TimeDateAttribute(context, widgetXmlObject);
					// If the layout has several time widgets, the last one parsed supplies the
					// text style.
					sTimeTextAttribute = timeDateAttribute.getTextAttribute();
					list.add(timeDateAttribute);
					break;
				case Weather:
					list.add(new WeatherAttribute(context, widgetXmlObject));
					break;
				case UnlockSlide:
					UnlockSlideAttribute unlockSlideAttribute = new UnlockSlideAttribute(context, widgetXmlObject);
					list.add(unlockSlideAttribute);
					// A shown slide unlock in the layout means no extra one is added.
					sNeedExtraSlideUnlock = sNeedExtraSlideUnlock && !unlockSlideAttribute.mIsShow;
					break;
				case UnlockPattern:
					UnlockPatternAttribute unlockPatternAttribute = new UnlockPatternAttribute(context,
							widgetXmlObject);
					// The AND means that once any shown slide, pattern or pin widget is found, the
					// flag stays false for the rest of the parse.
					sNeedExtraSlideUnlock = sNeedExtraSlideUnlock && !unlockPatternAttribute.mIsShow;
					if (isAll || unlockPatternAttribute.mIsShow) {
						list.add(unlockPatternAttribute);
					} else {
						// If several pattern or pin widgets are hidden, the last one parsed wins.
						sUnlockWidgetType = unlockPatternAttribute;
					}
					break;
				case UnlockPin:
					UnlockPinAttribute unlockPinAttribute = new UnlockPinAttribute(context, widgetXmlObject);
					sNeedExtraSlideUnlock = sNeedExtraSlideUnlock && !unlockPinAttribute.mIsShow;
					if (isAll || unlockPinAttribute.mIsShow) {
						list.add(unlockPinAttribute);
					} else {
						sUnlockWidgetType = unlockPinAttribute;
					}
					break;
				case CustomPic:
					list.add(new CustomPicAttribute(context, widgetXmlObject));
					break;
				case CustomText:
					list.add(new CustomTextAttribute(context, widgetXmlObject));
					break;
				default:
					break;
				}
			}
		}
		return list;
	}

	public static List<BaseWidgetAttribute> getNeedWidgetList(Context context) {
		return getWidgetList(context, false);
	}

	public static List<BaseWidgetAttribute> getNeedWidgetListAndAddExtraSlideUnlock(Context context) {
		List<BaseWidgetAttribute> list = getNeedWidgetList(context);
		// True only when no slide, pattern or pin widget in the layout is shown.
		if (sNeedExtraSlideUnlock) {
			UnlockSlideAttribute unlockSlideAttribute = new UnlockSlideAttribute(UnlockSlideAttribute.SlideDirection.UP);
			if (sTimeTextAttribute != null) {
				// 解锁文字样式与时间文字保持一致
				if (unlockSlideAttribute.mTextAttribute != null) {
					unlockSlideAttribute.mTextAttribute.setmTextColor(sTimeTextAttribute.getmTextColor());
					unlockSlideAttribute.mTextAttribute.setmTextSize(sTimeTextAttribute.getmTextSize());
					// Takes the typeface from the time text but keeps the slide text's own style.
					unlockSlideAttribute.mTextAttribute.setmTypeface(sTimeTextAttribute.getmTypeface(),
							unlockSlideAttribute.mTextAttribute.getmTypefaceStyle());
				}
				sTimeTextAttribute = null;
			}
			unlockSlideAttribute.mDiyLayoutParams.mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			// Anchors the added slide at bottom center, with 20dp converted to pixels for the
			// current screen.
			unlockSlideAttribute.mDiyLayoutParams.mBottomMargin = ScreenlUtil.dip2px(context, 20.0F);
			list.add(unlockSlideAttribute);
		}
		return list;
	}
}
