/*
 * Robolectric tests of the new-question flow in ActivityQuestion, driven through real views. A
 * step is passed by tapping a list row and then the step's next button, and results are checked
 * through the texts, list sizes, toasts, dialogs and started intents the app leaves. Image picking
 * is served by the Images provider registered under the media authority. AsyncTask work can be
 * held back so that a reply lands after its step is gone. requests() counts the loading dialogs
 * shown, which grow with each request AsyncRequest starts, to prove a step reused a kept list
 * instead of fetching again.
 */
package com.torverix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Activity.ActivityPay2;
import com.torverix.app.Activity.ActivityQuestion;
import com.torverix.app.Dialog.DialogLoading;
import com.torverix.app.Object.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AskTest extends Base {

    /** Answers the picker's _data column with the file that the Uri's path parameter names; without one, no row. */
    public static class Images extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            if (uri.getQueryParameter("path") != null) c.addRow(new Object[]{uri.getQueryParameter("path")});
            return c;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    static Uri image(File f) {
        return Uri.parse("content://media/images").buildUpon().appendQueryParameter("path", f.getPath()).build();
    }

    /** Opens the image picker and hands back what the user picked. */
    static void attach(ActivityQuestion q, Intent picked) {
        // The click must come first: it starts the picker, and the result is delivered to that
        // very intent.
        click(q.findViewById(R.id.addQuesAttch));
        shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        idle();
    }

    /** Holds the request that the click starts, goes a step back, and only then lets its reply arrive. */
    static void leaveBeforeTheReply(ActivityQuestion q, View button) {
        List<Runnable> held = new ArrayList<>();
        // The background work of any AsyncTask started from now on is queued in held instead of
        // run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        click(button);
        q.getSupportFragmentManager().popBackStackImmediate();
        // The executor is restored before the held work runs, so a request started from the late
        // reply executes inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.forEach(Runnable::run);
        idle();
    }

    static void pick(Activity a, int list, int row, int next) {
        // getChildAt counts laid-out children, so the row must be on screen.
        click(((RecyclerView) a.findViewById(list)).getChildAt(row));
        click(a.findViewById(next));
    }

    static int count(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    static int requests() {
        int n = 0;
        // ShadowDialog keeps every dialog ever shown, dismissed ones too, so the count only grows;
        // an unchanged count means no AsyncRequest started.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DialogLoading) n++;
        return n;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Walks the four pick steps, taking the first row each time, and returns on the add-question
     * step.
     */
    ActivityQuestion toAddQuestion() throws Exception {
        ActivityQuestion q = (ActivityQuestion) loggedIn("rami01");
        click(q.questionBtnAdd);
        pick(q, R.id.countryList, 0, R.id.countryBtnNext);
        pick(q, R.id.cityList, 0, R.id.cityBtnNext);
        pick(q, R.id.specList, 0, R.id.specBtnNext);
        pick(q, R.id.doctorList, 0, R.id.doctorBtnNext);
        return q;
    }

    @Test
    public void askingAQuestionSendsItAndOpensPay() throws Exception {
        ActivityQuestion q = toAddQuestion();
        assertEquals("السعودية", text(q, R.id.addQuesCountry));
        assertEquals("الرياض", text(q, R.id.addQuesCity));
        assertEquals("طب الأطفال", text(q, R.id.addQuesSpec));
        assertEquals("د. أحمد خالد", text(q, R.id.addQuesDoctor));
        Spinner types = q.findViewById(R.id.sp_paytype);
        // The spinner holds three pay types; the one chosen below is at position 2.
        assertEquals(3, types.getCount());
        assertEquals("استشارة مستعجلة", types.getItemAtPosition(2).toString());

        type(q, R.id.addQuesEd, "عندي حرارة منذ يومين");
        types.setSelection(2);
        click(q.findViewById(R.id.addQuesBtn));
        // With no image attached, the add button first asks for confirmation, and yes_btn sends
        // the question.
        assertEquals("لم تقم بإضافة مرفقات للحجز \n هل تريد متابعة الحجز ؟؟", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        // The loading dialog is up before idle lets the request finish, and hidden after.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLoading && ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("تم إضافة الاستشارة بنجاح", toast());

        RecyclerView rv = q.findViewById(R.id.questionRv);
        // After success the list holds the one new question with its pay area shown. ActivityPay2
        // was started for ques_id 1 with request code 2, the code
        // ActivityQuestion.onActivityResult matches.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(rv.getChildAt(0).findViewById(R.id.llPay).isShown());
        ShadowActivity.IntentForResult pay = shadowOf(q).getNextStartedActivityForResult();
        assertEquals(ActivityPay2.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("1", pay.intent.getStringExtra("ques_id"));
        assertEquals(2, pay.requestCode);
    }

    @Test
    public void theQuestionIsCheckedInOrderAndPickedImagesAreSent() throws Exception {
        ActivityQuestion q = toAddQuestion();
        // The checks come in order: the empty text is reported before the missing pay type.
        click(q.findViewById(R.id.addQuesBtn));
        assertEquals("الرجاء ادخال نص الاستشارة", alert());
        ShadowDialog.getLatestDialog().dismiss();
        type(q, R.id.addQuesEd, "ألم في الظهر");
        click(q.findViewById(R.id.addQuesBtn));
        assertEquals("الرجاء اختيار نوع الاستشارة", alert());
        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) q.findViewById(R.id.sp_paytype)).setSelection(1);

        File dir = Files.createTempDirectory("gallery").toFile();
        File[] images = {new File(dir, "a.jpg"), new File(dir, "b.jpg"), new File(dir, "c.jpg")};
        for (File f : images) Files.write(f.toPath(), ("image " + f.getName()).getBytes());
        Robolectric.setupContentProvider(Images.class, "media");
        // A Uri without a path parameter gets no row from Images, so this pick adds nothing; the
        // single pick and the two-item ClipData add the three counted below.
        attach(q, new Intent().setData(Uri.parse("content://media/images/9")));
        attach(q, new Intent().setData(image(images[0])));
        ClipData clip = ClipData.newRawUri("", image(images[1]));
        clip.addItem(new ClipData.Item(image(images[2])));
        Intent many = new Intent();
        many.setClipData(clip);
        attach(q, many);
        assertEquals(3, count(q, R.id.rvAttach));

        click(q.findViewById(R.id.addQuesBtn));
        assertEquals("تم إضافة الاستشارة بنجاح", toast());
        for (File f : images) {
            // Each upload is expected under the directory named for question id 1, holding exactly
            // the bytes written above.
            assertEquals("image " + f.getName(), new String(Files.readAllBytes(new File(server.dir, "1/" + f.getName()).toPath())));
        }
    }

    @Test
    public void aRefusedQuestionIsToldAndTheRetrySendsItOnce() throws Exception {
        ActivityQuestion q = toAddQuestion();
        type(q, R.id.addQuesEd, "صداع مستمر");
        ((Spinner) q.findViewById(R.id.sp_paytype)).setSelection(1);
        File photo = Files.createTempFile("scan", ".jpg").toFile();
        Robolectric.setupContentProvider(Images.class, "media");
        attach(q, new Intent().setData(image(photo)));
        // The stored session is kept as raw JSON so it can be put back unchanged.
        String session = Controller.getDataSh("CONST_APP");
        Users expired = new Users();
        expired.setToken("expired");
        // A user with the token expired makes the next request carry that Token header, which the
        // test server refuses.
        Controller.saveDataSh(app, "CONST_APP", Controller.mGson.toJson(expired));
        click(q.findViewById(R.id.addQuesBtn));
        assertEquals("تعذر إضافة الاستشارة", toast());
        // Nothing is stored on refusal; the retry with the real session stores the question with
        // files 1, the one attached image.
        assertTrue(server.questions.isEmpty());

        Controller.saveDataSh(app, "CONST_APP", session);
        click(q.findViewById(R.id.addQuesBtn));
        assertEquals("تم إضافة الاستشارة بنجاح", toast());
        assertEquals("1", server.questions.get(0).get("files"));
    }

    @Test
    public void leavingAStepBeforeItsReplyKeepsTheAppRunning() throws Exception {
        ActivityQuestion q = (ActivityQuestion) loggedIn("huda01");
        // A fetch is held at the add button, the country next button and the spec next button, and
        // the submission is held at the confirm button; each time the step is popped before the
        // reply arrives.
        leaveBeforeTheReply(q, q.questionBtnAdd);
        click(q.questionBtnAdd);
        click(((RecyclerView) q.findViewById(R.id.countryList)).getChildAt(0));
        leaveBeforeTheReply(q, q.findViewById(R.id.countryBtnNext));
        pick(q, R.id.countryList, 0, R.id.countryBtnNext);
        pick(q, R.id.cityList, 0, R.id.cityBtnNext);
        click(((RecyclerView) q.findViewById(R.id.specList)).getChildAt(0));
        leaveBeforeTheReply(q, q.findViewById(R.id.specBtnNext));
        pick(q, R.id.specList, 0, R.id.specBtnNext);
        pick(q, R.id.doctorList, 0, R.id.doctorBtnNext);
        type(q, R.id.addQuesEd, "دوار");
        ((Spinner) q.findViewById(R.id.sp_paytype)).setSelection(1);
        click(q.findViewById(R.id.addQuesBtn));
        leaveBeforeTheReply(q, ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn));
        assertEquals(1, server.questions.size());
        // One question reached the server, and the four pick steps are still stacked: the late
        // reply did not clear the back stack the way a normal finish through onFinishAddQuestion
        // does.
        assertEquals(4, q.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void prevGoesBackAStepKeepingItsListAndANewCountryBringsItsCities() throws Exception {
        ActivityQuestion q = (ActivityQuestion) loggedIn("salma01");
        click(q.questionBtnAdd);
        click(q.findViewById(R.id.countryBtnNext));
        assertEquals("الرجاء إختيار الدولة", toast());
        pick(q, R.id.countryList, 0, R.id.countryBtnNext);
        // The first country has two cities. Prev back to the countries shows all three again with
        // no new request, because ActivityQuestion kept the list.
        assertEquals(2, count(q, R.id.cityList));
        int sent = requests();
        click(q.findViewById(R.id.cityBtnPrev));
        assertEquals(3, count(q, R.id.countryList));
        assertEquals(sent, requests());
        // A different country, row 2, gets a fresh city list, here with one city.
        pick(q, R.id.countryList, 2, R.id.countryBtnNext);
        assertEquals(1, count(q, R.id.cityList));
        assertEquals("القاهرة", ((TextView) ((RecyclerView) q.findViewById(R.id.cityList)).getChildAt(0).findViewById(R.id.tvPublicName)).getText().toString());
        pick(q, R.id.cityList, 0, R.id.cityBtnNext);
        pick(q, R.id.specList, 1, R.id.specBtnNext);
        pick(q, R.id.doctorList, 0, R.id.doctorBtnNext);
        assertEquals("د. عمر فاروق", text(q, R.id.addQuesDoctor));
        sent = requests();
        // BtnPrev on the question step goes back to the doctors, still showing one row, with no
        // new request.
        click(q.findViewById(R.id.BtnPrev));
        assertEquals(1, count(q, R.id.doctorList));
        assertEquals(sent, requests());
    }

    @Test
    public void offlineEachStepShowsTheToast() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ActivityQuestion q = (ActivityQuestion) loggedIn("adam01");
        int sent = requests();
        // A null active network is what ToolApp.isConnected treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        next(launch());
        assertEquals(app.getString(R.string.wifiDisconnect), toast());
        click(q.questionBtnAdd);
        // Offline, the country step stays empty and no request is started.
        assertEquals(0, count(q, R.id.countryList));
        assertEquals(sent, requests());

        shadowOf(cm).setActiveNetworkInfo(online);
        click(q.findViewById(R.id.countryBtnPrev));
        click(q.questionBtnAdd);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Each later step is entered once while offline and checked to be empty, then left with
        // Prev once back online, and the choice is made again online.
        pick(q, R.id.countryList, 0, R.id.countryBtnNext);
        assertEquals(0, count(q, R.id.cityList));
        shadowOf(cm).setActiveNetworkInfo(online);
        click(q.findViewById(R.id.cityBtnPrev));
        pick(q, R.id.countryList, 1, R.id.countryBtnNext);
        pick(q, R.id.cityList, 0, R.id.cityBtnNext);
        shadowOf(cm).setActiveNetworkInfo(null);
        pick(q, R.id.specList, 0, R.id.specBtnNext);
        assertEquals(0, count(q, R.id.doctorList));
        shadowOf(cm).setActiveNetworkInfo(online);
        click(q.findViewById(R.id.doctorBtnPrev));
        pick(q, R.id.specList, 0, R.id.specBtnNext);
        pick(q, R.id.doctorList, 0, R.id.doctorBtnNext);
        shadowOf(cm).setActiveNetworkInfo(null);
        type(q, R.id.addQuesEd, "سؤال");
        ((Spinner) q.findViewById(R.id.sp_paytype)).setSelection(1);
        // Clears the earlier toasts, so the one checked comes from the offline submit.
        ShadowToast.reset();
        click(q.findViewById(R.id.addQuesBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn));
        assertEquals(app.getString(R.string.wifiDisconnect), toast());
    }
}
