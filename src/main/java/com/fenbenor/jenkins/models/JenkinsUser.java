/*
 * Holds the user's Jenkins username, password, server URL and skip-auth flag. Setters persist each
 * value through Settings and notify Observable observers. Getters load lazily: a null field is
 * filled from Settings, falling back to a string resource that counts as null when it is blank or
 * no context is set. logout clears only the password and skip-auth flag, so the username and
 * server URL remain.
 */
package com.fenbenor.jenkins.models;

import android.content.Context;

import com.fenbenor.jenkins.ApplicationProvider;
import com.fenbenor.jenkins.R;
import com.fenbenor.jenkins.utils.Settings;

import java.util.Observable;

import net.iharder.Base64;

public class JenkinsUser extends Observable {
    protected Context context;

    protected static final String USERNAME_KEY = "username_key";
    protected static final String PASSWORD_KEY = "password_key";
    protected static final String SERVER_URL_KEY = "server_url_key";
    protected static final String SKIP_AUTH_KEY = "skip_auth_key";

    private String username;
    private String password;
    private String serverUrl;
    private Boolean skipAuth;

    public String getUsername() {
        // Once loaded or set, the value is cached, so later changes made to Settings elsewhere are
        // not seen by this instance.
        username = username == null ? Settings.settings().getString(USERNAME_KEY, nullStringResourceIfEmpty(R.string.default_user)) : username;

        return username;
    }

    public void setUsername(String username) {
        // Blank input is ignored, with nothing stored and no observers notified.
        if (username == null || username.trim().length() == 0) {
            return;
        }

        Settings.editor().putString(USERNAME_KEY, username);
        Settings.editor().commit();
        this.username = username;
        notifyAllObservers();
    }

    public String getPassword() {
        password = password == null ? Settings.settings().getString(PASSWORD_KEY, nullStringResourceIfEmpty(R.string.default_password)) : password;

        return password;
    }

    public void setPassword(String password) {
        if (password == null || password.trim().length() == 0) {
            return;
        }

        Settings.editor().putString(PASSWORD_KEY, password);
        Settings.editor().commit();
        this.password = password;
        notifyAllObservers();
    }

    public String getServerUrl() {
        serverUrl = serverUrl == null ? Settings.settings().getString(SERVER_URL_KEY, nullStringResourceIfEmpty(R.string.default_server)) : serverUrl;
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        if (serverUrl == null || serverUrl.trim().length() == 0) {
            return;
        }

        Settings.editor().putString(SERVER_URL_KEY, serverUrl);
        Settings.editor().commit();

        this.serverUrl = serverUrl;
        notifyAllObservers();
    }

    public boolean isSkipAuth() {
        skipAuth = skipAuth == null ? Settings.settings().getBoolean(SKIP_AUTH_KEY, false) : skipAuth;
        return skipAuth;
    }

    public void setSkipAuth(boolean skipAuth) {
        Settings.editor().putBoolean(SKIP_AUTH_KEY, skipAuth);
        Settings.editor().commit();
        this.skipAuth = skipAuth;
        notifyAllObservers();
    }

    public String getAuth() {
        // Builds an HTTP Basic header value: the basic_prefix resource followed by the Base64 of
        // "username:password", encoded in the platform default charset.
        String auth = getUsername() + ":" + getPassword();
        return ApplicationProvider.getApplicationInstance().getString(R.string.basic_prefix) + Base64.encodeBytes(auth.getBytes());
    }

    public boolean isLoggedIn() {
        // Requires a server URL plus either both credentials or skip-auth.
        return ((getUsername() != null && getPassword() != null) || isSkipAuth()) && getServerUrl() != null;
    }

    public void logout() {
        // Nulling the cached fields makes the next getPassword or isSkipAuth reload from Settings,
        // where they fall back to defaults; observers are not notified.
        password = null;
        skipAuth = null;

        Settings.editor().remove(PASSWORD_KEY);
        Settings.editor().remove(SKIP_AUTH_KEY);
        Settings.editor().commit();
    }

    private String nullStringResourceIfEmpty(int stringResource) {
        // context is assigned only by JenkinsUser_.init_; until then, and for blank resources, the
        // default is null.
        return context == null || context.getString(stringResource).trim().length() == 0 ? null : context.getString(stringResource);
    }

    private void notifyAllObservers() {
        setChanged();
        notifyObservers();
    }
}
