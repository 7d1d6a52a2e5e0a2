/*
 * Holds a live-session application as seven string fields and implements Parcelable so it can be
 * passed in an Android Parcel; writeToParcel and the Parcel constructor use the same field order.
 */
package com.jalmezo.jianwei.modle;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveApplyModle implements Parcelable {
    public String id;
    public String address;
    public String intro;
    public String user_ids;
    public String user_names;
    public String title;
    public String start_time;

    public LiveApplyModle() {
    }

    /**
     * Reads id, address, intro, user_ids, user_names, title and start_time in that order. It must
     * stay in step with writeToParcel, because a Parcel keeps no field names, and a single swap
     * shifts every later value.
     */
    protected LiveApplyModle(Parcel in) {
        id = in.readString();
        address = in.readString();
        intro = in.readString();
        user_ids = in.readString();
        user_names = in.readString();
        title = in.readString();
        start_time = in.readString();
    }

    /**
     * Writes the seven strings in the order the Parcel constructor reads them; flags is unused.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(address);
        dest.writeString(intro);
        dest.writeString(user_ids);
        dest.writeString(user_names);
        dest.writeString(title);
        dest.writeString(start_time);
    }

    /**
     * Prints all seven fields quoted; a null field prints as null.
     */
    @Override
    public String toString() {
        return "LiveApplyModle{" +
                "id='" + id + '\'' +
                ", address='" + address + '\'' +
                ", intro='" + intro + '\'' +
                ", user_ids='" + user_ids + '\'' +
                ", user_names='" + user_names + '\'' +
                ", title='" + title + '\'' +
                ", start_time='" + start_time + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are held.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<LiveApplyModle> CREATOR = new Creator<LiveApplyModle>() {
        @Override
        public LiveApplyModle createFromParcel(Parcel in) {
            return new LiveApplyModle(in);
        }

        @Override
        public LiveApplyModle[] newArray(int size) {
            return new LiveApplyModle[size];
        }
    };
}
