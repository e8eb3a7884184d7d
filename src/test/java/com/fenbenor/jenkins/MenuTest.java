/*
 * Uses each item of ManagerActivity's options menu after a real login and checks its effect. These
 * are logout's confirmation and what it clears, feedback with and without a mail app installed,
 * and the licenses screen.
 */
package com.fenbenor.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fenbenor.jenkins.activities.LicensesActivity;
import com.fenbenor.jenkins.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {

    @Test
    public void logoutAsksThenForgetsThePassword() throws Exception {
        Activity manager = loggedIn();
        // Logout asks first, and only the positive button goes on to log out.
        shadowOf(manager).clickMenuItem(R.id.action_logout);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(manager.getString(R.string.logout_prompt), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(manager::isFinishing);
        // Only the password key is removed; the username stays stored, so the reopened login form
        // shows it filled.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(manager).contains("password_key"));
        Activity login = next(manager);
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.isFinishing());
        assertEquals("ada", text(login, R.id.username));
        assertEquals("", text(login, R.id.password));
    }

    @Test
    public void feedbackWithoutAnEmailAppSaysSo() throws Exception {
        Activity manager = loggedIn();
        shadowOf(manager).clickMenuItem(R.id.action_send_feedback);
        // By default Robolectric's package manager resolves no activity for the mailto intent, so
        // a toast is shown instead of a chooser.
        assertEquals(manager.getString(R.string.no_email_client_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOffersTheEmailApps() throws Exception {
        Activity manager = loggedIn();
        // The registered ResolveInfo is found only because this intent matches the one
        // FeedbackUtil builds, with the same action and mailto data.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + manager.getString(R.string.feedback_email)));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(manager.getPackageManager()).addResolveInfoForIntent(email, mailApp);
        shadowOf(manager).clickMenuItem(R.id.action_send_feedback);
        Intent chooser = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT, whose data and subject must match
        // what FeedbackUtil set.
        Intent chosen = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(email.getData(), chosen.getData());
        assertEquals(manager.getString(R.string.feedback_subject), chosen.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void licensesShowTheApacheLicense() throws Exception {
        Activity manager = loggedIn();
        shadowOf(manager).clickMenuItem(R.id.action_licenses);
        Activity licenses = next(manager);
        assertTrue(licenses instanceof LicensesActivity);
        assertTrue(text(licenses, R.id.apacheLicense).contains("Apache License"));
    }
}
