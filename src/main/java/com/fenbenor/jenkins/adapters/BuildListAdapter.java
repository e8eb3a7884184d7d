/*
 * Feeds a project's detail list: updateAdapter lays out the project, a latest-build header, the
 * latest build, a previous-builds header and each earlier build, and getItemViewType maps every
 * entry to one of four row layouts. getView inflates a row only when no recycled view is given and
 * always refills it, so each fill method resets the visibility, icons and listeners it may have
 * changed earlier. Tapping a previous build sets its URL to the project's and hands a
 * BuildFragment_ to the host's changeFragment; artifact icons start downloads through
 * DownloadUtil_.
 */
package com.fenbenor.jenkins.adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.fragments.BuildFragment;
import com.fenbenor.jenkins.fragments.BuildFragment_;
import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsHealthReport;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.utils.DateTimeUtil;
import com.fenbenor.jenkins.utils.DisplayUtil;
import com.fenbenor.jenkins.utils.DownloadUtil_;
import com.fenbenor.jenkins.views.LatestBuildView;
import com.fenbenor.jenkins.views.LatestBuildView_;

public class BuildListAdapter extends BaseArrayAdapter<Object> implements AdapterView.OnItemClickListener {
    /**
     * Set through setProject; the latest-build row and openBuildDetailsScreen both read it, so it
     * must be set before rows are drawn or tapped.
     */
    private JenkinsProject project;

    /**
     * Handed to a LatestBuildView only when that view is first created, so it must be set before
     * the latest-build row first appears; later calls do not reach an existing view.
     */
    private View.OnClickListener refreshClickListener;

    /**
     * Ordinals double as view type ids 0 to 3, so getView can map them back through values() and
     * the count matches getViewTypeCount.
     */
    private enum RowType {
        PROJECT_INFO,
        LATEST_BUILD,
        PREVIOUS_BUILD,
        HEADER,
    }

    public BuildListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    // -- Interface --

