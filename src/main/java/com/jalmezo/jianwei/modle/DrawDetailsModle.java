/*
 * Wraps one DrawDetails record: a withdrawal with its times, amount, status, payment type and
 * number, plus the user's ids, nickname and avatar, all kept as strings.
 */
package com.jalmezo.jianwei.modle;

public class DrawDetailsModle {
  public String message;
  public int resultCode;
  public DrawDetails data;

  public class DrawDetails {
    public String create_time;
    public String arrive_time;
    public String withdraw_id;
    public String fact_money;
    public String status;
    public String pay_type;
    public String pay_no;
    public String nick_name;
    public String reporter_id;
    public String user_id;
    public String user_avatar;
  }
}
