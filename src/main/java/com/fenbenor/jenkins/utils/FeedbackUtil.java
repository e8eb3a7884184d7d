/*
 * Builds a SENDTO intent with a mailto address and subject taken from string resources. It can
 * check whether any installed activity resolves that intent, or start it through a chooser titled
 * send_feedback.
 */
package com.fenbenor.jenkins.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenbenor.jenkins.R;

public final class FeedbackUtil {

    /**
     * An empty query result means no installed app handles the mailto intent.
     */
    public static boolean canHandleFeedbackEmailIntent(Context context) {
        return !context.getPackageManager().queryIntentActivities(getFeedbackEmailIntent(context), 0).isEmpty();
    }

    public static void showFeedbackEmailChooser(Activity activity) {
        activity.startActivity(Intent.createChooser(getFeedbackEmailIntent(activity),
                activity.getString(R.string.send_feedback)));
    }

    private static Intent getFeedbackEmailIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        return intent;
    }
}
