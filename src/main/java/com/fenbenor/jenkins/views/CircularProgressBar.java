package com.fenbenor.jenkins.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * ManagerActivity's spinner: an indeterminate ProgressBar whose visibility the screens set.
 */
public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
