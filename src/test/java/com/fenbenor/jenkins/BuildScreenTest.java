/*
 * Drives the build screens end to end after a login. A project is opened from the list, then its
 * latest build's details or download button is pressed. The details tests check which URL the app
 * requests and the commit rows shown. The download tests inspect the request handed to
 * DownloadManager, which is enqueued at once for one artifact and after a picker for several.
 */
package com.fenbenor.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import com.fenbenor.jenkins.fragments.BuildFragment;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class BuildScreenTest extends AppTestBase {

    private void openDetails(Activity manager, String project) throws Exception {
        open(manager, project);
        ListView list = list(manager);
        // Row 2 is the latest build, after the project info row and its header.
        list.getAdapter().getView(2, null, list).findViewById(R.id.detailsButton).performClick();
        // The details screen counts as loaded once it is a BuildFragment, has more than its build
        // row and Commits header, and the progress bar is hidden.
        waitUntil(() -> screen(manager) instanceof BuildFragment && list(manager).getCount() > 2
                && !shown(manager.findViewById(R.id.progressBar)));
    }

    @Test
    public void anApkFingerprintAsksForItsModulesBuildAndShowsItsCommits() throws Exception {
        Activity manager = loggedIn();
        openDetails(manager, "Android App");
        // Build 2 fingerprints app.apk to android-app, so the app requests that module's build,
        // appending the module name to the build URL, instead of the build itself.
        assertTrue(jenkins.requests.contains("/job/android-app/2//com.example$app/api/json"
                + "?tree=artifacts[displayPath,fileName,relativePath],description,duration,number,result,timestamp,url,"
                + "changeSet[items[timestamp,author[fullName,property[*]],comment,id,msg]]"));
        ListView list = list(manager);
        assertEquals("Build 2", rowText(list, 0, R.id.buildNumber));
        // Row 1 is the Commits header, so the first commit is row 2, and its author name shows
        // title-cased.
        assertEquals("Commits", list.getAdapter().getItem(1));
        assertEquals("Fix the login", rowText(list, 2, R.id.changeMessage));
        assertEquals("Ada Lovelace", rowText(list, 2, R.id.changeAuthor));
        assertTrue(rowText(list, 2, R.id.changeDate).length() > 0);
    }

    @Test
    public void withoutAnApkTheBasicBuildIsShown() throws Exception {
        Activity manager = loggedIn();
        openDetails(manager, "Server Api");
        // Build 7 has no apk fingerprint, so the last request is the build's own JSON.
        assertTrue(jenkins.requests.get(jenkins.requests.size() - 1).startsWith("/job/server-api/7/api/json?tree=artifacts"));
        assertEquals("Grace Hopper", rowText(list(manager), 2, R.id.changeAuthor));
    }

    private static DownloadManager.Request lastDownload(Activity manager) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) manager.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download must have been enqueued by this test.
        assertEquals(1, downloads.getRequestCount());
        long id = 0;
        while (downloads.getRequest(id) == null) id++; // the shadow's ids run on across tests
        return downloads.getRequest(id);
    }

    @Test
    public void oneArtifactDownloadsAtOnceWithTheLogin() throws Exception {
        Activity manager = loggedIn();
        open(manager, "Server Api");
        ListView list = list(manager);
        list.getAdapter().getView(2, null, list).findViewById(R.id.downloadButton).performClick();
        DownloadManager.Request request = lastDownload(manager);
        assertEquals(jenkins.baseUrl() + "/job/server-api/7/artifact/target/server.jar", shadowOf(request).getUri().toString());
        assertEquals("server.jar", shadowOf(request).getTitle());
        // The download carries the same Basic Authorization value that the login produced.
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("Authorization", "Basic YWRhOnNlY3JldA==")));
    }

    @Test
    public void severalArtifactsAreChosenFirst() throws Exception {
        Activity manager = loggedIn();
        open(manager, "Android App");
        ListView list = list(manager);
        View latest = list.getAdapter().getView(2, null, list);
        latest.findViewById(R.id.downloadButton).performClick();
        // Build 2 has two artifacts, so a picker opens instead of a download. Item 1 is
        // mapping.txt, in the build's artifact order.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("mapping.txt", String.valueOf(dialog.getListView().getAdapter().getItem(1)));
        shadowOf(dialog).clickOnItem(1);
        assertEquals(jenkins.baseUrl() + "/job/android-app/2/artifact/app/mapping.txt", shadowOf(lastDownload(manager)).getUri().toString());
    }
}
