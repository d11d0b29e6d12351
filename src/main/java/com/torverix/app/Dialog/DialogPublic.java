/*
 * Offers a searchable single-choice list in a dialog. showDialog loads any list into
 * AdapterPublic, resets its selection, shows the dialog and hands the adapter's selected object to
 * the callback when Yes is pressed. Typing in the search box asks the adapter to search the list
 * passed to that call. The isShow flag tracks whether the dialog is open: it is set to 1 on show
 * and cleared by dismiss or by the dismiss listener.
 */
package com.torverix.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Adapter.AdapterPublic;
import com.torverix.app.R;

import java.util.ArrayList;

public class DialogPublic implements View.OnClickListener {

    public static String KEY_ID = "id" ;
    public static String KEY_NAME = "name" ;

    Dialog mDialog;
    TextView tvPublicTitle;
    RecyclerView rvDialogPublic;
    Button dialogPublicBtnYes,dialogPublicBtnCancel;
    TextView tvColNamePublic;
    EditText edDialogPublicSearch;

    AdapterPublic mAdapter_public;
    TextWatcher mTextWatcher;

    LinearLayoutManager mLinearLayoutManager;

    /**
     * 1 while shown through showDialog, 0 before the first show and once the dialog closes.
     */
    int isShow;

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    Context cx;

    public DialogPublic(Context c){

        this.cx=c;
        mDialog=new Dialog(cx ,R.style.DialogTheme);

        init();
    }
    /**
     * Called once from the constructor; the Yes button gets its listener later in showDialog,
     * since it needs each call's callback.
     */
    public void init(){

        mDialog.setContentView(R.layout.dialog_public);

        rvDialogPublic=mDialog.findViewById(R.id.rvDialogPublic);
        dialogPublicBtnCancel=mDialog.findViewById(R.id.dialogPublicBtnCancel);
        dialogPublicBtnYes=mDialog.findViewById(R.id.dialogPublicBtnYes);
        edDialogPublicSearch=mDialog.findViewById(R.id.edDialogPublicSearch);
        tvColNamePublic=mDialog.findViewById(R.id.tvColNamePublic);
        tvPublicTitle=mDialog.findViewById(R.id.tvPublicTitle);

        mAdapter_public = new AdapterPublic();
        mLinearLayoutManager = new LinearLayoutManager( cx );
        rvDialogPublic.setLayoutManager(mLinearLayoutManager);
        rvDialogPublic.setAdapter(mAdapter_public);

        setIsShow(0);

        dialogPublicBtnCancel.setOnClickListener(this);
        // Back and outside touches close the dialog without dismiss(), so isShow is cleared here too.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setIsShow(0);
            }
        });
    }

    public void setTitle(String s){
        tvPublicTitle.setText(s);
    }
    public void setCol(String s){
        tvColNamePublic.setText(s);
    }

    public void showDialog(final ArrayList<?> mList, final Callback mCallback){
        // Clearing the text first fires the earlier watcher, if any, with its old list; setmList
        // right after makes this call's list the one the adapter holds.
        edDialogPublicSearch.setText("");
        mAdapter_public.setmList(mList);
        // Selection state is cleared so a pick from an earlier show is not returned; the result
        // stays null until the adapter stores a new choice.
        mAdapter_public.setV(null);
        mAdapter_public.setPos(-1);
        mAdapter_public.setmObject(null);
        mAdapter_public.notifyDataSetChanged();

        setIsShow(1);

        mDialog.show();

        // Replaced on every call so Yes reports to this call's callback; the dialog closes before
        // onSuccess runs.
        dialogPublicBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.onSuccess(mAdapter_public.getmObject());
            }
        });

        // The previous call's watcher is replaced, so only this call's list is searched.
        edDialogPublicSearch.removeTextChangedListener(mTextWatcher);
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke searches the list captured from this call, e.g. typing then
                // deleting a letter searches that same list again with the shorter text.
                mAdapter_public.search(mList,s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        edDialogPublicSearch.addTextChangedListener(mTextWatcher);

    }

    /**
     * Closes the dialog and clears isShow.
     */
    public void dismiss(){
        setIsShow(0);
        mDialog.dismiss();
    }


    public interface Callback{
        public void onSuccess(Object result);
    }
    @Override
    public void onClick(View v) {
        // Only the Cancel button is routed here; Yes has its own listener set in showDialog.
        int id = v.getId();
        if (id == R.id.dialogPublicBtnCancel) {
            dismiss();

        }
    }
}
