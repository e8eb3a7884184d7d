/*
 * Launches the app with nothing stored and checks that the manifest's launcher opens LoginActivity
 * with an empty username and the server field and login button shown.
 */
package com.fenbenor.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenbenor.jenkins.activities.LoginActivity;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        assertTrue(shown(login.findViewById(R.id.serverRootUrl)));
        assertEquals("", text(login, R.id.username));
        assertTrue(shown(login.findViewById(R.id.loginButton)));
    }
}
