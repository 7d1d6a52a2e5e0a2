package com.jalmezo.jianwei.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * A new file path for a camera photo: external storage Photo_JW/<time>.jpg.
     */
    public static String getPhotopath() {
        // Only the folder is created, not the file. Two calls in the same millisecond give the
        // same path.
        File dir = new File(Environment.getExternalStorageDirectory(), "Photo_JW");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * Saves the bitmap as a jpg in the app's picture folder and returns its path, or null on failure.
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        // Null when external storage is unavailable. The internal files folder is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getPath();
        } catch (IOException e) {
            Logger.e("FileUtil", e.toString());
            return null;
        }
    }
}
