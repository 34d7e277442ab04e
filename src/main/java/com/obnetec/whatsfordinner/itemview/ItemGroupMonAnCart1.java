/*
 * Builds a cart group row for one dish: title, formatted total price, a portion count and one
 * nested ItemMonAnCart1 row per food of the dish. Taps on the food rows go to the
 * OnChooseFoodListener, which is passed down to them together with the dish id. Taps on the group
 * row, its count or its arrow go to the change-number listener with the whole dish.
 */
package com.obnetec.whatsfordinner.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnChangeNumberDishListener;
import com.obnetec.whatsfordinner.common.listener.OnChooseFoodListener;
import com.obnetec.whatsfordinner.common.object.DishInfo;
import com.obnetec.whatsfordinner.common.utils.Utils;

public class ItemGroupMonAnCart1 extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View layout;
    private TextView tvTitle, tvPriceTotal,tvNumber;
    private DishInfo data;
    private ImageView imvCheckAll, imvArrow;
    private LinearLayout llMonAn;
    private OnChooseFoodListener mOnChooseFoodListener;
    private OnChangeNumberDishListener onChangeNumberDishListener;
    public ItemGroupMonAnCart1(Context context, OnChooseFoodListener mOnChooseFoodListener, OnChangeNumberDishListener mOnChangeNumberDish) {
        super(context);
        this.mContext = context;
        this.mOnChooseFoodListener = mOnChooseFoodListener;
        this.onChangeNumberDishListener = mOnChangeNumberDish;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.food_item_group_mon_an_gio_hang, this);
        tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        tvPriceTotal = (TextView) layout.findViewById(R.id.tvPriceTotal);
        imvCheckAll = (ImageView) layout.findViewById(R.id.imvCheckAll);
        tvNumber = (TextView) layout.findViewById(R.id.tvNumber);
        imvArrow = (ImageView) layout.findViewById(R.id.imvArrow);
        llMonAn = (LinearLayout) layout.findViewById(R.id.llMonAn);
        layout.setOnClickListener(this);
        tvNumber.setOnClickListener(this);
        imvArrow.setOnClickListener(this);
    }
    public void setData(DishInfo data){
        this.data = data;
        tvTitle.setText(this.data.getName());
        // The total is turned into text before formatting and ends with the đ suffix.
        tvPriceTotal.setText(Utils.convertMoneyFormat(String.valueOf(this.data.getTotalPrice()))+"đ");
        // The count shows as "x " followed by the number, so 3 portions read "x 3".
        tvNumber.setText("x "+String.valueOf(this.data.getDefaultNumber()));
        // A null or empty food list leaves the nested area empty. Rows are appended and none are
        // removed here, so a second call adds a second set.
        if (data.getFoods() != null && data.getFoods().size() > 0){
            for (int i = 0; i < data.getFoods().size(); i++){
                ItemMonAnCart1 item =  new ItemMonAnCart1(mContext, data.getId(),mOnChooseFoodListener);
                item.setData(data.getFoods().get(i));
                llMonAn.addView(item);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // All three click targets end here. Before setData the listener receives null.
        onChangeNumberDishListener.onChangeNumberDishListener(data);
    }
}
