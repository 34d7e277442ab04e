/*
 * Shows one food inside a cart dish group: name, the chosen price option, quantity, unit price,
 * line total and a rounded image loaded from the network. The dish id comes in through the
 * constructor and the food through setData. Each click handler passes both to the
 * OnChooseFoodListener: a tap on the row chooses the food, and a tap on the arrow or on the
 * quantity asks to change its number.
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
import com.obnetec.whatsfordinner.common.listener.OnChooseFoodListener;
import com.obnetec.whatsfordinner.common.object.FoodInfo;
import com.obnetec.whatsfordinner.common.object.PriceInfo;
import com.obnetec.whatsfordinner.common.utils.Utils;

public class ItemMonAnCart1 extends LinearLayout {
    private Context mContext;
    private View layout;
    private TextView tvTitle, tvType, tvSoLuong, tvPrice, tvPriceTotal;
    private ImageView imvAvatar, imvCheck, imvArrow;
    private FoodInfo mFoodInfo;
    private OnChooseFoodListener mOnChooseFoodListener;
    /**
     * Id of the dish group this food row sits in, passed back with every click.
     */
    private String dishId = "";

    public ItemMonAnCart1(Context context, String dishId, OnChooseFoodListener mOnChooseFoodListener) {
        super(context);
        this.mContext = context;
        this.dishId = dishId;
        this.mOnChooseFoodListener = mOnChooseFoodListener;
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
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mFoodInfo is read at click time, so a tap before setData reports null.
                ItemMonAnCart1.this.mOnChooseFoodListener.onChooseFoodListener(mFoodInfo,ItemMonAnCart1.this.dishId);
            }
        });
        imvArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemMonAnCart1.this.mOnChooseFoodListener.onChangeNumberFoodListener(mFoodInfo,ItemMonAnCart1.this.dishId);
            }
        });
        tvSoLuong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemMonAnCart1.this.mOnChooseFoodListener.onChangeNumberFoodListener(mFoodInfo,ItemMonAnCart1.this.dishId);
            }
        });
    }

    public void setData(FoodInfo mFoodInfo) {
        this.mFoodInfo = mFoodInfo;

        tvTitle.setText(this.mFoodInfo.getName());
        // With no price list, or no option marked as chosen, the option, quantity and price views
        // keep whatever the layout gives them.
        if (this.mFoodInfo.getPrices() != null && this.mFoodInfo.getPrices().size() > 0) {
            for (int i = 0; i < this.mFoodInfo.getPrices().size(); i++) {
                // Every chosen option writes into the same views, so if several are chosen the
                // last one in the list is what shows.
                if (this.mFoodInfo.getPrices().get(i).isChoose()) {
                    PriceInfo temp = this.mFoodInfo.getPrices().get(i);
                    tvType.setText(temp.getPreliminary().getName());
                    // A decimal part, such as in "25000.00", is dropped. 1000 is used when the
                    // price text is no number at all. The unit price line still shows the raw text.
                    int price = 1000;
                    try {
                        price = (int) Double.parseDouble(temp.getPrice());
                    } catch (Exception e) {

                    }
                    // The quantity is the default number times the count: 2 and 3 show as 6.
                    tvSoLuong.setText(String.valueOf(temp.getDefaultNumber() * temp.getCount()));
                    tvPrice.setText("x " + Utils.convertMoneyFormat(temp.getPrice()) + "đ" + "/" + temp.getUnit().getCode());
                    // The total multiplies default number, count and the parsed price: 2 × 3 ×
                    // 25000 gives 150000.
                    tvPriceTotal.setText("=" + Utils.convertMoneyFormat(String.valueOf(temp.getDefaultNumber() * temp.getCount() * price)) + "đ");
                }
            }
        }
        // The image request starts whether or not a chosen price option was found.
        Ion.with(mContext)
                .load(mFoodInfo.getImages())
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        // A missing bitmap falls back to the bundled ic_vegetable picture, decoded
                        // by sample size 3 at a third of its width and height.
                        if (result == null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 3;
                            options.inJustDecodeBounds = false;
                            result = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_vegetable, options);

                        }
                        // Corners are rounded by 10 pixels with antialiasing before the drawable
                        // replaces the avatar.
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), result);
                        roundedBitmapDrawable.setCornerRadius(10);
                        roundedBitmapDrawable.setAntiAlias(true);
                        imvAvatar.setImageDrawable(roundedBitmapDrawable);
                    }
                });
    }
}
