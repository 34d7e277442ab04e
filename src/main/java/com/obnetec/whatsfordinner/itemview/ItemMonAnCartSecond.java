/*
 * Shows a read-only summary line for one food in the second cart step: name, chosen option name,
 * total quantity with unit code, and line price. Only price options marked as chosen are used. No
 * click listener is attached here, so the empty onClick is not reached through this code.
 */
package com.obnetec.whatsfordinner.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.object.FoodInfo;
import com.obnetec.whatsfordinner.common.object.PriceInfo;
import com.obnetec.whatsfordinner.common.utils.Utils;

public class ItemMonAnCartSecond extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View layout;
    private TextView tvTitle, tvType, tvSoLuong, tvPrice;
    private FoodInfo mFoodInfo;

    public ItemMonAnCartSecond(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.food_item_mon_an_gio_hang_second_cart, this);
        tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        tvType = (TextView) layout.findViewById(R.id.tvType);
        tvSoLuong = (TextView) layout.findViewById(R.id.tvSoLuong);
        tvPrice = (TextView) layout.findViewById(R.id.tvPrice);
    }

    public void setData(FoodInfo mFoodInfo) {
        this.mFoodInfo = mFoodInfo;

        tvTitle.setText(this.mFoodInfo.getName());
        // With no price list, or no chosen option, only the title is set.
        if (this.mFoodInfo.getPrices() != null && this.mFoodInfo.getPrices().size() > 0) {
            for (int i = 0; i < this.mFoodInfo.getPrices().size(); i++) {
                // If more than one option is chosen, the last one in the list is what shows.
                if (this.mFoodInfo.getPrices().get(i).isChoose()){
                    PriceInfo temp = this.mFoodInfo.getPrices().get(i);
                    tvType.setText(temp.getPreliminary().getName());
                    // A decimal part, such as in "25000.00", is dropped. 1000 is used when the
                    // price text is no number at all.
                    int price = 1000;
                    try {
                        price = (int) Double.parseDouble(temp.getPrice());
                    } catch (Exception e) {

                    }
                    // The unit code is appended with no space: default 2 and count 3 give 6
                    // directly followed by the code.
                    tvSoLuong.setText(String.valueOf(temp.getDefaultNumber()*temp.getCount())+temp.getUnit().getCode());
                    // The price shown is the whole line, default number × count × parsed price,
                    // such as 6 × 25000 = 150000, followed by đ.
                    tvPrice.setText(Utils.convertMoneyFormat(String.valueOf(temp.getDefaultNumber()*temp.getCount()*price))+"đ");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
}
