/*
 * Holds the file name and relative path of one build artifact, compares and hashes by both fields
 * together, and can be sent through an Android Parcel. Writing and reading keep the same order,
 * file name then relative path, and a null field is written as "" so it comes back as an empty
 * string.
 */
package com.fenbenor.jenkins.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import org.apache.commons.lang.builder.EqualsBuilder;

public class JenkinsArtifact implements Parcelable {

    private String fileName;
    private String relativePath;

    public JenkinsArtifact() {
    }

    public String getFileName() {
        return fileName;
    }

    public String getRelativePath() {
        return relativePath;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JenkinsArtifact that = (JenkinsArtifact) o;

        // Both fields must match, with null equal only to null; hashCode uses the same two fields
        // so equal objects hash alike.
        return new EqualsBuilder().append(fileName, that.fileName).append(relativePath, that.relativePath).isEquals();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fileName, relativePath);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("fileName", fileName)
                .add("relativePath", relativePath)
                .toString();
    }


    ////////////////////////////////////////////////////////////////////
    //
    //  Parcelable methods
    //
    ///////////////////////////////////////////////////////////////////


    public JenkinsArtifact(Parcel source) {
        // Reads must follow the order writeToParcel uses; swapping these two lines would swap the
        // fields.
        this.fileName = source.readString();
        this.relativePath = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName == null ? "" : this.fileName);
        dest.writeString(this.relativePath == null ? "" : this.relativePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild artifacts, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<JenkinsArtifact> CREATOR = new Parcelable.Creator<JenkinsArtifact>() {
        public JenkinsArtifact createFromParcel(Parcel source) {
            return new JenkinsArtifact(source);
        }

        public JenkinsArtifact[] newArray(int size) {
            return new JenkinsArtifact[size];
        }
    };
}
