/*
 * Wraps one ArticleDetails with a result code and a message.
 */
package com.jalmezo.jianwei.modle;

public class ArticleDetailsMap {
    public int resultCode;
    public ArticleDetails article;
    public String message;
}
