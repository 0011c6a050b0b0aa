/*
 * Loads a template as an XmlObject tree and maps its named children to typed widget attribute
 * beans. build() takes the template name from SettingData, falling back to the first entry of
 * TEMPLATE_SET, and hands it to XmlParserUtils.read. build must run before getWidgetAttribute or
 * saveWidgetAttribute, because both return early while the tree is null. A save replaces one child
 * in the in-memory tree and then rewrites the whole tree through XmlParserUtils.write.
 */
package com.evrotia.diylock.parser;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.diylock.bean.BaseWidgetAttribute;
import com.evrotia.diylock.bean.CustomPicAttribute;
import com.evrotia.diylock.bean.CustomTextAttribute;
import com.evrotia.diylock.bean.TimeDateAttribute;
import com.evrotia.diylock.bean.UnlockPatternAttribute;
import com.evrotia.diylock.bean.UnlockPinAttribute;
import com.evrotia.diylock.bean.UnlockSlideAttribute;
import com.evrotia.diylock.bean.WeatherAttribute;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.utils.SettingData;

public class ParserFactory {
	private Context mContext;
	
    public static final String[] TEMPLATE_SET_REMOTE = new String[] {
        "滑动解锁", "数字密码", "图案密码", "贴图密码", "心形密码", "十宫格密码", "情侣锁"
    };
    public static final String[] TEMPLATE_SET_NAME = new String[] {
    	"unlock_slide",
    	"unlock_pin_shape_grid",
    	"unlock_pattern_picture",
    	"unlock_pattern_texture",
    	"unlock_pin_picture_heart",
    	"unlock_pin_picture_grid",
    	"unlock_lover",
    };	

    /**
     * Holds the same entries in the same order as TEMPLATE_SET_NAME. Index 0 is the fallback
     * template used both by build and by XmlParserUtils.read.
     */
    public static final String[] TEMPLATE_SET = new String[] {
    	 TEMPLATE_SET_NAME[0],
    	 TEMPLATE_SET_NAME[1],
    	 TEMPLATE_SET_NAME[2],
    	 TEMPLATE_SET_NAME[3],
    	 TEMPLATE_SET_NAME[4],
    	 TEMPLATE_SET_NAME[5],
    	 TEMPLATE_SET_NAME[6],
    };
    
	/**
	 * Root of the loaded template. It is null until build runs, and stays null if both the config
	 * file and the asset fallback fail to parse.
	 */
	private XmlObject mXmlObject;
	 
	public ParserFactory(Context context) {
		mContext = context;
	}
	
	public ParserFactory build(){
		String tempaletName = SettingData.getInstance(mContext).getContentResolver(SettingData.SettingKey.CurrentTemplate.toString(), TEMPLATE_SET[0]);
		return build(tempaletName);
	}
	
	/**
	 * Null or empty names fall back to TEMPLATE_SET[0]. The method returns this so calls chain,
	 * e.g. new ParserFactory(ctx).build().getXmlObject().
	 */
	public ParserFactory build(String tempaletName) {
		if(TextUtils.isEmpty(tempaletName))
			tempaletName = TEMPLATE_SET[0];
		mXmlObject = XmlParserUtils.read(mContext, tempaletName);
		return this;
	}

	private void saveConfig(){
		XmlParserUtils.write(mContext, mXmlObject);
	}
	
	public XmlObject getXmlObject(){
		return mXmlObject;
	}
	
	/**
	 * Names containing the CustomPic type string go straight to CustomPicAttribute, even when
	 * widgetXml is null, so such names need not match an enum value exactly. All other names need
	 * a child element and are matched through WidgetType.getValue, and types with no case here
	 * return null.
	 */
	public BaseWidgetAttribute getWidgetAttribute(Context context, String widgetName){
		if(mXmlObject == null || widgetName == null)
			return null;
		XmlObject widgetXml = mXmlObject.getChild(widgetName);
		if(widgetName.contains(WidgetType.CustomPic.toString())){
			return new CustomPicAttribute(context, widgetXml);
		}else if(widgetXml != null)
			switch (WidgetType.getValue(widgetName)) {
			case TimeDate:
				return new TimeDateAttribute(context, widgetXml);
			case Weather:
				return new WeatherAttribute(context, widgetXml);
			case UnlockSlide:
				return new UnlockSlideAttribute(context, widgetXml);
			case UnlockPattern:
				return new UnlockPatternAttribute(context, widgetXml);
			case UnlockPin:
				return new UnlockPinAttribute(context, widgetXml);
			case CustomPic:
				return new CustomPicAttribute(context, widgetXml);
			case CustomText:
				return new CustomTextAttribute(context, widgetXml);
			default:
				break;
			}
		return null;
	}
	
	/**
	 * LinkedHashMap.put replaces any entry under the same name but keeps its original position, so
	 * element order in the written file does not change.
	 */
	public void saveWidgetAttribute(String widgetName, XmlObject widgetXmlObject){
		if(mXmlObject == null || widgetName == null || widgetXmlObject == null)
			return ;
		mXmlObject.addChildren(widgetName, widgetXmlObject);
		saveConfig();
	}
}
