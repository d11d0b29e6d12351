/*
 * Tests the login and registration screen against the local ClinicServer. A good login opens the
 * questions screen and stores the session, and empty or wrong fields gather their messages into
 * one alert. The country picker filters by the typed name, a taken user name comes back from the
 * server as a toast, and with no network a login shows only a toast.
 */
package com.torverix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Activity.ActivityQuestion;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GateTest extends Base {

    @Test
    public void loginOpensQuestionsAndKeepsTheSession() throws Exception {
        Activity q = loggedIn("samer01");
        assertEquals(ActivityQuestion.class, q.getClass());
        // A successful login leaves the session in shared data: the login flag, an id that starts
        // with the user name, and the token the server issued.
        assertEquals("1", Controller.getDataSh("ISLOGIN"));
        assertTrue(Controller.getDataSh("SH_UDID").startsWith("samer01"));
        assertFalse(Controller.getUserSh("CONST_APP").getToken().isEmpty());
    }

    @Test
    public void loginWarnsOfEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        Activity gate = launch();
        click(gate.findViewById(R.id.btnLogin));
        // Both empty fields are reported together in a single alert, one message per line.
        assertEquals("الرجاء ادخال اسم المستخدم\nالرجاء ادخال كلمة المرور", alert());

        type(gate, R.id.edLoginUser, "nobody1");
        type(gate, R.id.edLoginPass, "wrong");
        ShadowDialog.getLatestDialog().dismiss();
        click(gate.findViewById(R.id.btnLogin));
        // No user nobody1 exists on the server, so its login answers 401 with this message. The
        // app shows it as an alert and starts nothing.
        assertEquals("اسم المستخدم أو كلمة المرور غير صحيحة", alert());
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void registerPicksACountryAndOpensQuestions() throws Exception {
        Activity gate = launch();
        click(gate.findViewById(R.id.txtLoginLink));
        click(gate.findViewById(R.id.llRegCountry));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.rvDialogPublic);
        // The picker lists every country that getConstant returned, and the test expects three.
        assertEquals(3, list.getAdapter().getItemCount());
        ((TextView) picker.findViewById(R.id.edDialogPublicSearch)).setText("الأردن");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        click(list.getChildAt(0));
        click(picker.findViewById(R.id.dialogPublicBtnYes));
        // Choosing a row and confirming writes that country's code into tvRegCountry.
        assertEquals("+962", ((TextView) gate.findViewById(R.id.tvRegCountry)).getText().toString());

        type(gate, R.id.edRegUsername, "layla22");
        type(gate, R.id.edRegEmail, "layla@mail.com");
        // A four-letter password passes the client checks, unlike a user name shorter than six
        // letters.
        type(gate, R.id.edRegPassword, "pass");
        type(gate, R.id.edRegFName, "ليلى");
        type(gate, R.id.edRegLName, "حسن");
        type(gate, R.id.edRegMobile, "791234567");
        click(gate.findViewById(R.id.btnReg));
        Activity q = next(gate);
        // the questions screen asks with the new user's token: the server knows the user
        assertEquals(app.getString(R.string.EmptyQuestion), ((TextView) q.findViewById(R.id.emptyTxt)).getText().toString());
    }

    @Test
    public void registerChecksEachFieldAndRefusesATakenName() throws Exception {
        Activity gate = launch();
        click(gate.findViewById(R.id.txtLoginLink));
        type(gate, R.id.edRegUsername, "abc");
        type(gate, R.id.edRegEmail, "abc@");
        type(gate, R.id.edRegMobile, "791234567");
        click(gate.findViewById(R.id.btnReg));
        // Each invalid or empty field adds its own line, in form order. The mobile number is valid
        // here, so it adds none.
        assertEquals("الرجاء إدخال اسم مستخدم مكون من 6 خانات\nالرجاء ادخال ايميل صحيح\nالرجاء إدخال كلمة المرور"
                + "\nالرجاء إدخال الإسم الأول\nالرجاء إدخال إسم العائلة\nالرجاء اختيار مفتاح الدولة", alert());
        ShadowDialog.getLatestDialog().dismiss();

        click(gate.findViewById(R.id.llRegCountry));
        Dialog picker = ShadowDialog.getLatestDialog();
        click(((RecyclerView) picker.findViewById(R.id.rvDialogPublic)).getChildAt(2));
        click(picker.findViewById(R.id.dialogPublicBtnYes));
        type(gate, R.id.edRegUsername, "omar123");
        type(gate, R.id.edRegEmail, "omar@mail.com");
        type(gate, R.id.edRegPassword, "pass");
        type(gate, R.id.edRegFName, "عمر");
        type(gate, R.id.edRegLName, "فاروق");
        // With every other field valid, a two-digit number leaves only the mobile message.
        type(gate, R.id.edRegMobile, "12");
        click(gate.findViewById(R.id.btnReg));
        assertEquals("الرجاء إدخال رقم جوال صحيح", alert());
        ShadowDialog.getLatestDialog().dismiss();

        // Registers omar123 on the server from a second launched gate, so the first gate's next
        // attempt with that name is refused.
        loggedIn("omar123");
        type(gate, R.id.edRegMobile, "1001234567");
        click(gate.findViewById(R.id.btnReg));
        // The server's 409 refusal on registration shows as a toast, not as the alert that login
        // errors use.
        assertEquals("اسم المستخدم مستخدم من قبل", toast());
        assertNull(shadowOf(gate).getNextStartedActivity());
        click(gate.findViewById(R.id.txtLoginLink));
        assertTrue(gate.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void offlineLoginShowsTheToastAndSendsNothing() throws Exception {
        Activity gate = launch();
        // A null active network makes the app see no connection, so the login ends at the toast
        // and opens no dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(gate, R.id.edLoginUser, "samer01");
        type(gate, R.id.edLoginPass, "secret1");
        click(gate.findViewById(R.id.btnLogin));
        assertEquals(app.getString(R.string.wifiDisconnect), toast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
