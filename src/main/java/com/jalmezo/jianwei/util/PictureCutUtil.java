package com.jalmezo.jianwei.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureCutUtil {
    private static final int MAX_SIZE = 100 * 1024;

    /**
     * Writes the bitmap as a jpg of at most about 100 KB (lowering the quality step by step) to
     * external storage dirName/<time>.jpg and returns its path, or null on failure.
     */
    public static String cutPictureQuality(Bitmap bitmap, String dirName) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality steps from 100 down by 10 and stops at 10. At quality 10 the output can still
        // exceed 100 KB.
        while (bos.size() > MAX_SIZE && quality > 10) {
            // Reset so that each attempt's size is measured alone.
            bos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        // dirName is appended to the path as it stands, so it must start with "/".
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + dirName);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the bytes already compressed, with no second compress.
            bos.writeTo(out);
            return file.getPath();
        } catch (IOException e) {
            Logger.e("PictureCutUtil", e.toString());
            return null;
        }
    }
}
