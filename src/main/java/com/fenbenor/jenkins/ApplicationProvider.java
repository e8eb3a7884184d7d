/*
 * Holds one Application in a static field so any code can fetch it; getApplicationInstance returns
 * null until setApplicationInstance has been called.
 */
package com.fenbenor.jenkins;

import android.app.Application;

public final class ApplicationProvider {
    private static Application applicationInstance;

    public static void setApplicationInstance(Application instance) {
        applicationInstance = instance;
    }

    public static Application getApplicationInstance() {
        return applicationInstance;
    }
}
