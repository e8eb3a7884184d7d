/*
 * Exercises the login flow through the real LoginActivity against the local stub. It checks which
 * screen opens, which Authorization header the stub received, and what the form shows afterwards.
 * A stored login is simulated by logging in once and clearing the singletons, so the next launch
 * reads the saved preferences.
 */
package com.fenbenor.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.fenbenor.jenkins.activities.LoginActivity;
import com.fenbenor.jenkins.activities.ManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void loginOpensTheProjectListWithTheCredentialsSent() throws Exception {
        Activity manager = loggedIn();
        assertTrue(manager instanceof ManagerActivity);
        assertEquals("Android App", String.valueOf(list(manager).getAdapter().getItem(1)));
        // The stub records each request's Authorization header, or null when none was sent.
        assertEquals("Basic YWRhOnNlY3JldA==", jenkins.authorizations.get(0));
    }

    @Test
    public void anEmptyPasswordKeepsTheFormWithATip() throws Exception {
        // The password is left empty, which on its own must block the login.
        Activity login = launch();
        ((EditText) login.findViewById(R.id.serverRootUrl)).setText("http://127.0.0.1:9");
        ((EditText) login.findViewById(R.id.username)).setText("ada");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.invalid_login_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void skipAuthDisablesTheCredentialsAndSendsNone() throws Exception {
        String url = startJenkins(JOBS, null);
        Activity login = launch();
        login.findViewById(R.id.skipAuth).performClick();
        assertFalse(login.findViewById(R.id.username).isEnabled());
        assertFalse(login.findViewById(R.id.password).isEnabled());
        ((EditText) login.findViewById(R.id.serverRootUrl)).setText(url);
        login.findViewById(R.id.loginButton).performClick();
        Activity manager = next(login);
        waitUntil(() -> list(manager) != null && list(manager).getCount() > 0);
        assertNull(jenkins.authorizations.get(0));
    }

    @Test
    public void aStoredLoginGoesStraightOnWithTheFormFilled() throws Exception {
        String url = startJenkins(JOBS, "ada:secret");
        login(url, "ada", "secret");
        // Clearing the singletons makes the next launch load the user from saved preferences, as a
        // new process would.
        forgetSingletons();
        Activity again = launch();
        // With a login stored, LoginActivity fills the form, starts ManagerActivity and finishes
        // itself at once.
        assertTrue(again.isFinishing());
        assertEquals(url, text(again, R.id.serverRootUrl));
        assertEquals("ada", text(again, R.id.username));
        assertTrue(next(again) instanceof ManagerActivity);
    }

    @Test
    public void theServerFieldAddsAndClearsItsPrefixOnFocus() throws Exception {
        Activity login = launch();
        EditText server = login.findViewById(R.id.serverRootUrl);
        server.requestFocus();
        assertEquals("http://", server.getText().toString());
        login.findViewById(R.id.username).requestFocus();
        assertEquals("", server.getText().toString());
    }

    @Test
    public void aRefusedLoginReturnsToTheLoginScreen() throws Exception {
        Activity manager = login(startJenkins(JOBS, "ada:secret"), "ada", "wrong");
        // The manager finishes only after the refused project list request is handled, so the wait
        // idles the looper until then.
        waitUntil(manager::isFinishing);
        assertEquals(manager.getString(R.string.not_authorized), ShadowToast.getTextOfLatestToast());
        Activity login = next(manager);
        assertTrue(login instanceof LoginActivity);
        assertEquals("", text(login, R.id.password));
    }
}
