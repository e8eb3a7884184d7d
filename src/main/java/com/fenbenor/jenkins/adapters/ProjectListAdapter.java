/*
 * Feeds a sectioned project list to an Android list view. The items are one flat list that mixes
 * String section headers with JenkinsProject rows, and each position's row kind comes from the
 * item's runtime type. updateProjectList rebuilds that list into up to three sections (starred,
 * active, disabled), and each section gets its header only when it is non-empty. getView inflates
 * a layout per row kind and fills it, caching a project row's child views in a ViewHolder tag.
 * Toggling a row's star saves or removes the favorite in ProjectPreferences, then rebuilds every
 * section from the last stored JenkinsProjectList, so the project moves between sections at once.
 */
package com.fenbenor.jenkins.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.fragments.ProjectFragment;
import com.fenbenor.jenkins.fragments.ProjectFragment_;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.models.JenkinsProjectList;
import com.fenbenor.jenkins.preferences.ProjectPreferences;

import java.util.ArrayList;
import java.util.List;

public class ProjectListAdapter extends BaseArrayAdapter<Object> implements AdapterView.OnItemClickListener {

    private final ProjectPreferences projectPreferences;
    /**
     * Last list passed to updateProjectList, kept so that a star toggle can rebuild the sections
     * without fetching again; it is null until the first update.
     */
    private JenkinsProjectList jenkinsProjectList;

    public ProjectListAdapter(Context context) {
        // The layout id given here is not used for drawing, because getView is overridden and
        // inflates its own layout for each row type.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<Object>());
        projectPreferences = new ProjectPreferences(context);
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds give the list view separate recycle pools, so a header view is never handed
        // back as convertView for a project row.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);

        // Any item that is not a project, which here means the header Strings added in
        // updateProjectList, counts as a header.
        if (object instanceof JenkinsProject) {
            return RowType.PROJECT.ordinal();
        }

        return RowType.HEADER.ordinal();
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled, so onItemClick is only reached for project rows and its cast to
        // JenkinsProject holds.
        return getRowTypeForPosition(position) == RowType.PROJECT;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ProjectFragment projectFragment = ProjectFragment_.builder()
                .project((JenkinsProject)getItem(position))
                .build();
        // Hands the new project fragment to the interface from getFMInterface, which shows it.
        getFMInterface().changeFragment(projectFragment);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowType rowType = getRowTypeForPosition(position);

        // A recycled view comes from the same type pool, so it already has the right layout and
        // only needs fresh data.
        if (convertView == null) {
            convertView = getViewForType(rowType, parent);
        }
        fillRowData(convertView, getItem(position), rowType);

        return convertView;
    }

    public void updateProjectList(JenkinsProjectList list) {
        this.jenkinsProjectList = list;
        // Clearing first makes each call rebuild everything. For example, 2 favorites, 0 active
        // and 3 disabled give a header, 2 projects, a header and 3 projects, with no jobs header.
        clear();

        List<JenkinsProject> sectionProjects = list.getFavoriteJobs(getContext());
        if (sectionProjects.size() != 0) {
            add(getContext().getString(R.string.header_starred));
            addAll(sectionProjects);
        }

        sectionProjects = list.getActiveJobs(getContext());
        if (sectionProjects.size() != 0) {
            add(getContext().getString(R.string.header_jobs));
            addAll(sectionProjects);
        }

        sectionProjects = list.getDisabledJobs(getContext());
        if (sectionProjects.size() != 0) {
            add(getContext().getString(R.string.header_archive));
            addAll(sectionProjects);
        }

        notifyDataSetChanged();
    }

    private RowType getRowTypeForPosition(int position) {
        // Maps the ordinal back to the enum, which works only while the RowType order matches the
        // ordinals returned by getItemViewType.
        return RowType.values()[getItemViewType(position)];
    }

    private void fillRowData(View convertView, Object object, RowType rowType) {
        switch (rowType) {
            case HEADER:
                ((TextView)convertView.findViewById(R.id.header)).setText((String)object);
                break;

            case PROJECT:
                fillDataForProject(convertView, (JenkinsProject) object);
                break;
        }

    }

    private View getViewForType(RowType type, ViewGroup parent) {
        View view;

        switch (type) {
            case PROJECT:
                view = inflateView(R.layout.include_project_list_row, parent);
                break;

            default:
                view = inflateView(R.layout.include_header, parent);

        }

        return view;
    }

    private View inflateView(int layout, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    private void fillDataForProject(View view, final JenkinsProject project) {
        ViewHolder holder;

        // A freshly inflated view has no tag yet, so its child lookups are done once here and
        // reused each time the view is recycled.
        if (view.getTag() == null) {
            holder = new ViewHolder();
            holder.label = (TextView) view.findViewById(R.id.label);
            holder.statusIndicator = (ImageView) view.findViewById(R.id.statusIndicator);
            holder.starCheckBox = (CheckBox) view.findViewById(R.id.starCheckbox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.label.setText(project.getDisplayName());

        holder.statusIndicator.setImageResource(project.getBuildStatus().getDrawableResourceId());

        holder.starCheckBox.setChecked(projectPreferences.isFavorite(project));
        // A new listener is set on every bind because a recycled checkbox may now show a different
        // project; the closure captures the current one.
        holder.starCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View starPressed) {
                final CheckBox starCheckBox = ((CheckBox) starPressed);
                if (starCheckBox.isChecked()) {
                    projectPreferences.saveFavorite(project);

                } else {
                    projectPreferences.removeFavorite(project);
                }

                // Rebuilding from the stored list moves the project into or out of the starred
                // section right away.
                updateProjectList(jenkinsProjectList);
            }
        });
    }

    private enum RowType {
        HEADER,
        PROJECT
    }

    private static class ViewHolder {

        TextView label;

        ImageView statusIndicator;

        CheckBox starCheckBox;

    }
}
