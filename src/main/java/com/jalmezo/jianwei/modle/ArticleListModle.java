/*
 * Pairs a list of ArticleModle summaries with a result code, a message and a Total.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class ArticleListModle {
    public int resultCode;
    public String message;
    public ArrayList<ArticleModle> articles;
    public Total total;

    /**
     * Static nested class, so it can be created without an outer instance, and GradeLiveListModle
     * reuses it.
     */
    public static class Total {
        public int totalScore;
        public int num;
    }
}
