/*
 * Implements JenkinsRestClient with Spring's RestTemplate. Each method builds a path template
 * under rootUrl, fills its placeholders from a map of the arguments, issues a GET and returns the
 * deserialized body. The tree query parameter of the Jenkins JSON API limits each response to the
 * listed fields, so the model classes receive only those fields. Until setRootUrl is called the
 * root is empty and the paths are relative.
 */
package com.fenbenor.jenkins.api.dljenkinsapi;

import android.content.Context;

import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsFingerPrints;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.models.JenkinsProjectList;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class JenkinsRestClient_ implements JenkinsRestClient {

    private RestTemplate restTemplate = new RestTemplate();

    private String rootUrl = "";

    public JenkinsRestClient_(Context context) {
        // The template built here is replaced when setRestTemplate is called.
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public JenkinsBuild getBuild(String projectName, String buildNumber, String buildArtifactName) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("buildNumber", buildNumber);
        urlVariables.put("buildArtifactName", buildArtifactName);
        urlVariables.put("projectName", projectName);
        // RestTemplate expands and URL-encodes each {name} from the map, so a project name with
        // spaces still becomes a valid path segment.
        return restTemplate.exchange(rootUrl.concat("/job/{projectName}/{buildNumber}/{buildArtifactName}/api/json?tree=artifacts[displayPath,fileName,relativePath],description,duration,number,result,timestamp,url,changeSet[items[timestamp,author[fullName,property[*]],comment,id,msg]]"), HttpMethod.GET, null, JenkinsBuild.class, urlVariables).getBody();
    }

    @Override
    public JenkinsFingerPrints getFingerPrints(String projectName, String buildNumber) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("buildNumber", buildNumber);
        urlVariables.put("projectName", projectName);
        // Only fingerprint file names and the name of each fingerprint's original job are
        // requested; JenkinsRestAPI then filters them by project.
        return restTemplate.exchange(rootUrl.concat("/job/{projectName}/{buildNumber}/api/json?tree=fingerprint[fileName,original[name]]"), HttpMethod.GET, null, JenkinsFingerPrints.class, urlVariables).getBody();
    }

    @Override
    public void buildProject(String projectName) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("projectName", projectName);
        // Sends a GET to the job's build path and ignores any body, since no response type is
        // given.
        restTemplate.exchange(rootUrl.concat("/job/{projectName}/build"), HttpMethod.GET, null, (Class<Void>) null, urlVariables);
    }

    @Override
    public JenkinsProject getProject(String projectName) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("projectName", projectName);
        return restTemplate.exchange(rootUrl.concat("/job/{projectName}/api/json?tree=description,name,url,color,buildable,healthReport[description,iconUrl],builds[building,fullDisplayName,url,result,timestamp,number,artifacts[*],actions[childReports[child[url]]]]"), HttpMethod.GET, null, JenkinsProject.class, urlVariables).getBody();
    }

    @Override
    public JenkinsProjectList getProjectList() {
        // The path has no placeholders, so the overload without a variables map is used.
        return restTemplate.exchange(rootUrl.concat("/api/json?tree=jobs[description,name,displayName,url,color,buildable,lastBuild[timestamp,url,artifacts[*]],healthReport[description,iconUrl]]"), HttpMethod.GET, null, JenkinsProjectList.class).getBody();
    }

    @Override
    public JenkinsBuild getBasicBuild(String projectName, String buildNumber) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("buildNumber", buildNumber);
        urlVariables.put("projectName", projectName);
        // Requests the same fields as getBuild but without the artifact path segment.
        return restTemplate.exchange(rootUrl.concat("/job/{projectName}/{buildNumber}/api/json?tree=artifacts[displayPath,fileName,relativePath],description,duration,number,result,timestamp,url,changeSet[items[timestamp,author[fullName,property[*]],comment,id,msg]]"), HttpMethod.GET, null, JenkinsBuild.class, urlVariables).getBody();
    }
}
