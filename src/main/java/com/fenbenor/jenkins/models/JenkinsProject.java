/*
 * Models a Jenkins job for the Android UI. The nested Deserializer turns a job's JSON object into
 * an instance: it fills the builds and health reports, maps the Jenkins color string to a
 * BuildStatus and takes the last build's timestamp. The Parcelable members let an instance be
 * passed between Android components. Builds are kept in JSON order, and getLatestBuild and
 * getPreviousBuilds treat index 0 as the newest build.
 */
package com.fenbenor.jenkins.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenbenor.jenkins.utils.BuildStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.WordUtils;

public class JenkinsProject implements Parcelable {
    private String name;
    /**
     * Both lists start empty rather than null, so the Deserializer and the parcel constructor can
     * append to them directly, and hasHealthReports and getLatestBuild need no null check.
     */
    private List<JenkinsBuild> builds = new ArrayList<JenkinsBuild>();
    private List<JenkinsHealthReport> healthReport = new ArrayList<JenkinsHealthReport>();
    private String url;
    private BuildStatus status;
    private String description;
    private boolean buildable;
    /**
     * Holds the start time of the last build as given by the JSON timestamp; it is zero when the
     * job has no last build or no timestamp.
     */
    private long lastBuild;

    public List<JenkinsBuild> getBuilds() {
        return builds;
    }

