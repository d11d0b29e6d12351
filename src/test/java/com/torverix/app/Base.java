/*
 * Shared Robolectric harness. Before each test it starts a ClinicServer on a free local port,
 * saves that address as the app's SERVER setting and resets billing to unpaid, and it stops the
 * server afterwards. Static helpers drive the UI as a user would, and start and click drain the
 * main looper so that assertions see finished work. loggedIn chains these helpers into a
 * register-then-login path.
 */
package com.torverix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.torverix.app.Async.AsyncRequest;
import com.torverix.billing.Billing;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import clinic.ClinicServer;

/** Starts the clinic API stand-in for each test and points the app at it; requests run inline. */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {
    protected ClinicServer server;
    protected Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // AsyncTask background work runs on the calling thread, so doInBackground finishes inside
        // execute(). What it posts back to the main looper still needs idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the OS choose a free port, which getPort reads back below.
        server = new ClinicServer(0);
        server.start();
        Controller.saveDataSh(app, "SERVER", "http://127.0.0.1:" + server.getPort());
        Billing.setPaid(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The activity that the manifest's MAIN/LAUNCHER intent resolves to, started as the launcher does. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torverix.app");
        return start(intent);
    }

    /** Starts the activity that from asked for last. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Each call takes one started intent off Robolectric's record. If nothing was started, the
        // intent is null and start fails on it.
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, and the unchecked cast trusts the
        // caller's T to match the started class.
        T a = (T) Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the alert dialog shown last. */
    public static String alert() {
        // Works only for dialogs whose layout has confirm_dialog_msg; any other latest dialog
        // gives a null view here.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_msg)).getText().toString();
    }

    /** Registers a user through the app's own request, from the launcher, then logs in as a user does. */
    public static Activity loggedIn(String userName) throws Exception {
        Activity gate = launch();
        HashMap<String, String> map = new HashMap<>();
        map.put("s_username", userName);
        map.put("s_password", "secret1");
        map.put("s_email", userName + "@mail.com");
        map.put("s_mobile", "501234567");
        // The key spellings match what ClinicServer.register reads, and country 1 must exist in
        // its seed, or registration is refused.
        map.put("fk_i_coutntry_id", "1");
        new AsyncRequest(gate, "3", map).execute("https://api.clinic.example/doctor/index.php/Api/registerUser");
        idle();
        type(gate, R.id.edLoginUser, userName);
        type(gate, R.id.edLoginPass, "secret1");
        click(gate.findViewById(R.id.btnLogin));
        return next(gate);
    }
}
