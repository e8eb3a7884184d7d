/*
 * Shows the Apache 2.0 license text by reading the apache_2.0.txt asset into the apacheLicense
 * TextView.
 */
package com.fenbenor.jenkins.activities;

import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.fenbenor.jenkins.utils.DLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;

public class LicensesActivity extends ActionBarActivity {
    protected TextView apacheLicense;

    /**
     * apacheLicense must already be bound before this runs; the stream is closed by
     * try-with-resources, and on an IOException the trace is logged and the text stays as it was.
     */
    protected void setApacheLicense() {
        try (InputStream inputStream = getAssets().open("apache_2.0.txt")) {
            StringWriter stringWriter = new StringWriter();
            IOUtils.copy(inputStream, stringWriter);
            apacheLicense.setText(stringWriter.toString());
        } catch (IOException e) {
            DLog.printStackTrace(e);
        }
    }
}
