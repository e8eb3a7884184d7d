/*
 * Writes errors to android.util.Log, using the fixed Jenkins tag for stack traces.
 */
package com.fenbenor.jenkins.utils;

import android.util.Log;

public final class DLog {
    private static final String TAG = "Jenkins";

    public static void printStackTrace(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
