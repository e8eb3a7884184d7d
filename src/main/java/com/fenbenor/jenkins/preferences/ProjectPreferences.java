/*
 * Stores starred projects as boolean entries keyed by project name in the private
 * favorite_projects preferences file; a missing key reads as not starred.
 */
package com.fenbenor.jenkins.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenor.jenkins.models.JenkinsProject;

/**
 * The starred projects, kept by name in their own SharedPreferences.
 */
public class ProjectPreferences {
    private static final String FAVORITES = "favorite_projects";

    private final SharedPreferences preferences;

    public ProjectPreferences(Context context) {
        preferences = context.getSharedPreferences(FAVORITES, Context.MODE_PRIVATE);
    }

    public boolean isFavorite(JenkinsProject project) {
        return preferences.getBoolean(project.getName(), false);
    }

    public void saveFavorite(JenkinsProject project) {
        // commit writes synchronously; projects with the same name share a single entry.
        preferences.edit().putBoolean(project.getName(), true).commit();
    }

    public void removeFavorite(JenkinsProject project) {
        // The entry is removed rather than set to false, and isFavorite reads both cases as not
        // starred.
        preferences.edit().remove(project.getName()).commit();
    }
}
