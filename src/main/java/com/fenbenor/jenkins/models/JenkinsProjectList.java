/*
 * Holds the parsed jobs and splits them into three lists for display: favorites, enabled
 * non-favorites and disabled non-favorites. Each filter creates its own ProjectPreferences from
 * the given Context and builds a new list that keeps the jobs' order. As long as isFavorite
 * answers consistently, every job lands in exactly one of the three lists.
 */
package com.fenbenor.jenkins.models;

import android.content.Context;

import com.fenbenor.jenkins.preferences.ProjectPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * class to encompass the list of jobs returned from the root jenkins json object
 */
public class JenkinsProjectList {
    private List<JenkinsProject> jobs = new ArrayList<JenkinsProject>();

    public List<JenkinsProject> getJobs() {
        return jobs;
    }

    public List<JenkinsProject> getFavoriteJobs(Context context) {
        ProjectPreferences projectPreferences = new ProjectPreferences(context);
        List<JenkinsProject> projectList = new ArrayList<JenkinsProject>();
        for (JenkinsProject jenkinsProject : getJobs()) {
            if (projectPreferences.isFavorite(jenkinsProject))
                projectList.add(jenkinsProject);
        }
        return projectList;
    }

    public List<JenkinsProject> getActiveJobs(Context context) {
        ProjectPreferences projectPreferences = new ProjectPreferences(context);
        List<JenkinsProject> projectList = new ArrayList<JenkinsProject>();
        for (JenkinsProject jenkinsProject : getJobs()) {
            // Favorites are left out here even when disabled, so a disabled favorite appears only
            // in getFavoriteJobs.
            if (!jenkinsProject.isDisabled() && !projectPreferences.isFavorite(jenkinsProject))
                projectList.add(jenkinsProject);
        }
        return projectList;
    }

    public List<JenkinsProject> getDisabledJobs(Context context) {
        ProjectPreferences projectPreferences = new ProjectPreferences(context);
        List<JenkinsProject> projectList = new ArrayList<JenkinsProject>();
        for (JenkinsProject jenkinsProject : getJobs()) {
            if (jenkinsProject.isDisabled() && !projectPreferences.isFavorite(jenkinsProject))
                projectList.add(jenkinsProject);
        }
        return projectList;
    }
}
