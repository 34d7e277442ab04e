/*
 * Shows one day as a row with a day label and a date, and hands the row's DayInfo to a listener
 * when the row is tapped. The constructor builds the views once. setData fills them and keeps the
 * object that the click handler later reports.
 */
package com.obnetec.whatsfordinner.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnClickItemListener;
import com.obnetec.whatsfordinner.common.object.DayInfo;

public class ItemDay extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View layout;
    private DayInfo data;
    private TextView tvDay, tvDate;
    private OnClickItemListener mOnClickItemListener;
    public ItemDay(Context context,OnClickItemListener mOnClickItemListener) {
        super(context);
        this.mContext = context;
        this.mOnClickItemListener = mOnClickItemListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // the lookups below search its own children.
        layout = inflater.inflate(R.layout.food_item_day, this);
        tvDay = (TextView) layout.findViewById(R.id.tvDay);
        tvDate = (TextView) layout.findViewById(R.id.tvDate);
        layout.setOnClickListener(this);
    }

    public void setData(DayInfo data){
        this.data = data;
        tvDay.setText(this.data.getStrDay());
        tvDate.setText(this.data.getStrDate());
    }

    @Override
    public void onClick(View view) {
        mOnClickItemListener.OnClickItemListener(data);
    }
}
