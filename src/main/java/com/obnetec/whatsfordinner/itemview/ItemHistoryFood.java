/*
 * Shows one line of the order history from a FoodHistoryInfo: a position number, the food name,
 * the quantity and the total price. The row's click listener is this object, whose onClick does
 * nothing.
 */
package com.obnetec.whatsfordinner.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.object.FoodHistoryInfo;
import com.obnetec.whatsfordinner.common.utils.Utils;

public class ItemHistoryFood extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View layout;
    private TextView tvPriceTotal, tvNumber, tvName, tvIndex;

    private FoodHistoryInfo data;

    public ItemHistoryFood(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.food_item_food_history, this);
        tvPriceTotal = (TextView) layout.findViewById(R.id.tvPriceTotal);
        tvNumber = (TextView) layout.findViewById(R.id.tvNumber);
        tvName = (TextView) layout.findViewById(R.id.tvName);
        tvIndex = (TextView) layout.findViewById(R.id.tvIndex);
        layout.setOnClickListener(this);
    }

    public void setData(FoodHistoryInfo data, int index) {
        this.data = data;
        // The index is printed as the caller passes it, so a caller counting from 1 shows 1 on the
        // first row.
        tvIndex.setText(String.valueOf(index));
        tvName.setText(this.data.getName());
        // Quantity and total arrive as text and are set without any number conversion.
        tvNumber.setText(this.data.getQuantity());
        tvPriceTotal.setText(this.data.getTotal_price());
        // The formatted total with the đ suffix is what stays on screen, since it is set last.
        tvPriceTotal.setText(Utils.convertMoneyFormat(this.data.getTotal_price()) + "đ");
    }

    @Override
    public void onClick(View view) {

    }
}
