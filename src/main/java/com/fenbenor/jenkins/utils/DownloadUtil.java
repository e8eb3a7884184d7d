/*
 * Downloads build artifacts through the system DownloadManager into the public Downloads folder
 * and adds the user's Authorization header unless auth is skipped. startOrPromptArtifactDownload
 * chooses the artifact, at once or through a dialog, and passes it to startArtifactDownload, which
 * builds and enqueues the request.
 */
package com.fenbenor.jenkins.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.models.JenkinsArtifact;
import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsUser;

import java.util.List;

/**
 * Downloads a build's artifacts through the DownloadManager. Jenkins serves each one at
 * "build url" + "artifact/" + its relative path.
 */
public class DownloadUtil {
    protected Context context;
    protected JenkinsUser jenkinsUser;

    /**
     * A single artifact is downloaded at once; with several, a dialog of their file names lets
     * the user pick one.
     */
    public void startOrPromptArtifactDownload(final JenkinsBuild build) {
        final List<JenkinsArtifact> artifacts = build.getArtifacts();
        // With zero artifacts, control falls through and the dialog opens with an empty list.
        if (artifacts.size() == 1) {
            startArtifactDownload(build, artifacts.get(0));
            return;
        }

        String[] fileNames = new String[artifacts.size()];
        for (int i = 0; i < fileNames.length; i++) {
            fileNames[i] = artifacts.get(i).getFileName();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.choose_artifact)
                .setItems(fileNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes fileNames, which was filled in artifact order, so it
                        // selects the matching artifact.
                        startArtifactDownload(build, artifacts.get(which));
                    }
                })
                .show();
    }

    private void startArtifactDownload(JenkinsBuild build, JenkinsArtifact artifact) {
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(build.getUrl() + "artifact/" + artifact.getRelativePath()));
        if (!jenkinsUser.isSkipAuth()) {
            // With skip-auth set, the request carries no credentials.
            request.addRequestHeader("Authorization", jenkinsUser.getAuth());
        }
        request.setTitle(artifact.getFileName());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Only the file name is used, not the relative path, both for the notification title and
        // for the saved file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, artifact.getFileName());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
