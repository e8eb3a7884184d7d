/*
 * Checks the API layer's error rules. ResponseErrorHandler is fed fake responses of a chosen
 * status, and JenkinsRestAPI_ is run against a local Jenkins stub and then against the same
 * address after the stub stops. Errors arrive on a callback, so errorOf hands them back through a
 * one-slot queue.
 */
package com.fenbenor.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenbenor.jenkins.api.APIError;
import com.fenbenor.jenkins.api.ResponseErrorHandler;
import com.fenbenor.jenkins.api.RestCallback;
import com.fenbenor.jenkins.api.dljenkinsapi.JenkinsRestAPI_;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.models.JenkinsUser_;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpHeaders;
import org.springframework.http.client.AbstractClientHttpResponse;

public class ApiRulesTest extends AppTestBase {

    /**
     * Only the status is set; the status text, headers and body are empty.
     */
    private static AbstractClientHttpResponse response(final int status) {
        return new AbstractClientHttpResponse() {
            public int getRawStatusCode() { return status; }
            public String getStatusText() { return ""; }
            public HttpHeaders getHeaders() { return new HttpHeaders(); }
            protected InputStream getBodyInternal() { return new ByteArrayInputStream(new byte[0]); }
            protected void closeInternal() { }
        };
    }

    @Test
    public void refusedLoginsAreBroadcastAndOtherErrorsKeepTheirStatus() throws Exception {
        ResponseErrorHandler handler = new ResponseErrorHandler();
        // A 2xx status is no error, while a 3xx redirect is one.
        assertFalse(handler.hasError(response(204)));
        assertTrue(handler.hasError(response(302)));
        for (int status : new int[] {401, 403, 500}) {
            try {
                handler.handleError(response(status));
                fail();
            } catch (APIError error) {
                // Both 401 and 403 come back as 401, and 500 keeps its own status. Two broadcasts
                // for three errors match one per refused login.
                assertEquals(status == 500 ? 500 : 401, error.getHttpStatusCode());
            }
        }
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, broadcasts.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.action_invalid_login), broadcasts.get(0).getAction());
    }

    private APIError errorOf(String serverUrl, String projectName) throws Exception {
        // Setting the server URL on the user singleton before the request points the call at that
        // server.
        JenkinsUser_.getInstance_(RuntimeEnvironment.getApplication()).setServerUrl(serverUrl);
        final BlockingQueue<APIError> errors = new ArrayBlockingQueue<APIError>(1);
        JenkinsRestAPI_.getInstance_(RuntimeEnvironment.getApplication()).getProject(new RestCallback<JenkinsProject>() {
            public void onSuccess(JenkinsProject project) { }
            public void onError(APIError error) { errors.add(error); }
        }, projectName);
        // poll gives null if no callback arrives within ten seconds, so a callback that never
        // fires fails the test instead of hanging it.
        return errors.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void aFailureWithoutAStatusIsTheUnknownError() throws Exception {
        assertEquals(new APIError(404, ""), errorOf(startJenkins(JOBS, null), "no-such-job"));
        jenkins.stop();
        // Once the stub is stopped nothing answers at its address, so the failure has no HTTP
        // status and maps to -1 with the generic message.
        APIError unreachable = errorOf(jenkins.baseUrl(), "android-app");
        assertEquals(-1, unreachable.getHttpStatusCode());
        assertEquals("An unknown network error has occurred", unreachable.getMessage());
    }
}
