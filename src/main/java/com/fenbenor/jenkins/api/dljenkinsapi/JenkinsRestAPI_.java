/*
 * Process-wide single instance of JenkinsRestAPI that builds its user and REST client on first use
 * and sends each API call to the BackgroundExecutor. getInstance_ creates one instance bound to
 * the application context, then init_ sets jenkinsUser and restClient before it calls clientSetup
 * and setServerUrlListener. Each overridden request returns at once; the parent's implementation
 * runs later on a background thread, so the fragments post their UI work back to the main thread.
 */
package com.fenbenor.jenkins.api.dljenkinsapi;

import android.content.Context;

import com.fenbenor.jenkins.api.RestCallback;
import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsFingerPrint;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.models.JenkinsProjectList;
import com.fenbenor.jenkins.models.JenkinsUser_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Every request runs on the BackgroundExecutor, and its callback reports on that thread.
 */
public final class JenkinsRestAPI_ extends JenkinsRestAPI {
    private Context context_;

    private JenkinsRestAPI_(Context context) {
        context_ = context;
    }

    public static JenkinsRestAPI_ getInstance_(Context context) {
        // Built only on the first call; later calls return the same object whatever context they
        // pass.
        if (instance_ == null) {
            // The notifier is cleared while the object is built, so it registers no view listeners
            // with any screen, and the previous notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept instead of the caller's, so this long-lived object
            // holds no activity.
            instance_ = new JenkinsRestAPI_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        jenkinsUser = JenkinsUser_.getInstance_(context_);
        restClient = new JenkinsRestClient_(context_);
        // clientSetup and setServerUrlListener run only after jenkinsUser and restClient are
        // assigned, so both can use them.
        clientSetup();
        setServerUrlListener();
    }

    @Override
    public void getProjectList(final RestCallback<JenkinsProjectList> callback) {
        // Empty id, zero delay and empty serial: the task runs as soon as a thread is free and is
        // not serialized with other requests, so responses may arrive in any order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                JenkinsRestAPI_.super.getProjectList(callback);
            }
        });
    }

    @Override
    public void getProject(final RestCallback<JenkinsProject> callback, final String projectName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                JenkinsRestAPI_.super.getProject(callback, projectName);
            }
        });
    }

    @Override
    public void buildProject(final RestCallback<Void> callback, final String projectName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                JenkinsRestAPI_.super.buildProject(callback, projectName);
            }
        });
    }

    @Override
    public void getBuild(final RestCallback<JenkinsBuild> callback, final String projectName, final String buildNumber, final String buildArtifactName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                JenkinsRestAPI_.super.getBuild(callback, projectName, buildNumber, buildArtifactName);
            }
        });
    }

    @Override
    public void getBasicBuild(final RestCallback<JenkinsBuild> callback, final String projectName, final String buildNumber) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                JenkinsRestAPI_.super.getBasicBuild(callback, projectName, buildNumber);
            }
        });
    }

    @Override
    public void getFingerPrints(final RestCallback<ArrayList<JenkinsFingerPrint>> callback, final String projectName, final String buildNumber) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                JenkinsRestAPI_.super.getFingerPrints(callback, projectName, buildNumber);
            }
        });
    }

    /**
     * Null until the first getInstance_ call.
     */
    private static JenkinsRestAPI_ instance_;
}
