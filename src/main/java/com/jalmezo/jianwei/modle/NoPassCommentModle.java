/*
 * Pairs an act string with one PassComment payload.
 */
package com.jalmezo.jianwei.modle;

//socket返回信息
public class NoPassCommentModle {
  public String act;
  public PassComment data;
}
