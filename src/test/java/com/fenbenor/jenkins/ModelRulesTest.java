/*
 * Each test parses small JSON snippets and checks one derived value. These are a project's status
 * from its color, a build's URL fallback, build status precedence, which fingerprints count, an
 * author's properties and avatar link, and when the user counts as logged in.
 */
package com.fenbenor.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbenor.jenkins.models.JenkinsAuthor;
import com.fenbenor.jenkins.models.JenkinsBuild;
import com.fenbenor.jenkins.models.JenkinsFingerPrint;
import com.fenbenor.jenkins.models.JenkinsFingerPrints;
import com.fenbenor.jenkins.models.JenkinsProject;
import com.fenbenor.jenkins.models.JenkinsUser;
import com.fenbenor.jenkins.models.JenkinsUser_;
import com.fenbenor.jenkins.utils.BuildStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules of the models that the screens rest on, read as the app's own Gson reads them. */
public class ModelRulesTest extends AppTestBase {
    @Test
    public void aProjectsColorGivesItsStatus() {
        // Case is ignored and the _anime suffix means building. Yellow and aborted count as
        // failures, and notbuilt gives UNKNOWN.
        String[][] cases = {{"blue", "SUCCESS"}, {"BLUE_ANIME", "BUILDING"}, {"yellow", "FAILURE"}, {"red", "FAILURE"},
                {"aborted", "FAILURE"}, {"disabled", "DISABLED"}, {"red_anime", "BUILDING"}, {"notbuilt", "UNKNOWN"}};
        for (String[] colorAndStatus : cases) {
            JenkinsProject project = read("{'name':'a','url':'u','buildable':true,'color':'" + colorAndStatus[0] + "'}", JenkinsProject.class);
            assertEquals(colorAndStatus[0], BuildStatus.valueOf(colorAndStatus[1]), project.getBuildStatus());
        }
    }

    @Test
    public void aBuildWithoutAUrlTakesItsFirstChildReportsUrl() {
        // Build 2 has no url and takes it from the second action's childReports. Build 1 keeps its
        // own url over its child's, and build 0 has neither, so its url is null.
        JenkinsProject project = read("{'name':'a','url':'u','buildable':true,'color':'blue','builds':["
                + "{'number':2,'actions':[{},{'childReports':[{'child':{'url':'http://j/job/a/module/2/'}}]}]},"
                + "{'number':1,'url':'http://j/job/a/1/','actions':[{'childReports':[{'child':{'url':'x'}}]}]},"
                + "{'number':0,'actions':[{}]}]}", JenkinsProject.class);
        assertEquals("http://j/job/a/module/2/", project.getBuilds().get(0).getUrl());
        assertEquals("http://j/job/a/1/", project.getBuilds().get(1).getUrl());
        assertNull(project.getBuilds().get(2).getUrl());
        // The latest build is the first in the list, here number 2, and the other two are the
        // previous builds.
        assertEquals(2, project.getLatestBuild().getNumber());
        assertEquals(2, project.getPreviousBuilds().size());
    }

    @Test
    public void buildingOutranksTheResultAndOtherResultsAreUnknown() {
        // A running build reports BUILDING even with a result set, and UNSTABLE maps to UNKNOWN.
        assertEquals(BuildStatus.BUILDING, read("{'building':true,'result':'SUCCESS'}", JenkinsBuild.class).getBuildStatus());
        assertTrue(read("{'result':'SUCCESS'}", JenkinsBuild.class).isSuccessful());
        assertEquals(BuildStatus.FAILURE, read("{'result':'FAILURE'}", JenkinsBuild.class).getBuildStatus());
        assertEquals(BuildStatus.UNKNOWN, read("{'result':'UNSTABLE'}", JenkinsBuild.class).getBuildStatus());
        assertFalse(read("{'result':'UNSTABLE'}", JenkinsBuild.class).isBuilding());
    }

    @Test
    public void onlyTheProjectsApkFingerprintsCountAndNameTheirModule() {
        JenkinsFingerPrints prints = read("{'fingerprint':[{'fileName':'app.apk','original':{'name':'android-app/com.example:app'}},"
                + "{'fileName':'mapping.txt','original':{'name':'android-app/com.example:app'}},"
                + "{'fileName':'lib.apk','original':{'name':'other/com.example:lib'}},{'fileName':'x.apk','original':null}]}",
                JenkinsFingerPrints.class);
        // Only app.apk belongs: mapping.txt is not an apk, lib.apk comes from another project, and
        // x.apk has no original.
        boolean[] belongs = {true, false, false, false};
        for (int i = 0; i < belongs.length; i++) {
            assertEquals(belongs[i], prints.getFingerprint().get(i).belongsToProject("android-app"));
        }
        // The artifact name is what follows the project in the original name, with ':' turned into
        // '$'. When nothing follows, the whole original name is used.
        assertEquals("/com.example$app", prints.getFingerprint().get(0).getArtifactName());
        assertEquals("android-app", read("{'fileName':'a.apk','original':{'name':'android-app'}}", JenkinsFingerPrint.class).getArtifactName());
    }

    @Test
    public void anAuthorsPropertiesGiveTheGravatarOfTheAddress() {
        JenkinsAuthor author = read("{'fullName':'ada lovelace','property':[{'address':' Ada@Example.com '},"
                + "{'nested':{'a':1},'plain':'yes'}]}", JenkinsAuthor.class);
        // A property whose value is an object gives null, while a string value is returned as is.
        assertEquals("Ada Lovelace", author.getFullName());
        assertEquals("yes", author.getPropertyWithKey("plain"));
        assertNull(author.getPropertyWithKey("nested"));
        // the MD5 of "ada@example.com"
        assertEquals("http://www.gravatar.com/avatar/3e3417d7ef77d5932a6734b916515ed5", author.getGravatarURL());
        // With no address property there is no avatar link. The address above was trimmed and
        // lower-cased before hashing.
        assertNull(read("{'fullName':'x','property':[]}", JenkinsAuthor.class).getGravatarURL());
    }

    @Test
    public void aUserIsLoggedInWithAServerAndCredentialsOrSkippedAuth() {
        JenkinsUser user = JenkinsUser_.getInstance_(RuntimeEnvironment.getApplication());
        user.setServerUrl("http://j");
        user.setUsername("ada");
        // A server and username are not enough, a blank password counts as missing, and skipAuth
        // alone makes the user logged in.
        assertFalse(user.isLoggedIn());
        user.setPassword("   ");
        assertFalse(user.isLoggedIn());
        user.setSkipAuth(true);
        assertTrue(user.isLoggedIn());
        user.setSkipAuth(false);
        user.setPassword("secret");
        assertTrue(user.isLoggedIn());
        assertEquals("Basic YWRhOnNlY3JldA==", user.getAuth());

        // logout clears only the password, so the username and server URL remain for the next
        // login.
        user.logout();
        assertFalse(user.isLoggedIn());
        assertEquals("ada", user.getUsername());
        assertEquals("http://j", user.getServerUrl());
    }
}
