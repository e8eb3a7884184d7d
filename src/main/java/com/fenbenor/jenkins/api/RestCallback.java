/*
 * Receives the outcome of a JenkinsRestAPI call, either a result or an APIError.
 */
package com.fenbenor.jenkins.api;

public interface RestCallback<T> {

    void onSuccess(T responseObject);

    void onError(APIError error);
}
