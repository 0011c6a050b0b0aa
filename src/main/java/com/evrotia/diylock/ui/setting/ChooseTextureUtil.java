/*
 * Builds file paths for template assets by joining ConfigUtil.TEAMPLATE_FILEPATH with an entry of
 * ParserFactory.TEMPLATE_SET and a sub-folder, then a numeric index or name plus ".png".
 * getPreviewBitmaps combines getPreviewList with getPatternTextrueList to decode preview images.
 * saveToData writes a bitmap as a PNG into the current template directory. Every method is static,
 * and no state is kept between calls.
 */
package com.evrotia.diylock.ui.setting;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.utils.BitmapUtils;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.ScreenlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooseTextureUtil {

    /**
     * Returns a list that is never null. Each name is prefixed with the pattern texture directory
     * and decoded, and any bitmap that fails to load is dropped, so the list can hold fewer than
     * nine entries.
     */
    public static List<Bitmap> getPreviewBitmaps(Context context, String filePah) {
        List<Bitmap> previewLists = new ArrayList<Bitmap>();
        // For filePah "a" this yields "a/0.png" through "a/8.png", always nine names.
        List<String> previewNames = getPreviewList(context, filePah, 9, ".png");
        if (previewNames != null && previewNames.size() > 0) {
            // Integer division: a width of 1080 gives 2, 720 gives 1, and anything under 480 gives
            // 0.
            int scale = ScreenlUtil.getScreenWidth() / 480;
            for (int i = 0; i < previewNames.size(); i++) {
                // Full path is TEAMPLATE_FILEPATH + TEMPLATE_SET[3] + separator + filePah +
                // "/i.png".
                Bitmap bm = BitmapUtils
                        .getBitmapRequstSize(
                                new StringBuilder(String
                                        .valueOf(ChooseTextureUtil.getPatternTextrueList()))
                                        .append(previewNames.get(i)).toString(), scale);
                if (bm != null) {
                    previewLists.add(bm);
                }
            }
            return previewLists;
        } else {
            return previewLists;
        }
    }

    /**
     * For index 3 this is TEAMPLATE_FILEPATH + TEMPLATE_SET[2] + separator + "pattern/3.png".
     */
    public static String getDefaultPatternIconList(Context context, int index) {
        return new StringBuilder(String.valueOf(ConfigUtil.TEAMPLATE_FILEPATH))
                .append(ParserFactory.TEMPLATE_SET[2]).append(File.separator).append("pattern/")
                .append(index).append(".png").toString();
    }

    /**
     * Unlike getPatternTextrueList, this points into the fixed sub-folder "texture/0/".
     */
    public static String getDefaultPatternTextrueList(Context context, int index) {
        return new StringBuilder(String.valueOf(ConfigUtil.TEAMPLATE_FILEPATH))
                .append(ParserFactory.TEMPLATE_SET[3]).append(File.separator)
                .append("texture/0/").append(index).append(".png").toString();
    }

    public static String getPatternTextrueList() {
        return new StringBuilder(String.valueOf(ConfigUtil.TEAMPLATE_FILEPATH))
                .append(ParserFactory.TEMPLATE_SET[3]).append(File.separator).toString();
    }

    /**
     * Looks in the TEMPLATE_SET[4] pin folder first.
     */
    public static String getPinFile(Context context, int index) {

        String imgPath = new StringBuilder(String.valueOf(ConfigUtil.TEAMPLATE_FILEPATH))
                .append(ParserFactory.TEMPLATE_SET[4]).append(File.separator).append("pin/")
                .append(index).append(".png").toString();
        File file = new File(imgPath);
        // If that file is missing, the TEMPLATE_SET[5] path is returned without checking that it
        // exists.
        if (!file.exists()) {

            imgPath = new StringBuilder(String.valueOf(ConfigUtil.TEAMPLATE_FILEPATH))
                    .append(ParserFactory.TEMPLATE_SET[5]).append(File.separator).append("pin/")
                    .append(index).append(".png").toString();
        }
        return imgPath;
    }

    public static String getLoverFile(String name) {
        return new StringBuilder(String.valueOf(ConfigUtil.TEAMPLATE_FILEPATH))
                .append(ParserFactory.TEMPLATE_SET[6]).append(File.separator).append("lover/")
                .append(name).append(".png").toString();
    }

    /**
     * With count 3, ".png" and folder "x" this returns "x/0.png", "x/1.png" and "x/2.png". A count
     * of zero or less gives an empty list, and a null folder becomes "null".
     */
    public static ArrayList<String> getPreviewList(Context context, String folderPath, int count,
            String fileExtension) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            list.add(new StringBuilder(String.valueOf(folderPath)).append("/").append(i)
                    .append(fileExtension).toString());
        }
        return list;
    }

    /**
     * The name is appended directly to the template path with no separator, so any separator must
     * come from getCurrentTemplatePath.
     */
    public static void saveToData(Context context, String name, Bitmap mBitmap) {
        File file = new File(new StringBuilder(String.valueOf(ConfigUtil
                .getCurrentTemplatePath(context)))
                .append(name)
                .toString());
        FileOutputStream stream = null;
        try {
            // createNewFile does nothing if the file already exists, and the stream opened below
            // overwrites it.
            file.createNewFile();
            // This creates or truncates a private file of the same name in the app's own files
            // directory and closes it at once.
            context.openFileOutput(file.getName(), Context.MODE_PRIVATE).close();
            stream = new FileOutputStream(file);
            // Quality 100 is ignored by PNG, which is lossless. IO errors are only printed, so
            // callers cannot tell whether the save worked.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed only if it was opened, so a failure in
            // createNewFile leaves nothing to close.
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
