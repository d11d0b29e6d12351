/*
 * Shows the question number passed as the ques_id extra and, on a button tap, calls Billing.pay
 * for it, then finishes with a result code that ActivityQuestion reads under request code 2.
 */
package com.torverix.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torverix.app.R;
import com.torverix.app.ToolApp;
import com.torverix.billing.Billing;

/**
 * Pays for the question given as ques_id. The result is RESULT_OK when the payment went through,
 * RESULT_CANCELED otherwise.
 */
public class ActivityPay2 extends AppCompatActivity {
    TextView payQuesId;
    Button payBtn;
    String quesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2);
        quesId = getIntent().getStringExtra("ques_id");
        payQuesId = findViewById(R.id.payQuesId);
        payQuesId.setText("رقم الاستشارة: " + quesId);
        payBtn = findViewById(R.id.payBtn);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Billing.pay runs in the click, on the main thread; a false return shows a toast
                // and sets RESULT_CANCELED, and either way the screen closes after one tap.
                if (Billing.pay(quesId)) {
                    setResult(RESULT_OK);
                } else {
                    ToolApp.makeToast(ActivityPay2.this, "لم تتم عملية الدفع");
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }
}
