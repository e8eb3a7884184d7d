/*
 * Checks the list adapters' row layout directly, with no server. Each adapter is built on a
 * freshly created ManagerActivity_ and fed models that the app's Gson parses from inline JSON. The
 * build list is checked by view type and clickability per position, and the project list by its
 * section headers and rows.
 */
package com.fenbenor.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenbenor.jenkins.activities.ManagerActivity_;
import com.fenbenor.jenkins.adapters.BuildListAdapter;
import com.fenbenor.jenkins.adapters.ProjectListAdapter;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.models.JenkinsProjectList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdapterRulesTest extends AppTestBase {

    private static Activity host() {
        return Robolectric.buildActivity(ManagerActivity_.class).create().get();
    }

    @Test
    public void onlyPreviousBuildsAreClickableAndANewProjectHasOneRow() {
        BuildListAdapter adapter = new BuildListAdapter(host());
        // A project with no builds still yields a single row, the project info.
        adapter.setProject(read("{'name':'a','url':'u','buildable':true,'color':'notbuilt'}", JenkinsProject.class));
        assertEquals(1, adapter.getCount());

        adapter.setProject(read("{'name':'a','url':'u','buildable':true,'color':'blue','builds':"
                + "[{'number':3},{'number':2},{'number':1}]}", JenkinsProject.class));
        // Three builds give six rows. Collecting the type and enabled flag of every position lets
        // one string comparison check the whole layout.
        int[] types = new int[adapter.getCount()];
        boolean[] clickable = new boolean[adapter.getCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
            clickable[i] = adapter.isEnabled(i);
        }
        // project info, header, latest build, header, previous builds
        assertEquals("[0, 3, 1, 3, 2, 2]", java.util.Arrays.toString(types));
        assertEquals("[false, false, false, false, true, true]", java.util.Arrays.toString(clickable));
    }

    @Test
    public void emptySectionsHaveNoHeaderAndHeadersAreNotClickable() {
        ProjectListAdapter adapter = new ProjectListAdapter(host());
        // The disabled job goes under a separate Archive header, and project names show
        // title-cased, so 'a' appears as 'A'.
        adapter.updateProjectList(read("{'jobs':[{'name':'b','url':'u','buildable':false,'color':'disabled'},"
                + "{'name':'a','url':'u','buildable':true,'color':'blue'}]}", JenkinsProjectList.class));
        // One header and one project in each of the two sections make four rows.
        assertEquals(4, adapter.getCount());
        assertEquals("Jobs", adapter.getItem(0));
        assertEquals("A", adapter.getItem(1).toString());
        assertEquals("Archive", adapter.getItem(2));
        assertFalse(adapter.isEnabled(2));
        assertTrue(adapter.isEnabled(3));
        assertTrue(adapter.getItemViewType(3) != adapter.getItemViewType(2));
    }
}
