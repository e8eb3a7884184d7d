/*
 * Subclass of ProjectListFragment that injects the input method manager and shared REST API, binds
 * the project list and starts loading it. onViewCreated fires onViewChanged, which binds
 * projectListView and then calls baseAfterViews, initAdapter, initList and fillProjectList in
 * order. onSuccess and showNetworkErrorToast are posted to the main looper because the REST
 * callback reaches them on a background thread.
 */
package com.fenbenor.jenkins.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.api.APIError;
import com.fenbenor.jenkins.api.dljenkinsapi.JenkinsRestAPI_;
import com.fenbenor.jenkins.models.JenkinsProjectList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProjectListFragment_
        extends ProjectListFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view; null after onDestroyView, so findViewById then returns null.
     */
    private View contentView_;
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_project_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so the destroyed list is not held; the next onViewChanged binds it and loads the
        // list again.
        projectListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads from getActivity in onCreate, so the fragment must already be attached.
        inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        jenkinsAPI = JenkinsRestAPI_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        projectListView = ((ListView) hasViews.findViewById(R.id.projectListView));
        baseAfterViews();
        initAdapter();
        initList();
        // The request starts only after the adapter and list are set up, so its result has
        // somewhere to go.
        fillProjectList();
    }

    @Override
    public void onSuccess(final JenkinsProjectList response) {
        // The result arrives on a background thread; posting runs the parent's handler on the main
        // thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProjectListFragment_.super.onSuccess(response);
            }

        }
        );
    }

    @Override
    protected void showNetworkErrorToast(final APIError error, final String message) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProjectListFragment_.super.showNetworkErrorToast(error, message);
            }

        }
        );
    }
}
