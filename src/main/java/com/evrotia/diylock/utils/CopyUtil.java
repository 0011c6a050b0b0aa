/*
 * Copies bundled asset files into the preview, wallpaper and template folders from ConfigUtil, and
 * copies files on disk. The init methods create the target folder and pass each asset path to
 * copyAsset. copyAsset streams the asset through copyFile into the target. Failures are printed
 * rather than thrown, so callers of copyAsset and initTemplate learn of them only from the boolean
 * result.
 */
package com.evrotia.diylock.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class CopyUtil {
	/**
	 * 初始化预览图
	 */
	public static void initPreview(Context context) {
		String baseName = "template_preview/";
		String[] files = null;
		try {
			files = context.getAssets().list("template_preview");
		} catch (IOException e) {
			e.printStackTrace();
		}
		new File(ConfigUtil.PREVIEW_FILEPATH).mkdirs();
		for (String file : files) {
			// Strips the .jpg suffix from the name, so an asset named a.jpg is written as a under
			// the preview path.
			String newfile = file.replaceAll(".jpg", "");
			copyAsset(context, baseName + file, ConfigUtil.PREVIEW_FILEPATH
					+ newfile, false);
		}
	}

	/**
	 * 初始化背景图
	 * 
	 * @param context
	 */
	public static void initBackground(Context context) {
		String baseName = "template_background/";
		String[] files = { "unlock_slide.jpg" };
		new File(ConfigUtil.WALLPAPER_FILEPATH).mkdirs();
		for (String file : files) {
			CopyUtil.copyAsset(context, baseName + file,
					ConfigUtil.WALLPAPER_FILEPATH + file, false);
		}
	}

	/**
	 * 初始化一个模板
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public static boolean initTemplate(Context context, String str) {
		boolean flag = false;
		// mkdirs returns true only when it creates the folder on this call. The template is
		// therefore copied only the first time; if the folder already exists, nothing is copied
		// and false is returned.
		if (new File(ConfigUtil.getCurrentTemplatePath(context)).mkdirs()) {
			copyAsset(context, "template/" + str + ".xml",
					ConfigUtil.getCurrentTemplateConfig(context), false);
			flag = true;
		}
		return flag;
	}

	private static boolean copyAssetFolder(Context context, String from,
			String to) {
		boolean res = true;
		new File(to).mkdirs();
		try {
			String[] files = context.getAssets().list(from);
			for (String file : files) {
				// A name containing a dot is copied as a file, and any other name is copied
				// recursively as a subfolder. res stays true only if every copy succeeds.
				if (file.contains(".")) {
					res &= copyAsset(context, from + "/" + file, to + "/"
							+ file, false);
				} else {
					res &= copyAssetFolder(context, from + "/" + file, to + "/"
							+ file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	public static boolean copyAsset(Context context, String from, String to,
			boolean check) {
		boolean res = false;
		com.evrotia.goscreenlock.mainutil.LogUtil.d("ZipUtil", from + "  to  " + to);
		try {
			File file = new File(to);
			// createNewFile returns false when the target already exists. With check set, the
			// existing file is kept and false is returned; without it, the file is overwritten.
			if (!file.createNewFile() && check) {
				return false;
			}
			InputStream is = context.getAssets()
					.open(from, AssetManager.ACCESS_BUFFER);
			try {
				context.openFileOutput(new File(to).getName(),
						Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE).close();
				OutputStream os = new FileOutputStream(to);
				try {
					copyFile(is, os);
					os.flush();
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private static void copyFile(InputStream is, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
		while ((read = is.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public static void copy(File src, File dst) throws IOException {
		com.evrotia.goscreenlock.mainutil.LogUtil.d("CopyUtil", src.toString() +" to "+ dst.toString());
		FileInputStream inStream = new FileInputStream(src);
		try {
			FileOutputStream outStream = new FileOutputStream(dst);
			try {
				FileChannel inChannel = inStream.getChannel();
				FileChannel outChannel = outStream.getChannel();
				// Transfers the whole source, from byte 0 to its size, into the destination
				// channel; the finally blocks close both streams even if this throws.
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} finally {
				outStream.close();
			}
		} finally {
			inStream.close();
		}
	}
}
