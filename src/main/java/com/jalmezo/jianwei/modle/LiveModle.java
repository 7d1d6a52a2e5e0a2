/*
 * Holds one live session, mostly as strings: title, applicant, address, intro, times, review
 * status and reason, reward fields, and group and column ids. The timestamps apply_time,
 * start_time, end_time and create_time are boxed Longs. They stay null when absent, and unboxing a
 * null one into a long throws NullPointerException.
 */
package com.jalmezo.jianwei.modle;

public class LiveModle {
    public String verify_name;
    public String live_user_num;
    public String title;//标题
    public String is_admin;//是否是创建者
    public String apply_id;//直播ID
    public String apply_name;//直播申请者名字
    public String user_id;//直播申请者ID
    public String address;//直播地址
    public String intro;//内容简介
    public Long apply_time;//申请时间
    public Long start_time;//开始时间时间戳
    public String start_time1;//开始时间格式化
    public Long end_time;//结束时间时间戳
    public String id;//直播过程中分类id的合集（集合IDs）
    public String is_direction;//是否是直播0：否，1：是
    public String full_names;//原申请者名字
    public String live_full_name;//现申请这名字
    /**
     * v_status is a string, so compare it with "2" rather than the number 2.
     */
    public String v_status;//0：待提交，1：待确认,2:通过，3:驳回
    public String z_status;//No  new：新消息信息，old：老数据(默认)
    public String v_user_id;//多部门汇总 出现审核人 现在改为多部门审核的部门列表
    public String back_reason;//审核未通过原因
    /**
     * This is the only int field, so it defaults to 0, the not-rewardable value.
     */
    public int canGrade;//是否可打赏（0：否），1：是
    public String score;//打赏积分
    public String group_id;//群组ID
    public String uname;
    public String column_id;//直播分类ID
    public Long create_time;//创建时间戳
    public String live_ids;//直播过程中分类id的合集

    /**
     * Prints most fields in a fixed order that differs from the declaration order; group_id and
     * live_ids are left out. Null Longs print as null, and canGrade is quoted even though it is an
     * int.
     */
    @Override
    public String toString() {
        return "LiveModle{" +
                "is_direction='" + is_direction + '\'' +
                ", title='" + title + '\'' +
                ", live_user_num='" + live_user_num + '\'' +
                ", apply_name='" + apply_name + '\'' +
                ", apply_id='" + apply_id + '\'' +
                ", apply_time=" + apply_time +
                ", id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", uname='" + uname + '\'' +
                ", column_id='" + column_id + '\'' +
                ", verify_name='" + verify_name + '\'' +
                ", is_admin='" + is_admin + '\'' +
                ", create_time=" + create_time +
                ", start_time=" + start_time +
                ", start_time1='" + start_time1 + '\'' +
                ", end_time=" + end_time +
                ", address='" + address + '\'' +
                ", intro='" + intro + '\'' +
                ", full_names='" + full_names + '\'' +
                ", live_full_name='" + live_full_name + '\'' +
                ", v_status='" + v_status + '\'' +
                ", z_status='" + z_status + '\'' +
                ", v_user_id='" + v_user_id + '\'' +
                ", back_reason='" + back_reason + '\'' +
                ", canGrade='" + canGrade + '\'' +
                ", score='" + score + '\'' +
                '}';
    }

}
