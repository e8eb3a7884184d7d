/*
 * Builds a DownloadUtil bound to the given Context, filling its inherited context and jenkinsUser
 * fields once at construction; each getInstance_ call returns a new object.
 */
package com.fenbenor.jenkins.utils;

import android.content.Context;

import com.fenbenor.jenkins.models.JenkinsUser_;

public final class DownloadUtil_ extends DownloadUtil {
    private Context context_;

    private DownloadUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static DownloadUtil_ getInstance_(Context context) {
        return new DownloadUtil_(context);
    }

    private void init_() {
        context = context_;
        jenkinsUser = JenkinsUser_.getInstance_(context_);
    }
}
