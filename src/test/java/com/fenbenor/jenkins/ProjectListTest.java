/*
 * Robolectric JUnit tests log in through helpers inherited from AppTestBase and then check the
 * project list mostly through its adapter. They cover section headers with their projects in
 * order, the status icons, a toast when loading fails, a starred project moving into its own
 * section and staying there after a relaunch, and filtering from the search action view.
 */
package com.fenbenor.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProjectListTest extends AppTestBase {

    /**
     * Builds the String.valueOf text of each adapter entry, headers included, so one assertEquals
     * can compare the whole list; it reads the adapter rather than laid-out child views.
     */
    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(String.valueOf(list.getAdapter().getItem(i)));
        return items;
    }

    @Test
    public void sectionsListJobsThenTheArchiveWithStatusIcons() throws Exception {
        ListView list = list(loggedIn());
        // Header rows are adapter entries too: "Jobs" takes position 0, so "Server Api" is at
        // position 2.
        assertEquals(Arrays.asList("Jobs", "Android App", "Server Api", "Nightly Docs", "Archive", "Old Website"), items(list));
        assertEquals("Server Api", rowText(list, 2, R.id.label));
        ImageView icon = list.getAdapter().getView(2, null, list).findViewById(R.id.statusIndicator);
        // Drawables cannot be compared directly, so the shadow reports the resource id the icon
        // was created from.
        assertEquals(R.drawable.status_failure, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The header at position 0 is disabled, so ListView will not treat it as a clickable row.
        assertFalse(list.getAdapter().isEnabled(0));
    }

    @Test
    public void aServerErrorTellsTheUserAndStopsTheSpinner() throws Exception {
        String url = startJenkins(JOBS, null);
        // Appending "/missing" makes every call fail: for example "/missing/api/json" does not
        // start with "job", so JenkinsStub answers 404.
        Activity manager = login(url + "/missing", "ada", "secret");
        // The toast appears only once the failed request has returned, so the test polls for it.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(manager.getString(R.string.problem_loading_projects), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(manager.findViewById(R.id.progressBar)));
    }

    @Test
    public void aStarMovesTheProjectAndOutlivesARestart() throws Exception {
        ListView list = list(loggedIn());
        // Starring "Nightly Docs" at position 3 opens a "Starred" section on top; the other
        // sections keep their order.
        list.getAdapter().getView(3, null, list).findViewById(R.id.starCheckbox).performClick();
        assertEquals(Arrays.asList("Starred", "Nightly Docs", "Jobs", "Android App", "Server Api", "Archive", "Old Website"), items(list));

        // After the singletons are dropped and the app is launched again, the star must still put
        // "Starred" first.
        forgetSingletons();
        Activity manager = next(launch());
        waitUntil(() -> list(manager) != null && list(manager).getCount() > 0);
        ListView restarted = list(manager);
        assertEquals("Starred", restarted.getAdapter().getItem(0));
        // Position 1 holds the only starred project, so unstarring it empties "Starred" and
        // removes it, leaving "Jobs" first.
        restarted.getAdapter().getView(1, null, restarted).findViewById(R.id.starCheckbox).performClick();
        assertEquals("Jobs", restarted.getAdapter().getItem(0));
    }

    @Test
    public void theSearchViewFiltersTheList() throws Exception {
        Activity manager = loggedIn();
        SearchView search = (SearchView) shadowOf(manager).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query; the list then narrows asynchronously, so the test waits
        // for one row.
        search.setQuery("server", true);
        waitUntil(() -> list(manager).getCount() == 1);
        assertEquals("Server Api", String.valueOf(list(manager).getAdapter().getItem(0)));
        assertTrue(ShadowToast.getTextOfLatestToast() == null);
    }
}
