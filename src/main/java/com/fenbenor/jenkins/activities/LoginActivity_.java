/*
 * Subclass of LoginActivity that binds the login form and injects the shared JenkinsUser. onCreate
 * registers this activity with its notifier, fetches the JenkinsUser instance and then sets the
 * login layout. Setting any content view triggers onViewChanged, which binds the server URL,
 * username, password and skip-auth fields and links the login button to btnLogin. It then calls
 * afterViews followed by shouldContinueToLogin. intent returns a builder for launching the screen.
 */
package com.fenbenor.jenkins.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.models.JenkinsUser_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
        extends LoginActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so jenkinsUser is already set for the parent's onCreate
        // and for the view callbacks that follow.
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

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        serverRootUrl = ((EditText) hasViews.findViewById(R.id.serverRootUrl));
        username = ((EditText) hasViews.findViewById(R.id.username));
        password = ((EditText) hasViews.findViewById(R.id.password));
        skipAuth = ((CheckBox) hasViews.findViewById(R.id.skipAuth));
        {
            // A layout without loginButton leaves the click unhooked rather than failing.
            View view = hasViews.findViewById(R.id.loginButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.btnLogin();
                    }

                }
                );
            }
        }
        // afterViews runs before shouldContinueToLogin, and both run only after every field and
        // the button listener are bound.
        afterViews();
        shouldContinueToLogin();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity can receive a result; from another Context the requestCode is
            // ignored and the intent is started normally.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
