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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Activity.ActivityPay2;
import com.torverix.app.Activity.ActivityQuestion;
import com.torverix.app.Dialog.DialogLoading;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AskTest extends Base {

    /** Answers the picker's _data column with the path of the Uri. */
    public static class Images extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{uri.getPath()});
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

    static void pick(Activity a, int list, int row, int next) {
        click(((RecyclerView) a.findViewById(list)).getChildAt(row));
        click(a.findViewById(next));
    }

    static int count(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    static int requests() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DialogLoading) n++;
        return n;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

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
        assertEquals(3, types.getCount());
        assertEquals("استشارة مستعجلة", types.getItemAtPosition(2).toString());

        type(q, R.id.addQuesEd, "عندي حرارة منذ يومين");
        types.setSelection(2);
        click(q.findViewById(R.id.addQuesBtn));
        assertEquals("لم تقم بإضافة مرفقات للحجز \n هل تريد متابعة الحجز ؟؟", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLoading && ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("تم إضافة الاستشارة بنجاح", toast());

        RecyclerView rv = q.findViewById(R.id.questionRv);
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
        click(q.findViewById(R.id.addQuesAttch));
        Intent picker = shadowOf(q).getNextStartedActivityForResult().intent;
        shadowOf(q).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media" + images[0])));
        click(q.findViewById(R.id.addQuesAttch));
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(images[1]));
        clip.addItem(new ClipData.Item(Uri.fromFile(images[2])));
        Intent many = new Intent();
        many.setClipData(clip);
        shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivityForResult().intent, Activity.RESULT_OK, many);
        idle();
        assertEquals(3, count(q, R.id.rvAttach));

        click(q.findViewById(R.id.addQuesBtn));
        assertEquals("تم إضافة الاستشارة بنجاح", toast());
        for (File f : images) {
            assertEquals("image " + f.getName(), new String(Files.readAllBytes(new File(server.dir, "1/" + f.getName()).toPath())));
        }
    }

    @Test
    public void prevGoesBackAStepKeepingItsListAndANewCountryBringsItsCities() throws Exception {
        ActivityQuestion q = (ActivityQuestion) loggedIn("salma01");
        click(q.questionBtnAdd);
        click(q.findViewById(R.id.countryBtnNext));
        assertEquals("الرجاء إختيار الدولة", toast());
        pick(q, R.id.countryList, 0, R.id.countryBtnNext);
        assertEquals(2, count(q, R.id.cityList));
        int sent = requests();
        click(q.findViewById(R.id.cityBtnPrev));
        assertEquals(3, count(q, R.id.countryList));
        assertEquals(sent, requests());
        pick(q, R.id.countryList, 2, R.id.countryBtnNext);
        assertEquals(1, count(q, R.id.cityList));
        assertEquals("القاهرة", ((TextView) ((RecyclerView) q.findViewById(R.id.cityList)).getChildAt(0).findViewById(R.id.tvPublicName)).getText().toString());
        pick(q, R.id.cityList, 0, R.id.cityBtnNext);
        pick(q, R.id.specList, 1, R.id.specBtnNext);
        pick(q, R.id.doctorList, 0, R.id.doctorBtnNext);
        assertEquals("د. عمر فاروق", text(q, R.id.addQuesDoctor));
        sent = requests();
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
        shadowOf(cm).setActiveNetworkInfo(null);
        next(launch());
        assertEquals(app.getString(R.string.wifiDisconnect), toast());
        click(q.questionBtnAdd);
        assertEquals(0, count(q, R.id.countryList));
        assertEquals(sent, requests());

        shadowOf(cm).setActiveNetworkInfo(online);
        click(q.findViewById(R.id.countryBtnPrev));
        click(q.questionBtnAdd);
        shadowOf(cm).setActiveNetworkInfo(null);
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
        ShadowToast.reset();
        click(q.findViewById(R.id.addQuesBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn));
        assertEquals(app.getString(R.string.wifiDisconnect), toast());
    }
}
