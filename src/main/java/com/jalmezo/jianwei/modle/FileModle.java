/*
 * One attached file whose type, thumbnail, URL, id, sizes and sort are all strings; clientattachid
 * starts explicitly null.
 */
package com.jalmezo.jianwei.modle;

public class FileModle {
    public String fileType;
    public String thumb;
    public String url;
    public String fileid;
    public String thumbWidth;
    public String audiosecondcount;
    public String clientattachid = null;
    public String thumbHeight;
    public String sort;
}
