package com.torverix.app.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.torverix.app.Object.PayType;

import java.util.ArrayList;

/**
 * Spinner rows of the consultation types; each row shows PayType.toString, its name.
 */
public class AdapterPayType extends ArrayAdapter<PayType> {

    public AdapterPayType(Context context, ArrayList<PayType> mListPayType) {
        super(context, android.R.layout.simple_spinner_item, mListPayType);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
