/*
 * Shows a non-cancellable loading dialog with a transparent window, a white content panel, a
 * message line and an animated indicator whose style is picked at random from a string array
 * resource.
 */
package com.torverix.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverix.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Random;

public class DialogLoading extends Dialog {

    Dialog dialog;

    private Context context;
    private TextView msg_tv;
    private String[] loading;
    LinearLayout llContainerLoading;
    AVLoadingIndicatorView fakeLoading;
    String msg;
    public DialogLoading(Context context) {

        super(context);
        this.context=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loading);
        // The back key cannot close it, so callers must call hideDialog.
        setCancelable(false);
        llContainerLoading = findViewById(R.id.llContainerLoading);
        llContainerLoading.setBackgroundColor(Color.WHITE);
        msg_tv = findViewById(R.id.loading_message);
        fakeLoading=findViewById(R.id.fakeLoading);
        loading=context.getResources().getStringArray(R.array.loading);
        Random rand = new Random();
        // Each instance picks one indicator name from R.array.loading at random; an empty array
        // makes nextInt throw.
        fakeLoading.setIndicator(loading[rand.nextInt(loading.length)]);
    }


    public void setMsg(String msg) {
        msg_tv.setText(msg);
    }


    /**
     * Show and hide check isShowing first, so repeated calls do nothing.
     */
    public void showDialog() {
        if (!isShowing()){
            show();

        }
    }

    public void hideDialog() {
        if (isShowing()){
            dismiss();

        }
    }
}
