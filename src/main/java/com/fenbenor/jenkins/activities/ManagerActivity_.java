/*
 * Subclass of ManagerActivity that injects the JenkinsUser, binds the progress bar, inflates and
 * routes the options menu, and moves showProgressIndicator onto the main thread. onCreate
 * registers this activity with the notifier and sets the manager layout; the resulting
 * onViewChanged binds progressBar. A menu choice goes to the parent's onOptionsItemSelected first,
 * and only an unhandled choice is matched against the logout, send-feedback and licenses items.
 */
package com.fenbenor.jenkins.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.models.JenkinsUser_;
import com.fenbenor.jenkins.views.CircularProgressBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManagerActivity_
        extends ManagerActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_manager);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jenkinsUser = JenkinsUser_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ManagerActivity_.IntentBuilder_ intent(Context context) {
        return new ManagerActivity_.IntentBuilder_(context);
    }

    /**
     * ProjectFragment reloads from a request's callback, on a background thread, after a build
     * starts; the spinner is shown on the main thread.
     */
    @Override
    public void showProgressIndicator() {
        // On the main thread the call runs at once; from any other thread it is posted, so it
        // happens later, after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ManagerActivity_.super.showProgressIndicator();
            return;
        }
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // super is qualified with the outer class so the runnable calls the parent's
                // method instead of recursing into this override.
                ManagerActivity_.super.showProgressIndicator();
            }

        }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_manager, menu);
        // The menu is inflated before super runs, so the parent already sees these items.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent's handling takes priority; a true from it skips the id checks below.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_logout) {
            onLogoutClick();
            return true;
        }
        if (itemId_ == R.id.action_send_feedback) {
            onSendFeedbackClick();
            return true;
        }
        if (itemId_ == R.id.action_licenses) {
            onLicensesClick();
            return true;
        }
        // false tells the framework that this item was not handled here.
        return false;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The only view bound for this screen; it stays null if the layout lacks the id.
        progressBar = ((CircularProgressBar) hasViews.findViewById(R.id.progressBar));
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ManagerActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ManagerActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
