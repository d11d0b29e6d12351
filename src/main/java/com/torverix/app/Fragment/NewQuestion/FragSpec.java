/*
 * Shows the specialty list held by ActivityQuestion and passes the user's choice on through
 * OnFragSpec. Unlike the doctor step it sends no request: onViewCreated takes the activity's list
 * as it is and gives it to a general-purpose AdapterPublic. Next calls OnFinishSpec only when the
 * adapter's selected object is a Spec, and Prev pops the back stack. onAttach requires the host
 * context to implement OnFragSpec.
 */
package com.torverix.app.Fragment.NewQuestion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Activity.ActivityQuestion;
import com.torverix.app.Adapter.AdapterPublic;
import com.torverix.app.Object.Spec;
import com.torverix.app.R;

import java.util.ArrayList;

public class FragSpec extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    LinearLayout specBtnPrev;

    LinearLayout specBtnNext;

    RecyclerView specList;

    ArrayList<Spec> mListSpec;
    AdapterPublic mAdapterPublic;
    LinearLayoutManager mLinearLayoutManager;

    private String mParam1;
    private String mParam2;

    private OnFragSpec mListener;

    public FragSpec() {
    }
    public static FragSpec newInstance(String param1, String param2) {
        FragSpec fragment = new FragSpec();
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
        return inflater.inflate(R.layout.fragment_spec, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        specList= view.findViewById(R.id.specList);
        specBtnNext= view.findViewById(R.id.specBtnNext);
        specBtnPrev= view.findViewById(R.id.specBtnPrev);

        // The list is shown exactly as the activity holds it; if it is empty the screen stays
        // empty, since nothing in this class fills it.
        mListSpec = ((ActivityQuestion)getActivity()).getmListSpec();
        mAdapterPublic= new AdapterPublic();
        mAdapterPublic.setmList(mListSpec);
        mLinearLayoutManager=new LinearLayoutManager(getContext());
        specList.setLayoutManager(mLinearLayoutManager);
        specList.setAdapter(mAdapterPublic);


        specBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getmObject is not typed as Spec, so it is checked with instanceof; a non-null
                // object of another type gives neither a toast nor a callback.
                if(mAdapterPublic.getmObject() != null){
                    if(mAdapterPublic.getmObject() instanceof  Spec){
                        // The chosen specialty's name is shown in a toast just before the listener
                        // is told.
                        Toast.makeText(getContext(),((Spec)mAdapterPublic.getmObject()).getSpecName(),Toast.LENGTH_SHORT).show();
                        mListener.OnFinishSpec((Spec)mAdapterPublic.getmObject());
                    }
                }else {
                    Toast.makeText(getContext(), "الرجاء إختيار التخصص المطلوب", Toast.LENGTH_SHORT).show();
                }
            }
        });
        specBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back pops the top entry of the host's fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time instead of on the first tap of Next.
        if (context instanceof OnFragSpec) {
            mListener = (OnFragSpec) context;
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
     * Implemented by the host activity to receive the chosen specialty.
     */
    public interface OnFragSpec {

        void OnFinishSpec(Spec mSpec);

    }
}
