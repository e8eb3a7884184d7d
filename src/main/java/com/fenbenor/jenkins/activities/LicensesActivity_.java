/*
 * Subclass of LicensesActivity that wires up its screen. onCreate installs this activity's
 * notifier only while the parent's onCreate runs, then sets the licenses layout. Each
 * setContentView overload fires that notifier, which calls onViewChanged to bind the apacheLicense
 * TextView and then call setApacheLicense. The static intent method returns a builder that starts
 * this screen from any Context.
 */
package com.fenbenor.jenkins.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.fenbenor.jenkins.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LicensesActivity_
        extends LicensesActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; every setContentView overload fires it after the parent has attached
     * the view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate and then restored, so listeners
        // registered in that window attach to this activity; the layout is set only after the
        // parent is set up.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_licenses);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged, so view fields are bound only once the layout exists.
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

    public static LicensesActivity_.IntentBuilder_ intent(Context context) {
        return new LicensesActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setApacheLicense runs after the lookup, so it sees the bound TextView; if the layout
        // lacks the id, the field is null.
        apacheLicense = ((TextView) hasViews.findViewById(R.id.apacheLicense));
        setApacheLicense();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<LicensesActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, LicensesActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity can receive a result; from any other Context the intent is started
            // plainly and requestCode is dropped.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
