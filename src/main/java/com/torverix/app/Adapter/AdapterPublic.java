/*
 * Shows a single-choice list whose items may be Country, Doctor, City or Spec objects. Each row
 * shows the item's name, and Country rows also show a flag read from the app assets. The chosen
 * item is kept in mObject: a row click stores it and redraws every row, and binding highlights any
 * row whose name equals the chosen item's name. search filters by country name into a reused list,
 * and onTaskCompleted takes a downloaded image keyed by row position.
 */
package com.torverix.app.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torverix.app.Async.AsyncImg;
import com.torverix.app.Object.City;
import com.torverix.app.Object.Country;
import com.torverix.app.Object.Doctor;
import com.torverix.app.Object.Spec;
import com.torverix.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class AdapterPublic extends RecyclerView.Adapter<AdapterPublic.ViewHolder> implements AsyncImg.OnTaskCompleted {
    /**
     * Scratch values for binding, shared by all rows; onBindViewHolder resets them at the start of
     * each bind so one row's name never carries into the next.
     */
    String name, id, name_choise;
    Context context;
    AsyncImg mAsyncImg;
    /**
     * Must be set before the adapter is attached, because getItemCount reads its size and every
     * bind reads its items.
     */
    ArrayList<?> mList;
    int pos;
    /**
     * Chosen item; binding casts it to the same type as the row item, so it must match the list's
     * element type.
     */
    Object mObject;
    Boolean check_background;
    ViewHolder mMyHolder;
    View v;
    URL url;
    String search, search1;
    /**
     * Reused buffer for search results. After a filtered search, mList points at this same list,
     * so the next search clears what is shown before refilling it.
     */
    ArrayList<Object> mListSearch;

    public AdapterPublic() {
        // pos starts at -1 and is only read and written through getPos and setPos.
        setPos(-1);
        mListSearch = new ArrayList<>();
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public View getV() {
        return v;
    }

    public void setV(View v) {
        this.v = v;
    }

    public ArrayList<?> getmList() {
        return mList;
    }

    public void setmList(ArrayList<?> mList) {
        this.mList = mList;
        // Redraws all rows because the new list may differ in both size and content.
        notifyDataSetChanged();
    }

    public Object getmObject() {
        return mObject;
    }

    public void setmObject(Object mObject) {
        this.mObject = mObject;
    }


    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_dialog_public, parent, false);
        // Keeps only the most recently created holder; each call replaces it.
        mMyHolder = new ViewHolder(v);
        return mMyHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        name = "";
        id = "";
        name_choise = "";
        // Hidden by default because recycled holders may still show a flag from an earlier Country
        // row; only Country and Doctor rows turn it back on.
        holder.publicImg.setVisibility(View.GONE);
        if (mList.get(position) instanceof Country) {
            name = ((Country) mList.get(position)).getCountry_name();
            holder.publicImg.setVisibility(View.VISIBLE);

            // flag image is read from the bundled assets; the stream is closed after decoding
            try (InputStream flag = holder.publicImg.getContext().getAssets().open("imgs/" + ((Country) mList.get(position)).getImgUrl())) {
                Drawable ims = Drawable.createFromStream(flag, null);
                holder.publicImg.setImageDrawable(ims);
            } catch (IOException ex) {
                // A missing or unreadable asset leaves the image empty rather than failing the
                // bind.
                holder.publicImg.setImageBitmap(null);
            }

            holder.public_add.setVisibility(View.GONE);
            // With nothing chosen, name_choise stays at its reset value and no row is highlighted
            // by this branch.
            if (mObject != null) {
                name_choise = ((Country) mObject).getCountry_name();
            }
        }
        if (mList.get(position) instanceof Doctor) {
            name = ((Doctor) mList.get(position)).getCountry_name();
            holder.publicImg.setVisibility(View.VISIBLE);
            if (mObject != null) {
                name_choise = ((Doctor) mObject).getCountry_name();
            }
        }

        if (mList.get(position) instanceof City) {
            name = ((City) mList.get(position)).getCity_name();
            if (mObject != null) {
                name_choise = ((City) mObject).getCity_name();
            }
        }

        if (mList.get(position) instanceof Spec) {
            name = ((Spec) mList.get(position)).getSpecName();
            if (mObject != null) {
                name_choise = ((Spec) mObject).getSpecName();
            }

        }

        // One-based row number, e.g. position 0 gives "1".
        id = "" + (position + 1);
        holder.tvPublicName.setText(name);

        // highlight the currently selected row
        if (name.equals(name_choise)) {
            // Selection is matched by name, not identity: with the City "Amman" chosen, every row
            // named "Amman" gets the darker background.
            holder.itemView.setBackgroundColor(Color.parseColor("#cccccc"));

        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();

    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView publicImg;
        TextView tvPublicName;
        LinearLayout public_add;

        public ViewHolder(View view) {
            super(view);
            publicImg = view.findViewById(R.id.publicImg);
            tvPublicName = view.findViewById(R.id.tvPublicName);
            public_add = view.findViewById(R.id.public_add);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Storing the tapped item and redrawing every row moves the highlight from the old row
            // to the new one.
            setmObject(mList.get(getPosition()));
            notifyDataSetChanged();

        }
    }

    @Override
    public void onTaskCompleted(Pair<String, Bitmap> bitmap) {
        // A failed download arrives with a null bitmap and leaves the item unchanged.
        if (bitmap.second != null) {
            // bitmap.first carries the row position as text, e.g. "3" targets item 3; only Country
            // items take the image, and only that row is redrawn.
            if (mList.get(Integer.parseInt(bitmap.first)) instanceof Country) {
                ((Country) mList.get(Integer.parseInt(bitmap.first))).setImg(bitmap.second);
                notifyItemChanged(Integer.parseInt(bitmap.first));
            }
        }
    }


    public void search(ArrayList<?> mList_old, String search_txt) {

        search = "";
        search1 = "";
        // Empty text restores the full list that was passed in.
        if (search_txt.length() == 0) {
            setmList(mList_old);
        } else {
            mListSearch.clear();
            for (int i = 0; i < mList_old.size(); i++) {

                if (mList_old.get(i) instanceof Country) {
                    search = ((Country) mList_old.get(i)).getCountry_name();
                }

                // Case-insensitive substring test: "ar" becomes "AR", which matches "QATAR". Only
                // Country items set search.
                if (search.toUpperCase().contains(search_txt.toUpperCase())
                        ||
                        search1.toUpperCase().contains(search_txt.toUpperCase())
                ) {
                    mListSearch.add(mList_old.get(i));
                }
            }
            setmList(mListSearch);
        }
        notifyDataSetChanged();
    }
}
