/*
 * Shared base for fragments that style the hosting activity's support action bar and report
 * request results as toasts. A subclass calls baseAfterViews once its views exist. setUpActionBar
 * then reads the overridable title, color and root-level hooks to set the title, the background,
 * the status bar color on Lollipop and up, and either the logo or the up arrow. The toast helpers
 * reach the activity through getFMInterface, which casts it to FMInterface, and they hide its
 * progress indicator after a message, but only while the activity is valid.
 */
package com.fenbenor.jenkins.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.api.APIError;
import com.fenbenor.jenkins.utils.ActionBarColor;
import com.fenbenor.jenkins.utils.ActivityStateUtil;
import com.fenbenor.jenkins.utils.FMInterface;

public abstract class BaseManagedFragment extends Fragment {
    /**
     * Two spaces put in front of the title on root-level screens, where the logo is shown beside
     * it.
     */
    private static final String LOGO_SPACING_STRING = "  ";

    protected void baseAfterViews() {
        setUpActionBar();
    }

    protected void showToast(int resId) {
        if (ActivityStateUtil.isActivityValid(getActivity())) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
            getFMInterface().hideProgressIndicator();
        }
    }

    /**
     * The progress indicator is hidden whether or not the toast appears, so a request failing with
     * 401 or 403 still ends the loading state silently.
     */
    protected void showNetworkErrorToast(APIError error, String message) {
        if (ActivityStateUtil.isActivityValid(getActivity())) {
            // Authentication failures (401/403) are not shown as a toast
            if (error.getHttpStatusCode() != 401 &&
                    error.getHttpStatusCode() != 403) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
            getFMInterface().hideProgressIndicator();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up arrow) item acts as back, but the call still falls through to super, so the
        // return value is whatever the base Fragment returns.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected String actionBarTitle() {
        return getString(R.string.app_name);
    }

    protected ActionBarColor actionBarColor() {
        return ActionBarColor.DEFAULT;
    }

    /**
     * Defaults to false; a subclass returning true gets the logo, no up arrow and a title prefixed
     * with LOGO_SPACING_STRING.
     */
    protected boolean isRootLevelScreen() {
        return false;
    }

    /**
     * Throws ClassCastException if the activity does not implement FMInterface, and returns null
     * while the fragment has no activity.
     */
    protected FMInterface getFMInterface() {
        return (FMInterface) getActivity();
    }

    protected void setUpActionBar() {
        boolean activityValid = ActivityStateUtil.isActivityValid(getActivity());
        try {
            if (activityValid) {
                // A host that is not an ActionBarActivity makes this cast throw, which the catch
                // below turns into a clearer error.
                ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
                actionBar.setTitle(getFormattedActionBarTitle());
                actionBar.setBackgroundDrawable(new ColorDrawable(
                        getResources().getColor(actionBarColor().actionBarBackgroundColor())));
                // Window.setStatusBarColor exists only from API 21, so older devices keep their
                // default status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().setStatusBarColor(getResources().getColor(
                            actionBarColor().statusBarBackgroundColor()));
                }
                if (isRootLevelScreen()) {
                    actionBar.setLogo(R.drawable.ab_logo);
                    actionBar.setDisplayUseLogoEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setDisplayShowHomeEnabled(true);
                } else {
                    actionBar.setLogo(null);
                    actionBar.setDisplayUseLogoEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("The Fragment's Activity must extend " +
                    "ActionBarActivity", e);
        }


    }

    /**
     * For example, a title "Builds" becomes "  Builds" on a root-level screen and stays "Builds"
     * elsewhere.
     */
    private String getFormattedActionBarTitle() {
        return isRootLevelScreen() ? LOGO_SPACING_STRING + actionBarTitle() : actionBarTitle();
    }

}
