/*
 * Subclass of BuildFragment that reads its project and build from arguments, injects the REST API
 * and download helper, binds the change-set list, and runs result handlers on the main thread.
 * onCreate registers with the notifier and reads the arguments. onCreateView keeps the root view,
 * and onViewCreated fires onViewChanged, which binds changeSetList and calls baseAfterViews then
 * afterViews. showBuildInfo and showNetworkErrorToast are posted to the main looper because
 * request callbacks reach them on background threads.
 */
package com.fenbenor.jenkins.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.api.APIError;
import com.fenbenor.jenkins.api.dljenkinsapi.JenkinsRestAPI_;
import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.utils.DownloadUtil_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BuildFragment_
        extends BuildFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view; it is null before onCreateView and after onDestroyView, and while
     * null, findViewById returns null.
     */
    private View contentView_;
    public static final String BUILD_ARG = "build";
    public static final String PROJECT_ARG = "project";
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lets onViewChanged look up ids inside this fragment's own root.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is used as is; only a null result falls back to inflating
        // fragment_build.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_build, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both are cleared so no destroyed view is held; the next onCreateView and onViewChanged
        // bind them again.
        contentView_ = null;
        changeSetList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so project and build are already set for the
        // parent's onCreate.
        injectFragmentArguments_();
        // Both lookups use getActivity, so the fragment must be attached; the API object is the
        // shared single instance.
        jenkinsAPI = JenkinsRestAPI_.getInstance_(getActivity());
        downloadUtil = DownloadUtil_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BuildFragment_.FragmentBuilder_ builder() {
        return new BuildFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        changeSetList = ((ListView) hasViews.findViewById(R.id.changeSetList));
        baseAfterViews();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(PROJECT_ARG)) {
                // A missing key leaves the field unchanged, which is null for a new fragment.
                project = args_.getParcelable(PROJECT_ARG);
            }
            if (args_.containsKey(BUILD_ARG)) {
                build = args_.getParcelable(BUILD_ARG);
            }
        }
    }

    @Override
    protected void showBuildInfo(final JenkinsBuild response) {
        // Always posted, even when already on the main thread, so the update runs after any
        // message already queued.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BuildFragment_.super.showBuildInfo(response);
            }

        }
        );
    }

    @Override
    protected void showNetworkErrorToast(final APIError error, final String message) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BuildFragment_.super.showNetworkErrorToast(error, message);
            }

        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<BuildFragment_.FragmentBuilder_, BuildFragment>
    {

        @Override
        public BuildFragment build() {
            BuildFragment_ fragment_ = new BuildFragment_();
            // The builder's args become the fragment's arguments and are read back in onCreate
            // under the same keys.
            fragment_.setArguments(args);
            return fragment_;
        }

        public BuildFragment_.FragmentBuilder_ project(JenkinsProject project) {
            args.putParcelable(PROJECT_ARG, project);
            return this;
        }

        public BuildFragment_.FragmentBuilder_ build(JenkinsBuild build) {
            args.putParcelable(BUILD_ARG, build);
            return this;
        }
    }
}
