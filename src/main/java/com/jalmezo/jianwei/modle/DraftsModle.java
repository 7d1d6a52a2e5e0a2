/*
 * Holds one draft article: local ids, upload state, server file ids and paths, reporter, media
 * paths, title, content and an isGrade flag. It implements Parcelable so a draft can travel in an
 * Android Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The accessors below only read and
 * write the public fields.
 */
package com.jalmezo.jianwei.modle;

import android.os.Parcel;
import android.os.Parcelable;

public class DraftsModle implements Parcelable {

    public int ID;//自增长ID
    public String draftsID;//草稿ID
    public String imgState;//图片状态UpImg（等待上传）,UpedImg（上传）
    public String netFileID;//视频或图片在服务器上的文件ID
    public String netThumbPaths;//视频或图片服务器地址（缩略图路径）
    public String netPaths;//视频或图片服务器地址（图片路径）
    public String netID;//此次操作产生的网络ID
    public String state;//状态（发表/取消）
    public String time;//当前时间
    public String userID;//当前用户ID
    public String reporterName;//通讯员名字
    public String reporterID;//通讯员ID
    public String imgURLs;//图片地址
    public String video;//视频地址
    public String record;//录音地址
    public String title;//文章标题
    public String content;//文章内容
    public int isGrade;//是否申请积分

    /**
     * Leaves every field at its default: the strings are null, and ID and isGrade are 0.
     */
    public DraftsModle() {
    }

    /**
     * Sets the sixteen string fields, while ID and isGrade keep 0. The parameters are all strings,
     * and their order differs from the field order: video comes before imgURLs, and title comes
     * before record. A call written in field order would therefore store values in the wrong
     * fields with no compile error.
     */
    public DraftsModle(String draftsID, String imgState, String netFileID, String netThumbPaths, String netPaths, String netID, String state, String time, String userID, String reporterName, String reporterID, String video, String imgURLs, String title, String record, String content) {
        this.draftsID = draftsID;
        this.imgState = imgState;
        this.netFileID = netFileID;
        this.netThumbPaths = netThumbPaths;
        this.netPaths = netPaths;
        this.netID = netID;
        this.state = state;
        this.time = time;
        this.userID = userID;
        this.reporterName = reporterName;
        this.reporterID = reporterID;
        this.video = video;
        this.record = record;
        this.imgURLs = imgURLs;
        this.title = title;
        this.content = content;
    }

    /**
     * Reads the exact sequence that writeToParcel writes: one int for ID, sixteen strings from
     * draftsID through content, then one int for isGrade. Any field that is added, removed or
     * moved must change identically in both methods. Otherwise every later value is read from the
     * wrong slot; for example, title would receive record's text.
     */
    protected DraftsModle(Parcel in) {
        ID = in.readInt();
        draftsID = in.readString();
        imgState = in.readString();
        netFileID = in.readString();
        netThumbPaths = in.readString();
        netPaths = in.readString();
        netID = in.readString();
        state = in.readString();
        time = in.readString();
        userID = in.readString();
        reporterName = in.readString();
        reporterID = in.readString();
        imgURLs = in.readString();
        video = in.readString();
        record = in.readString();
        title = in.readString();
        content = in.readString();
        isGrade = in.readInt();
    }

    public String getNetFileID() {
        return netFileID;
    }

    public void setNetFileID(String netFileID) {
        this.netFileID = netFileID;
    }

    public String getImgState() {
        return imgState;
    }

    public void setImgState(String imgState) {
        this.imgState = imgState;
    }

    public String getNetThumbPaths() {
        return netThumbPaths;
    }

    public void setNetThumbPaths(String netThumbPaths) {
        this.netThumbPaths = netThumbPaths;
    }

    public String getNetPaths() {
        return netPaths;
    }

    public void setNetPaths(String netPaths) {
        this.netPaths = netPaths;
    }

    public String getReporterName() {
        return reporterName;
    }

    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    public String getReporterID() {
        return reporterID;
    }

    public void setReporterID(String reporterID) {
        this.reporterID = reporterID;
    }

    public String getImgURLs() {
        return imgURLs;
    }

    public void setImgURLs(String imgURLs) {
        this.imgURLs = imgURLs;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getID() {
        return ID;
    }

    /**
     * Sets the ID field; note that the setter is spelled setId while the getter is getID.
     */
    public void setId(int id) {
        this.ID = id;
    }

    public String getDraftsID() {
        return draftsID;
    }

    public void setDraftsID(String draftsID) {
        this.draftsID = draftsID;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsGrade() {
        return isGrade;
    }

    public void setIsGrade(int isGrade) {
        this.isGrade = isGrade;
    }

    public String getNetID() {
        return netID;
    }

    public void setNetID(String netID) {
        this.netID = netID;
    }

    /**
     * Prints every field; isGrade is quoted like the strings even though it is an int, so a value
     * of 1 appears as isGrade='1'.
     */
    @Override
    public String toString() {
        return "DraftsModle{" +
                "ID=" + ID +
                ", draftsID='" + draftsID + '\'' +
                ", imgState='" + imgState + '\'' +
                ", netFileID='" + netFileID + '\'' +
                ", netID='" + netID + '\'' +
                ", netThumbPaths='" + netThumbPaths + '\'' +
                ", netPaths='" + netPaths + '\'' +
                ", state='" + state + '\'' +
                ", time='" + time + '\'' +
                ", userID='" + userID + '\'' +
                ", reporterName='" + reporterName + '\'' +
                ", reporterID='" + reporterID + '\'' +
                ", imgURLs='" + imgURLs + '\'' +
                ", video='" + video + '\'' +
                ", record='" + record + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", isGrade='" + isGrade + '\'' +
                '}';
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of the given size whose slots are all null.
     */
    public static final Creator<DraftsModle> CREATOR = new Creator<DraftsModle>() {
        @Override
        public DraftsModle createFromParcel(Parcel in) {
            return new DraftsModle(in);
        }

        @Override
        public DraftsModle[] newArray(int size) {
            return new DraftsModle[size];
        }
    };



    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ID, then the sixteen strings, then isGrade, in the order the Parcel constructor reads
     * them; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(draftsID);
        dest.writeString(imgState);
        dest.writeString(netFileID);
        dest.writeString(netThumbPaths);
        dest.writeString(netPaths);
        dest.writeString(netID);
        dest.writeString(state);
        dest.writeString(time);
        dest.writeString(userID);
        dest.writeString(reporterName);
        dest.writeString(reporterID);
        dest.writeString(imgURLs);
        dest.writeString(video);
        dest.writeString(record);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(isGrade);
    }
}
