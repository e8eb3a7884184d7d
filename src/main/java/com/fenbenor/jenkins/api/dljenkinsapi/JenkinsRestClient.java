/*
 * Declares the Jenkins HTTP operations the API layer needs: the project list, a single project, a
 * build trigger, build details with or without an artifact path, and build fingerprints. Through
 * the two parent interfaces, an implementation also exposes its root URL and RestTemplate, which
 * JenkinsRestAPI replaces at setup.
 */
package com.fenbenor.jenkins.api.dljenkinsapi;

import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsFingerPrints;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.models.JenkinsProjectList;

import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;

public interface JenkinsRestClient extends RestClientRootUrl, RestClientSupport {

    JenkinsBuild getBuild(String projectName, String buildNumber, String buildArtifactName);

    JenkinsFingerPrints getFingerPrints(String projectName, String buildNumber);

    void buildProject(String projectName);

    JenkinsProject getProject(String projectName);

    JenkinsProjectList getProjectList();

    JenkinsBuild getBasicBuild(String projectName, String buildNumber);
}
