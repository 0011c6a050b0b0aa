/*
 * Turns widget attribute objects into Android views. getRawView switches on the widget type, and
 * the per-type helpers choose a concrete view class: by slide direction for slide unlock, and by
 * numeric layout type for time and weather. getView is the display path: it returns null for
 * hidden widgets, except pattern and pin, which are always built. The public getViewWithVisibility
 * builds every widget, switches views that implement EditUtil.EditInterface into edit mode and
 * fades hidden ones.
 */
package com.evrotia.diylock.utils;

import android.content.Context;
import android.view.View;

import com.evrotia.diylock.bean.BaseWidgetAttribute;
import com.evrotia.diylock.bean.CustomPicAttribute;
import com.evrotia.diylock.bean.CustomTextAttribute;
import com.evrotia.diylock.bean.NotifyPicAttribute;
import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.bean.UnlockPatternAttribute;
import com.evrotia.diylock.bean.UnlockPinAttribute;
import com.evrotia.diylock.bean.UnlockSlideAttribute;
import com.evrotia.diylock.bean.WeatherAttribute;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.ui.setting.EditUtil;
import com.evrotia.diylock.widget.BaseTimeDateView;
import com.evrotia.diylock.widget.BaseUnlockSlideView;
import com.evrotia.diylock.widget.BaseWeatherView;
import com.evrotia.diylock.widget.CustomPicView;
import com.evrotia.diylock.widget.CustomTextView;
import com.evrotia.diylock.widget.NotifyPicView;
import com.evrotia.diylock.widget.TimeDateViewLover;
import com.evrotia.diylock.widget.TimeDateViewPatternPicture;
import com.evrotia.diylock.widget.TimeDateViewPatternTexture;
import com.evrotia.diylock.widget.TimeDateViewPinHeart;
import com.evrotia.diylock.widget.TimeDateViewPinPicture;
import com.evrotia.diylock.widget.TimeDateViewPinShape;
import com.evrotia.diylock.widget.TimeDateViewSlide;
import com.evrotia.diylock.widget.UnlockPatternView;
import com.evrotia.diylock.widget.UnlockPinView;
import com.evrotia.diylock.widget.UnlockSlideDownView;
import com.evrotia.diylock.widget.UnlockSlideLeftView;
import com.evrotia.diylock.widget.UnlockSlideRightView;
import com.evrotia.diylock.widget.UnlockSlideUpView;
import com.evrotia.diylock.widget.WeatherViewPatternPicture;
import com.evrotia.diylock.widget.WeatherViewPatternTexture;
import com.evrotia.diylock.widget.WeatherViewPinHeart;

public class WidgetFactory {

	/**
	 * May return null, both for hidden widgets and for types getRawView does not build, so callers
	 * must check the result.
	 */
	public static View getView(Context context, BaseWidgetAttribute widgetAttribute) {
		return getViewWithVisibility(context, widgetAttribute, false);
	}

	/**
	 * 获取设置界面中的控件
	 * 
	 * @param context
	 * @param widgetAttribute
	 * @return
	 */
	public static View getViewWithVisibility(Context context, BaseWidgetAttribute widgetAttribute) {
		return getViewWithVisibility(context, widgetAttribute, true);
	}

	/**
	 * When isEditable is true every widget is built whatever its mIsShow; when it is false, only
	 * shown widgets, pattern and pin are built.
	 */
	private static View getViewWithVisibility(Context context, BaseWidgetAttribute widgetAttribute, boolean isEditable) {
		View view = null;
		if (isEditable) {
			view = getRawView(context, widgetAttribute);
			// Only views implementing EditInterface are made editable and faded; any other view is
			// returned unchanged at full opacity.
			if (view != null && view instanceof EditUtil.EditInterface) {
				((EditUtil.EditInterface) view).setEditable(true);
				// Hidden widgets other than pattern and pin are drawn at 25% opacity in edit mode;
				// hidden pattern and pin stay fully opaque.
				if (!widgetAttribute.mIsShow && widgetAttribute.mWidgetType != WidgetType.UnlockPattern
						&& widgetAttribute.mWidgetType != WidgetType.UnlockPin) {
					view.setAlpha(0.25f);
				}
			}
		} else if (widgetAttribute.mIsShow || widgetAttribute.mWidgetType == WidgetType.UnlockPattern
				|| widgetAttribute.mWidgetType == WidgetType.UnlockPin) {
			view = getRawView(context, widgetAttribute);
		}
		return view;
	}

