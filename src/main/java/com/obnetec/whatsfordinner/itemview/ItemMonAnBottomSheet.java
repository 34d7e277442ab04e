/*
 * Shows one food at one of its price options in a bottom sheet: name, option name, default
 * quantity, unit price with unit code, line total, and an image loaded from the network with
 * rounded corners. setData picks the option by index and also keeps the dish id. A tap on the row,
 * arrow, price or quantity makes that option the only chosen one in the food's price list, then
 * reports the food and dish id to the listener.
 */
package com.obnetec.whatsfordinner.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnChangeBottomSheetListener;
import com.obnetec.whatsfordinner.common.object.FoodInfo;
import com.obnetec.whatsfordinner.common.object.PriceInfo;
import com.obnetec.whatsfordinner.common.utils.Utils;

public class ItemMonAnBottomSheet extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View layout;
    private TextView tvTitle, tvType, tvSoLuong, tvPrice, tvPriceTotal;
    private ImageView imvAvatar, imvCheck, imvArrow;
    private FoodInfo mFoodInfo;
    private OnChangeBottomSheetListener mChangeMonAnListener;
    /**
     * Position in mFoodInfo's price list that this row shows and that a click marks as chosen.
     */
    private int priceIndex = 0;
    private String dishId = "";

    public ItemMonAnBottomSheet(Context context, OnChangeBottomSheetListener mChangeMonAnListener) {
        super(context);
        this.mContext = context;
        this.mChangeMonAnListener = mChangeMonAnListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.food_item_mon_an_gio_hang_first_cart, this);
        tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        tvType = (TextView) layout.findViewById(R.id.tvType);
        tvSoLuong = (TextView) layout.findViewById(R.id.tvSoLuong);
        tvPrice = (TextView) layout.findViewById(R.id.tvPrice);
        tvPriceTotal = (TextView) layout.findViewById(R.id.tvPriceTotal);
        imvAvatar = (ImageView) layout.findViewById(R.id.imvAvatar);
        imvCheck = (ImageView) layout.findViewById(R.id.imvCheck);
        imvArrow = (ImageView) layout.findViewById(R.id.imvArrow);
        imvArrow.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvSoLuong.setOnClickListener(this);
        layout.setOnClickListener(this);
    }

    public void setData(FoodInfo mFoodInfo, int priceIndex, String dishId) {
        this.mFoodInfo = mFoodInfo;
        this.priceIndex = priceIndex;
        this.dishId = dishId;
        // priceIndex must lie inside the price list, or get throws before any view is filled.
        PriceInfo temp = this.mFoodInfo.getPrices().get(priceIndex);
        tvTitle.setText(this.mFoodInfo.getName());
        tvType.setText(temp.getPreliminary().getName());
        // A price with a decimal part, such as "25000.00", counts as its whole amount. 1000 is used
        // when the price text is no number at all. Only the total uses the parsed value; the unit
        // price line formats the raw text.
        int price = 1000;
        try {
            price = (int) Double.parseDouble(temp.getPrice());
        } catch (Exception e) {

        }
        tvSoLuong.setText(String.valueOf(temp.getDefaultNumber()));
        tvPrice.setText("x " + Utils.convertMoneyFormat(temp.getPrice()) + "đ" + "/" + temp.getUnit().getCode());
        // The total uses the default quantity only: 2 at a price of "25000" gives 50000, shown
        // after "=" with the đ suffix.
        tvPriceTotal.setText("=" + Utils.convertMoneyFormat(String.valueOf(temp.getDefaultNumber() * price)) + "đ");
        // The image loads asynchronously, so the text views above are already filled when it
        // arrives.
        Ion.with(mContext)
                .load(this.mFoodInfo.getImages())
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        // When no bitmap comes back from the URL, the bundled ic_vegetable picture
                        // is decoded at sample size 3, a third of its width and height, so the row
                        // still gets an avatar.
                        if (result == null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 3;
                            options.inJustDecodeBounds = false;
                            result = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_vegetable, options);

                        }
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), result);
                        // The radius of 10 is in pixels, and antialiasing smooths the rounded
                        // edge.
                        roundedBitmapDrawable.setCornerRadius(10);
                        roundedBitmapDrawable.setAntiAlias(true);
                        imvAvatar.setImageDrawable(roundedBitmapDrawable);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Every price option is rewritten, so afterwards only the one at priceIndex is chosen. The
        // food object is changed in place, and the listener sees the change.
        for (int i = 0; i < mFoodInfo.getPrices().size(); i++) {
            if (priceIndex == i) {
                mFoodInfo.getPrices().get(i).setChoose(true);
            } else {
                mFoodInfo.getPrices().get(i).setChoose(false);
            }
        }
        // The third argument is always null from this row.
        mChangeMonAnListener.onChangeBottomSheetListener(mFoodInfo, dishId, null);
    }
}
