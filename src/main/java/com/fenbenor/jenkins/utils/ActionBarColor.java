/*
 * Pairs an action bar color resource with its status bar color resource; BuildStatus assigns one
 * pair to each status.
 */
package com.fenbenor.jenkins.utils;

import com.fenbenor.jenkins.R;

public enum ActionBarColor {
    DEFAULT(R.color.action_bar_default, R.color.status_bar_default),
    GREEN(R.color.action_bar_green, R.color.status_bar_green),
    RED(R.color.action_bar_red, R.color.status_bar_red),
    BLUE(R.color.action_bar_blue, R.color.status_bar_blue),
    GREY(R.color.action_bar_grey, R.color.status_bar_grey);

    /**
     * Both fields hold color resource ids, not color values, so they must be resolved through
     * Resources before use.
     */
    private final int actionBarBackgroundColor;
    private final int statusBarBackgroundColor;

    ActionBarColor(int actionBarBackgroundColor, int statusBarBackgroundColor) {
        this.actionBarBackgroundColor = actionBarBackgroundColor;
        this.statusBarBackgroundColor = statusBarBackgroundColor;
    }

    public int actionBarBackgroundColor() {
        return actionBarBackgroundColor;
    }

    public int statusBarBackgroundColor() {
        return statusBarBackgroundColor;
    }
}
