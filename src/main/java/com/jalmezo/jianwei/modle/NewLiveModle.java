package com.jalmezo.jianwei.modle;

/**
 * live_status and type are Strings whose values are listed in the field comments, so they are
 * compared as text.
 */
public class NewLiveModle {
    public String id;//点播ID或者直播ID
    public String group_id;
    public String title;//直播名称
    public String pic_url;//直播画报图片
    public String live_status; //0 可观看原直播文字（已结束）；1 可观看原直播文字（可回播，进入靓点页面观看）；2 可观看原直播文字（未开始，可进入靓点页面点击提前观看）；4 正在直播中
    public String type;//1 点播直播，2 靓点直播，控制前往直播间或者靓点页面
    public String join_num;//显示多少人正在观看
}
