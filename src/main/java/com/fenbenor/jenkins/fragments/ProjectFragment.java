/*
 * Shows a project's builds and lets the user start a new build. afterViews enables the options
 * menu, attaches the adapter to the list and loads the project; setAdapter has to run first
 * because initList hands the adapter field to the list view. Each loaded project replaces the
 * field, updates the adapter and rebuilds the options menu. The action bar is then restyled, since
 * its title and color come from the project. "Build now" is offered only for buildable projects,
 * asks for confirmation, and on success shows a toast and reloads the project.
 */
package com.fenbenor.jenkins.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.adapters.BuildListAdapter;
import com.fenbenor.jenkins.api.APIError;
import com.fenbenor.jenkins.api.RestCallback;
import com.fenbenor.jenkins.api.dljenkinsapi.JenkinsRestAPI;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.utils.ActionBarColor;
import com.fenbenor.jenkins.utils.ActivityStateUtil;

public class ProjectFragment extends BaseManagedFragment implements MenuItem.OnMenuItemClickListener {

    protected ListView buildList;
    protected JenkinsRestAPI jenkinsAPI;
    protected JenkinsProject project;
    private BuildListAdapter adapter;
    /**
     * The action bar is refreshed only while the activity is valid and the fragment is added, and
     * it is posted with runOnUiThread so it runs on the UI thread whichever thread delivers the
     * response.
     */
    private final RestCallback<JenkinsProject> loadProjectCallback = new RestCallback<JenkinsProject>() {
        @Override
        public void onSuccess(JenkinsProject response) {
            updateBuildList(response);

            if (ActivityStateUtil.isActivityValid(getActivity()) && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpActionBar();
                    }
                });
            }
        }

        @Override
        public void onError(APIError error) {
            showNetworkErrorToast(error, error.getMessage());
        }
    };
    /**
     * A started build is followed by a full reload of the project.
     */
    private final RestCallback<Void> buildProjectCallback = new RestCallback<Void>() {
        @Override
        public void onSuccess(Void response) {
            showToast(R.string.build_started);
            loadProject();
        }

        @Override
        public void onError(APIError error) {
            showNetworkErrorToast(error, error.getMessage());
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        addBuildButton(menu);
        // The build item is added before super so it sits ahead of anything the base class
        // contributes.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled;
        // Only action_build_now is handled; any other id returns false so other handlers can take
        // it.
        switch (item.getItemId()) {
            case R.id.action_build_now:
                showBuildProjectConfirmation();
                handled = true;
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    protected String actionBarTitle() {
        return project.getDisplayName();
    }

    @Override
    protected ActionBarColor actionBarColor() {
        return project.getBuildStatus().getActionBarColor();
    }

    protected void afterViews() {
        setHasOptionsMenu(true);
        initList();
        loadProject();
    }

    protected void setAdapter() {
        this.adapter = new BuildListAdapter(getActivity());
        adapter.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProject();
            }
        });
    }

    /**
     * The project field is replaced even when the activity is gone; only the adapter, indicator
     * and menu updates wait for a valid activity.
     */
    protected void updateBuildList(JenkinsProject response) {
        project = response;
        if (ActivityStateUtil.isActivityValid(getActivity())) {
            adapter.setProject(project);
            adapter.notifyDataSetChanged();
            getFMInterface().hideProgressIndicator();
            // Rebuilding the menu reruns onCreateOptionsMenu, so the build item follows the new
            // project's isBuildable.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private void initList() {
        buildList.setAdapter(adapter);
        buildList.setOnItemClickListener(adapter);
    }

    private void loadProject() {
        // Does nothing without a project or a valid activity, so no progress indicator is shown
        // that no callback would hide.
        if (project != null && ActivityStateUtil.isActivityValid(getActivity())) {
            getFMInterface().showProgressIndicator();
            jenkinsAPI.getProject(loadProjectCallback, project.getName());
        }
    }

    private void showBuildProjectConfirmation() {
        // The negative button has no listener and only closes the dialog; the positive one sends
        // the build request.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.build_now)
                .setMessage(getString(R.string.build_now_dialog_message, project.getDisplayName()))
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jenkinsAPI.buildProject(buildProjectCallback, project.getName());
                    }
                })
                .show();

    }

    private void addBuildButton(Menu menu) {
        // Reads project directly, so the menu must not be created before project is set.
        if (project.isBuildable()) {
            MenuItem buildProjectMenuItem = menu.add(Menu.NONE, R.id.action_build_now, Menu.NONE,
                    R.string.build_now);
            buildProjectMenuItem.setOnMenuItemClickListener(this);
            // SHOW_AS_ACTION_NEVER keeps the item in the overflow menu rather than on the bar.
            buildProjectMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }
}
