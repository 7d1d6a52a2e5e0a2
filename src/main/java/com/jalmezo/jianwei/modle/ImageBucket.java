/*
 * Groups ImageItem entries under one bucket name; count starts at 0 and is a separate field, not
 * computed from imageList's size.
 */
package com.jalmezo.jianwei.modle;

import com.jalmezo.jianwei.activity.upload.ImageItem;

import java.util.List;

public class ImageBucket {
    public int count = 0; //图片文件夹下面的照片数量
    public String bucketName; //图片文件夹的名字
    public List<ImageItem> imageList; //图片列表集合


}
