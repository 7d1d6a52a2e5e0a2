package com.jalmezo.jianwei.activity.upload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.IOException;

/**
 * One cell of the upload grid or the album. Local files use imagePath/thumbnailPath; files already
 * on the server use netImageId/netPath/netThumbPath. imageId marks the fixed cells ("video",
 * "record", "img" placeholders; "VIDEO"/"RECORD" local files; otherwise the server file id).
 * imageState is the upload state of a queued file ("0" uploaded, "-1" pending).
 */
public class ImageItem {
    /**
     * This field is public and has no setter, so callers assign it directly.
     */
    public String imageId;
    private String thumbnailPath;
    private String imagePath;
    private String netPath;
    private String netThumbPath;
    private String netImageId;
    private String imageState;
    private Bitmap bitmap;

    public String getImageId() {
        return imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // Clears the cached bitmap, so the next getBitmap decodes the new file.
        bitmap = null;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getNetThumbPath() {
        return netThumbPath;
    }

    public void setNetThumbPath(String netThumbPath) {
        this.netThumbPath = netThumbPath;
    }

    public String getNetImageId() {
        return netImageId;
    }

    public void setNetImageId(String netImageId) {
        this.netImageId = netImageId;
    }

    public String getImageState() {
        return imageState;
    }

    public void setImageState(String imageState) {
        this.imageState = imageState;
    }

    /**
     * The image at imagePath, scaled down and decoded once; null when there is no readable file.
     */
    public Bitmap getBitmap() {
        // After a failed or null decode the field stays null, so each later call tries the file
        // again.
        if (bitmap == null && !TextUtils.isEmpty(imagePath)) {
            try {
                bitmap = Bimp.revitionImageSize(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
