/*
 * Step that lists countries and reports the chosen one to the host through OnFragCountryListener.
 * It starts from the host ActivityQuestion's country list. When that list is empty, postCountry
 * sends an AsyncRequest with an empty parameter map. On code "200", onTaskCompleted passes the
 * whole Output to the host through onSetListCountrySpec and shows its country list in the adapter.
 * The Next button reads the selection from AdapterPublic, and Prev pops the back stack.
 */
package com.torverix.app.Fragment.NewQuestion;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Activity.ActivityQuestion;
import com.torverix.app.Adapter.AdapterPublic;
import com.torverix.app.Async.AsyncRequest;
import com.torverix.app.Object.Country;
import com.torverix.app.Object.MessageResponse;
import com.torverix.app.Object.Output;
import com.torverix.app.R;
import com.torverix.app.ToolApp;

import java.util.ArrayList;
import java.util.HashMap;

public class FragCountry extends Fragment implements AsyncRequest.OnTaskCompleted {

    /**
     * Shared with the host; an empty list is what makes postCountry send a request.
     */
    ArrayList<Country> mListCountry;
    AdapterPublic mAdapterPublic;
    LinearLayoutManager mLinearLayoutManager;
    RecyclerView countryList;
    LinearLayout countryBtnPrev;
    LinearLayout countryBtnNext;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragCountryListener mListener;

    public FragCountry() {
    }


    /**
     * Stores both strings in the arguments bundle; onCreate copies them into mParam1 and mParam2.
     */
    public static FragCountry newInstance(String param1, String param2) {
        FragCountry fragment = new FragCountry();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_country, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        countryList = view.findViewById(R.id.countryList);
        countryBtnPrev = view.findViewById(R.id.countryBtnPrev);
        countryBtnNext = view.findViewById(R.id.countryBtnNext);

        // Starts from the host's list, so returning to this step reuses the countries already
        // loaded.
        mListCountry = ((ActivityQuestion) getActivity()).getmListCountry();
        mAdapterPublic = new AdapterPublic();
        mAdapterPublic.setmList(mListCountry);

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        countryList.setLayoutManager(mLinearLayoutManager);
        countryList.setAdapter(mAdapterPublic);

        countryBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterPublic.getmObject() != null) {
                    // A selection that is not a Country is ignored, and no message is shown for
                    // it.
                    if (mAdapterPublic.getmObject() instanceof Country) {
                        mListener.onFinishCountry((Country) mAdapterPublic.getmObject());
                    }
                } else {
                    // Shown only when nothing has been selected yet.
                    ToolApp.makeToast(getContext(),"الرجاء إختيار الدولة");
                }
            }
        });
        countryBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous step by popping the host's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Runs after the adapter is attached, because a reply replaces the adapter's list.
        postCountry();
    }

    public void postCountry() {
        // Fetches only when the list is empty; otherwise the cached countries already fill the
        // adapter.
        if (mListCountry.size() == 0) {
            if (ToolApp.isConnected(getContext())) {
                HashMap<String, String> map = new HashMap<>();
                // The map stays empty, so only the string argument shapes this request; the result
                // arrives in onTaskCompleted.
                AsyncRequest mAsyncRequest = new AsyncRequest(getContext(), "2", map);
                mAsyncRequest.setListener(this);
                mAsyncRequest.execute("https://clinic.example/doctor/index.php/Api/getConstant");
            } else {
                ToolApp.makeToast(getContext(), getContext().getResources().getString(R.string.wifiDisconnect));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragCountryListener fails with a RuntimeException at
        // attach time.
        if (context instanceof OnFragCountryListener) {
            mListener = (OnFragCountryListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragCountryListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onTaskCompleted skips the host callback after detach.
        mListener = null;
    }

    @Override
    public void onTaskCompleted(Pair<MessageResponse, Output> result) {
        // The raw response code is shown as a toast on every completion while attached, before it
        // is checked.
        if (getContext() != null) {
            Toast.makeText(getContext(), result.first.getCode(), Toast.LENGTH_SHORT).show();
        }
        if (result.first.getCode().equals("200")) {
            // The host receives the whole Output, not only the country list, and only while this
            // fragment is attached.
            if (mListener != null) {
                mListener.onSetListCountrySpec(result.second);
            }
            // The adapter gets the fetched countries even after detach; any code other than "200"
            // leaves it unchanged.
            mAdapterPublic.setmList(result.second.getmListCountry());
        }
    }

    /**
     * Host callbacks: onFinishCountry for the country chosen with Next, onSetListCountrySpec for
     * each successful fetch result.
     */
    public interface OnFragCountryListener {
        void onFinishCountry(Country mCountry);

        void onSetListCountrySpec(Output mOutput);
    }
}
