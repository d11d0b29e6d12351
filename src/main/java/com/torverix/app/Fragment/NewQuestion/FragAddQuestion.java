/*
 * Final step of the question flow. It shows the country, city, doctor and specialty already held
 * by the host ActivityQuestion, and collects the question text, a payment type from a spinner and
 * optional picked images, then posts them with AsyncQuestion. onViewCreated wires the views and
 * fills the spinner. onActivityResult turns picked image Uris into file paths in mListAttach. req
 * validates the input and reports problems through the host's mDialogAlert, and doRequest builds
 * the parameter list; onTaskCompleted hands the new question id to the host through
 * OnFragAddQuestion, which onAttach requires the host to implement.
 */
package com.torverix.app.Fragment.NewQuestion;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Activity.ActivityQuestion;
import com.torverix.app.Adapter.AdapterAttach;
import com.torverix.app.Adapter.AdapterPayType;
import com.torverix.app.Async.AsyncQuestion;
import com.torverix.app.Controller;
import com.torverix.app.Dialog.DialogAlert;
import com.torverix.app.Object.Attach;
import com.torverix.app.Object.MessageResponse;
import com.torverix.app.Object.MyRequest;
import com.torverix.app.Object.PayType;
import com.torverix.app.Object.Users;
import com.torverix.app.R;
import com.torverix.app.ToolApp;

import java.util.ArrayList;

public class FragAddQuestion extends Fragment implements AsyncQuestion.OnTaskCompleted {
    EditText addQuesEd;

    LinearLayout addQuesAttch;
    LinearLayout BtnPrev;

    RecyclerView rvAttach;

    TextView addQuesCountry;
    TextView addQuesCity;
    TextView addQuesDoctor;
    TextView addQuesSpec;

    LinearLayout addQuesBtn;
    Spinner sp_paytype;

    /**
     * Picked images, each holding a resolved file path. doRequest turns every entry into one
     * s_images[] part, and req checks its size to decide whether to ask for confirmation.
     */
    ArrayList<Attach> mListAttach;
    AdapterAttach mAdapterAttach;

    ArrayList<MyRequest> mMyRequest;


    /**
     * Source of each Attach id. It is never reset and counts every picked item, including ones
     * dropped for lacking a path, so ids can skip: picking two images where the second has no
     * path, then one more, gives ids 1 and 3.
     */
    int cnt;
    /**
     * Id of the spinner's current pay type, written by the item-selected listener and compared
     * with -1 in req.
     */
    String payId;

    ArrayList<PayType> mListPayType;

    String doctorId;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragAddQuestion mListener;

