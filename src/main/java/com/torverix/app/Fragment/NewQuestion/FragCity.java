/*
 * Step that lists the cities of the chosen country and reports the user's pick to the host through
 * OnFragmentInteractionListener. It starts from the host ActivityQuestion's city list. When that
 * list is empty, postCity fetches cities for the country id given to newInstance through
 * AsyncRequest. On success, onTaskCompleted stores the fetched list in the host and in the
 * adapter. The Next button reads the current selection from AdapterPublic, and Prev pops the back
 * stack.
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
import com.torverix.app.Object.City;
import com.torverix.app.Object.MessageResponse;
import com.torverix.app.Object.Output;
import com.torverix.app.R;
import com.torverix.app.ToolApp;

import java.util.ArrayList;
import java.util.HashMap;

public class FragCity extends Fragment implements AsyncRequest.OnTaskCompleted {
    /**
     * Bundle key under which newInstance stores the country id and onCreate reads it.
     */
    private static final String ARG_COUNTRY = "param1";

    /**
     * Country id sent as fk_i_country_id when cities are fetched.
     */
    private String mCountryId;

    ArrayList<City> mListCity;
    AdapterPublic mAdapterPublic;
    LinearLayoutManager mLinearLayoutManager;
    RecyclerView cityList;
    LinearLayout cityBtnPrev;
    LinearLayout cityBtnNext;
    private OnFragmentInteractionListener mListener;

    public FragCity() {
    }

    public static FragCity newInstance(String mCountryID) {
        FragCity fragment = new FragCity();
        Bundle args = new Bundle();
        args.putString(ARG_COUNTRY, mCountryID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCountryId = getArguments().getString(ARG_COUNTRY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_city, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityList = view.findViewById(R.id.cityList);
        cityBtnNext = view.findViewById(R.id.cityBtnNext);
        cityBtnPrev = view.findViewById(R.id.cityBtnPrev);

        // Starts from the host's list, so coming back to this step shows the earlier cities
        // without a new request.
        mListCity = ((ActivityQuestion) getActivity()).getmListCity();
        mAdapterPublic = new AdapterPublic();

        mAdapterPublic.setmList(mListCity);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        cityList.setLayoutManager(mLinearLayoutManager);
        cityList.setAdapter(mAdapterPublic);

        cityBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the selection exists but is not a City; only a missing
                // selection shows the toast.
                if (mAdapterPublic.getmObject() != null) {
                    if (mAdapterPublic.getmObject() instanceof City) {
                        Toast.makeText(getContext(), ((City) mAdapterPublic.getmObject()).getCity_name(), Toast.LENGTH_SHORT).show();
                        // Shows the chosen city's name, then hands the City to the host.
                        mListener.onFinishCity((City) mAdapterPublic.getmObject());
                    }
                } else {
                    Toast.makeText(getContext(), "الرجاء إختيار المدينة", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cityBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Called after the adapter is attached, because a reply replaces the adapter's list.
        postCity();
    }

    public void postCity() {
        // Fetches only when the list is empty, so a country whose list came back empty is
        // requested again each time the view is created.
        if (mListCity.size() == 0) {
            if (ToolApp.isConnected(getContext())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("fk_i_country_id", mCountryId);
                // The string argument and the map with the country id go to AsyncRequest; its
                // completion arrives in onTaskCompleted.
                AsyncRequest mAsyncRequest = new AsyncRequest(getContext(), "6", map);
                mAsyncRequest.setListener(this);
                mAsyncRequest.execute("https://clinic.example/doctor/index.php/Api/getCity");
            } else {
                ToolApp.makeToast(getContext(), getContext().getResources().getString(R.string.wifiDisconnect));
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragmentInteractionListener fails with a
        // RuntimeException at attach time.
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
        // Cleared so the Next button's callback no longer points at a detached host.
        mListener = null;
    }

    @Override
    public void onTaskCompleted(Pair<MessageResponse, Output> result) {
        // Any code other than "200" leaves both the host's list and the adapter unchanged.
        if (result.first.getCode().equals("200")) {
            // The host keeps the list only while this step is attached.
            if (getActivity() != null) {
                ((ActivityQuestion) getActivity()).setmListCity(result.second.getmListCity());
            }
            // The adapter gets the fetched list even when the host was not updated.
            mAdapterPublic.setmList(result.second.getmListCity());
        }
    }

    /**
     * Implemented by the host to receive the city chosen with Next.
     */
    public interface OnFragmentInteractionListener {
        void onFinishCity(City mCity);
    }
}
