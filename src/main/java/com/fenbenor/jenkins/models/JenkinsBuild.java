/*
 * Describes one build: number, timing, running flag, result, display name, change set and
 * artifacts, and can be sent through an Android Parcel. The running flag and the stored result
 * combine into a single BuildStatus, which isBuilding and isSuccessful both read. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.fenbenor.jenkins.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenbenor.jenkins.utils.BuildStatus;

import java.util.ArrayList;
import java.util.List;

public class JenkinsBuild implements Parcelable {


    private int number;
    private long timestamp;
    private long duration;
    private boolean building;
    private String url;
    private BuildStatus result;
    private String fullDisplayName;
    private JenkinsChangeSet changeSet;
    /**
     * Starts empty rather than null, so the Parcel constructor can read straight into it.
     */
    private ArrayList<JenkinsArtifact> artifacts = new ArrayList<JenkinsArtifact>();

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public JenkinsChangeSet getChangeSet() {
        return changeSet;
    }

    public boolean hasChangeSet() {
        // True only when a change set exists and holds at least one item.
        return getChangeSet() != null && getChangeSet().getItems().size() != 0;
    }

    public String getFullDisplayName() {
        return fullDisplayName;
    }


    public long getTimestamp() {
        return timestamp;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setBuilding(boolean building) {
        this.building = building;
    }

    public boolean isBuilding() {
        // Looks at the running flag, not the result; a result of BUILDING with the flag false
        // counts as not building.
        return getBuildStatus() == BuildStatus.BUILDING;
    }

    public boolean isSuccessful() {
        return getBuildStatus() == BuildStatus.SUCCESS;
    }

    public BuildStatus getBuildStatus() {

        // The running flag wins over the result; otherwise only SUCCESS and FAILURE pass through
        // and anything else, null included, becomes UNKNOWN. For example, building false with
        // result FAILURE gives FAILURE, while building true with result SUCCESS gives BUILDING.
        return building ? BuildStatus.BUILDING : result == BuildStatus.SUCCESS ? BuildStatus.SUCCESS : result == BuildStatus.FAILURE ? BuildStatus.FAILURE : BuildStatus.UNKNOWN;
    }

    public boolean hasArtifacts() {
        return getArtifacts() != null && !getArtifacts().isEmpty();
    }

    public List<JenkinsArtifact> getArtifacts() {
        // Returns the live list, so callers that change it change this build.
        return artifacts;
    }

    protected void setBuildStatus(BuildStatus status) {
        this.result = status;
    }


    ////////////////////////////////////////////////////////////////////
    //
    //  Parcelable methods
    //
    ///////////////////////////////////////////////////////////////////


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.number);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.duration);
        dest.writeInt(this.building ? 1 : 0);
        dest.writeString(this.url == null ? "" : this.url);
        // A null result is written as UNKNOWN, so a round trip never yields null here. Null url or
        // display name likewise come back as "".
        dest.writeSerializable(this.result == null ? BuildStatus.UNKNOWN : this.result);
        dest.writeString(this.fullDisplayName == null ? "" : this.fullDisplayName);
        dest.writeParcelable(this.changeSet, 0);
        dest.writeList(this.artifacts);
    }

    public JenkinsBuild() {
    }

    public JenkinsBuild(Parcel source) {
        this.number = source.readInt();
        this.timestamp = source.readLong();
        this.duration = source.readLong();
        this.building = source.readInt() == 1;
        this.url = source.readString();
        this.result = (BuildStatus) source.readSerializable();
        this.fullDisplayName = source.readString();
        this.changeSet = source.readParcelable(JenkinsChangeSet.class.getClassLoader());
        source.readList(this.artifacts, JenkinsArtifact.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<JenkinsBuild> CREATOR = new Parcelable.Creator<JenkinsBuild>() {
        public JenkinsBuild createFromParcel(Parcel source) {
            return new JenkinsBuild(source);
        }

        public JenkinsBuild[] newArray(int size) {
            return new JenkinsBuild[size];
        }
    };


}
