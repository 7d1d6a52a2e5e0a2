/*
 * Pairs a list of LiveModle items with the Total type taken from ArticleListModle.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class GradeLiveListModle {
  public String message;
  public int resultCode;
  public ArticleListModle.Total total;
  public ArrayList<LiveModle> lives;
}
