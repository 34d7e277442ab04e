/*
 * Shows a fixed-width dialog with one dish's details, then fills it from a GET request for that
 * dish's id. The dialog cannot be closed by back press or an outside touch. openPopup inflates the
 * layout and shows the dialog before getChiTietMonAn runs, because the request callback looks up
 * its views in the shared dialogView field. The server's copy of the dish supplies the name, the
 * prices of its primary food, and an image loaded by a second request that falls back to a bundled
 * drawable. When there is no network or the response fails, only a toast appears and the dialog
 * stays open with its layout defaults.
 */
package com.obnetec.whatsfordinner.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.Application;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.connecting.Webservice;
import com.obnetec.whatsfordinner.common.object.DishInfo;
import com.obnetec.whatsfordinner.common.object.FoodInfo;
import com.obnetec.whatsfordinner.common.response.FoodDetailResponse;
import com.obnetec.whatsfordinner.common.utils.Utils;

public class ChiTietMonAnPopup {
    private Context context;
    private Dialog dialog;
    private View dialogView;

    /**
     * Only its id is read here, to build the request URL; the text and image shown come from the
     * server response.
     */
    private DishInfo mDishInfo;

    public ChiTietMonAnPopup(Context context, DishInfo mDishInfo){
        this.context = context;
        this.mDishInfo = mDishInfo;
    }

    public void openPopup(){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        this.dialogView = LayoutInflater.from(context).inflate(R.layout.food_popup_thongtin_monan, null);
        this.dialog = new Dialog(context, R.style.DialogChiTietMonAn);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(dialogView);
        // Back press and outside touches do not close this dialog, so the close icon wired below
        // is the only way out.
        this.dialog.setCancelable(false);
        this.dialog.show();
        // The width is 90% of the shorter screen side in either orientation. For example,
        // 1080x1920 gives 1080*90/100 = 972 px. Multiplying before dividing keeps integer math
        // from truncating 90/100 to 0.
        if(screenWidth < screenHeight)
            this.dialog.getWindow().setLayout(screenWidth * 90/100, WindowManager.LayoutParams.WRAP_CONTENT);
        else
            this.dialog.getWindow().setLayout(screenHeight * 90/100, WindowManager.LayoutParams.WRAP_CONTENT);
        this.dialog.getWindow().setGravity(Gravity.CENTER);

        ImageView imvClose = dialogView.findViewById(R.id.imvClose);
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Must run after dialogView is assigned, since the response callback finds every view it
        // fills inside it.
        getChiTietMonAn();
    }

    /**
     * Sends an authorized GET for the dish and fills the dialog's views in the callback; it is
     * called only from openPopup.
     */
    private void getChiTietMonAn(){
        if(!Utils.isNetworkAvailable(context)){
            Toast.makeText(context, R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Application mApp = Application.getInstance();
            // Without an Application instance the header becomes "Bearer " with an empty token,
            // and the request is still sent.
            String token = mApp!=null ? mApp.access_token : "";
            Ion.with(context)
                    .load("GET", Utils.getApiUrl(Webservice.MON_AN) + "/" + mDishInfo.getId())
                    .addHeader("Authorization", "Bearer " + token)
                    .as(FoodDetailResponse.class)
                    .setCallback(new FutureCallback<FoodDetailResponse>() {
                        @Override
                        public void onCompleted(Exception e, FoodDetailResponse foodDetailResponse) {
                            if(e == null){
                                // success is compared as the string "true". Any other value, or a
                                // null response, shows the no-data toast. A successful response
                                // with null data shows nothing at all.
                                if(foodDetailResponse != null && foodDetailResponse.getSuccess().equals("true")){
                                    if(foodDetailResponse.getData()!=null){
                                        // This local shadows the mDishInfo field, so everything
                                        // below reads the server copy, not the dish passed to the
                                        // constructor.
                                        DishInfo mDishInfo = foodDetailResponse.getData();
                                        final TextView tvDescription1, tvDescription2, tvName;
                                        final TextView price1, price2;
                                        final ImageView imvAvatar;

                                        tvDescription1 = dialogView.findViewById(R.id.tvDescription1);
                                        price1 = dialogView.findViewById(R.id.price1);

                                        tvDescription2 = dialogView.findViewById(R.id.tvDescription2);
                                        price2 = dialogView.findViewById(R.id.price2);

                                        tvName = dialogView.findViewById(R.id.tvName);
                                        imvAvatar = dialogView.findViewById(R.id.imvAvatar);

                                        tvName.setText(mDishInfo.getName());

                                        // Only the first food whose is_primary is "1" is used. The
                                        // loop breaks there even when that food has no prices, so
                                        // any later primary food is ignored.
                                        if(mDishInfo.getFoods()!=null && mDishInfo.getFoods().size() > 0){
                                            for(int i=0; i<mDishInfo.getFoods().size(); i++){
                                                FoodInfo mFoodInfo = mDishInfo.getFoods().get(i);
                                                if(mFoodInfo.getIs_primary().equals("1")){
                                                    if(mFoodInfo.getPrices()!=null && mFoodInfo.getPrices().size() > 0){
                                                        // At most the first two prices are shown; with
                                                        // exactly one, tvDescription2 and price2 keep their
                                                        // layout text. Each price line is the formatted
                                                        // price followed by "đ", "/" and the unit code, so a
                                                        // unit code "kg" gives "<formatted price>đ/kg".
                                                        if(mFoodInfo.getPrices().size() > 1){
                                                            tvDescription1.setText(mFoodInfo.getPrices().get(0).getDescription());
                                                            price1.setText(Utils.convertMoneyFormat(mFoodInfo.getPrices().get(0).getPrice())+"đ"+"/"+mFoodInfo.getPrices().get(0).getUnit().getCode());

                                                            tvDescription2.setText(mFoodInfo.getPrices().get(1).getDescription());
                                                            price2.setText(Utils.convertMoneyFormat(mFoodInfo.getPrices().get(1).getPrice())+"đ"+"/"+mFoodInfo.getPrices().get(1).getUnit().getCode());
                                                        } else {
                                                            tvDescription1.setText(mFoodInfo.getPrices().get(0).getDescription());
                                                            price1.setText(Utils.convertMoneyFormat(mFoodInfo.getPrices().get(0).getPrice())+"đ"+"/"+mFoodInfo.getPrices().get(0).getUnit().getCode());
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                        }

                                        // The image request starts only after the text is set, so
                                        // the name and prices appear before the picture arrives.
                                        Ion.with(context).load(mDishInfo.getImages()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                                            @Override
                                            public void onCompleted(Exception e, Bitmap bitmap) {
                                                // A failed or empty load yields a null bitmap. In
                                                // that case the bundled ic_food_1 is decoded
                                                // instead, with inSampleSize 3 shrinking its decoded
                                                // size.
                                                if (bitmap == null){
                                                    //Use default image
                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    options.inSampleSize=3;
                                                    options.inJustDecodeBounds = false;
                                                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                            R.drawable.ic_food_1,options);
                                                }

                                                // Wraps the bitmap so it draws with 10 px rounded
                                                // corners and anti-aliased edges.
                                                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                                roundedDrawable.setCornerRadius(10f);
                                                roundedDrawable.setAntiAlias(true);
                                                imvAvatar.setImageDrawable(roundedDrawable);
                                            }
                                        });
                                    }
                                } else
                                    Toast.makeText(context, R.string.err_no_data,Toast.LENGTH_SHORT).show();

                            } else {
                                // Request or parse errors show the same no-data toast as an
                                // unsuccessful response.
                                Toast.makeText(context, R.string.err_no_data,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
