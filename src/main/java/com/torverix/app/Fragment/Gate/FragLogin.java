/*
 * Shows a username and password form, checks that both are filled, and posts them as a login
 * request. Each field's error label is refreshed by isValid on every edit and on focus loss, and
 * checkInputLogin reruns it before reading the labels back into one warning dialog. A valid form
 * is sent through AsyncRequest only when ToolApp reports a connection. The reply comes back in
 * onTaskCompleted, which on code "200" saves the login values and tells the host activity through
 * OnFragmentInteractionListener. The host must implement that listener or onAttach throws.
 */
package com.torverix.app.Fragment.Gate;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torverix.app.Async.AsyncRequest;
import com.torverix.app.Controller;
import com.torverix.app.Dialog.DialogAlert;
import com.torverix.app.Object.MessageResponse;
import com.torverix.app.Object.Output;
import com.torverix.app.Object.Users;
import com.torverix.app.R;
import com.torverix.app.ToolApp;

import java.util.HashMap;

public class FragLogin extends Fragment implements View.OnClickListener, AsyncRequest.OnTaskCompleted, View.OnFocusChangeListener {

    /**
     * Log tag for ToolApp.logHistory, taken from the runtime class name.
     */
    String TAG = getClass().getSimpleName();

    TextView tvLoginUser, tvLoginPass;
    EditText edLoginUser, edLoginPass;
    Button btnLogin;
    DialogAlert mDialogAlert;
    TextView txtLoginLink;

    /**
     * username and password are copied from the fields by checkInputLogin and then read by onClick
     * to build the request map, so validation must run before the map is built.
     */
    String username, password, msg;

    Pair<MessageResponse, Users> response;

    /**
     * Host activity, set in onAttach and cleared in onDetach; calls through it assume the fragment
     * is still attached.
     */
    private OnFragmentInteractionListener mListener;

    public FragLogin() {
        // Required empty public constructor
    }


    /**
     * Attaches an empty argument Bundle; nothing is read back from it in this class.
     */
    public static FragLogin newInstance() {
        FragLogin fragment = new FragLogin();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views exist only after inflation, so lookups and listeners are wired here.
        init(view);
    }

