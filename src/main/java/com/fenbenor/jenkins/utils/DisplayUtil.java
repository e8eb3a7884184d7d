package com.fenbenor.jenkins.utils;

import android.content.res.Resources;

public final class DisplayUtil {

    public static int dpToPixels(int dp) {
        // Rounds to whole pixels: 3 dp at density 1.5 gives 4.5, which rounds to 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
