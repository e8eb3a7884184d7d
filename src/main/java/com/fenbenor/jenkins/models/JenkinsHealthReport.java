/*
 * Holds a health report's description and icon file name, and builds the full icon URL at read
 * time from the root URL of the JenkinsRestAPI_ instance for the application. The two strings go
 * through an Android Parcel in the same order they are read.
 */
package com.fenbenor.jenkins.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenbenor.jenkins.ApplicationProvider;
import com.fenbenor.jenkins.api.dljenkinsapi.JenkinsRestAPI_;

public class JenkinsHealthReport implements Parcelable {

    private String description;
    private String iconUrl;

    public JenkinsHealthReport() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        // The root is looked up on every call, so a changed root URL shows up at once; with root R
        // and icon "a.png" the result is R, then the fixed 32x32 image path, then "a.png".
        return getImageRootUrl() + iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    private String getImageRootUrl(){
        return JenkinsRestAPI_.getInstance_(ApplicationProvider.getApplicationInstance()).getRootUrl() + "/static/d8191387/images/32x32/";
    }



    ////////////////////////////////////////////////////////////////////
    //
    //  Parcelable methods
    //
    ///////////////////////////////////////////////////////////////////


    public JenkinsHealthReport(Parcel source) {
        this.description = source.readString();
        this.iconUrl = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as "", so after a round trip a missing icon yields just the
        // image directory URL.
        dest.writeString(this.description == null ? "" : this.description);
        dest.writeString(this.iconUrl == null ? "" : this.iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<JenkinsHealthReport> CREATOR = new Parcelable.Creator<JenkinsHealthReport>() {
        public JenkinsHealthReport createFromParcel(Parcel source) {
            return new JenkinsHealthReport(source);
        }

        public JenkinsHealthReport[] newArray(int size) {
            return new JenkinsHealthReport[size];
        }
    };
}
