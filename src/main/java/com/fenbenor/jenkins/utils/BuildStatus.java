package com.fenbenor.jenkins.utils;

import com.fenbenor.jenkins.R;

/**
 * SUCCESS and FAILURE carry Jenkins' own result names, so Gson fills them from a build's
 * "result"; any other result reads as null.
 */
public enum BuildStatus {
    SUCCESS(R.drawable.status_success, ActionBarColor.GREEN),
    FAILURE(R.drawable.status_failure, ActionBarColor.RED),
    BUILDING(R.drawable.status_building, ActionBarColor.BLUE),
    UNKNOWN(R.drawable.status_unknown, ActionBarColor.DEFAULT),
    DISABLED(R.drawable.status_disabled, ActionBarColor.GREY);

    private final int drawableResourceId;
    private final ActionBarColor actionBarColor;

    BuildStatus(int drawableResourceId, ActionBarColor actionBarColor) {
        this.drawableResourceId = drawableResourceId;
        this.actionBarColor = actionBarColor;
    }

    public int getDrawableResourceId() {
        return drawableResourceId;
    }

    public ActionBarColor getActionBarColor() {
        return actionBarColor;
    }
}
