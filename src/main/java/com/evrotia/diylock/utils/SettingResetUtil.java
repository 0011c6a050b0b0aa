/*
 * Resets a template theme by rebuilding its folder from packaged data. When the name is in
 * TEMPLATE_SET, setResetTheme first selects the theme's .jpg wallpaper, then deletes the theme
 * folder under TEAMPLATE_FILEPATH. The first TEMPLATE_SET entry is rebuilt from assets; any other
 * theme is unzipped from its .zip, with the old folder kept as a .bak and put back if unzipping
 * throws. The private helpers clear stored passcodes through SettingData's provider-backed writes.
 */
package com.evrotia.diylock.utils;

import android.content.Context;
import android.util.Log;

import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.goscreenlock.net.util.NetUtils;

import java.io.File;

public class SettingResetUtil {

	public static void setResetTheme(Context context, String themeName) {
		for (String set : ParserFactory.TEMPLATE_SET) {
			if (set.equals(themeName)) {
				WallpaperUtil.setWallpaperSelected(context, new StringBuilder(set).append(".jpg")
						.toString());
			}
		}
		File file = new File(new StringBuilder(String.valueOf(ConfigUtil.TEAMPLATE_FILEPATH)).append(themeName)
				.toString());
		File backup = new File(file.getPath() + ".bak");
		// The first template gets no backup, and && skips the rename for it. If the rename
		// succeeds, nothing is left at file's path for the next deleteFile. If the rename fails,
		// the folder is deleted with no copy to restore.
		boolean hasBackup = !themeName.equals(ParserFactory.TEMPLATE_SET[0]) && file.renameTo(backup);
		deleteFile(file);
		if (themeName.equals(ParserFactory.TEMPLATE_SET[0])) {
			CopyUtil.copyAsset(context, "template/" + themeName + ".xml",
					ConfigUtil.getCurrentTemplateConfig(context), true);
			CopyUtil.initBackground(context);
		} else {
			try {
				Log.e("MMTest", " reset 解压zip包==");
				NetUtils.unZipFolder(new StringBuilder(String.valueOf(ConfigUtil.TEAMPLATE_FILEPATH)).append(
						themeName).append(".zip").toString(), new StringBuilder(
						String.valueOf(ConfigUtil.TEAMPLATE_FILEPATH)).append(themeName).toString(), false);
				// deleteFile empties the backup but keeps the directory itself, so delete then
				// removes the now-empty directory.
				if (hasBackup) {
					deleteFile(backup);
					backup.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Removes whatever the failed unzip wrote, then moves the backup back to the
				// original path.
				if (hasBackup) {
					deleteFile(file);
					file.delete();
					backup.renameTo(file);
				}
			}
		}
	}

	/**
	 * Clears the stored PIN through the provider and writes false under three keys named by
	 * TEMPLATE_SET entries.
	 */
	private static void resetPinThemePasscode(Context context) {
		SettingData.getInstance(context).setContentResolver(
				SettingData.SettingKey.SETTING_PIN_CODE.toString(), "");
		SettingData.getInstance(context).setContentResolver(ParserFactory.TEMPLATE_SET[1], false);
		SettingData.getInstance(context).setContentResolver(ParserFactory.TEMPLATE_SET[4], false);
		SettingData.getInstance(context).setContentResolver(ParserFactory.TEMPLATE_SET[5], false);
	}

	private static void resetPatternPasscodeTheme(Context context) {
		SettingData.getInstance(context).setContentResolver(ParserFactory.TEMPLATE_SET[2], false);
		SettingData.getInstance(context).setContentResolver(ParserFactory.TEMPLATE_SET[3], false);

		SettingData.getInstance(context).setContentResolver(
				SettingData.SettingKey.SETTING_PATTERN_CODE.toString(), "");
	}

	/**
	 * Removes a directory's contents recursively but leaves the directory itself. Each child is
	 * emptied first and then deleted, because File.delete fails on a non-empty directory; for a
	 * plain file the second delete just returns false.
	 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File fi : files) {
				deleteFile(fi);
				fi.delete();
			}
		} else {
			file.delete();
		}
	}
}
