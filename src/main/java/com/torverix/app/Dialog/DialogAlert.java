/*
 * Shows a reusable alert dialog built from the dialog_alert layout, configured by a mode preset
 * plus a message set beforehand. The constructor inflates the layout and caches its views through
 * init, so the views exist before any show. showDialog copies the preset title, button texts and
 * icon into fields. Only if the dialog is not already visible does it push those fields and the
 * message into the views, wire the buttons to the given listener and show it. Each button hides
 * the dialog before calling back.
 */
package com.torverix.app.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverix.app.R;

public class DialogAlert {


    public Activity act ;
    private TextView title_tv, msg_tv;

    public Context cx;

    Dialog dialog;

    /**
     * okTxt and cancelTxt start empty, so a dialog shown with an unknown mode and no setter calls
     * hides both buttons. msg is never touched by the presets and carries over between showDialog
     * calls.
     */
    private String msg , title, okTxt="", cancelTxt="";

    DialogClickListener mDialogClickListener;
    /**
     * Modes are matched by value in showDialog; any other int keeps whatever title, texts and icon
     * the last preset or setter left.
     */
    public static int MODE_WARNING=1,MODE_CONFIRM=2,MODE_ERROR=3;
    private Button yes_btn, no_btn;
    LinearLayout llBtnYes;
    LinearLayout llBtnNo;

    public void setTitle(String title){
        this.title = title;
    }
    public void setMsg(String msg){
        this.msg  = msg;
    }
    public String getMsg(){
        return msg;
    }
    public String getTitle(){
        return title;
    }
    ImageView ivIconTitle;
    Integer iconTitle;

    public Integer getIconTitle() {
        return iconTitle;
    }

    public String getOkTxt(){
        return okTxt;
    }
    public String getCancelTxt(){
        return cancelTxt;
    }

    public void setOkTxt(String okTxt) {
        this.okTxt = okTxt;
    }

    public void setCancelTxt(String cancelTxt) {
        this.cancelTxt = cancelTxt;
    }

    public void setIconTitle(Integer iconTitle) {
        this.iconTitle = iconTitle;
    }

    public interface DialogClickListener {

        void onYesClick();

        void onNoClick();
    }

    /**
     * Needs setContentView to have run on the dialog first, otherwise every lookup returns null;
     * the constructor keeps that order.
     */
    public void init(){

        title_tv =  dialog.findViewById(R.id.confirm_dialog_title);
        llBtnYes=dialog.findViewById(R.id.llBtnYes);
        llBtnNo=dialog.findViewById(R.id.llBtnNo);
        msg_tv = dialog.findViewById(R.id.confirm_dialog_msg);
        yes_btn=dialog.findViewById(R.id.yes_btn);
        no_btn=dialog.findViewById(R.id.no_btn);
        ivIconTitle=dialog.findViewById(R.id.ivIconTitle);


    }
    /**
     * Confirm is the only preset with a non-empty cancel text, so it is the only one that shows
     * both buttons.
     */
    public void setConfirm(){

        setOkTxt("نعم");
        setCancelTxt("لا");
        setTitle("رسالة تأكيد");
        setIconTitle(R.drawable.question);

    }
    public void setWarning(){
        // Clearing the cancel text hides the No row on the next show, even if an earlier confirm
        // left text there.
        setOkTxt("موافق");
        setTitle("رسالة تنبيه");
        setCancelTxt("");
        setIconTitle(R.drawable.warning);
    }
    public void setError(){
        setOkTxt("موافق");
        setTitle("رسالة خطأ");
        setCancelTxt("");
        setIconTitle(R.drawable.error);
    }

    public DialogAlert(Activity activity) {
        this.act = activity;
        this.cx=act.getApplicationContext();
        // The Dialog gets the activity itself, since a dialog window needs an activity context; cx
        // holds the application context instead.
        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_alert);
        init();
    }

    public void showDialog(int mode, final DialogClickListener dialogClickListener) {

        // Presets run even while the dialog is showing, changing the fields but not the visible
        // views or listener; they take effect on the next show after a hide.
        if(mode==MODE_WARNING){
            setWarning();
        }
        if(mode==MODE_CONFIRM){
            setConfirm();
        }
        if(mode==MODE_ERROR){
            setError();
        }
        if(!dialog.isShowing()) {
            mDialogClickListener=dialogClickListener;
            title_tv.setText(getTitle());
            msg_tv.setText(getMsg());
            // A button row is shown only when its text is non-empty, e.g. MODE_WARNING leaves
            // cancelTxt as "", so llBtnNo becomes GONE and only the Yes button remains.
            if(getOkTxt().length()>0){
                llBtnYes.setVisibility(View.VISIBLE);
                yes_btn.setText(getOkTxt());
                yes_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hiding first lets the callback open another alert on this same object;
                        // otherwise showDialog would find the dialog still showing and skip.
                        hideDialog();
                        mDialogClickListener.onYesClick();
                    }
                });
            }else{
                llBtnYes.setVisibility(View.GONE);
            }

            if(getCancelTxt().length()>0){
                llBtnNo.setVisibility(View.VISIBLE);
                no_btn.setText(getCancelTxt());
                no_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideDialog();
                        mDialogClickListener.onNoClick();

                    }
                });
            }else{
                llBtnNo.setVisibility(View.GONE);

            }

            // The icon is null only when no preset ran and no icon was set. In that case the image
            // is hidden; otherwise it is shown again.
            if(getIconTitle()==null)
                ivIconTitle.setVisibility(View.GONE);
            else {
                ivIconTitle.setVisibility(View.VISIBLE);
                ivIconTitle.setImageResource(getIconTitle());
            }
        dialog.show();
        }
    }

    /**
     * Does nothing when the dialog is hidden, so both the button handlers and outside callers can
     * call it.
     */
    public void hideDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
