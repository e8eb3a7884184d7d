/*
 * Request factory for Spring's RestTemplate that stamps each outgoing connection with auth, gzip,
 * a JSON Accept header and a User-Agent built from the app's package version and SDK level. The
 * User-Agent is computed once and kept in a static field shared by all instances. The auth header
 * is read from the JenkinsUser_ instance each time a connection is prepared, so a changed login
 * applies to the next request.
 */
package com.fenbenor.jenkins.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.fenbenor.jenkins.ApplicationProvider;
import com.fenbenor.jenkins.models.JenkinsUser_;
import com.fenbenor.jenkins.utils.DLog;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class HttpRequestFactory extends SimpleClientHttpRequestFactory {

    private static String userAgent;

    public static String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }

        try {
            PackageInfo pInfo = ApplicationProvider.getApplicationInstance().getPackageManager().getPackageInfo(ApplicationProvider.getApplicationInstance().getPackageName(), 0);
            String versionName = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            // For example, version code 12 and name 1.2 on SDK 21 give "Android, Version Code: 12,
            // Version Name: 1.2, OS Version: 21".
            userAgent = "Android, Version Code: " + versionCode + ", Version Name: " + versionName + ", OS Version: " + Build.VERSION.SDK_INT;
        } catch (PackageManager.NameNotFoundException e) {
            DLog.printStackTrace(e);
            // the fallback is not cached so the lookup is retried next time
            return "Android";
        }

        return userAgent;
    }

    @Override
    protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
        // When the user has skip-auth set, no Authorization header is sent at all.
        addAuth(connection);
        connection.addRequestProperty("Accept-Encoding", "gzip");
        connection.addRequestProperty("Accept", "application/json");
        connection.addRequestProperty("User-Agent", getUserAgent());
        Log.d("Network", "Sending request: " + connection.getURL().toString());
        super.prepareConnection(connection, httpMethod);
    }

    private void addAuth(HttpURLConnection connection) {
        if (!JenkinsUser_.getInstance_(ApplicationProvider.getApplicationInstance()).isSkipAuth()) {
            connection.addRequestProperty("Authorization", JenkinsUser_.getInstance_(ApplicationProvider.getApplicationInstance()).getAuth());
        }
    }
}
