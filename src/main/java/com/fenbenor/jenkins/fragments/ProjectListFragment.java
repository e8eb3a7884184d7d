/*
 * Lists all projects and filters them from a search box in the action bar. initAdapter must run
 * before initList, which attaches the adapter and its item-click handling to the list view.
 * fillProjectList shows the progress indicator and requests the project list with this fragment as
 * the callback. A response replaces the adapter's list, and an error shows a fixed message instead
 * of the error's text. The fragment reports itself as root-level, so the base class shows the logo
 * and no up arrow.
 */
package com.fenbenor.jenkins.fragments;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.adapters.ProjectListAdapter;
import com.fenbenor.jenkins.api.APIError;
import com.fenbenor.jenkins.api.RestCallback;
import com.fenbenor.jenkins.api.dljenkinsapi.JenkinsRestAPI;
import com.fenbenor.jenkins.models.JenkinsProjectList;
import com.fenbenor.jenkins.utils.ActivityStateUtil;

public class ProjectListFragment extends BaseManagedFragment
        implements RestCallback<JenkinsProjectList> {

    protected JenkinsRestAPI jenkinsAPI;
    protected ListView projectListView;
    /**
     * Used only to hide the soft keyboard opened by the search box.
     */
    protected InputMethodManager inputMethodManager;
    private ProjectListAdapter adapter;

    protected void initAdapter() {
        this.adapter = new ProjectListAdapter(getActivity());
    }

    protected void initList() {
        projectListView.setAdapter(adapter);
        projectListView.setOnItemClickListener(adapter);
    }

    protected void fillProjectList() {
        getFMInterface().showProgressIndicator();
        jenkinsAPI.getProjectList(this);
    }

    @Override
    public void onSuccess(JenkinsProjectList response) {
        // A response arriving after the activity is gone is dropped.
        if (ActivityStateUtil.isActivityValid(getActivity())) {
            adapter.updateProjectList(response);
            getFMInterface().hideProgressIndicator();
        }
    }

    @Override
    public void onError(APIError error) {
        // Authentication failures (401/403) still show nothing, through the base class check.
        showNetworkErrorToast(error, getString(R.string.problem_loading_projects));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is where the search box gets its
        // listener.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open after the screen is left.
        closeSearchKeyboard();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_project_list, menu);
        setUpSearchViewListener(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected boolean isRootLevelScreen() {
        return true;
    }

    private void closeSearchKeyboard() {
        if (ActivityStateUtil.isActivityValid(getActivity())) {
            // Uses the search action view's window token with no flags; it is looked up in the
            // activity's view tree each time.
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().findViewById(R.id.action_search).getWindowToken(), 0);
        }
    }

    private void setUpSearchViewListener(Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // Both typing and submitting run the adapter's filter, so results narrow on each
        // keystroke; submitting also closes the keyboard, and returning true marks the event
        // handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                closeSearchKeyboard();
                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
