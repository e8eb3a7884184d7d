/*
 * Login screen: afterViews fills the fields from the stored JenkinsUser and wires the skip-auth
 * checkbox, btnLogin copies the input back into that user, and startManagerActivity opens
 * ManagerActivity_ and closes this screen only if the user then reports being logged in.
 * shouldContinueToLogin runs the same check silently, so an already logged-in user can skip the
 * form without seeing an error toast.
 */
package com.fenbenor.jenkins.activities;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.models.JenkinsUser;

public class LoginActivity extends ActionBarActivity implements CompoundButton.OnCheckedChangeListener {
    protected EditText serverRootUrl;
    protected EditText username;
    protected EditText password;
    protected CheckBox skipAuth;

    protected JenkinsUser jenkinsUser;

    protected void afterViews() {
        setCheckboxListener();

        fillUserData();
    }

    /**
     * Every field is trimmed before storing, so spaces typed around the URL or credentials never
     * reach the user object.
     */
    protected void btnLogin() {
        jenkinsUser.setUsername(username.getText().toString().trim());
        jenkinsUser.setPassword(password.getText().toString().trim());
        jenkinsUser.setServerUrl(serverRootUrl.getText().toString().trim());
        jenkinsUser.setSkipAuth(skipAuth.isChecked());

        startManagerActivity(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        username.setEnabled(!isChecked);
        password.setEnabled(!isChecked);
    }

    /**
     * errorOnFailure chooses between the toast shown after a button press and a silent no-op;
     * finish() removes this screen so Back from the manager does not return to it.
     */
    private void startManagerActivity(boolean errorOnFailure) {
        if (jenkinsUser.isLoggedIn()) {
            Intent startManagerActivity = new Intent(this, ManagerActivity_.class);
            startActivity(startManagerActivity);
            finish();
        } else if (errorOnFailure) {
            showInvalidCredToast();
        }
    }

    private void setCheckboxListener() {
        skipAuth.setOnCheckedChangeListener(this);
    }

    private void fillUserData() {
        serverRootUrl.setText(emptyIfNull(jenkinsUser.getServerUrl()));
        username.setText(emptyIfNull(jenkinsUser.getUsername()));
        password.setText(emptyIfNull(jenkinsUser.getPassword()));
    }

    /**
     * Keeps setText from ever receiving null, so a user with no saved password, for example, gets
     * an empty field.
     */
    private static String emptyIfNull(String string) { return string == null ? "" : string; }

    protected void shouldContinueToLogin() {
        startManagerActivity(false);
    }

    protected void showInvalidCredToast() {
        Toast.makeText(this, R.string.invalid_login_message, Toast.LENGTH_SHORT).show();
    }
}
