/*
 * Shows one build of a project in an inflated layout: the build date, a "Build N" label with a
 * status suffix, and download, details and refresh buttons whose visibility and click handlers are
 * reset on every updateBuildData call. Child views are looked up by id on each call, so the layout
 * must already be inside this view, as LatestBuildView_ arranges in onFinishInflate. The refresh
 * listener is read only during updateBuildData, so it has to be set before that call to take
 * effect.
 */
package com.fenbenor.jenkins.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.fragments.BuildFragment;
import com.fenbenor.jenkins.fragments.BuildFragment_;
import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.utils.DateTimeUtil;
import com.fenbenor.jenkins.utils.DownloadUtil_;
import com.fenbenor.jenkins.utils.FMInterface;

public class LatestBuildView extends LinearLayout {
    /**
     * Supplied by the caller; the refresh button is shown only when this is non-null and the build
     * is still running.
     */
    private View.OnClickListener refreshClickListener;

    public LatestBuildView(Context context) {
        super(context);
    }

    public LatestBuildView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LatestBuildView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshClickListener(final View.OnClickListener onClickListener) {
        this.refreshClickListener = onClickListener;
    }

    public void updateBuildData(final JenkinsProject project, final JenkinsBuild latestBuild) {
        final TextView buildDate = (TextView) findViewById(R.id.buildDate);
        buildDate.setText(DateTimeUtil.getShortDateString(latestBuild.getTimestamp()));

        // A successful build gets no suffix whatever isBuilding says; otherwise a running build
        // reads like "Build 42 In Progress..." and a finished one "Build 42 Failed".
        String buildStatus = "";
        if (!latestBuild.isSuccessful()) {
            if (latestBuild.isBuilding()) {
                buildStatus = " In Progress...";
            } else {
                buildStatus = " Failed";
            }
        }

        final TextView buildNum = (TextView) findViewById(R.id.buildNumber);
        buildNum.setText("Build " + latestBuild.getNumber() + buildStatus);

        final Button downloadButton = (Button) findViewById(R.id.downloadButton);
        final boolean canDownload = latestBuild.hasArtifacts();
        if (canDownload) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(new OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      DownloadUtil_.getInstance_(getContext()).startOrPromptArtifactDownload(latestBuild);
                                                  }
                                              }
            );

            final Drawable downloadDrawable;
            // A list of more than one artifact picks the multi-download icon; a size of one or
            // less picks the single icon.
            if (latestBuild.getArtifacts().size() > 1) {
                downloadDrawable = getResources().getDrawable(R.drawable.ic_download_multi_dark);
            } else {
                downloadDrawable = getResources().getDrawable(R.drawable.ic_download_dark);
            }
            downloadButton.setCompoundDrawablesWithIntrinsicBounds(downloadDrawable, null, null, null);
        } else {
            downloadButton.setVisibility(View.GONE);
            // Clearing the listener stops a handler from an earlier call, which captured that
            // call's build, from staying on the reused button.
            downloadButton.setOnClickListener(null);
        }

        final Button detailsButton = (Button) findViewById(R.id.detailsButton);
        final boolean showDetailsButton = !latestBuild.isBuilding();
        // The project null check matters because openBuildDetailsScreen reads the project's URL.
        if (showDetailsButton && project != null) {
            detailsButton.setVisibility(View.VISIBLE);
            detailsButton.setOnClickListener(new OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     openBuildDetailsScreen(project, latestBuild);
                                                 }
                                             }
            );
        } else {
            detailsButton.setVisibility(View.GONE);
            detailsButton.setOnClickListener(null);
        }

        final Button refreshButton = (Button) findViewById(R.id.refreshButton);
        final boolean showRefreshButton = latestBuild.isBuilding();
        if (showRefreshButton && this.refreshClickListener != null) {
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(this.refreshClickListener);
        } else {
            refreshButton.setVisibility(View.GONE);
            refreshButton.setOnClickListener(null);
        }
    }

    /**
     * Copies the project's URL onto the build object itself, then builds a fragment carrying both
     * and hands it to the hosting context's changeFragment; if the context does not implement
     * FMInterface the fragment is discarded.
     */
    private void openBuildDetailsScreen(final JenkinsProject project, final JenkinsBuild build) {
        build.setUrl(project.getUrl());
        final BuildFragment buildFragment = BuildFragment_.builder()
                .project(project)
                .build(build)
                .build();
        if (getContext() instanceof FMInterface) {
            ((FMInterface) getContext()).changeFragment(buildFragment);
        }
    }
}
