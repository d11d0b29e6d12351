/*
 * Collects a username, first and last name, email, password, mobile number and country, validates
 * them locally, and posts a registration request. The country choices come from a list fetched on
 * the first tap of the country row. That list is cached in mListCountry and shown through
 * DialogPublic, and the chosen Country feeds both the mobile check and the request. Both
 * AsyncRequest calls share the mRequest field and the single onTaskCompleted callback, so each
 * reply is routed by the op tag of the last request sent. The host activity must implement
 * OnFragmentInteractionListener, which receives the switch-to-login and registration-success
 * events.
 */
package com.torverix.app.Fragment.Gate;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torverix.app.Async.AsyncRequest;
import com.torverix.app.Dialog.DialogAlert;
import com.torverix.app.Dialog.DialogPublic;
import com.torverix.app.Object.Country;
import com.torverix.app.Object.MessageResponse;
import com.torverix.app.Object.Output;
import com.torverix.app.R;
import com.torverix.app.ToolApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragRegister extends Fragment implements View.OnClickListener, AsyncRequest.OnTaskCompleted {

    /**
     * Cached countries, empty until a getConstant reply arrives; while the list is empty, every
     * tap on the country row sends the request again.
     */
    public ArrayList<Country> mListCountry;
    String TAG = getClass().getSimpleName();
    AsyncRequest mRequest;
    ///content layout items
    Button btnReg;
    LinearLayout llRegCountry;
    TextView tvRegCountry, tvRegUsername, tvRegName, tvRegMobile, tvRegEmail, tvRegPassword, txtLoginLink;
    EditText edRegUsername, edRegFName, edRegLName, edRegEmail, edRegPassword, edRegMobile;
    DialogAlert mDialogAlert;
    DialogPublic mDialogPublic;
    String msg;
    /**
     * Selected country. It starts as a Country built from five empty strings, so the mobile check
     * reports that no country is chosen until the dialog callback replaces it.
     */
    Country countryChoise;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * An optional leading plus followed by 10 to 13 digits, matched against the call key joined to
     * the typed number. For call key "+44" and "7911123456" the string "+447911123456" has 12
     * digits and matches, while "+44123" has only 5 and fails.
     */
    private static final String MOBILE_PATTERN = "^[+]?[0-9]{10,13}$";
    private Matcher matcher;
    private String mParam1;
    private String mParam2;
    private Pattern pattern;
    private OnFragmentInteractionListener mListener;


    public FragRegister() {
        // Required empty public constructor
    }

    /**
     * The two parameters are stored in the argument Bundle, which the framework keeps across
     * fragment recreation; onCreate reads them back.
     */
    public static FragRegister newInstance(String param1, String param2) {
        FragRegister fragment = new FragRegister();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        // The list starts empty each time the view is created, so the countries are fetched again
        // after the view is rebuilt.
        mListCountry = new ArrayList<>();
        mDialogPublic = new DialogPublic(getActivity());
        // Fixed title and column header text for the country picker.
        mDialogPublic.setTitle("الدولة");
        mDialogPublic.setCol("إسم الدولة");
    }

    private void init(View view) {

        btnReg = view.findViewById(R.id.btnReg);
        btnReg.setOnClickListener(this);

        llRegCountry = view.findViewById(R.id.llRegCountry);
        llRegCountry.setOnClickListener(this);
        tvRegCountry = view.findViewById(R.id.tvRegCountry);
        tvRegCountry.setOnClickListener(this);
        tvRegUsername = view.findViewById(R.id.tvRegUsername);
        edRegUsername = view.findViewById(R.id.edRegUsername);
        tvRegEmail = view.findViewById(R.id.tvRegEmail);
        edRegEmail = view.findViewById(R.id.edRegEmail);
        tvRegName = view.findViewById(R.id.tvRegName);
        edRegFName = view.findViewById(R.id.edRegFName);
        edRegLName = view.findViewById(R.id.edRegLName);
        tvRegMobile = view.findViewById(R.id.tvRegMobile);
        edRegMobile = view.findViewById(R.id.edRegMobile);
        tvRegPassword = view.findViewById(R.id.tvRegPassword);
        edRegPassword = view.findViewById(R.id.edRegPassword);

        txtLoginLink = view.findViewById(R.id.txtLoginLink);
        txtLoginLink.setOnClickListener(this);

        mDialogAlert = new DialogAlert(getActivity());
        countryChoise = new Country("", "", "", "", "");
    }

    /**
     * Writes both missing-name messages into the single tvRegName label, one per line. With only
     * the last name empty, str goes from "\nL" to "L". The label is cleared first, so a corrected
     * name drops its old error.
     */
    public void isValidName() {
        tvRegName.setText("");

        String str = "";
        if (edRegFName.getText().toString().isEmpty()) {
            str = str + "\n" + "الرجاء إدخال الإسم الأول";
        }
        if (edRegLName.getText().toString().isEmpty()) {
            str = str + "\n" + "الرجاء إدخال إسم العائلة";
        }
        if (str.length() > 0) {
            str = str.replaceFirst("\n", "");
            tvRegName.setText(str);
        }
    }

    /**
     * Each case clears its label and then sets at most one message, so an empty label means the
     * field passed. The first-name and last-name fields both go to isValidName because they share
     * one label.
     */
    private void isValid(View v) {
        switch (v.getId()) {
            case R.id.edRegUsername:
                tvRegUsername.setText("");
                if (edRegUsername.getText().toString().isEmpty()) {
                    tvRegUsername.setText("الرجاء إدخال إسم المستخدم");
                } else if (edRegUsername.getText().toString().length() < 6) {
                    tvRegUsername.setText("الرجاء إدخال اسم مستخدم مكون من 6 خانات");
                }
                break;
            case R.id.edRegFName:
                isValidName();
                break;
            case R.id.edRegLName:
                isValidName();
                break;
            case R.id.edRegPassword:
                tvRegPassword.setText("");
                if (edRegPassword.getText().toString().isEmpty()) {
                    tvRegPassword.setText("الرجاء إدخال كلمة المرور");
                }
                break;
            case R.id.edRegMobile:
                tvRegMobile.setText("");

                if (edRegMobile.getText().toString().isEmpty()) {
                    tvRegMobile.setText("الرجاء إدخال رقم الجوال");
                } else if (countryChoise.getCountry_id().length() == 0) {
                    tvRegMobile.setText("الرجاء اختيار مفتاح الدولة");
                } else {
                    // The pattern and matcher are rebuilt on each mobile check and stored in
                    // fields that are only used here.
                    pattern = Pattern.compile(MOBILE_PATTERN);
                    matcher = pattern.matcher(countryChoise.getCallKey() + edRegMobile.getText().toString());
                    if (!matcher.matches()) {
                        tvRegMobile.setText("الرجاء إدخال رقم جوال صحيح");
                    }
                }
                break;
            case R.id.edRegEmail:
                tvRegEmail.setText("");
                if (edRegEmail.getText().toString().isEmpty()) {
                    tvRegEmail.setText("الرجاء ادخال البريد الإلكتروني");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(edRegEmail.getText()).matches()) {
                    tvRegEmail.setText("الرجاء ادخال ايميل صحيح");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes all labels, then joins the non-empty ones in a fixed order: username, email,
     * password, name, mobile. Any message leads to a warning dialog and false. True means every
     * label is empty and the caller may post.
     */
    public boolean validate() {
        msg = "";
        isValid(edRegUsername);
        isValid(edRegEmail);
        isValid(edRegPassword);
        isValid(edRegFName);
        isValid(edRegLName);
        isValid(edRegMobile);

        if (!tvRegUsername.getText().toString().isEmpty()) {
            msg = msg + "\n" + tvRegUsername.getText().toString();
        }
        if (!tvRegEmail.getText().toString().isEmpty()) {
            msg = msg + "\n" + tvRegEmail.getText().toString();
        }
        if (!tvRegPassword.getText().toString().isEmpty()) {
            msg = msg + "\n" + tvRegPassword.getText().toString();
        }
        if (!tvRegName.getText().toString().isEmpty()) {
            msg = msg + "\n" + tvRegName.getText().toString();
        }
        if (!tvRegMobile.getText().toString().isEmpty()) {
            msg = msg + "\n" + tvRegMobile.getText().toString();
        }
        if (msg.length() > 0) {
            ToolApp.logHistory(TAG, "msg" + msg);
            // Removes only the separator left in front by the first append.
            msg = msg.replaceFirst("\n", "");
            mDialogAlert.setMsg(msg);
            mDialogAlert.showDialog(DialogAlert.MODE_WARNING, new DialogAlert.DialogClickListener() {
                @Override
                public void onNoClick() {

                }

                @Override
                public void onYesClick() {

                }
            });
            return false;
        }


        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is used without a null check in onClick and onTaskCompleted, so a host that
        // lacks the interface is rejected here.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReg:
                // post runs only after validate returns true, and the mobile check fails while the
                // country id is empty, so countryChoise holds a picked country at this point.
                if (validate()) {
                    post();
                }
                break;
            case R.id.llRegCountry:
            case R.id.tvRegCountry:
                // load the country list once, then reuse it
                HashMap<String, String> map = new HashMap<>();
                // Any non-empty cache skips the network and opens the picker directly.
                if (mListCountry.size() == 0) {
                    if (ToolApp.isConnected(getContext())) {
                        // mRequest holds whichever request was sent last. onTaskCompleted reads its
                        // op tag ("2" for the country list, "3" for registration) to tell replies
                        // apart.
                        mRequest = new AsyncRequest(getContext(), "2", map);
                        mRequest.setListener(this);
                        mRequest.execute("https://api.clinic.example/doctor/index.php/Api/getConstant");
                    } else {
                        ToolApp.makeToast(getContext(), getContext().getResources().getString(R.string.wifiDisconnect));
                    }
                } else {
                    showCountryDialog();
                }
                break;
            case R.id.txtLoginLink:
                mListener.callFragLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the Editable objects from each field's getText, the chosen country's id and an empty
     * city id. The request is tagged "3", so onTaskCompleted treats the reply as a registration
     * result.
     */
    private void post() {

        HashMap map = new HashMap<>();
        map.put("s_username", edRegUsername.getText());
        map.put("s_password", edRegPassword.getText());
        map.put("s_full_name", edRegFName.getText());
        map.put("s_family_name", edRegLName.getText());
        map.put("s_mobile", edRegMobile.getText());
        map.put("s_email", edRegEmail.getText());
        map.put("fk_i_coutntry_id", countryChoise.getCountry_id());
        map.put("fk_i_city_id", "");

        mRequest = new AsyncRequest(getContext(), "3", map);
        mRequest.setListener(this);
        mRequest.execute("https://api.clinic.example/doctor/index.php/Api/registerUser");
    }

    public void showCountryDialog() {
        // Selections that are not Country objects are ignored, leaving the previous choice and
        // label in place. The label shows the call key, which isValid puts in front of the typed
        // mobile number.
        mDialogPublic.showDialog(mListCountry, new DialogPublic.Callback() {
            @Override
            public void onSuccess(Object Obj) {
                if (Obj instanceof Country) {
                    tvRegCountry.setText(((Country) Obj).getCallKey());
                    countryChoise = (Country) Obj;
                }
            }
        });
    }

    @Override
    public void onTaskCompleted(Pair<MessageResponse, Output> result) {
        // Branches on the tag of the last request sent. A registration reply leads on only with
        // code "2"+"00", i.e. "200"; for other codes, and for other tags, the server's message is
        // shown.
        if (mRequest.getOp().equals("2")) {
            // Replaces the cache with the returned list and opens the picker, so the first tap
            // leads straight to a choice.
            mListCountry = result.second.getmListCountry();
            showCountryDialog();
        } else if (mRequest.getOp().equals("3")) {
            if (result.first.getCode().equals("200")) {
                // Hands control to the host through the same onLoginSuccess callback that the
                // login screen uses.
                mListener.onLoginSuccess();
            } else {
                // On failure the server message appears only as a toast, and the form stays filled
                // for another try.
                ToolApp.makeToast(getContext(), result.first.getMessage());
            }
        } else {
            // Any other tag shows only the server message.
            ToolApp.makeToast(getContext(), result.first.getMessage());
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Asks the host to switch to the login screen when the link text is tapped.
         */
        void callFragLogin();

        /**
         * Called when a registration reply has code "200".
         */
        void onLoginSuccess();
    }
}
