/*
 * Shows one build's change set from entries the caller adds: any JenkinsBuild becomes a build
 * summary row, any String a header and anything else a commit row, which must then be a
 * JenkinsChangeItem. As in the build list, a row view is created once per type and refilled on
 * every getView call. No row is enabled, so the list does not react to taps; the build row's
 * refresh button, wired through refreshClickListener, is the only action.
 */
package com.fenbenor.jenkins.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsChangeItem;
import com.fenbenor.jenkins.utils.DateTimeUtil;
import com.fenbenor.jenkins.views.LatestBuildView;
import com.fenbenor.jenkins.views.LatestBuildView_;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChangeSetListAdapter extends BaseArrayAdapter<Object> {
    /**
     * Reaches only LatestBuildView instances created after it is set, since getViewForType passes
     * it once at creation.
     */
    private View.OnClickListener refreshClickListener;

    public ChangeSetListAdapter(Context context) {
        // A fresh ArrayList gives the adapter a mutable backing list that add and the reflective
        // sort can change.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<Object>());
    }

    // -- Interface --

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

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

        // Unlike the build list, a build at any position gets the summary row.
        if (item instanceof JenkinsBuild) {
            return RowType.BUILD_INFO.ordinal();
        } else if (item instanceof String) {
            return RowType.HEADER.ordinal();
        } else {
            return RowType.COMMIT.ordinal();
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public void setRefreshClickListener(View.OnClickListener refreshClickListener) {
        this.refreshClickListener = refreshClickListener;
    }

    // -- Setup --

    private View getViewForType(RowType rowType, ViewGroup parent) {
        switch (rowType) {
            case BUILD_INFO:
                LatestBuildView latestBuildView = LatestBuildView_.build(getContext());
                latestBuildView.setRefreshClickListener(refreshClickListener);
                return latestBuildView;
            case HEADER:
                return inflateView(R.layout.include_header, parent);
            case COMMIT:
            default:
                return inflateView(R.layout.include_changeset_row, parent);
        }
    }

    private void fillRowData(View convertView, Object item, RowType rowType) {
       switch (rowType) {
            case BUILD_INFO:
                JenkinsBuild build = (JenkinsBuild) item;
                LatestBuildView latestBuildView = (LatestBuildView) convertView;
                // No project is passed here; the build alone supplies the row's data.
                latestBuildView.updateBuildData(null, build);
                break;
            case HEADER:
                TextView headerView = (TextView) convertView.findViewById(R.id.header);
                headerView.setText((String) item);
                break;
            case COMMIT:
                JenkinsChangeItem jenkinsChangeItem = (JenkinsChangeItem) item;
                fillDataForChangeItem(convertView, jenkinsChangeItem);
                break;
            default:
                break;
        }
    }

    private void fillDataForChangeItem(View convertView, JenkinsChangeItem jenkinsChangeItem) {
        TextView message = (TextView) convertView.findViewById(R.id.changeMessage);
        message.setText(jenkinsChangeItem.getMsg());

        TextView author = (TextView) convertView.findViewById(R.id.changeAuthor);
        // getAuthor is dereferenced directly here and below, so every change item needs an author.
        author.setText(jenkinsChangeItem.getAuthor().getFullName());

        TextView date = (TextView) convertView.findViewById(R.id.changeDate);
        date.setText(DateTimeUtil.getShortDateString(jenkinsChangeItem.getTimestamp()));

        ImageView userImage = (ImageView) convertView.findViewById(R.id.profileImage);

        // The avatar loads from the author's Gravatar URL only when an email address exists.
        if (jenkinsChangeItem.getAuthor().hasEmailAddress()) {
            Picasso
                    .with(getContext())
                    .load(jenkinsChangeItem.getAuthor().getGravatarURL())
                    .into(userImage);
        } else {
            // Cancel any pending load into a recycled view before clearing it
            Picasso.with(getContext()).cancelRequest(userImage);
            userImage.setImageDrawable(null);
        }
    }

    // -- Common --

    private View inflateView(int id, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(id, parent, false);
    }

    /**
     * Ordinals serve as view type ids 0 to 2, matching getViewTypeCount and the values() lookup in
     * getView.
     */
    private enum RowType {
        BUILD_INFO,
        HEADER,
        COMMIT,
    }
}
