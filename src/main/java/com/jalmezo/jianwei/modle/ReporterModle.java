/*
 * Holds a reporter's real name, uid, channel and position as strings and implements Parcelable,
 * writing and reading these four in one fixed order.
 */
package com.jalmezo.jianwei.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯员实体类
 */
public class ReporterModle implements Parcelable {

    public String realname;
    public String uid;
    public String channel;
    public String position;

    public ReporterModle() {
    }

    /**
     * All four parameters are strings assigned by position, so the argument order must be
     * realname, uid, channel, position.
     */
    public ReporterModle(String realname, String uid, String channel, String position) {
        this.realname = realname;
        this.uid = uid;
        this.channel = channel;
        this.position = position;
    }

    /**
     * Reads in the same order that writeToParcel writes. Changing only one of the two methods
     * shifts every later field; for example, uid would then receive the channel value.
     */
    protected ReporterModle(Parcel in) {
        realname = in.readString();
        uid = in.readString();
        channel = in.readString();
        position = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realname);
        dest.writeString(uid);
        dest.writeString(channel);
        dest.writeString(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable hook: createFromParcel uses the Parcel constructor, and newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<ReporterModle> CREATOR = new Creator<ReporterModle>() {
        @Override
        public ReporterModle createFromParcel(Parcel in) {
            return new ReporterModle(in);
        }

        @Override
        public ReporterModle[] newArray(int size) {
            return new ReporterModle[size];
        }
    };
}
