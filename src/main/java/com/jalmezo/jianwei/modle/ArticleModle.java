/*
 * One article summary in a list; createTime is a boxed Long, so it stays null when unset.
 */
package com.jalmezo.jianwei.modle;

public class ArticleModle {
    public Long createTime;
    public int articleId;
    public int canGrade;
    public String score;
    public int status;
    public int isVideo;
    public int isImage;
    public String fileUrl;
    public String title;
    public String content;
}
