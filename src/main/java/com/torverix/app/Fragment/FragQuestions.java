/*
 * Shows a screen of questions fetched from the server, and tapping one opens ActivityPay2 for that
 * question. onViewCreated builds an empty list and adapter, then sends one request if the device
 * is online. onTaskCompleted then swaps in the returned list or shows an empty-state message. The
 * host must implement OnFragmentInteractionListener, which onAttach checks. It must also be an
 * ActivityQuestion, since scrolling toggles that activity's add button.
 */
package com.torverix.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Activity.ActivityPay2;
import com.torverix.app.Activity.ActivityQuestion;
import com.torverix.app.Adapter.AdapterQuestions;
import com.torverix.app.Async.AsyncRequest;
import com.torverix.app.Object.MessageResponse;
import com.torverix.app.Object.Output;
import com.torverix.app.Object.Questions;
import com.torverix.app.R;
import com.torverix.app.ToolApp;

import java.util.ArrayList;
import java.util.HashMap;

public class FragQuestions extends Fragment implements AsyncRequest.OnTaskCompleted, AdapterQuestions.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    RecyclerView questionRv;
    AdapterQuestions mAdapterQuestions;
    ArrayList<Questions> mListQuestions;
    LinearLayout emptyContainer;
    ImageView emptyImg;
    TextView emptyTxt;

    public FragQuestions() {
    }

    /**
     * Arguments go through a Bundle so they survive the fragment being recreated; onCreate reads
     * them back.
     */
    public static FragQuestions newInstance(String param1, String param2) {
        FragQuestions fragment = new FragQuestions();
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
        return inflater.inflate(R.layout.fragment_questions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyContainer = view.findViewById(R.id.emptyContainer);
        emptyImg = view.findViewById(R.id.emptyImg);
        emptyTxt = view.findViewById(R.id.emptyTxt);
        questionRv = view.findViewById(R.id.questionRv);
        // The adapter starts with an empty list so the RecyclerView is valid before the response
        // arrives.
        mListQuestions = new ArrayList<>();
        mAdapterQuestions = new AdapterQuestions(mListQuestions);
        mAdapterQuestions.SetOnItemClickListener(this);
        questionRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        questionRv.setAdapter(mAdapterQuestions);
        questionRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the list moves toward later items, so scrolling down hides
                // the add button and scrolling back up shows it. The visibility checks skip the
                // call when the button is already in that state.
                if (dy > 0 && ((ActivityQuestion)getActivity()).questionBtnAdd.getVisibility() == View.VISIBLE) {
                    ((ActivityQuestion)getActivity()).questionBtnAdd.hide();
                } else if (dy < 0 && ((ActivityQuestion)getActivity()).questionBtnAdd.getVisibility() != View.VISIBLE) {
                    ((ActivityQuestion)getActivity()).questionBtnAdd.show();
                }
            }
        });
        // The request is sent only here; when offline, the list stays empty and only a toast
        // appears, with no retry in this fragment.
        if (ToolApp.isConnected(getContext())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("question_id", "0");
            AsyncRequest mAsyncRequestQuestions = new AsyncRequest(getContext(), "5", map);
            // setListener routes the finished request to onTaskCompleted below.
            mAsyncRequestQuestions.setListener(this);
            mAsyncRequestQuestions.execute("https://clinic-api.example/doctor/index.php/Api/getQuestion");
        } else {
            ToolApp.makeToast(getContext(), getContext().getResources().getString(R.string.wifiDisconnect));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mListener is set in onAttach, which runs before onResume, so the host's tool button is
        // made visible each time this fragment resumes.
        mListener.visToolFab();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException, not later at first use.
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
        // Cleared so the detached fragment holds no reference to its former host.
        mListener = null;
    }

    @Override
    public void onTaskCompleted(Pair<MessageResponse, Output> responseOutputPair) {
        MessageResponse messageResponse = responseOutputPair.first;
        // Any code other than "200" is ignored, leaving the current list and visibility as they
        // are.
        if (messageResponse.getCode().equals("200")) {
            mListQuestions = responseOutputPair.second.getmListQuestions();
            // An empty result hides the list and shows the empty-state text; otherwise the list
            // becomes visible and the adapter gets the new list.
            if (mListQuestions.size() == 0) {
                questionRv.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyTxt.setText(getContext().getResources().getString(R.string.EmptyQuestion));
            } else {
                questionRv.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
                mAdapterQuestions.setmListQuestions(mListQuestions);
            }
        }
    }

    @Override
    public void onItemClick(Questions questions) {
        Intent intent = new Intent(getContext(), ActivityPay2.class);
        intent.putExtra("ques_id", questions.getId());
        // Started from the host activity with request code 2, so the result arrives in the
        // activity's onActivityResult, not in this fragment's.
        getActivity().startActivityForResult(intent, 2);
    }

    /**
     * Contract the host implements; this fragment calls visToolFab from onResume.
     */
    public interface OnFragmentInteractionListener {
        void onSetTitle(String titleToolbar);
        void onNewQuestion();
        void visToolFab();
    }
}
