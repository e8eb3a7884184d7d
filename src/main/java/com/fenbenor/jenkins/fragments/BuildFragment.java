/*
 * Shows one build and its change set in a list, and refreshes it through a chain of REST
 * callbacks. afterViews fills the list from the build already held, then updateBuildData asks for
 * the build's fingerprints. A non-empty result requests the detailed build using the first
 * fingerprint's artifact name, while an empty result or any error falls back to the basic build. A
 * failed detailed request also falls back to the basic one, so of the three callbacks only the
 * basic one's error reaches a toast. Each success replaces the held build and redraws the list,
 * and the adapter's refresh button restarts the chain. project and build must be set before
 * afterViews.
 */
package com.fenbenor.jenkins.fragments;

import android.view.View;
import android.widget.ListView;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.adapters.ChangeSetListAdapter;
import com.fenbenor.jenkins.api.APIError;
import com.fenbenor.jenkins.api.RestCallback;
import com.fenbenor.jenkins.api.dljenkinsapi.JenkinsRestAPI;
import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsFingerPrint;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.utils.ActionBarColor;
import com.fenbenor.jenkins.utils.ActivityStateUtil;
import com.fenbenor.jenkins.utils.DownloadUtil;

import java.util.ArrayList;

public class BuildFragment extends BaseManagedFragment implements View.OnClickListener {

    protected JenkinsRestAPI jenkinsAPI;
    protected DownloadUtil downloadUtil;
    protected ListView changeSetList;
    /**
     * Replaced by every successful response; its number keys all requests and its status picks the
     * action bar color.
     */
    protected JenkinsBuild build;
    protected JenkinsProject project;
    private ChangeSetListAdapter adapter;


    private final RestCallback<JenkinsBuild> basicBuildCallback = new RestCallback<JenkinsBuild>() {
        @Override
        public void onSuccess(JenkinsBuild response) {
            showBuildInfo(response);
        }

        @Override
        public void onError(APIError error) {
            showNetworkErrorToast(error, error.getMessage());
        }
    };

    /**
     * An error here retries with the basic build instead of showing a message, so the progress
     * indicator stays up until that second request ends.
     */
    private final RestCallback<JenkinsBuild> detailedBuildCallback = new RestCallback<JenkinsBuild>() {
        @Override
        public void onSuccess(JenkinsBuild response) {
            showBuildInfo(response);
        }

        @Override
        public void onError(APIError error) {
            jenkinsAPI.getBasicBuild(basicBuildCallback, project.getName(), String.valueOf(build.getNumber()));
        }
    };

    // Loads the detailed build when fingerprints exist, otherwise falls back to the basic build
    private final RestCallback<ArrayList<JenkinsFingerPrint>> fingerPrintCallback = new RestCallback<ArrayList<JenkinsFingerPrint>>() {
        @Override
        public void onSuccess(ArrayList<JenkinsFingerPrint> response) {
            if (response.isEmpty()) {
                jenkinsAPI.getBasicBuild(basicBuildCallback, project.getName(),
                        String.valueOf(build.getNumber()));
            } else {
                // Only the first fingerprint counts; with three fingerprints, the artifact name of
                // index 0 goes into the request.
                jenkinsAPI.getBuild(detailedBuildCallback, project.getName(),
                        String.valueOf(build.getNumber()), response.get(0).getArtifactName());
            }
        }

        @Override
        public void onError(APIError error) {
            jenkinsAPI.getBasicBuild(basicBuildCallback, project.getName(), String.valueOf(build.getNumber()));
        }
    };

    protected void afterViews() {
        setHasOptionsMenu(true);
        initList();
        setBuildData();
        updateBuildData();
    }

    /**
     * The field is updated even after the activity is gone, but the list is redrawn and the
     * indicator hidden only while it is valid.
     */
    protected void showBuildInfo(JenkinsBuild response) {
        this.build = response;
        if (ActivityStateUtil.isActivityValid(getActivity())) {
            setBuildData();
            getFMInterface().hideProgressIndicator();
        }
    }

    @Override
    protected String actionBarTitle() {
        return project.getDisplayName();
    }

    @Override
    protected ActionBarColor actionBarColor() {
        return build.getBuildStatus().getActionBarColor();
    }

    @Override
    public void onClick(View v) {
        updateBuildData();
    }

    private void initList() {
        adapter = new ChangeSetListAdapter(getActivity());
        adapter.setRefreshClickListener(this);
        changeSetList.setAdapter(adapter);
    }

    /**
     * Rows are the build itself, then, only if it has a change set, a header string and each
     * change-set item; a build with two commits gives four rows.
     */
    private void setBuildData() {
        adapter.clear();
        adapter.add(build);
        if (build.hasChangeSet()) {
            adapter.add(getActivity().getString(R.string.header_commits));
            adapter.addAll(build.getChangeSet().getItems());
        }
        adapter.notifyDataSetChanged();
        // Asks the activity to rebuild its options menu after the data changes.
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * The indicator shown here is hidden by showBuildInfo or showNetworkErrorToast at the end of
     * the callback chain.
     */
    private void updateBuildData() {
        getFMInterface().showProgressIndicator();
        jenkinsAPI.getFingerPrints(fingerPrintCallback, project.getName(),
                String.valueOf(build.getNumber()));
    }
}
