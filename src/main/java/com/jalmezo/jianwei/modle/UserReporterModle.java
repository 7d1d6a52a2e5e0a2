/*
 * Response putting reporter and userInfo at top level instead of inside a data field.
 */
package com.jalmezo.jianwei.modle;

public class UserReporterModle {
    public String message;
    public int resultCode;

    public ReporterInfo reporter;
    public UserInfo userInfo;

}
