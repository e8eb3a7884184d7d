/*
 * Models a change author read from JSON as a full name plus a flat map of string properties, from
 * which the e-mail address and a Gravatar image URL are derived. The Deserializer fills both
 * fields, and the parcel methods write and read the name and then the map in that order.
 */
package com.fenbenor.jenkins.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenbenor.jenkins.utils.DLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.WordUtils;

public class JenkinsAuthor implements Parcelable {

    private final static String EMAIL_KEY = "address";

    private String fullName;
    private HashMap<String, String> properties;

    public JenkinsAuthor() {
    }

    public String getFullName() {
        // Capitalizes the first letter of each whitespace-separated word, so "jane doe" becomes
        // "Jane Doe"; a null name stays null.
        return WordUtils.capitalize(fullName);
    }

    /**
     * Needs a property map set by the Deserializer or a Parcel; returns null for an absent key.
     */
    public String getPropertyWithKey(String key) {
        return this.properties.get(key);
    }

    public boolean hasEmailAddress(){
        return getPropertyWithKey(EMAIL_KEY) != null;
    }

    public String getEmailAddress(){
        return getPropertyWithKey(EMAIL_KEY);
    }

    public String getGravatarURL(){

        String gravatar = null;
        if(hasEmailAddress()){
            String emailHash = new String(Hex.encodeHex(DigestUtils.md5(getEmailAddress().trim().toLowerCase())));
            gravatar = "http://www.gravatar.com/avatar/" + emailHash;
        }

        return gravatar;
    }

    public static class Deserializer implements JsonDeserializer<JenkinsAuthor> {

        @Override
        public JenkinsAuthor deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

            final JsonObject raw = jsonElement.getAsJsonObject();

            // A missing fullName member makes get return null and this call throw.
            final String fullName = raw.get("fullName").getAsString();

            final JsonArray properties = raw.getAsJsonArray("property");

            final HashMap<String, String> propertyMap = new HashMap<String, String>();

            // Every object in the "property" array is flattened into one map, so a key that
            // repeats in a later object overwrites the earlier value; an absent array leaves the
            // map empty.
            for(int i = 0; properties != null && i < properties.size(); i++){
                final JsonObject property = properties.get(i).getAsJsonObject();
                for(Map.Entry<String, JsonElement> entry : property.entrySet()){

                    try {
                        // Values that cannot be read as a single string, such as nested objects,
                        // throw and are skipped with a log line instead of failing the whole
                        // author.
                        propertyMap.put(entry.getKey(), entry.getValue().getAsString());

                    } catch (Exception e){
                        DLog.e("TEST", "Nested data ignored");
                    }
                }
            }

            final JenkinsAuthor author = new JenkinsAuthor();
            author.fullName = fullName;
            author.properties = propertyMap;


            return author;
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
        dest.writeString(this.fullName);
        dest.writeSerializable(this.properties);
    }

    private JenkinsAuthor(Parcel in) {
        this.fullName = in.readString();
        this.properties = (HashMap<String, String>) in.readSerializable();
    }

    public static final Parcelable.Creator<JenkinsAuthor> CREATOR = new Parcelable.Creator<JenkinsAuthor>() {
        public JenkinsAuthor createFromParcel(Parcel source) {
            return new JenkinsAuthor(source);
        }

        public JenkinsAuthor[] newArray(int size) {
            return new JenkinsAuthor[size];
        }
    };

}