    @Override
    public void onItemClick(AdapterView<?> adapterView, View row, int position, long id) {
        // Only build entries open details; headers and the project row do nothing when tapped.
        if(getItem(position) instanceof JenkinsBuild) {
            JenkinsBuild build = (JenkinsBuild) getItem(position);
            openBuildDetailsScreen(build);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ListView recycles views only within the same view type, so a non-null convertView
        // already has this row's layout and the casts in fillRowData hold.
        RowType positionRowType = RowType.values()[getItemViewType(position)];

        if (convertView == null) {
            convertView = getViewForType(positionRowType, parent);
        }

        fillRowData(convertView, getItem(position), positionRowType);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        if (item instanceof JenkinsProject) {
            return RowType.PROJECT_INFO.ordinal();
        } else if (item instanceof JenkinsBuild && position == 2) {
            return RowType.LATEST_BUILD.ordinal();
        } else if (item instanceof String) {
            return RowType.HEADER.ordinal();
        } else {
            return RowType.PREVIOUS_BUILD.ordinal();
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) instanceof JenkinsBuild && position != 2; // We don't want to enable the LatestBuildView
    }

    // -- Custom --

    public void setProject(JenkinsProject project) {
        // Rebuilding clears every entry first, so calling this again after a refresh replaces the
        // old rows instead of appending to them.
        this.project = project;

        updateAdapter();
    }

    /**
     * The {@link LatestBuildView} is a custom view.  We pass in the click listener
     * in order to allow customization of the refresh click listener.
     * @param refreshClickListener {@link android.view.View.OnClickListener}
     */
    public void setRefreshClickListener(View.OnClickListener refreshClickListener) {
        this.refreshClickListener = refreshClickListener;
    }

    // -- Setup --

    private void fillRowData(View convertView, Object item, RowType rowType) {
       // Each case casts item to the type getItemViewType matched for it, so the two methods must
       // change together.
       switch (rowType) {
            case PROJECT_INFO:
                JenkinsProject jenkinsProject = (JenkinsProject) item;
                fillProjectData(convertView, jenkinsProject);
                break;
            case LATEST_BUILD:
                JenkinsBuild build = (JenkinsBuild) item;
                LatestBuildView latestBuildView = (LatestBuildView) convertView;
                // The adapter's project field is passed alongside the build, since the row item
                // itself holds only the build.
                latestBuildView.updateBuildData(project, build);
                break;
            case HEADER:
                TextView headerView = (TextView) convertView.findViewById(R.id.header);
                headerView.setText((String) item);
                break;
            case PREVIOUS_BUILD:
            default:
                JenkinsBuild previousBuild = (JenkinsBuild) item;
                fillPreviousBuildData(convertView, previousBuild);
                break;
        }
    }

    private View getViewForType(RowType rowType, ViewGroup parent) {
        switch (rowType) {
            case PROJECT_INFO:
                return inflateView(R.layout.include_project_info, parent);
            case LATEST_BUILD:
                LatestBuildView latestBuildView = LatestBuildView_.build(getContext());
                latestBuildView.setRefreshClickListener(refreshClickListener);
                return latestBuildView;
            case HEADER:
                return inflateView(R.layout.include_header, parent);
            case PREVIOUS_BUILD:
            default:
                return inflateView(R.layout.include_status_row, parent);
        }
    }

    // -- Project Info --

    private void fillProjectData(View convertView, JenkinsProject jenkinsProject) {
        TextView projectDescription = (TextView) convertView.findViewById(R.id.projectDescription);
        LinearLayout healthReportsContainer = (LinearLayout) convertView.findViewById(R.id.healthReportsContainer);
        View healthReportsLabel = convertView.findViewById(R.id.healthReportsLabel);

        // Set the project description content

        String description = jenkinsProject.getDescription();

        // A null description hides the view; otherwise the HTML is rendered and its links are made
        // tappable.
        if(description != null) {
            projectDescription.setVisibility(View.VISIBLE);
            projectDescription.setText(Html.fromHtml(project.getDescription()));
            projectDescription.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            projectDescription.setVisibility(View.GONE);
        }


        // Add health reports

        if (jenkinsProject.hasHealthReports()) {
            healthReportsLabel.setVisibility(View.VISIBLE);
            healthReportsContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps a recycled row from stacking reports left over from an earlier
            // fill.
            healthReportsContainer.removeAllViews();
            for (JenkinsHealthReport jenkinsHealthReport : jenkinsProject.getHealthReport()) {
                addHealthReport(jenkinsHealthReport, healthReportsContainer);
            }
        } else {
            healthReportsLabel.setVisibility(View.GONE);
            healthReportsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each report becomes a plain TextView with 8dp top, left and right margins, converted to
     * pixels for the current screen.
     */
    private void addHealthReport(JenkinsHealthReport jenkinsHealthReport, ViewGroup healthReportsContainer) {
        LinearLayout.LayoutParams healthReportLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        healthReportLayoutParams.topMargin = DisplayUtil.dpToPixels(8);
        healthReportLayoutParams.leftMargin = DisplayUtil.dpToPixels(8);
        healthReportLayoutParams.rightMargin = DisplayUtil.dpToPixels(8);

        TextView textView = new TextView(getContext());
        textView.setText(jenkinsHealthReport.getDescription());
        healthReportsContainer.addView(textView, healthReportLayoutParams);
    }

    // -- Previous Build --

    private void fillPreviousBuildData(View convertView, JenkinsBuild previousBuild) {
        ((ImageView) convertView.findViewById(R.id.statusIndicator)).setImageResource(previousBuild.getBuildStatus().getDrawableResourceId());
        TextView label = (TextView) convertView.findViewById(R.id.label);
        label.setText("Build " + previousBuild.getNumber());

        TextView buildDate = (TextView) convertView.findViewById(R.id.buildDate);
        String buildDateString = DateTimeUtil.getShortDateString(previousBuild.getTimestamp());

        // A blank date string hides the date view and centers the label vertically; otherwise the
        // date is shown and the label uses BOTTOM gravity.
        if(buildDateString.trim().isEmpty()) {
            buildDate.setVisibility(View.GONE);
            label.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            buildDate.setText(buildDateString);
            buildDate.setVisibility(View.VISIBLE);
            label.setGravity(Gravity.BOTTOM);
        }

        final ImageView downloadIcon = (ImageView) convertView.findViewById(R.id.downloadIcon);

        // More than one artifact picks the multi-download icon, exactly one picks the single icon.
        if (previousBuild.hasArtifacts()) {
            if(previousBuild.getArtifacts().size() > 1) {
                downloadIcon.setImageResource(R.drawable.ic_download_multi_light);
            } else {
                downloadIcon.setImageResource(R.drawable.ic_download_light);
            }

            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setOnClickListener(getDownloadClickListener(previousBuild));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so rows with and
            // without artifacts keep the same shape.
            downloadIcon.setVisibility(View.INVISIBLE);
            downloadIcon.setOnClickListener(null); // Covers recycled views
        }
    }

    /**
     * Each listener captures its own build, and fillPreviousBuildData installs a fresh one on
     * every fill, so a recycled row never downloads another build's artifacts.
     */
    private View.OnClickListener getDownloadClickListener(final JenkinsBuild build) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadUtil_.getInstance_(getContext()).startOrPromptArtifactDownload(build);
            }
        };
    }

    // -- Common --

    private void updateAdapter() {
        // With no earlier build only the project row remains; otherwise, for example, three
        // previous builds give seven entries: project at 0, header at 1, latest at 2, header at 3
        // and builds at 4, 5 and 6.
        clear();

        add(project);

        // If we have a started build
        if (project.hasBeenBuiltBefore()) {
            add(getContext().getString(R.string.latest_build));
            add(project.getLatestBuild());
            add(getContext().getString(R.string.previous_builds));

            for (JenkinsBuild build : project.getPreviousBuilds()) {
                add(build);
            }
        }
    }

    /**
     * Uses the list as parent for layout params but does not attach, leaving that to the ListView.
     */
    private View inflateView(int id, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(id, parent, false);
    }

    private void openBuildDetailsScreen(JenkinsBuild build) {
        // The build's URL is overwritten with the project's URL before the fragment receives it.
        build.setUrl(project.getUrl());

        BuildFragment buildFragment =
                BuildFragment_.builder()
                    .project(project)
                    .build(build)
                    .build();

        getFMInterface().changeFragment(buildFragment);
    }
}
