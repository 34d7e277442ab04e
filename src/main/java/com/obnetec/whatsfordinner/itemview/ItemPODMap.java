/*
 * Shows one place from a PODInfo as a row with its name and address, and reports that PODInfo to
 * an OnChoosePODListener when the row is tapped. setData must run before a tap for the listener to
 * receive an object. Without it, the listener gets null.
 */
package com.obnetec.whatsfordinner.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnChoosePODListener;
import com.obnetec.whatsfordinner.common.object.PODInfo;

public class ItemPODMap extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View layout;
    private TextView tvTitle, tvDescription;
    private PODInfo data;
    private OnChoosePODListener mOnChoosePODListener;
    public ItemPODMap(Context context, OnChoosePODListener mOnChoosePODListener) {
        super(context);
        this.mContext = context;
        this.mOnChoosePODListener = mOnChoosePODListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view as root, so findViewById searches this view's own
        // children.
        layout = inflater.inflate(R.layout.food_item_pod, this);
        tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        tvDescription = (TextView) layout.findViewById(R.id.tvDescription);
        layout.setOnClickListener(this);
    }

    public void setData(PODInfo data){
        this.data = data;
        tvTitle.setText(this.data.getName());
        tvDescription.setText(this.data.getAddress());
    }

    @Override
    public void onClick(View view) {
        // The same object given to setData is passed on, not a copy.
        mOnChoosePODListener.onChoosePOD(data);
    }
}