    public FragAddQuestion() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments bundle; onCreate reads them back under the same keys.
     */
    public static FragAddQuestion newInstance(String param1, String param2) {
        FragAddQuestion fragment = new FragAddQuestion();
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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_question, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        rvAttach = view.findViewById(R.id.rvAttach);
        mListAttach = new ArrayList<>();
        mAdapterAttach = new AdapterAttach(mListAttach);
        // Horizontal, not reversed, so attachments appear as a single row in pick order.
        rvAttach.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvAttach.setAdapter(mAdapterAttach);

        addQuesAttch = view.findViewById(R.id.addQuesAttch);
        addQuesEd = view.findViewById(R.id.addQuesEd);
        // Let the text field scroll by itself instead of the parent until the finger is lifted
        addQuesEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.addQuesEd) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits, so the ACTION_UP case still
                    // matches when those bits are set.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch itself, for cursor placement and scrolling.
                return false;
            }
        });

        addQuesCity = view.findViewById(R.id.addQuesCity);

        addQuesCountry = view.findViewById(R.id.addQuesCountry);
        addQuesDoctor = view.findViewById(R.id.addQuesDoctor);
        addQuesSpec = view.findViewById(R.id.addQuesSpec);

        // These casts need the host to be ActivityQuestion, with country, city, doctor and
        // specialty already set by the earlier steps; the getters' results are dereferenced
        // directly.
        addQuesCountry.setText(((ActivityQuestion) getActivity()).getmCountry().getCountry_name());
        addQuesCity.setText(((ActivityQuestion) getActivity()).getmCity().getCity_name());

        addQuesDoctor.setText(((ActivityQuestion) getActivity()).getmDoctor().getDoctor_name());
        addQuesSpec.setText(((ActivityQuestion) getActivity()).getmSpec().getSpecName());

        addQuesAttch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_PICK);
                // Request code 1 must match the check in onActivityResult. EXTRA_ALLOW_MULTIPLE
                // lets the picker return several images through ClipData instead of a single data
                // Uri.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            }
        });
        BtnPrev = view.findViewById(R.id.BtnPrev);
        BtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous step by popping the host's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        addQuesBtn = view.findViewById(R.id.addQuesBtn);
        addQuesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                req();
            }
        });

        sp_paytype = view.findViewById(R.id.sp_paytype);
        mListPayType = Controller.getPayType("PAY_TYPE");
        // A placeholder with id -1 goes in at index 0, so the spinner starts on it and req rejects
        // the form until a real type is chosen.
        mListPayType.add(0, new PayType("-1", "إختر نوع الاستشارة", ""));
        AdapterPayType adapterPayType = new AdapterPayType(getContext(), mListPayType);
        sp_paytype.setAdapter(adapterPayType);
        sp_paytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mListPayType directly because the adapter was built on that
                // same list, placeholder included.
                payId = mListPayType.get(position).getPayId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mMyRequest = new ArrayList<>();

    }

    /**
     * Checks run in order: trimmed text empty, then pay id -1, then no attachments. The first
     * check that fails shows a dialog and stops. With no attachments the user must press Yes
     * before doRequest runs; otherwise doRequest runs at once.
     */
    public void req() {
        if (addQuesEd.getText().toString().trim().isEmpty()) {
            ((ActivityQuestion) getActivity()).mDialogAlert.setTitle("رسالة خطأ");
            ((ActivityQuestion) getActivity()).mDialogAlert.setMsg("الرجاء ادخال نص الاستشارة");
            ((ActivityQuestion) getActivity()).mDialogAlert.showDialog(DialogAlert.MODE_ERROR, new DialogAlert.DialogClickListener() {
                @Override
                public void onYesClick() {
                    ((ActivityQuestion) getActivity()).mDialogAlert.hideDialog();
                }

                @Override
                public void onNoClick() {
                }
            });
        } else if (payId.equals("-1")) {
            ((ActivityQuestion) getActivity()).mDialogAlert.setTitle("رسالة خطأ");
            ((ActivityQuestion) getActivity()).mDialogAlert.setMsg("الرجاء اختيار نوع الاستشارة");
            ((ActivityQuestion) getActivity()).mDialogAlert.showDialog(DialogAlert.MODE_ERROR, new DialogAlert.DialogClickListener() {
                @Override
                public void onYesClick() {
                    ((ActivityQuestion) getActivity()).mDialogAlert.hideDialog();
                }

                @Override
                public void onNoClick() {

                }
            });
        } else if (mListAttach.size() == 0) {
            ((ActivityQuestion) getActivity()).mDialogAlert.setTitle("رسالة تأكيد");
            ((ActivityQuestion) getActivity()).mDialogAlert.setMsg("لم تقم بإضافة مرفقات للحجز \n هل تريد متابعة الحجز ؟؟");
            ((ActivityQuestion) getActivity()).mDialogAlert.showDialog(DialogAlert.MODE_CONFIRM, new DialogAlert.DialogClickListener() {
                @Override
                public void onYesClick() {
                    doRequest();
                }

                @Override
                public void onNoClick() {
                    ((ActivityQuestion) getActivity()).mDialogAlert.hideDialog();
                }
            });
        } else {
            doRequest();
        }
    }

    /**
     * Sends only when ToolApp reports a connection; otherwise it shows a toast and nothing is
     * sent. Parts are the doctor id, the untrimmed question text, the pay id, then one part per
     * attachment, so two images give five parts.
     */
    public void doRequest() {
        if (ToolApp.isConnected(getContext())) {
            // Each send starts a new list, so a retry does not repeat the earlier parts.
            mMyRequest = new ArrayList<>();
            mMyRequest.add(new MyRequest("fk_i_doctor_id", ((ActivityQuestion) getActivity()).getmDoctor().getDoctor_id(), false));
            mMyRequest.add(new MyRequest("s_question", addQuesEd.getText().toString(), false));
            mMyRequest.add(new MyRequest("payment_type", payId, false));

            if (mListAttach.size() > 0) {
                for (int i = 0; i < mListAttach.size(); i++) {
                    // The third argument is true only for these image entries and false for the
                    // three text fields above.
                    mMyRequest.add(new MyRequest("s_images[]", mListAttach.get(i).getFile(), true));
                }
            }
            AsyncQuestion mAsyncQuestion = new AsyncQuestion(getContext(), mMyRequest);
            // The listener is set before execute so the reply reaches onTaskCompleted.
            mAsyncQuestion.setListener(this);
            mAsyncQuestion.execute("https://clinic.example/doctor/index.php/Api/AddQuestion");
        } else {
            ToolApp.makeToast(getContext(), getContext().getResources().getString(R.string.wifiDisconnect));
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragAddQuestion fails with a RuntimeException as soon
        // as the fragment attaches.
        if (context instanceof OnFragAddQuestion) {
            mListener = (OnFragAddQuestion) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onTaskCompleted can detect a detached fragment and drop the reply.
        mListener = null;
    }

    @Override
    public void onTaskCompleted(Pair<MessageResponse, Users> user) {
        // Only code "200" moves on and passes the new question id to the host. Any other result,
        // including the null pair of a failed request, tells the user that nothing was saved. A
        // reply that arrives after onDetach is dropped.
        if (mListener == null) {
            return;
        }
        if (user != null && user.first != null && user.first.getCode().equals("200")) {
            Toast.makeText(getContext(), user.first.getMessage(), Toast.LENGTH_SHORT).show();
            // The question id is taken from the second element of the pair and given to the host.
            mListener.onFinishAddQuestion(user.second.getQues_id());
        } else {
            Toast.makeText(getContext(), user == null || user.first == null ? "تعذر إضافة الاستشارة" : user.first.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented by the host to receive the id of the question that was just created.
     */
    public interface OnFragAddQuestion {
        void onFinishAddQuestion(String quesId);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker started with request code 1 is handled, and only when it returned an
        // Intent.
        if (requestCode == 1 && null != data) {
            // Get the Image from data
            if (data.getClipData() != null) {
                // With multiple picks, each item's Uri is resolved through getPathFile as well. A
                // Uri without a file path is not attached.
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    cnt++;
                    Attach m = new Attach("" + cnt, getPathFile(data.getClipData().getItemAt(i).getUri()));
                    if (m.getFile() != null) mListAttach.add(m);
                }
            } else {
                // Single pick: the item is added, the adapter is notified and the list scrolls to
                // the new last entry, but only when a path was found.
                cnt++;
                Attach m = new Attach("" + cnt, getPathFile(data.getData()));
                if (m.getFile() != null) {
                    mListAttach.add(m);
                    mAdapterAttach.notifyDataSetChanged();
                    rvAttach.smoothScrollToPosition(mListAttach.size() - 1);
                }
            }
            // The list becomes visible once it holds any entry; this method never hides it again.
            if (mListAttach.size() > 0) {
                rvAttach.setVisibility(View.VISIBLE);
            }
            // This one notify also covers the multi-pick loop, which adds items without notifying
            // the adapter.
            mAdapterAttach.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the "_data" column of the given content Uri and returns its value from the first
     * row, or null when there is no row or no such column.
     */
    public String getPathFile(Uri uri) {
        // "_data" is the MediaStore column that holds a media item's file path.
        String[] filePathColumn = {"_data"};

        // Get the cursor
        Cursor cursor = getContext().getContentResolver().query(uri,
                filePathColumn, null, null, null);
        // Move to first row
        boolean hasRow = cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        // getColumnIndex returns -1 for a missing column, so both checks keep getString from
        // reading an invalid row or column.
        String imgDecodableString = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        cursor.close();

        return imgDecodableString;
    }
}
