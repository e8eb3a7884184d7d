/*
 * Treats any status outside 200 to 299 as an error and turns it into an APIError. On 401 or 403 it
 * first broadcasts the app's invalid-login action, so that receivers elsewhere can react to bad
 * credentials, and then throws. All other error codes throw an APIError with an empty message.
 */
package com.fenbenor.jenkins.api;

import android.content.Intent;

import com.fenbenor.jenkins.ApplicationProvider;
import com.fenbenor.jenkins.R;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;

public class ResponseErrorHandler extends DefaultResponseErrorHandler {

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        if (response.getRawStatusCode() == 403 || response.getRawStatusCode() == 401) {
            sendInvalidLogin();
        } else {
            throw new APIError(response.getRawStatusCode(), "");
        }
    }

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        return (response.getRawStatusCode() < 200 || response.getRawStatusCode() > 299);
    }

    private void sendInvalidLogin() {
        Intent invalidLogin = new Intent(ApplicationProvider.getApplicationInstance().getString(R.string.action_invalid_login));
        ApplicationProvider.getApplicationInstance().sendBroadcast(invalidLogin);

        // A 403 is reported as 401 as well, so callers see one status for any rejected login.
        throw new APIError(401, ApplicationProvider.getApplicationInstance().getString(R.string.invalid_login_message));
    }
}
