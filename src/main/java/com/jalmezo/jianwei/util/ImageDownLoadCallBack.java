/*
 * Reports an image download: the saved path, or a failure.
 */
package com.jalmezo.jianwei.util;

public interface ImageDownLoadCallBack {
    void onDownLoadSuccess(String path);

    void onDownLoadFailed();
}
