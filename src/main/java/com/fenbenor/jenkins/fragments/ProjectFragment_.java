/*
 * Subclass of ProjectFragment that reads its project from arguments, injects the shared REST API,
 * binds the build list and moves result handlers onto the main thread. onCreate registers with the
 * notifier and reads the project argument. onViewCreated fires onViewChanged, which binds
 * buildList and then calls baseAfterViews, setAdapter and afterViews in that order.
 * updateBuildList, showToast and showNetworkErrorToast are posted to the main looper, since
 * request callbacks reach them on background threads. builder() makes a new fragment with its
 * project argument.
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
import com.fenbenor.jenkins.models.JenkinsProject;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProjectFragment_
        extends ProjectFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view; it is null before onCreateView and after onDestroyView, so
     * findViewById then returns null.
     */
    private View contentView_;
    public static final String PROJECT_ARG = "project";
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is used as is; only a null result falls back to inflating
        // fragment_project.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_project, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared along with the root so the destroyed list is not held; onViewChanged binds it
        // again with the next view.
        buildList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // project is injected before super.onCreate, so the parent's onCreate can read it.
        injectFragmentArguments_();
        jenkinsAPI = JenkinsRestAPI_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProjectFragment_.FragmentBuilder_ builder() {
        return new ProjectFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buildList = ((ListView) hasViews.findViewById(R.id.buildList));
        baseAfterViews();
        // The adapter is set before afterViews, so the list already has an adapter when afterViews
        // runs.
        setAdapter();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(PROJECT_ARG)) {
                project = args_.getParcelable(PROJECT_ARG);
            }
        }
    }

    @Override
    protected void updateBuildList(final JenkinsProject response) {
        // Posted so a reload that finishes on a background thread touches the list only on the
        // main thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProjectFragment_.super.updateBuildList(response);
            }

        }
        );
    }

    @Override
    protected void showToast(final int resId) {
        // Also posted, because a Toast must be shown from a thread that has a Looper.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProjectFragment_.super.showToast(resId);
            }

        }
        );
    }

    @Override
    protected void showNetworkErrorToast(final APIError error, final String message) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProjectFragment_.super.showNetworkErrorToast(error, message);
            }

        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ProjectFragment_.FragmentBuilder_, ProjectFragment>
    {

        @Override
        public ProjectFragment build() {
            ProjectFragment_ fragment_ = new ProjectFragment_();
            // The builder's args are read back in onCreate under PROJECT_ARG.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProjectFragment_.FragmentBuilder_ project(JenkinsProject project) {
            args.putParcelable(PROJECT_ARG, project);
            return this;
        }
    }
}
