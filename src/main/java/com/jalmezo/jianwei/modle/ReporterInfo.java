/*
 * One reporter's id, full name, organisation, channel and position, plus an int showGrade flag.
 */
package com.jalmezo.jianwei.modle;

public class ReporterInfo {
    public String reporterId;
    public String fullName;
    public String orgName;
    public String channelName;
    public String positionName;
    public int showGrade;
}
