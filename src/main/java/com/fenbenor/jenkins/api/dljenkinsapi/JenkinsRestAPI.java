/*
 * Wraps JenkinsRestClient calls in a callback style. Each operation runs its request on the
 * calling thread and passes the result to onSuccess. An APIError goes to onError as it is, and any
 * other exception is logged and mapped to a generic APIError with status -1. clientSetup must run
 * before any request: it installs a RestTemplate with the custom request factory, Gson converter
 * and error handler, and it copies the server URL from jenkinsUser. After setServerUrlListener,
 * the class observes jenkinsUser and copies the URL again on each notification.
 */
package com.fenbenor.jenkins.api.dljenkinsapi;

import com.fenbenor.jenkins.api.APIError;
import com.fenbenor.jenkins.api.HttpRequestFactory;
import com.fenbenor.jenkins.api.ResponseErrorHandler;
import com.fenbenor.jenkins.api.RestCallback;
import com.fenbenor.jenkins.models.JenkinsAuthor;
import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsFingerPrint;
import com.fenbenor.jenkins.models.JenkinsFingerPrints;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.models.JenkinsProjectList;
import com.fenbenor.jenkins.models.JenkinsUser;
import com.fenbenor.jenkins.utils.DLog;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class JenkinsRestAPI implements Observer {

    protected JenkinsUser jenkinsUser;

    /**
     * Must be assigned before clientSetup, which dereferences it together with jenkinsUser.
     */
    JenkinsRestClient restClient;

    private String rootUrl;

    @Override
    public void update(Observable observable, Object data) {
        updateRootUrl();
    }

    public void clientSetup() {
        restClient.setRestTemplate(getRestTemplate());
        updateRootUrl();
    }

    public void setServerUrlListener() {
        jenkinsUser.addObserver(this);
    }

    public void getProjectList(RestCallback<JenkinsProjectList> callback) {
        try {
            JenkinsProjectList jenkinsProjectList = restClient.getProjectList();
            // If onSuccess itself throws, the generic catch below also reports that exception
            // through onError.
            callback.onSuccess(jenkinsProjectList);
        } catch (APIError e) {
            callback.onError(e);
        } catch (Exception e) {
            unknownErrorOccurred(callback, e);
        }
    }

    public void getProject(RestCallback<JenkinsProject> callback, String projectName) {
        try {
            JenkinsProject jenkinsProject = restClient.getProject(projectName);
            callback.onSuccess(jenkinsProject);
        } catch (APIError e) {
            callback.onError(e);
        } catch (Exception e) {
            unknownErrorOccurred(callback, e);
        }
    }

    public void buildProject(RestCallback<Void> callback, String projectName) {
        try {
            restClient.buildProject(projectName);
            // The build request returns no body, so success is reported with null.
            callback.onSuccess(null);
        } catch (APIError e) {
            callback.onError(e);
        } catch (Exception e) {
            unknownErrorOccurred(callback, e);
        }
    }

    public void getBuild(RestCallback<JenkinsBuild> callback, String projectName, String buildNumber, String buildArtifactName) {
        try {
            JenkinsBuild jenkinsBuild = restClient.getBuild(projectName, buildNumber, buildArtifactName);
            callback.onSuccess(jenkinsBuild);
        } catch (APIError e) {
            callback.onError(e);
        } catch (Exception e) {
            unknownErrorOccurred(callback, e);
        }
    }

    public void getBasicBuild(RestCallback<JenkinsBuild> callback, String projectName, String buildNumber) {
        try {
            JenkinsBuild jenkinsBuild = restClient.getBasicBuild(projectName, buildNumber);
            callback.onSuccess(jenkinsBuild);
        } catch (APIError e) {
            callback.onError(e);
        } catch (Exception e) {
            unknownErrorOccurred(callback, e);
        }
    }

    public void getFingerPrints(RestCallback<ArrayList<JenkinsFingerPrint>> callback, String projectName, String buildNumber) {
        try {
            JenkinsFingerPrints jenkinsFingerPrints = restClient.getFingerPrints(projectName, buildNumber);
            ArrayList<JenkinsFingerPrint> projectFingerPrints = new ArrayList<>();

            // Keeps only the fingerprints that belongsToProject accepts. For example, 5 returned
            // with 2 matching give a list of 2, and none matching give an empty list rather than
            // an error.
            for (int i = 0; i < jenkinsFingerPrints.getFingerprint().size(); i++) {
                JenkinsFingerPrint jenkinsFingerPrint = jenkinsFingerPrints.getFingerprint().get(i);
                if (jenkinsFingerPrint.belongsToProject(projectName)) {
                    projectFingerPrints.add(jenkinsFingerPrint);
                }
            }

            callback.onSuccess(projectFingerPrints);
        } catch (APIError e) {
            callback.onError(e);
        } catch (Exception e) {
            unknownErrorOccurred(callback, e);
        }
    }

    public GsonHttpMessageConverter getGsonConverter() {
        return new GsonHttpMessageConverter(getGson());
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public static Gson getGson() {
        // A new Gson is built on every call. The three registered deserializers handle project,
        // fingerprint and author JSON, and version 1.0 filters fields by Gson's Since and Until
        // annotations.
        return new GsonBuilder()
                .serializeNulls()
                .setDateFormat(DateFormat.LONG)
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setPrettyPrinting()
                .setVersion(1.0)
                .registerTypeAdapter(JenkinsProject.class, new JenkinsProject.Deserializer())
                .registerTypeAdapter(JenkinsFingerPrint.class, new JenkinsFingerPrint.Deserializer())
                .registerTypeAdapter(JenkinsAuthor.class, new JenkinsAuthor.Deserializer())
                .create();
    }

    protected APIError getUnknownErrorMessage() {
        // -1 marks a failure that produced no HTTP status.
        return new APIError(-1, "An unknown network error has occurred");
    }

    private void unknownErrorOccurred(RestCallback<?> callback, Exception e) {
        DLog.printStackTrace(e);
        callback.onError(getUnknownErrorMessage());
    }

    private RestTemplate getRestTemplate() {
        RestTemplate restTemplate = new RestTemplate(new HttpRequestFactory());
        // The Gson converter is appended after the template's default converters.
        restTemplate.getMessageConverters().add(getGsonConverter());
        // With this handler, non-2xx responses surface as APIError, which the operation methods
        // pass to onError unchanged.
        restTemplate.setErrorHandler(new ResponseErrorHandler());
        return restTemplate;
    }

    private void updateRootUrl() {
        // Read from jenkinsUser on each call, so requests follow the latest server URL after a
        // notification.
        rootUrl = jenkinsUser.getServerUrl();
        restClient.setRootUrl(rootUrl);
    }
}
