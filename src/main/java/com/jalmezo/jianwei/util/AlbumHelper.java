/*
 * Builds the device's image folders from MediaStore and caches them in one shared helper. init
 * must be called first to give it a content resolver. getImagesBucketList then reads the thumbnail
 * table, reads all images newest first, and groups them by bucket id into ImageBucket objects that
 * each hold their ImageItems. The grouped result is kept until a refresh is asked for.
 */
package com.jalmezo.jianwei.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jalmezo.jianwei.activity.upload.ImageItem;
import com.jalmezo.jianwei.modle.ImageBucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's photos grouped by folder, read from MediaStore.
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver resolver;
    /**
     * Keyed by bucket id. LinkedHashMap keeps folders in first-seen order, and since images come
     * newest first, the folder with the most recent image comes first.
     */
    private final Map<String, ImageBucket> buckets = new LinkedHashMap<>();
    /**
     * Set after the first build, so later calls reuse the cache unless refresh is true.
     */
    private boolean built;

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Only the first context is kept; later calls are ignored once a resolver is set.
     */
    public void init(Context context) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
    }

    /**
     * The folders with their images; read again when refresh is true or nothing was read yet.
     */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        // Needs init to have run, because buildBuckets queries through the resolver.
        if (refresh || !built) {
            buildBuckets();
        }
        // Returns a new list, but the ImageBucket objects in it are shared with the cache.
        return new ArrayList<>(buckets.values());
    }

    private void buildBuckets() {
        buckets.clear();
        // Maps image id to thumbnail file path, both as strings, so they can be matched with
        // Media._ID below.
        Map<String, String> thumbnails = new HashMap<>();
        Cursor t = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (t != null) {
            while (t.moveToNext()) {
                thumbnails.put(t.getString(0), t.getString(1));
            }
            t.close();
        }
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                String id = c.getString(0);
                // The first image of an unseen bucket id creates its folder, with the name taken
                // from that row.
                ImageBucket bucket = buckets.get(c.getString(2));
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = c.getString(3);
                    bucket.imageList = new ArrayList<>();
                    buckets.put(c.getString(2), bucket);
                }
                ImageItem item = new ImageItem();
                item.setImagePath(c.getString(1));
                // Images with no thumbnail row get a null thumbnail path.
                item.setThumbnailPath(thumbnails.get(id));
                bucket.imageList.add(item);
                // Grows with every add, so count equals imageList.size().
                bucket.count++;
            }
            c.close();
        }
        built = true;
    }
}
