/*
 * RecyclerView adapter over a caller-owned list of Attach entries; it decodes each entry's file
 * path into the row's image every time the row is bound.
 */
package com.torverix.app.Adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Object.Attach;
import com.torverix.app.R;

import java.util.ArrayList;

/**
 * One row per picked image, showing the image file.
 */
public class AdapterAttach extends RecyclerView.Adapter<AdapterAttach.MyViewHolder> {
    /**
     * The list is held by reference, so items the owner adds appear once it notifies the adapter.
     */
    ArrayList<Attach> mListAttach;

    public AdapterAttach(ArrayList<Attach> mListAttach) {
        this.mListAttach = mListAttach;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attach, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        // decodeFile reads the whole file at full size on each bind; a path that is missing or is
        // not an image gives null, which leaves the row without a picture.
        holder.attachImg.setImageBitmap(BitmapFactory.decodeFile(mListAttach.get(i).getFile()));
    }

    @Override
    public int getItemCount() {
        return mListAttach.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView attachImg;

        public MyViewHolder(View v) {
            super(v);
            attachImg = v.findViewById(R.id.attachImg);
        }
    }
}
