package com.fenbenor.jenkins.utils;

import android.app.Activity;

public final class ActivityStateUtil {

    /**
     * False for a null, finishing or destroyed activity, whose screen must not be touched.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
