/*
 * Holds one change entry with its timestamp, id, message, comment and author, and can be sent
 * through an Android Parcel, where the author travels as a nested Parcelable.
 */
package com.fenbenor.jenkins.models;

import android.os.Parcel;
import android.os.Parcelable;

public class JenkinsChangeItem implements Parcelable {

    private Long timestamp;
    private String comment;
    private String id;
    private String msg;

    private JenkinsAuthor author;


    public Long getTimestamp() {
        return timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public JenkinsAuthor getAuthor() {
        return author;
    }


    //////////////////////////////////////////////////////////////////////
    //
    // Parcelable methods
    //
    ///////////////////////////////////////////////////////////////////////


    public JenkinsChangeItem(Parcel source) {
        // The reads follow writeToParcel's order exactly; the author comes last and may be null.
        this.timestamp = source.readLong();
        this.comment = source.readString();
        this.id = source.readString();
        this.msg = source.readString();
        this.author = source.readParcelable(JenkinsAuthor.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The timestamp is unboxed here, so it must be set before writing. Null text fields go out
        // as "" and come back as empty strings.
        dest.writeLong(this.timestamp);
        dest.writeString(this.comment == null ? "" : this.comment);
        dest.writeString(this.id == null ? "" : this.id);
        dest.writeString(this.msg == null ? "" : this.msg);
        // Nested with flags 0; the matching read uses JenkinsAuthor's class loader to find its
        // creator.
        dest.writeParcelable(this.author, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<JenkinsChangeItem> CREATOR = new Parcelable.Creator<JenkinsChangeItem>() {
        public JenkinsChangeItem createFromParcel(Parcel source) {
            return new JenkinsChangeItem(source);
        }

        public JenkinsChangeItem[] newArray(int size) {
            return new JenkinsChangeItem[size];
        }
    };
}
