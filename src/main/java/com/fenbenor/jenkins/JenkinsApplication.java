package com.fenbenor.jenkins;

import android.app.Application;

/**
 * The manifest's Application. It hands itself to ApplicationProvider before any screen starts.
 */
public class JenkinsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationProvider.setApplicationInstance(this);
    }
}
