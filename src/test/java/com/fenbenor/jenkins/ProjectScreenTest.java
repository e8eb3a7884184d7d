/*
 * Robolectric tests open one project from the list and check its screen against the test Jenkins.
 * They cover the info row with its description and health reports, the build rows under "Latest
 * build" and "Previous builds", and the action-bar title and status-bar colour. They also check
 * the Build now confirmation and the request it sends, the missing menu item for unbuildable
 * projects, refreshing a running build, and how Up and Back move between the list and the project
 * screen.
 */
package com.fenbenor.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbenor.jenkins.fragments.ProjectFragment;
import com.fenbenor.jenkins.fragments.ProjectListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProjectScreenTest extends AppTestBase {

    @Test
    public void theProjectScreenShowsInfoAndBuildsInItsStatusColour() throws Exception {
        Activity manager = loggedIn();
        open(manager, "Android App");
        ListView list = list(manager);
        // Adapter layout: 0 is the info row, 1 the "Latest build" header, 2 the latest build, 3
        // the "Previous builds" header, and 4 onward the older builds.
        View info = list.getAdapter().getView(0, null, list);
        assertEquals("The app, see docs", ((TextView) info.findViewById(R.id.projectDescription)).getText().toString());
        ViewGroup reports = info.findViewById(R.id.healthReportsContainer);
        assertEquals("Build stability: 1 of 2 failed", ((TextView) reports.getChildAt(0)).getText().toString());
        assertEquals("Latest build", list.getAdapter().getItem(1));
        // The latest build row shows its number in R.id.buildNumber, while older rows use
        // R.id.label, as position 4 shows.
        assertEquals("Build 2", rowText(list, 2, R.id.buildNumber));
        assertEquals("Previous builds", list.getAdapter().getItem(3));
        assertEquals("Build 1", rowText(list, 4, R.id.label));
        assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.downloadIcon).getVisibility());

        android.support.v7.app.ActionBar bar = ((ActionBarActivity) manager).getSupportActionBar();
        assertEquals("Android App", bar.getTitle());
        // The window's status bar takes the project's status colour, green here, alongside the
        // title in the support action bar.
        assertEquals(manager.getResources().getColor(R.color.status_bar_green), manager.getWindow().getStatusBarColor());
    }

    @Test
    public void buildNowAsksThenStartsABuildAndShowsIt() throws Exception {
        Activity manager = loggedIn();
        open(manager, "Server Api");
        // performIdentifierAction returns true only if something handled the menu item; handling
        // it opens a confirmation dialog instead of building at once.
        assertTrue(shadowOf(manager).getOptionsMenu().performIdentifierAction(R.id.action_build_now, 0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog message is formatted with the project's display name.
        assertEquals(manager.getString(R.string.build_now_dialog_message, "Server Api"), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stub numbers a new build one past the last. If Server Api's last build is 7, build 8
        // is added with building set to true, and its row reads "In Progress..." once the screen
        // reloads.
        waitUntil(() -> "Build 8 In Progress...".equals(rowText(list(manager), 2, R.id.buildNumber)));
        assertEquals(manager.getString(R.string.build_started), ShadowToast.getTextOfLatestToast());
        // The request uses the job's URL name, server-api, not the "Server Api" shown on screen.
        assertTrue(jenkins.requests.contains("/job/server-api/build"));
    }

    @Test
    public void onlyBuildableProjectsOfferBuildNow() throws Exception {
        Activity manager = loggedIn();
        open(manager, "Old Website");
        // A null item means Build now was never added to the menu, which is stricter than merely
        // hiding it.
        assertEquals(null, shadowOf(manager).getOptionsMenu().findItem(R.id.action_build_now));
    }

    @Test
    public void aRunningBuildIsRefreshedFromItsRow() throws Exception {
        Activity manager = loggedIn();
        open(manager, "Nightly Docs");
        ListView list = list(manager);
        View latest = list.getAdapter().getView(2, null, list);
        assertEquals("Build 41 In Progress...", ((TextView) latest.findViewById(R.id.buildNumber)).getText().toString());
        // The details button stays hidden while the build is still running.
        assertFalse(shown(latest.findViewById(R.id.detailsButton)));
        // Records the request count first, so the first new request can be checked.
        int requests = jenkins.requests.size();
        latest.findViewById(R.id.refreshButton).performClick();
        waitUntil(() -> jenkins.requests.size() > requests && !shown(manager.findViewById(R.id.progressBar)));
        // Refresh asks for the whole job's JSON rather than only the build's.
        assertTrue(jenkins.requests.get(requests).startsWith("/job/nightly-docs/api/json"));
    }

    @Test
    public void backAndUpPopOneScreenThenBackLeaves() throws Exception {
        Activity manager = loggedIn();
        open(manager, "Android App");
        // Forcing the spinner on checks that leaving the project screen turns it off.
        manager.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // android.R.id.home is the action bar's Up button.
        shadowOf(manager).clickMenuItem(android.R.id.home);
        waitUntil(() -> screen(manager) instanceof ProjectListFragment);
        assertFalse(shown(manager.findViewById(R.id.progressBar)));
        open(manager, "Android App");
        assertTrue(screen(manager) instanceof ProjectFragment);
        manager.onBackPressed();
        waitUntil(() -> screen(manager) instanceof ProjectListFragment);
        // Back on the list has no screen left to pop, so the activity finishes.
        manager.onBackPressed();
        assertTrue(manager.isFinishing());
    }
}
