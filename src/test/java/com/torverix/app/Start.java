/*
 * Runs as a JUnit test but asserts nothing. Unlike Base, it keeps Robolectric's default AsyncTask
 * executor and leaves the billing flag as it is.
 */
package com.torverix.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import clinic.ClinicServer;

/**
 * Starts the app: the clinic API stand-in on -Dport (a free one by default), the SERVER setting
 * pointed at it, then the launcher activity, whose screen it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Reads the port from the system property port; 0, the default, takes a free one.
        ClinicServer server = new ClinicServer(Integer.getInteger("port", 0));
        server.start();
        Controller.saveDataSh(RuntimeEnvironment.getApplication(), "SERVER", "http://127.0.0.1:" + server.getPort());
        Activity a = Base.launch();
        System.out.println("== " + a.getClass().getSimpleName() + ": " + a.getTitle());
        print(a.getWindow().getDecorView());
        server.stop();
    }

    static void print(View v) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText is tested first because it is also a TextView. It prints its hint in brackets,
        // then its text, even when the text is empty.
        if (v instanceof EditText) {
            System.out.println("[" + ((EditText) v).getHint() + "] " + ((EditText) v).getText());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
