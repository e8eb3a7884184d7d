/*
 * Hosts the app's fragments in the R.id.content container and owns navigation between them:
 * onCreate empties the back stack and shows a ProjectListFragment_ without a back-stack entry,
 * while later changeFragment calls from fragments and adapters animate in and push an entry that
 * onBackPressed pops. It also shows or hides a shared progress bar for its fragments and listens
 * for an invalid-login broadcast between registration in onCreate and unregistration in onDestroy.
 * Logout, that broadcast, feedback and the licenses screen all lead out of here.
 */
package com.fenbenor.jenkins.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Toast;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.fragments.ProjectListFragment;
import com.fenbenor.jenkins.fragments.ProjectListFragment_;
import com.fenbenor.jenkins.models.JenkinsUser;
import com.fenbenor.jenkins.utils.FMInterface;
import com.fenbenor.jenkins.utils.FeedbackUtil;
import com.fenbenor.jenkins.views.CircularProgressBar;

import java.util.Random;

/**
 * This Activity manages all of the {@link Fragment}s in the application.  Transitions between
 * {@link com.fenbenor.jenkins.fragments.ProjectListFragment},
 * {@link com.fenbenor.jenkins.fragments.BuildFragment}, and so on should happen in this Activity.
 */
public class ManagerActivity extends ActionBarActivity implements FMInterface {
    protected CircularProgressBar progressBar;

    protected JenkinsUser jenkinsUser;

    /**
     * Registered for the action string R.string.action_invalid_login; on receipt it toasts
     * not_authorized and sends the user back to login, which also logs them out.
     */
    private final BroadcastReceiver invalidLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(ManagerActivity.this, R.string.not_authorized, Toast.LENGTH_SHORT).show();
            returnToLogin();
        }
    };

    @Override
    public void showProgressIndicator() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void changeFragment(Fragment fragment) {
        changeFragment(fragment, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFirstFragment(savedInstanceState);
        registerInvalidLoginListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterInvalidLoginListener();
    }

    /**
     * Logout happens only from the positive button; the negative button has no listener and just
     * dismisses the dialog.
     */
    protected void onLogoutClick() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_prompt)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnToLogin();
                    }
                }).show();
    }

    protected void onSendFeedbackClick() {
        // Checks first that some app can handle the feedback email intent, so the chooser is only
        // started when something can receive it.
        if (FeedbackUtil.canHandleFeedbackEmailIntent(this)) {
            FeedbackUtil.showFeedbackEmailChooser(this);
        } else {
            Toast.makeText(this, getString(R.string.no_email_client_found), Toast.LENGTH_SHORT).show();
        }
    }

    protected void onLicensesClick() {
        LicensesActivity_.intent(this).start();
    }

    // System Overrides

    @Override
    public void onBackPressed() {
        // With no entries left, the default Back behaviour runs and leaves the activity; otherwise
        // the top fragment is popped and a progress bar still showing from the abandoned screen is
        // hidden.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
            if (progressBar.getVisibility() == View.VISIBLE) hideProgressIndicator();
        }
    }

    // Private Methods

    private void loadFirstFragment(Bundle savedInstanceState) {
        // The saved state becomes the first fragment's arguments, and that fragment gets no
        // back-stack entry, so Back from it goes straight to the activity's default handling.
        clearAllFragments();

        ProjectListFragment projectListFragment = new ProjectListFragment_();
        projectListFragment.setArguments(savedInstanceState);
        changeFragment(projectListFragment, false);
    }

    /**
     * Only back-stack transitions get slide animations; the first pair plays when a fragment is
     * pushed and the second pair when it is popped.
     */
    private void changeFragment(Fragment fragment, boolean shouldAddToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (shouldAddToBackStack) {
            fragmentTransaction.setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right);
            fragmentTransaction.addToBackStack(fragment.getClass().getName() + new Random().nextInt()); // make the back stack name unique
        }

        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Reads the count once and pops that many entries synchronously, so the stack is empty before
     * the first fragment is committed.
     */
    private void clearAllFragments() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for(int i = 0; i < count; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Logs the user out before opening the login screen, then finishes so this activity is not
     * left beneath it.
     */
    private void returnToLogin() {
        jenkinsUser.logout();

        LoginActivity_.intent(this).start();

        finish();
    }

    private void registerInvalidLoginListener() {
        IntentFilter invalidLoginFilter = new IntentFilter();
        invalidLoginFilter.addAction(getString(R.string.action_invalid_login));
        registerReceiver(invalidLoginReceiver, invalidLoginFilter);
    }

    private void unregisterInvalidLoginListener() {
        unregisterReceiver(invalidLoginReceiver);
    }
}
