/*
 * Holds one article's full detail in public fields with no logic: its text, a list of FileModle
 * attachments, a list of ReporterModle entries, and score, status and approval fields.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class ArticleDetails {
    public String title;
    public String content;
    public String reporters;
    public ArrayList<FileModle> fileArray;
    public String score;
    public ArrayList<ReporterModle> reportersIdAndNames;
    public String createtime;
    public String reason;
    public int isApprove;
    public String articleid;
    public String approver;
    public String status;
    public String createuserid;
    public int canGrade;
}