    private void init(View view) {
        tvLoginUser = view.findViewById(R.id.tvLoginUser);
        edLoginUser = view.findViewById(R.id.edLoginUser);
        edLoginUser.setOnFocusChangeListener(this);
        edLoginUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecks on every edit, so the error label goes away as soon as the field stops
                // being empty.
                isValid(edLoginUser);
            }
        });
        tvLoginPass = view.findViewById(R.id.tvLoginPass);
        edLoginPass = view.findViewById(R.id.edLoginPass);
        edLoginPass.setOnFocusChangeListener(this);
        edLoginPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(edLoginPass);
            }
        });
        btnLogin = view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        txtLoginLink = view.findViewById(R.id.txtLoginLink);
        txtLoginLink.setOnClickListener(this);

        // Built once per view and reused for both the validation warning and server errors.
        mDialogAlert = new DialogAlert(getActivity());

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on attach, because onClick and onTaskCompleted call mListener without a null
        // check for the register link and for login success.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Returns true only when both error labels are empty after being refreshed; otherwise it shows
     * their text in one warning dialog and returns false.
     */
    public Boolean checkInputLogin() {
        Boolean isValid = true;
        msg = "";
        username = edLoginUser.getText().toString();
        password = edLoginPass.getText().toString();
        // The labels must be refreshed first because the checks below read the label text, not the
        // fields.
        isValid(edLoginUser);
        isValid(edLoginPass);

        if (!tvLoginUser.getText().toString().isEmpty()) {
            msg = msg + "\n" + tvLoginUser.getText().toString();
        }
        if (!tvLoginPass.getText().toString().isEmpty()) {
            msg = msg + "\n" + tvLoginPass.getText().toString();
        }
        ToolApp.logHistory(TAG, "1 " + msg);
        if (msg.length() > 0) {
            // replaceFirst drops only the leading separator: with both fields empty and labels U
            // and P, msg is "\nU\nP" and becomes "U\nP", one message per line.
            msg = msg.replaceFirst("\n", "");
            ToolApp.logHistory(TAG, "2 " + msg);
            mDialogAlert.setMsg(msg);
            mDialogAlert.showDialog(DialogAlert.MODE_WARNING, new DialogAlert.DialogClickListener() {
                @Override
                public void onNoClick() {

                }

                @Override
                public void onYesClick() {

                }
            });
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // Stops before any network call when a field is empty; checkInputLogin has already
                // shown the warning.
                if (!checkInputLogin()) {
                    return;
                }
                if (ToolApp.isConnected(getContext())) {
                    ToolApp.logHistory(TAG, "before req");

                    // The s_username and s_password keys carry the values captured by
                    // checkInputLogin; "1" is the operation tag passed to AsyncRequest.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("s_username", username);
                    map.put("s_password", password);
                    AsyncRequest request = new AsyncRequest(getContext(), "1", map);
                    request.setListener(this);
                    request.execute("https://api.clinic.example/doctor/index.php/Api/login");
                } else {
                    // When offline, only a toast is shown and no request is sent, so
                    // onTaskCompleted is not reached.
                    ToolApp.makeToast(getContext(), getContext().getResources().getString(R.string.wifiDisconnect));
                }
                break;
            case R.id.txtLoginLink:
                // The host activity performs the switch to the registration screen.
                mListener.callFragRegister();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validates only when focus leaves the field, so an empty field is not flagged while the
        // user is just entering it.
        if (!hasFocus) {
            isValid(v);
        }
    }

    /**
     * Clears and hides the label first so a filled field shows no stale error; an empty field then
     * gets a message and the label is made visible. Views other than the two edit texts are
     * ignored.
     */
    private void isValid(View v) {
        switch (v.getId()) {
            case R.id.edLoginUser:
                tvLoginUser.setText("");
                tvLoginUser.setVisibility(View.GONE);
                if (edLoginUser.getText().toString().isEmpty()) {
                    tvLoginUser.setText("الرجاء ادخال اسم المستخدم");
                    tvLoginUser.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.edLoginPass:
                tvLoginPass.setText("");
                tvLoginPass.setVisibility(View.GONE);
                if (edLoginPass.getText().toString().isEmpty()) {
                    tvLoginPass.setText("الرجاء ادخال كلمة المرور");
                    tvLoginPass.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskCompleted(Pair<MessageResponse, Output> result) {
        // Only code "200" counts as success; any other code shows the server's message in an error
        // dialog and leaves the stored values unchanged.
        if (result.first.getCode().equals("200")) {
            // ISLOGIN is saved as "1" before the callback, so whatever the host opens next can
            // already read it.
            Controller.saveDataSh(getContext(), "ISLOGIN", "1");
            String androidid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            // The stored identifier is the returned username with the device's ANDROID_ID
            // appended, e.g. username "user1" and id "abc" give "user1abc".
            Controller.saveDataSh(getContext(), "SH_UDID", result.second.getmUsers().getUserName() + androidid);
            mListener.onLoginSuccess();
        } else {
            mDialogAlert.setMsg(result.first.getMessage());
            mDialogAlert.showDialog(DialogAlert.MODE_ERROR, new DialogAlert.DialogClickListener() {
                @Override
                public void onNoClick() {

                }

                @Override
                public void onYesClick() {

                }
            });
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Passes a Uri to the host; here it is called only from onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);

        /**
         * Asks the host to switch to the registration screen when the link text is tapped.
         */
        void callFragRegister();

        /**
         * Called after a "200" login reply, once ISLOGIN and SH_UDID have been saved.
         */
        void onLoginSuccess();
    }
}
