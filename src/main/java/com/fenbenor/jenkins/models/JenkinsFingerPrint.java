/*
 * Describes a file fingerprint read from JSON: the file's name and, when the JSON has one, the
 * name from its "original" object. The Deserializer fills both fields, belongsToProject matches a
 * fingerprint against a project, and getArtifactName shortens the original name. The parcel
 * methods write and read the two strings in the same order.
 */
package com.fenbenor.jenkins.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JenkinsFingerPrint implements Parcelable {

    private String fileName;
    private String originalName;

    public JenkinsFingerPrint() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getArtifactName(){
        // Keeps the text from the last "/" onward, including the slash, or the whole name when it
        // has no "/", and turns ":" into "$". For example, "group/app:1" gives "/app$1". Requires a
        // non-null originalName.
        return getOriginalName().substring(Math.max(0, getOriginalName().lastIndexOf("/"))).replace(":", "$"); // remove basePath
    }

    public boolean belongsToProject(String projectName){
        // A plain substring test, so project "app" also matches an original name "my-app-tests";
        // the file name must end in ".apk" and must be non-null whenever the original name
        // matches.
        return getOriginalName() != null && getOriginalName().contains(projectName) && getFileName().endsWith(".apk");
    }

    public static class Deserializer implements JsonDeserializer<JenkinsFingerPrint>{

        @Override
        public JenkinsFingerPrint deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            JenkinsFingerPrint ret = new JenkinsFingerPrint();

            JsonObject raw = jsonElement.getAsJsonObject();
            // fileName is required: without it get returns null and this call throws.
            ret.setFileName(raw.get("fileName").getAsString());

            JsonElement jsonOriginal = raw.get("original");
            // An absent or JSON-null "original" leaves originalName null, which belongsToProject
            // then rejects.
            if (jsonOriginal != null && jsonOriginal != JsonNull.INSTANCE){
                String name = jsonOriginal.getAsJsonObject().get("name").getAsString();
                ret.setOriginalName(name);
            }

            return ret;
        }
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
        // Strings are written without replacing null, unlike the other models, so null names
        // survive the round trip.
        dest.writeString(this.fileName);
        dest.writeString(this.originalName);
    }

    private JenkinsFingerPrint(Parcel in) {
        this.fileName = in.readString();
        this.originalName = in.readString();
    }

    /**
     * Lets Android rebuild fingerprints, and arrays of them, from a Parcel.
     */
    public static Parcelable.Creator<JenkinsFingerPrint> CREATOR = new Parcelable.Creator<JenkinsFingerPrint>() {
        public JenkinsFingerPrint createFromParcel(Parcel source) {
            return new JenkinsFingerPrint(source);
        }

        public JenkinsFingerPrint[] newArray(int size) {
            return new JenkinsFingerPrint[size];
        }
    };
}
