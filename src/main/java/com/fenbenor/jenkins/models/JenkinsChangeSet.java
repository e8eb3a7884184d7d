/*
 * Wraps the list of change items for a build and sends it through an Android Parcel as a list of
 * Parcelable items.
 */
package com.fenbenor.jenkins.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class JenkinsChangeSet implements Parcelable {

    /**
     * Initialised here so the Parcel constructor can read into it; field initialisers run before
     * the constructor body.
     */
    private ArrayList<JenkinsChangeItem> items = new ArrayList<JenkinsChangeItem>();

    public ArrayList<JenkinsChangeItem> getItems() {
        // Returns the live list; changes to it change the set.
        return items;
    }



    ////////////////////////////////////////////////////////////////////
    //
    //  Parcelable methods
    //
    ///////////////////////////////////////////////////////////////////


    public JenkinsChangeSet(Parcel source) {
        source.readList(this.items, JenkinsChangeItem.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.items);
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<JenkinsChangeSet> CREATOR = new Parcelable.Creator<JenkinsChangeSet>() {
        public JenkinsChangeSet createFromParcel(Parcel source) {
            return new JenkinsChangeSet(source);
        }

        public JenkinsChangeSet[] newArray(int size) {
            return new JenkinsChangeSet[size];
        }
    };

}
