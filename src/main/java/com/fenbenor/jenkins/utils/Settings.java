package com.fenbenor.jenkins.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenbenor.jenkins.ApplicationProvider;

/**
 * The app's default SharedPreferences. editor() hands back one Editor for those preferences, so
 * a put and a later commit() through separate calls reach the same edit.
 */
public final class Settings {
    private static SharedPreferences editedSettings;
    private static SharedPreferences.Editor editor;

    public static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationInstance());
    }

    public static synchronized SharedPreferences.Editor editor() {
        SharedPreferences settings = settings();
        if (editor == null || editedSettings != settings) {
            editedSettings = settings;
            editor = settings.edit();
        }
        return editor;
    }
}
