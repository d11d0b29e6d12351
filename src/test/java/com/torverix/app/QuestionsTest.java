/*
 * Tests the questions screen. Questions added through AsyncQuestion are listed for their owner in
 * order, and the add button hides on scrolling down and returns on scrolling up. Rows show a pay
 * or paid state from the model, and a pay result reloads the list only when it is RESULT_OK.
 */
package com.torverix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Activity.ActivityPay2;
import com.torverix.app.Activity.ActivityQuestion;
import com.torverix.app.Adapter.AdapterQuestions;
import com.torverix.app.Async.AsyncQuestion;
import com.torverix.app.Object.MyRequest;
import com.torverix.app.Object.Questions;
import com.torverix.billing.Billing;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class QuestionsTest extends Base {

    /**
     * The server refuses AddQuestion without a known token and checks doctor 101 and payment type
     * 1 against its seed, so this works only after loggedIn.
     */
    static void ask(Activity a, String text) {
        ArrayList<MyRequest> r = new ArrayList<>(Arrays.asList(new MyRequest("fk_i_doctor_id", "101", false),
                new MyRequest("s_question", text, false), new MyRequest("payment_type", "1", false)));
        new AsyncQuestion(a, r).execute("https://clinic.example/doctor/index.php/Api/AddQuestion");
        idle();
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.questionRv);
    }

    @Test
    public void myQuestionsShowsTheUsersQuestionsAndTheAddButtonFollowsTheScroll() throws Exception {
        Activity q = loggedIn("huda01");
        assertTrue(q.findViewById(R.id.emptyContainer).isShown());
        for (int i = 1; i <= 6; i++) ask(q, "سؤال " + i);
        // The session is already stored, so launching again forwards to a fresh ActivityQuestion
        // that fetches all six questions.
        ActivityQuestion again = next(launch());
        RecyclerView rv = list(again);
        assertEquals(6, rv.getAdapter().getItemCount());
        // The server lists a user's questions in the order they were added.
        assertEquals("سؤال 1", ((TextView) rv.getChildAt(0).findViewById(R.id.rowQues1)).getText().toString());

        rv.scrollBy(0, 300);
        // Advancing the clock a second lets the work posted by the scroll run before the button is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, again.questionBtnAdd.getVisibility());
        rv.scrollBy(0, -300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, again.questionBtnAdd.getVisibility());
    }

    @Test
    public void rowsShowPaidOrPayAndHideAnEmptyTreatment() {
        AdapterQuestions adapter = new AdapterQuestions(new ArrayList<>(Arrays.asList(
                new Questions("1", "سؤال", "2026-01-01", "", "", "0"),
                new Questions("2", "سؤال", "2026-01-01", "التهاب", "مضاد حيوي", "1"))));
        // Only the second row has 1 as its last argument and a non-empty treatment. It shows as
        // paid and displays the treatment, while the first row shows the pay block and hides the
        // treatment section.
        View unpaid = bind(adapter, 0), paid = bind(adapter, 1);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.llPay).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.llPayDone).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.lltreatment).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.llPay).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.llPayDone).getVisibility());
        assertEquals("مضاد حيوي", ((TextView) paid.findViewById(R.id.rowQuestreatment)).getText().toString());
    }

    View bind(AdapterQuestions adapter, int i) {
        AdapterQuestions.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    @Test
    public void payGoesToBillingAndAPaidResultReloadsTheList() throws Exception {
        Activity first = loggedIn("nour01");
        ask(first, "سؤال");
        ActivityQuestion q = next(launch());
        click(list(q).getChildAt(0).findViewById(R.id.llPay));
        ShadowActivity.IntentForResult asked = shadowOf(q).getNextStartedActivityForResult();
        // The server numbers questions from 1 in the order they are added, so the only question is
        // 1. It is passed as ques_id with request code 2.
        assertEquals(2, asked.requestCode);
        assertEquals("1", asked.intent.getStringExtra("ques_id"));

        ActivityPay2 pay = start(asked.intent);
        click(pay.findViewById(R.id.payBtn));
        // Billing starts unpaid in each test, so paying fails with this toast and a cancelled
        // result.
        assertEquals("لم تتم عملية الدفع", toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        View oldList = list(q);
        shadowOf(q).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        idle();
        // The cancelled result is handed back by hand. The list view is the same object, so
        // nothing was reloaded.
        assertTrue(oldList == list(q));

        Billing.setPaid(true);
        pay = start(asked.intent);
        click(pay.findViewById(R.id.payBtn));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        shadowOf(q).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        idle();
        // After RESULT_OK the screen rebuilt its list view, which again holds the one question.
        assertTrue(oldList != list(q));
        assertEquals(1, list(q).getAdapter().getItemCount());
    }
}
