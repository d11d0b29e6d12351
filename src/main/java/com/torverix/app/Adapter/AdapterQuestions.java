/*
 * Lists submitted questions, each row showing the question, its date, diagnosis and treatment,
 * plus a pay control whose state follows the item's paid status. Tapping the pay area passes that
 * row's Questions object to the listener registered through SetOnItemClickListener, so that
 * listener must be set before rows can be tapped there. The rowQuesDoctor and rowQuesPart texts
 * are set from fixed literals.
 */
package com.torverix.app.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Object.Questions;
import com.torverix.app.R;

import java.util.ArrayList;
import java.util.Random;

public class AdapterQuestions extends RecyclerView.Adapter<AdapterQuestions.MyViewHolder> {
    /**
     * Shared with the caller; setmListQuestions replaces it and redraws every row.
     */
    ArrayList<Questions> mListQuestions;
    OnItemClickListener mItemClickListener;

    public AdapterQuestions(ArrayList<Questions> mListQuestions) {
        this.mListQuestions = mListQuestions;
    }

    public ArrayList<Questions> getmListQuestions() {
        return mListQuestions;
    }

    public void setmListQuestions(ArrayList<Questions> mListQuestions) {
        this.mListQuestions = mListQuestions;
        notifyDataSetChanged();

    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {

        this.mItemClickListener = mItemClickListener;
    }

    public  interface OnItemClickListener {
        void onItemClick(Questions object);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_questions,
                parent, false);

        return new MyViewHolder(mView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        holder.rowQues1.setText(mListQuestions.get(i).getQuestion());
        holder.txtPayDate.setText(mListQuestions.get(i).getCreateDate());
        String[] doctors = holder.itemView.getContext().getResources().getStringArray(R.array.Doctor);
        Random rand = new Random();
         String doctor = doctors[rand.nextInt(doctors.length)];
        holder.rowQuesDoctor.setText("\u062f.\u0633\u0627\u0645\u0631 \u0627\u0644\u0646\u0627\u0635\u0631");
        holder.rowQuesDiagnose.setText(mListQuestions.get(i).getDiagnose());

        // A new listener is attached on every bind, so a tap always reports the item at the
        // position this holder was last bound to.
        holder.llPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws if no OnItemClickListener has been registered.
                mItemClickListener.onItemClick(mListQuestions.get(i));
            }
        });
         String[] parts = holder.itemView.getContext().getResources().getStringArray(R.array.Part);

         rand = new Random();
         String part = parts[rand.nextInt(parts.length)];
        holder.rowQuesPart.setText("معالجة الضعف الجنسي والعقم و إلتهابات البروستاتا");
        // Paid status "0" shows the pay control and hides the paid marker, and any other value
        // does the reverse. Both branches set both views because holders are recycled.
        if (mListQuestions.get(i).getPaidstatus().equals("0")) {
            holder.llPayDone.setVisibility(View.GONE);
            holder.llPay.setVisibility(View.VISIBLE);
        } else {
            holder.llPay.setVisibility(View.GONE);
            holder.llPayDone.setVisibility(View.VISIBLE);
        }

        // An empty treatment hides the whole treatment block; otherwise the text is filled in and
        // the block is shown.
        if (mListQuestions.get(i).getTreatment().isEmpty()) {
            holder.lltreatment.setVisibility(View.GONE);
        } else {
            holder.rowQuestreatment.setText(mListQuestions.get(i).getTreatment());
            holder.lltreatment.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mListQuestions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView rowQues1, rowQuesDoctor, rowQuesDiagnose, rowQuestreatment, rowQuesPart;
        LinearLayout llPay, llPayDone, lltreatment;
        public TextView txtPay, txtPayDate;
        public ImageView ivPay;

        public MyViewHolder(View v) {
            super(v);
            llPay = v.findViewById(R.id.llPay);
            llPayDone = v.findViewById(R.id.llPayDone);
            lltreatment = v.findViewById(R.id.lltreatment);
            rowQues1 = v.findViewById(R.id.rowQues1);
            rowQuesDoctor = v.findViewById(R.id.rowQuesDoctor);

            rowQuesDiagnose = v.findViewById(R.id.rowQuesDiagnose);
            rowQuestreatment = v.findViewById(R.id.rowQuestreatment);
            rowQuesPart = v.findViewById(R.id.rowQuesPart);
            txtPay = v.findViewById(R.id.txtPay);
            txtPayDate = v.findViewById(R.id.txtPayDate);
            ivPay = v.findViewById(R.id.ivPay);
            // Whole-row taps go to onClick, which does nothing; only llPay has an active handler.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

}