	public static View getRawView(Context context, BaseWidgetAttribute widgetAttribute) {
		View view = null;
		if (context == null || widgetAttribute == null) {
			return view;
		}
		// Each cast assumes the attribute's concrete class matches its getWidgetType; a mismatch
		// throws ClassCastException.
		switch (widgetAttribute.getWidgetType()) {
		case TimeDate:
			view = getTimeDateView(context, (TimeDateAttribute) widgetAttribute);
			break;
		case Weather:
			view = getWeatherView(context, (WeatherAttribute) widgetAttribute);
			break;
		case UnlockSlide:
			view = getUnlockSlideView(context, (UnlockSlideAttribute) widgetAttribute);
			break;
		case UnlockPattern:
			view = getUnlockPatternView(context, (UnlockPatternAttribute) widgetAttribute);
			break;
		case UnlockPin:
			view = getUnlockPinView(context, (UnlockPinAttribute) widgetAttribute);
			break;
		case CustomPic:
			view = getCustomPicView(context, (CustomPicAttribute) widgetAttribute);
			break;
		case CustomText:
			view = getCustomTextView(context, (CustomTextAttribute) widgetAttribute);
			break;
		case NotifyPic:
			view = getNotifyPicView(context, (NotifyPicAttribute) widgetAttribute);
			break;
		// Any widget type not listed here yields a null view.
		default:
			break;
		}
		return view;
	}

	/**
	 * These helpers each wrap one constructor and return the concrete view type, so callers can
	 * skip the switch in getRawView.
	 */
	public static UnlockPatternView getUnlockPatternView(Context context, UnlockPatternAttribute attribute) {
		return new UnlockPatternView(context, attribute);
	}

	public static NotifyPicView getNotifyPicView(Context context, NotifyPicAttribute attribute) {
		return new NotifyPicView(context, attribute);
	}

	public static UnlockPinView getUnlockPinView(Context context, UnlockPinAttribute attribute) {
		return new UnlockPinView(context, attribute);
	}

	public static CustomPicView getCustomPicView(Context context, CustomPicAttribute attribute) {
		return new CustomPicView(context, attribute);
	}

	public static CustomTextView getCustomTextView(Context context, CustomTextAttribute attribute) {
		return new CustomTextView(context, attribute);
	}

	/**
	 * 根据滑动方向创建滑动解锁控件
	 * 
	 * @param context
	 * @param attribute
	 */
	public static BaseUnlockSlideView getUnlockSlideView(Context context, UnlockSlideAttribute attribute) {
		if (context == null || attribute == null) {
			return null;
		}
		BaseUnlockSlideView view = null;
		// An unlisted direction leaves the view null.
		switch (attribute.mSlideDirection) {
		case LEFT:
			view = new UnlockSlideLeftView(context, attribute);
			break;
		case UP:
			view = new UnlockSlideUpView(context, attribute);
			break;
		case RIGHT:
			view = new UnlockSlideRightView(context, attribute);
			break;
		case DOWN:
			view = new UnlockSlideDownView(context, attribute);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * 根据布局类型创建时间控件
	 * 
	 * @param context
	 * @param attribute
	 */
	public static BaseTimeDateView getTimeDateView(Context context, TimeDateAttribute attribute) {
		if (context == null || attribute == null) {
			return null;
		}
		BaseTimeDateView view = null;
		// Layout types 0 to 6 each map to one time view class, for example 4 to
		// TimeDateViewPinHeart; any other value returns null.
		switch (attribute.mLayoutType) {
		case 0:// 滑屏解锁
			view = new TimeDateViewSlide(context, attribute);
			break;
		case 3:// 图案加密-纯色
			view = new TimeDateViewPatternTexture(context, attribute);
			break;
		case 2:// 图案解锁-壁纸
			view = new TimeDateViewPatternPicture(context, attribute);
			break;
		case 4:
			view = new TimeDateViewPinHeart(context, attribute);
			break;
		case 1:
			view = new TimeDateViewPinShape(context, attribute);
			break;
		case 5:// 密码加锁-壁纸
			view = new TimeDateViewPinPicture(context, attribute);
			break;
		case 6:
			view = new TimeDateViewLover(context, attribute);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * 根据布局类型创建天气控件
	 * 
	 * @param context
	 * @param attribute
	 */
	public static BaseWeatherView getWeatherView(Context context, WeatherAttribute attribute) {
		if (context == null || attribute == null) {
			return null;
		}
		BaseWeatherView view = null;
		// Weather layout numbers are mapped independently of the time ones: 0 here gives
		// WeatherViewPatternTexture, whereas 0 gives TimeDateViewSlide for time. Values above 2
		// return null.
		switch (attribute.mLayoutType) {
		case 0:// 图案加密-纯色
			view = new WeatherViewPatternTexture(context, attribute);
			break;
		case 1:// 图案解锁-壁纸
			view = new WeatherViewPatternPicture(context, attribute);
			break;
		case 2:
			view = new WeatherViewPinHeart(context, attribute);
			break;

		default:
			break;
		}
		return view;
	}
}
