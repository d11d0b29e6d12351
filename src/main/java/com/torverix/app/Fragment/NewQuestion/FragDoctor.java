/*
 * Shows a list of doctors, lets the user pick one, and hands the pick to the host through
 * OnFragDoctor. The host must be ActivityQuestion, because onViewCreated and postDoctor cast
 * getActivity() to it to read the shared doctor list and the chosen country, city and specialty.
 * When that list is empty, postDoctor sends the three ids in an AsyncRequest. onTaskCompleted then
 * stores the returned list on the activity and in the adapter. onAttach requires the host context
 * to implement OnFragDoctor, and onDetach clears that reference.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Activity.ActivityQuestion;
import com.torverix.app.Adapter.AdapterDoctors;
import com.torverix.app.Async.AsyncRequest;
import com.torverix.app.Object.Doctor;
import com.torverix.app.Object.MessageResponse;
import com.torverix.app.Object.Output;
import com.torverix.app.R;
import com.torverix.app.ToolApp;

import java.util.ArrayList;
import java.util.HashMap;

public class FragDoctor extends Fragment implements AsyncRequest.OnTaskCompleted {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    LinearLayout doctorBtnPrev;

    LinearLayout doctorBtnNext;

    RecyclerView doctorList;

    ArrayList<Doctor> mListDoctor;
    AdapterDoctors mAdapterDoctors;
    LinearLayoutManager mLinearLayoutManager;

    private String mParam1;
    private String mParam2;

    /**
     * Host callback, set in onAttach and null again after onDetach.
     */
    private OnFragDoctor mListener;

    public FragDoctor() {
    }

    /**
     * Puts both strings in the arguments bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static FragDoctor newInstance(String param1, String param2) {
        FragDoctor fragment = new FragDoctor();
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
        return inflater.inflate(R.layout.fragment_doctor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doctorBtnPrev = view.findViewById(R.id.doctorBtnPrev);
        doctorBtnNext= view.findViewById(R.id.doctorBtnNext);
        doctorList= view.findViewById(R.id.doctorList);

        // The adapter shares the activity's own list, so a list the activity already holds shows
        // at once and also decides in postDoctor whether a request is needed.
        mListDoctor = ((ActivityQuestion)getActivity()).getmListDoctor();
        mAdapterDoctors= new AdapterDoctors(mListDoctor);
        mLinearLayoutManager=new LinearLayoutManager(getContext());
        doctorList.setLayoutManager(mLinearLayoutManager);
        doctorList.setAdapter(mAdapterDoctors);

        doctorBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's getmDoctor result is what gets handed on; when it is null a toast
                // is shown instead and onFinishDoctor is not called.
                if(mAdapterDoctors.getmDoctor() != null)
                    mListener.onFinishDoctor(mAdapterDoctors.getmDoctor());
                else {
                    Toast.makeText(getContext(), "الرجاء إختيار الدولة", Toast.LENGTH_SHORT).show();
                }
            }
        });
        doctorBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back pops the top entry of the host's fragment back stack rather than
                // calling a listener method.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        postDoctor();
    }
    // Loads the doctors for the chosen country, city and specialty when none are cached yet.
    private void postDoctor(){
        // Only an empty list triggers a request, so coming back to this screen after a successful
        // reply reuses the list the activity already holds.
        if(mListDoctor.size() == 0){

            // Without a connection only a toast is shown and the list stays empty, so the next
            // onViewCreated tries again.
            if(ToolApp.isConnected(getContext())){
                HashMap<String,String> mProperties=new HashMap<>();
                // The three ids come from selections stored on the activity; getmCountry, getmCity
                // and getmSpec must each return non-null here or the call chain throws.
                mProperties.put("fk_i_country_id",((ActivityQuestion)getActivity()).getmCountry().getCountry_id());
                mProperties.put("fk_i_city_id",((ActivityQuestion)getActivity()).getmCity().getId());
                mProperties.put("fk_i_spec_id",((ActivityQuestion)getActivity()).getmSpec().getSpecId());
                AsyncRequest mRequest=new AsyncRequest(getContext(),"7",mProperties);
                // The reply comes back through onTaskCompleted on this fragment.
                mRequest.setListener(this);
                mRequest.execute("https://clinic-api.example/doctor/index.php/Api/getDoctors");
            }else{
                ToolApp.makeToast(getContext(),getContext().getResources().getString(R.string.wifiDisconnect));
            }
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time instead of on the first tap of Next.
        if (context instanceof OnFragDoctor) {
            mListener = (OnFragDoctor) context;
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
    public void onTaskCompleted(Pair<MessageResponse, Output> results) {
        // Any code other than "200" is dropped without a message; results.first and its code must
        // be non-null for this test.
        if(results.first.getCode().equals("200")){
            // The fragment may be detached by the time the reply arrives, so the list is saved on
            // the activity only while attached; the adapter gets it either way.
            if(getActivity()!=null){
                ((ActivityQuestion)getActivity()).setmListDoctor(results.second.getmListDoctor());
            }
            mAdapterDoctors.setmListDoctor(results.second.getmListDoctor());

        }
    }

    /**
     * Implemented by the host activity to receive the chosen doctor.
     */
    public interface OnFragDoctor {

        void onFinishDoctor(Doctor mDoctor);

    }
}
