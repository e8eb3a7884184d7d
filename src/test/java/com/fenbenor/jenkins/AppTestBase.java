package com.fenbenor.jenkins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
