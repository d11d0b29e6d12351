/*
 * Lists doctor names in the shared row_dialog_public layout and tracks one selected doctor; each
 * tap stores the tapped item and rebinds every row, so the highlight moves to it.
 */
package com.torverix.app.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Object.Doctor;
import com.torverix.app.R;

import java.util.ArrayList;

/**
 * One row per doctor. A tap selects the doctor, which getmDoctor returns, and highlights its row.
 */
public class AdapterDoctors extends RecyclerView.Adapter<AdapterDoctors.MyViewHolder> {
    ArrayList<Doctor> mListDoctor;
    /**
     * Null until the first tap.
     */
    Doctor mDoctor;

    public AdapterDoctors(ArrayList<Doctor> mListDoctor) {
        this.mListDoctor = mListDoctor;
    }

    public Doctor getmDoctor() {
        return mDoctor;
    }

    public void setmListDoctor(ArrayList<Doctor> mListDoctor) {
        this.mListDoctor = mListDoctor;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dialog_public, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        holder.tvPublicName.setText(mListDoctor.get(i).getDoctor_name());
        // The check uses reference equality, so only the very object taken from the current list
        // is highlighted and an equal doctor from another list would not be. #cccccc marks the
        // selected row, #f7f7f7 the rest.
        holder.itemView.setBackgroundColor(Color.parseColor(mListDoctor.get(i) == mDoctor ? "#cccccc" : "#f7f7f7"));
    }

    @Override
    public int getItemCount() {
        return mListDoctor.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvPublicName;

        public MyViewHolder(View v) {
            super(v);
            tvPublicName = v.findViewById(R.id.tvPublicName);
            // Hides the shared layout's image, which doctor rows leave unset.
            v.findViewById(R.id.publicImg).setVisibility(View.GONE);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mDoctor = mListDoctor.get(getAdapterPosition());
            // A full rebind is used because both the old and the new selected rows change colour.
            notifyDataSetChanged();
        }
    }
}
