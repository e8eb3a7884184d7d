package com.fenbenor.jenkins.utils;

import android.support.v4.app.Fragment;

/**
 * Implemented by the Activity that hosts the managed fragments: the progress indicator and the
 * fragment transitions.
 */
public interface FMInterface {

    void showProgressIndicator();

    void hideProgressIndicator();

    void changeFragment(Fragment fragment);
}
