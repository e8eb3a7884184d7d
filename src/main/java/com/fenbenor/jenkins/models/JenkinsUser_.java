/*
 * Provides one shared JenkinsUser bound to the application context. The first getInstance_ call
 * creates it, and init_ copies that context into the inherited field used to resolve default
 * resources. The view-change notifier is set to null during construction and restored afterwards.
 */
package com.fenbenor.jenkins.models;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JenkinsUser_ extends JenkinsUser {
    private Context context_;

    private JenkinsUser_(Context context) {
        context_ = context;
    }

    public static JenkinsUser_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new JenkinsUser_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

    private static JenkinsUser_ instance_;
}
