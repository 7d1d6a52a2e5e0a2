package com.jalmezo.jianwei.activity.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shared state of the upload grid: the selected items and the count the grid has drawn.
 */
public class Bimp {
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();//选中的图片

    /**
     * Decodes the image file at path, halving its size until neither side exceeds 1000 px.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        // This first pass reads only the image size. The file is then opened a second time for the
        // real decode.
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        // Example: 4000x3000 stops at i = 2 (1000x750), so inSampleSize is 4. An image whose sides
        // are both at most 1000 is decoded at full size.
        while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
            i++;
        }
        options.inSampleSize = 1 << i;
        options.inJustDecodeBounds = false;
        in = new BufferedInputStream(new FileInputStream(path));
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
