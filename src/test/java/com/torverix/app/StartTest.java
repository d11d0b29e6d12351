/*
 * Checks that the launcher opens the login gate, and that once ISLOGIN is 1 it forwards straight
 * to the questions screen.
 */
package com.torverix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.torverix.app.Activity.ActivityGate;
import com.torverix.app.Activity.ActivityQuestion;

import org.junit.Test;

public class StartTest extends Base {

    @Test
    public void launcherOpensLoginOrQuestionsWhenLoggedIn() throws Exception {
        Activity a = launch();
        assertEquals(ActivityGate.class, a.getClass());
        assertNotNull(a.findViewById(R.id.btnLogin));

        // Only the stored flag is set here; no login request is made.
        Controller.saveDataSh(app, "ISLOGIN", "1");
        assertEquals(ActivityQuestion.class, next(launch()).getClass());
    }
}
