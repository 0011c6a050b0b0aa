/*
 * Picks and loads wallpaper bitmaps from a semicolon-separated list of selected file names kept in
 * SettingData. It reads the files from ConfigUtil.WALLPAPER_FILEPATH at screen size and falls back
 * to a bundled drawable whenever loading yields null. A static cache holds one randomly chosen
 * name, so repeated calls to getWallpaperBitmapSelectedRandom show the same file until
 * setWallpaperSelected drops it. getNextWallpaperBitmapSelectedRandom draws a fresh name on every
 * call and leaves the cache alone. getFileSelected lists the image files in the directory and
 * marks each one whose name is in the selected list.
 */
package com.evrotia.diylock.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrotia.diylock.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class WallpaperUtil {
	/**
	 * Cached file name (not a full path) for getWallpaperBitmapSelectedRandom; null or empty means
	 * a new name is drawn on the next call.
	 */
	private static String sWallpaperFilepath = null;

	public static Bitmap getWallpaperBitmapSelectedRandom(Context context) {
		// When nothing is selected the draw returns null, so the cache stays unset and the draw is
		// tried again on every call.
		if (sWallpaperFilepath == null || sWallpaperFilepath.isEmpty()) {
			sWallpaperFilepath = getWallpaperFileSelectedRandom(context);
		}
		LogUtil.d("getWallpaperBitmapSelectedRandom", sWallpaperFilepath);
		Bitmap bitmap = BitmapUtils.getBackgroudRequstSize(
				ConfigUtil.WALLPAPER_FILEPATH + sWallpaperFilepath,
				ScreenlUtil.getScreenWidth(context),
				ScreenlUtil.getScreenHeight(context));
		if (bitmap == null) {
			bitmap = getDefaultBackground(context);
		}
		return bitmap;
	}

	private static Bitmap getDefaultBackground(Context context) {
		return BitmapUtils.getBackgroudRequstSize(context.getResources(),
				R.drawable.bg, ScreenlUtil.getScreenWidth(context),
				ScreenlUtil.getScreenHeight(context));
	}

	/**
	 * Reads from the app assets under "background/", unlike the selected wallpapers, which are
	 * read from the wallpaper directory.
	 */
	public static Bitmap getWallpaper(Context context, String fileName) {
		Bitmap bitmap = BitmapUtils.getBitmap(context.getAssets(),
				"background/" + fileName);
		if (bitmap == null) {
			bitmap = getDefaultBackground(context);
		}
		return bitmap;
	}

	public static Bitmap getTemplatePreview(Context context, String fileName) {
		Bitmap bitmap = BitmapUtils.getBitmap(context.getAssets(), "preview/"
				+ fileName);
		if (bitmap == null) {
			bitmap = getDefaultBackground(context);
		}
		return bitmap;
	}

	/**
	 * Neither reads nor writes sWallpaperFilepath, so successive calls may return different files
	 * while the cached choice stays put.
	 */
	public static Bitmap getNextWallpaperBitmapSelectedRandom(Context context) {
		String filePath = getWallpaperFileSelectedRandom(context);
		Bitmap bitmap = BitmapUtils.getBitmapRequstSize(ConfigUtil.WALLPAPER_FILEPATH
				+ filePath, ScreenlUtil.getScreenWidth(context), ScreenlUtil
				.getScreenHeight(context));
		if (bitmap == null) {
			bitmap = getDefaultBackground(context);
		}
		return bitmap;
	}

	/**
	 * 随机获取一张被选中的图片路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getWallpaperFileSelectedRandom(Context context) {
		String filePath = null;
		List<String> wallpaperSelected = getWallpaperSelected(context);
		if (wallpaperSelected != null && !wallpaperSelected.isEmpty()) {
			// nextInt(size) gives an index from 0 to size-1, so with three names each of index 0,
			// 1 and 2 can be chosen; null is returned for a missing or empty list.
			Random random = new Random();
			filePath = wallpaperSelected.get(random.nextInt(wallpaperSelected
					.size()));
		}
		return filePath;
	}

	/**
	 * 获取被选中的图片
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> getWallpaperSelected(Context context) {
		String str = SettingData.getInstance(context).getContentResolver(
				SettingData.SettingKey.WallpapaerSelected.toString());
		return getWallpaperSelected(str);
	}

	private static List<String> getWallpaperSelected(String str) {
		List<String> wallpaper = null;
		if (str != null) {
			// Splitting "a.jpg;b.png" gives [a.jpg, b.png], while an empty string gives one empty
			// element, so the list is not empty. Arrays.asList returns a fixed-size list.
			wallpaper = Arrays.asList(str.split(";"));
		}
		return wallpaper;
	}

	/**
	 * 设置被选中的图片
	 * 
	 * @param context
	 * @param str
	 */
	public static void setWallpaperSelected(Context context, String str) {
		// A null list clears the cache. Otherwise the cache is kept only if its name still
		// appears: with cache "b.png" and new value "a.jpg;c.png" it is cleared. The new value is
		// stored in every case.
		if (str == null) {
			sWallpaperFilepath = null;
		} else if (sWallpaperFilepath != null) {
			List<String> wallpaperSelected = getWallpaperSelected(str);
			// 如果新设置的文件中没有包含当前缓存的文件，清除缓存
			if (wallpaperSelected == null || !wallpaperSelected.contains(sWallpaperFilepath)) {
				sWallpaperFilepath = null;
			}
		}
		SettingData.getInstance(context).set(
				SettingData.SettingKey.WallpapaerSelected.toString(), str);
	}

	public static class FileSelected {
		public File mFlie;
		public boolean mIsSelected = false;

		public FileSelected(File flie, boolean selected) {
			mFlie = flie;
			mIsSelected = selected;
		}

		public boolean switchStatus() {
			mIsSelected = !mIsSelected;
			return mIsSelected;
		}

		/**
		 * 当前图片是否可删除的条件：不被选中；文件不为空；文件名不以unlock_开头
		 * @return
		 */
		public boolean getRemovable() {
			// A file can be removed only when it is unselected, non-null and its name does not
			// start with "unlock_".
			return !mIsSelected
					&& mFlie != null
					&& !mFlie.getName().startsWith("unlock_");
		}
	}

	/**
	 * Returns an empty list, not null, when the directory cannot be listed; selection is matched
	 * on the bare file name.
	 */
	public static List<FileSelected> getFileSelected(Context context) {
		List<FileSelected> fileSelectedList = new ArrayList<FileSelected>();
		File[] array = getFile();
		if (array != null) {
			List<String> selectedList = getWallpaperSelected(context);

			for (File file : array) {
				LogUtil.d("WallpaperUtil", file.getName() + "");
				fileSelectedList
						.add(new FileSelected(file, selectedList != null
								&&  selectedList.contains(file.getName())));
			}
		}
		return fileSelectedList;
	}

	private static File[] getFile() {
		File file = null;
		// Files must be larger than 10 * 1024 = 10240 bytes to be listed.
		final int PIC_SIZE = 10 * 1024;
		try {
			file = new File(ConfigUtil.WALLPAPER_FILEPATH);
		} catch (Exception e) {
			LogUtil.e("SettingWallpaperActivity", e.toString());
		}

		file.mkdirs();

		if (file != null && file.isDirectory()) {
			return file.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					String fileName = pathname.getName();
					// The extension test looks for ".jpg" or ".png" anywhere in the name and is
					// case-sensitive, so "a.jpg.bak" passes and "A.JPG" does not.
					return pathname.canRead() && pathname.length() > PIC_SIZE
							&& (fileName.lastIndexOf(".jpg") != -1 || fileName
									.lastIndexOf(".png") != -1);
				}
			});
		}
		return null;
	}
}
