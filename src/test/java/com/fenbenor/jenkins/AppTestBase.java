package com.fenbenor.jenkins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbenor.jenkins.api.dljenkinsapi.JenkinsRestAPI;
import com.fenbenor.jenkins.api.dljenkinsapi.JenkinsRestAPI_;
import com.fenbenor.jenkins.models.JenkinsUser_;

import java.util.function.BooleanSupplier;

import jenkins.JenkinsStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from the manifest's launcher against a Jenkins stand-in on 127.0.0.1, and waits
 * for the background requests by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected JenkinsStub jenkins;

    /** A green job with two builds, a red, a running and a disabled one. */
    protected static final String JOBS =
            "{'name':'android-app','color':'blue','buildable':true,"
            + "'description':'The app, see <a href=https://example.com/docs>docs</a>',"
            + "'healthReport':[{'description':'Build stability: 1 of 2 failed','iconUrl':'health-40to59.png'}],"
            + "'builds':[{'number':1,'result':'FAILURE','timestamp':1765800000000,"
            + "'artifacts':[{'fileName':'app-debug.apk','relativePath':'app/app-debug.apk'}]},"
            + "{'number':2,'result':'SUCCESS','timestamp':1765886400000,"
            + "'artifacts':[{'fileName':'app.apk','relativePath':'app/app.apk'},{'fileName':'mapping.txt','relativePath':'app/mapping.txt'}],"
            + "'fingerprint':[{'fileName':'app.apk','original':{'name':'android-app/com.example:app'}}],"
            + "'modules':{'com.example$app':{'changeSet':{'items':[{'timestamp':1765880000000,'id':'a1',"
            + "'msg':'Fix the login','author':{'fullName':'ada lovelace','property':[{'address':'ada@example.com'}]}}]}}}}]},"
            + "{'name':'server-api','color':'red','buildable':true,'builds':[{'number':7,'result':'FAILURE','timestamp':1765872000000,"
            + "'artifacts':[{'fileName':'server.jar','relativePath':'target/server.jar'}],"
            + "'changeSet':{'items':[{'timestamp':1765870000000,'id':'b2','msg':'Break the tests',"
            + "'author':{'fullName':'grace hopper'}}]}}]},"
            + "{'name':'nightly-docs','color':'blue_anime','buildable':true,'builds':[{'number':40,'result':'SUCCESS',"
            + "'timestamp':1765700000000},{'number':41,'building':true,'timestamp':1765890000000}]},"
            + "{'name':'old-website','color':'disabled','buildable':false,'builds':[{'number':3,'result':'SUCCESS','timestamp':1700000000000}]}";

    /** JSON written with ' for ", read by the app's own Gson. */
    protected static <T> T read(String json, Class<T> type) {
        return JenkinsRestAPI.getGson().fromJson(json.replace('\'', '"'), type);
    }

    @Before
    public void forgetSingletons() throws Exception {
        // The app's singletons outlive a test's Application; each test starts a fresh process.
        for (Class<?> type : new Class<?>[] {JenkinsUser_.class, JenkinsRestAPI_.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance_");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopJenkins() {
        if (jenkins != null) jenkins.stop();
    }

    /** Jobs in the stand-in's file format, written with ' for ". */
    protected String startJenkins(String jobs, String credentials) throws Exception {
        jenkins = new JenkinsStub("127.0.0.1", 0, "{'jobs':[" + jobs + "]}".replace('\'', '"'), credentials);
        return jenkins.baseUrl();
    }

    protected Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher);
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that this one started last, started in turn. */
    protected Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return start(intent);
    }

    /** Fills the login form of a fresh launch and presses login; the screen that it opens. */
    protected Activity login(String url, String user, String password) throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.serverRootUrl)).setText(url);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return next(login);
    }

    /** Logged in to a stand-in that serves JOBS, with the project list shown. */
    protected Activity loggedIn() throws Exception {
        Activity manager = login(startJenkins(JOBS, "ada:secret"), "ada", "secret");
        waitUntil(() -> list(manager) != null && list(manager).getCount() > 0);
        return manager;
    }

    protected static Fragment screen(Activity manager) {
        return ((FragmentActivity) manager).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The list of the screen shown. */
    protected static ListView list(Activity manager) {
        Fragment screen = screen(manager);
        return screen == null || screen.getView() == null ? null : (ListView) screen.getView();
    }

    /** A text view of the row that the list's adapter makes for a position. */
    protected static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the row whose item shows the given text, and waits for the screen that it opens. */
    protected void open(Activity manager, String item) throws Exception {
        ListView list = list(manager);
        int position = 0;
        while (!String.valueOf(list.getAdapter().getItem(position)).equals(item)) position++;
        shadowOf(list).performItemClick(position);
        waitUntil(() -> list(manager) != list && list(manager).getCount() > 1);
    }

    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
