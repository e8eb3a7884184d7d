/*
 * Wraps a list of fingerprints and sends it through an Android Parcel as a list of Parcelable
 * items.
 */
package com.fenbenor.jenkins.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class JenkinsFingerPrints implements Parcelable {

    private ArrayList<JenkinsFingerPrint> fingerprint = new ArrayList<JenkinsFingerPrint>();

    public JenkinsFingerPrints() {
    }

    public ArrayList<JenkinsFingerPrint> getFingerprint() {
        // Returns the live list, not a copy.
        return fingerprint;
    }

    public void setFingerprint(ArrayList<JenkinsFingerPrint> fingerprint) {
        // Replaces the list reference, so the caller's list is shared afterwards, not copied.
        this.fingerprint = fingerprint;
    }

    ////////////////////////////////////////////////////////////////////
    //
    //  Parcelable methods
    //
    ///////////////////////////////////////////////////////////////////


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.fingerprint);
    }

    private JenkinsFingerPrints(Parcel in) {
        // Reads into the list made by the field initialiser, which runs before this body; each
        // item is rebuilt with JenkinsFingerPrint's class loader.
        in.readList(this.fingerprint, JenkinsFingerPrint.class.getClassLoader());
    }

    public static Parcelable.Creator<JenkinsFingerPrints> CREATOR = new Parcelable.Creator<JenkinsFingerPrints>() {
        public JenkinsFingerPrints createFromParcel(Parcel source) {
            return new JenkinsFingerPrints(source);
        }

        public JenkinsFingerPrints[] newArray(int size) {
            return new JenkinsFingerPrints[size];
        }
    };
}