    public void setBuilds(List<JenkinsBuild> builds) {
        this.builds = builds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<JenkinsHealthReport> getHealthReport() {
        return healthReport;
    }

    public void setHealthReport(List<JenkinsHealthReport> healthReport) {
        this.healthReport = healthReport;
    }

    public boolean hasHealthReports() {
        return !getHealthReport().isEmpty();
    }

    public String getDescription() {
        // Blank or whitespace-only descriptions come back as null, so callers test for absence
        // with one check; otherwise the trimmed text is returned, e.g. "  Nightly job " gives
        // "Nightly job".
        return description == null || description.trim().length() == 0 ? null : description.trim();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBuildable() {
        return buildable;
    }

    public void setBuildable(boolean buildable) {
        this.buildable = buildable;
    }

    /**
     * Boxes the primitive, so this never returns null; zero means no known build time.
     */
    public Long getLastBuild() {
        return lastBuild;
    }

    public void setLastBuild(long lastBuild) {
        this.lastBuild = lastBuild;
    }

    public String getDisplayName() {
        // Turns the job name into a title: "my-app--release" becomes "my app  release", the run of
        // spaces collapses to one, and capitalize gives "My App Release". A null name throws
        // NullPointerException, and toString fails the same way.
        return WordUtils.capitalize(name.replace("-", " ").trim().replaceAll(" +", " "));
    }

    public BuildStatus getBuildStatus() {
        return status;
    }

    public void setBuildStatus(BuildStatus status) {
        this.status = status;
    }

    public boolean isDisabled() {
        return getBuildStatus() == BuildStatus.DISABLED;
    }

    public JenkinsBuild getLatestBuild() {
        // Relies on builds being ordered newest first, as they arrive in the JSON; returns null
        // for a job that was never built.
        return getBuilds().isEmpty() ? null : getBuilds().get(0);
    }

    public List<JenkinsBuild> getPreviousBuilds() {
        // Returns everything after the latest build as a subList view backed by builds, so changes
        // to either list show in the other; an empty list is returned as is, not copied.
        return getBuilds().isEmpty() ? getBuilds() : getBuilds().subList(1, getBuilds().size());
    }

    public boolean hasBeenBuiltBefore() {
        return getLatestBuild() != null;
    }

    /**
     * Gson adapter for one job object; name, color, url and buildable must be present, while
     * builds, healthReport, lastBuild and description may be missing.
     */
    public static class Deserializer implements JsonDeserializer<JenkinsProject> {
        @Override
        public JenkinsProject deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            JenkinsProject project = new JenkinsProject();
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            addAllBuilds(jsonDeserializationContext, project, jsonObject);
            addAllHealthReports(project, jsonObject);
            project.setName(jsonObject.get("name").getAsString());
            // Maps the color: "blue" to SUCCESS, any "_anime" suffix such as "red_anime" to
            // BUILDING, "yellow", "red" or "aborted" to FAILURE, "disabled" to DISABLED, and
            // anything else to UNKNOWN.
            String colorString = jsonObject.get("color").getAsString();
            if ("BLUE".equalsIgnoreCase(colorString)) {
                project.setBuildStatus(BuildStatus.SUCCESS);
            } else if (colorString.toUpperCase(Locale.US).endsWith("_ANIME")) {
                project.setBuildStatus(BuildStatus.BUILDING);
            } else if ("YELLOW".equalsIgnoreCase(colorString) || "RED".equalsIgnoreCase(colorString) || "ABORTED".equalsIgnoreCase(colorString)) {
                project.setBuildStatus(BuildStatus.FAILURE);
            } else if ("DISABLED".equalsIgnoreCase(colorString)) {
                project.setBuildStatus(BuildStatus.DISABLED);
            } else {
                project.setBuildStatus(BuildStatus.UNKNOWN);
            }
            project.setUrl(jsonObject.get("url").getAsString());
            project.setBuildable(jsonObject.get("buildable").getAsBoolean());
            project.setLastBuild(getTimeOfBuild(jsonObject.get("lastBuild")));
            JsonElement descriptionElement = jsonObject.get("description");
            // A missing or JSON-null description is skipped, which leaves the field null so
            // getDescription returns null.
            if (!(descriptionElement == null || descriptionElement.isJsonNull())) {
                project.setDescription(descriptionElement.getAsString());
            }

            return project;
        }

        private void addAllBuilds(JsonDeserializationContext jsonDeserializationContext, JenkinsProject project, JsonObject jsonObject) {
            JsonElement buildsElement = jsonObject.get("builds");
            if (buildsElement != null) {
                JsonArray builds = buildsElement.getAsJsonArray();
                for (int index = 0; index < builds.size(); index++) {
                    JsonObject build = builds.get(index).getAsJsonObject();
                    // Each build goes through the context, so the JenkinsBuild adapter registered
                    // with Gson handles it; its url is set separately afterwards.
                    JenkinsBuild jenkinsBuild = jsonDeserializationContext.deserialize(build, JenkinsBuild.class);
                    // Any failure while walking the JSON for a url, such as an empty childReports
                    // array, leaves that build without a url instead of aborting the whole
                    // project.
                    try {
                        jenkinsBuild.setUrl(getURLFromBuild(build));
                    } catch (Exception ex) {
                        jenkinsBuild.setUrl(null);
                    }

                    project.builds.add(jenkinsBuild);
                }
            }
        }

        private void addAllHealthReports(JenkinsProject project, JsonObject jsonObject) {
            JsonElement healthElement = jsonObject.get("healthReport");
            if (healthElement != null) {
                JsonArray reports = healthElement.getAsJsonArray();
                for (int index = 0; index < reports.size(); index++) {
                    JsonObject report = reports.get(index).getAsJsonObject();
                    JenkinsHealthReport newReport = new JenkinsHealthReport();
                    // Each report entry must carry both description and iconUrl.
                    newReport.setDescription(report.get("description").getAsString());
                    newReport.setIconUrl(report.get("iconUrl").getAsString());
                    project.getHealthReport().add(newReport);
                }
            }
        }

        /**
         * Returns the lastBuild object's timestamp, or zero when either the element or its
         * timestamp is absent or JSON null.
         */
        private long getTimeOfBuild(JsonElement lastBuild) {
            if (lastBuild == null || lastBuild.isJsonNull()) {
                return 0;
            }

            JsonObject build = lastBuild.getAsJsonObject();
            JsonElement timestamp = build.get("timestamp");
            return timestamp == null || timestamp.isJsonNull() ? 0 : timestamp.getAsLong();
        }

        /**
         * Uses the build's own url when it has one. Otherwise it follows actions, then the first
         * action with childReports, that array's first entry, its child and the child's url, and
         * returns null when a step is missing.
         */
        private String getURLFromBuild(JsonObject build) {
            String url = null;
            if (build.has("url")) {
                url = build.get("url").getAsString();
            } else {
                JsonElement current = build.get("actions");
                if (current != null) {
                    current = getCorrectChildReport(current.getAsJsonArray());
                    if (current != null) {
                        current = current.getAsJsonObject().get("childReports");
                        if (current != null) {
                            current = current.getAsJsonArray().get(0);
                            if (current != null) {
                                current = current.getAsJsonObject().get("child");
                                if (current != null) {
                                    current = current.getAsJsonObject().get("url");
                                    if (current != null) {
                                        url = current.getAsString();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return url;
        }

        /**
         * Scans actions in order and returns the first one whose object has a childReports key, or
         * null when none has.
         */
        private JsonElement getCorrectChildReport(JsonArray actions) {
            JsonElement element;
            for (int index = 0; index < actions.size(); index++) {
                element = actions.get(index);
                JsonElement childReports = element.getAsJsonObject().get("childReports");
                if (childReports != null) {
                    return element;
                }
            }
            return null;
        }
    }

    public JenkinsProject() {
    }

    //
    //Parcelable methods
    //

    public JenkinsProject(Parcel source) {
        // Reads fields in the same order writeToParcel writes them; changing one side without the
        // other misaligns every later read.
        this.name = source.readString();
        this.url =  source.readString();
        this.status = (BuildStatus) source.readSerializable();
        this.description = source.readString();
        this.lastBuild = source.readLong();
        // buildable travels as an int, 1 for true and 0 for false.
        this.buildable = source.readInt() == 1;
        // readList appends into the empty lists created by the field initializers.
        source.readList(this.builds, JenkinsBuild.class.getClassLoader());
        source.readList(this.healthReport, JenkinsHealthReport.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeSerializable(this.status);
        dest.writeString(this.description);
        dest.writeLong(this.lastBuild);
        dest.writeInt(this.buildable ? 1 : 0);
        dest.writeList(this.builds);
        dest.writeList(this.healthReport);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<JenkinsProject> CREATOR = new Creator<JenkinsProject>() {
        public JenkinsProject createFromParcel(Parcel source) {
            return new JenkinsProject(source);
        }

        public JenkinsProject[] newArray(int size) {
            return new JenkinsProject[size];
        }
    };

}
