/*
 * Builds the fixed folder tree under the storage root and the file paths of the current template.
 * The template name is looked up once in SettingData and then cached in a static field.
 */
package com.evrotia.diylock.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.diylock.parser.ParserFactory;

/**
 *
 * 常量化配置工具
 *
 */
public class ConfigUtil {
    public static String sCurrentTemplateName ;
    // /////////////////////////////////////////////////////
    // 主路径控制
    // //////////////////////////////////////////////////////
    // 主路径
    public static final String MAIN_FILEPATH = FileUtil.getSdDirectory()
            + "/DiyLocker/";

    /**
     * Every folder below hangs off MAIN_FILEPATH and ends with a slash, so names can be appended
     * directly.
     */
    public static final String WALLPAPER_FILEPATH = MAIN_FILEPATH
			+ "wallpaper/";
	/**
	 * 下载的数据目录
	 */
	public static final String LOAD_DATA_DIR = MAIN_FILEPATH
			+ "backup/";

	/**
	 * 模板下得预览路径
	 */
	public static final String PREVIEW_FILEPATH = LOAD_DATA_DIR
			+ "themepreview/";

	/**
	 * 字体下载的内容路径
	 */
	public static final String LOAD_DATA_FONT_DIR = LOAD_DATA_DIR + "font/";

	/**
	 * 字体预览下载内容路径
	 */
	public static final String LOAD_DATA_FONT_PREVIEW = LOAD_DATA_DIR + "fontpreview/";

	/**
	 * 模板内容的路径
	 */
	public static final String TEAMPLATE_FILEPATH = LOAD_DATA_DIR
			+ "template/";

    /**
     *
     * 获取当前的模板配置文件名
     *
     * @return String
     */
    public static String getCurrentTemplateConfig(final Context context) {
        final String name = getCurrentTemplateName(context);
        // For a template named x, this gives TEAMPLATE_FILEPATH + "x/x.xml".
        return getCurrentTemplatePath(context) + name + ".xml";
    }

    public static String getCurrentTemplatePath(final Context context) {
        final String name = getCurrentTemplateName(context);
        return TEAMPLATE_FILEPATH + name + "/";
    }

	public static String getCurrentTemplateName(final Context context) {

		// Only the first call, or a call after the field has been emptied, reads the setting, with
		// the first entry of ParserFactory.TEMPLATE_SET as the fallback. Later changes to the
		// stored setting are not picked up until then.
		if (TextUtils.isEmpty(sCurrentTemplateName)) {
			sCurrentTemplateName = SettingData.getInstance(context).getContentResolver(
					SettingData.SettingKey.CurrentTemplate.toString(),
					ParserFactory.TEMPLATE_SET[0]);
		}

		return sCurrentTemplateName;
	}

	public static String getNewWallpaperFilePath(){
		// The name carries the current time in milliseconds, so two calls in the same millisecond
		// return the same path.
		return WALLPAPER_FILEPATH + "golocker_wallpaper_"+System.currentTimeMillis() + ".jpg";
	}

}
