/*
 * Shows a dialog with a POD's name, address, phone and image, and lets the user choose that POD.
 * openPopup inflates and shows the dialog, stores its views in fields, and then calls setData.
 * setData fills those views and loads the image, falling back to a bundled drawable. Tapping
 * select hands the POD given to openPopup to the listener and closes the dialog.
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

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnChoosePODListener;
import com.obnetec.whatsfordinner.common.object.PODInfo;

public class PODDetailPopup {
    private Context context;
    private Dialog dialog;
    private View dialogView;
    private ImageView imvAvatar;
    private TextView tvName, tvAddress, tvPhone, tvSelectPod;
    /**
     * Receives the chosen POD from the select button's click handler.
     */
    private OnChoosePODListener mOnChoosePODListener;

    public PODDetailPopup(Context context, OnChoosePODListener mOnChoosePODListener){
        this.context = context;
        this.mOnChoosePODListener = mOnChoosePODListener;
    }

    /**
     * mPodInfo is final because the select click listener captures it.
     */
    public void openPopup(final PODInfo mPodInfo){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        this.dialogView = LayoutInflater.from(context).inflate(R.layout.food_popup_pod_detail, null);
        this.dialog = new Dialog(context, R.style.DialogChiTietMonAn);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(dialogView);
        // This dialog keeps the default cancelable setting, so back press also closes it without
        // choosing a POD.
        this.dialog.show();
        // The width is 90% of the shorter screen side, so a 720x1280 screen gives 648 px in either
        // orientation, with the height wrapping its content.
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

        imvAvatar = dialogView.findViewById(R.id.imvAvatar);
        tvName = dialogView.findViewById(R.id.tvName);
        tvAddress = dialogView.findViewById(R.id.tvAddress);
        tvPhone = dialogView.findViewById(R.id.tvPhone);
        tvSelectPod = dialogView.findViewById(R.id.tvSelectPod);
        tvSelectPod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it receives the POD while the dialog is
                // still showing.
                mOnChoosePODListener.onChoosePOD(mPodInfo);
                dialog.dismiss();
            }
        });

        setData(mPodInfo);
    }

    /**
     * Relies on openPopup having assigned the view fields, which are null until then. Each text is
     * a hard-coded label prefix followed by the raw value, so a null value shows as "null" after
     * the label.
     */
    public void setData(PODInfo mPODInfo){
        tvName.setText("Tên POD: " + mPODInfo.getName());
        tvAddress.setText("Địa chỉ: " + mPODInfo.getAddress());
        tvPhone.setText("Liên hệ: " +mPODInfo.getPhone_number());

        Ion.with(context).load(mPODInfo.getImages()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap bitmap) {
                // A null bitmap from a failed load is replaced by the bundled ic_food_1, decoded
                // at a reduced size with inSampleSize 3.
                if (bitmap == null){
                    //Use default image
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize=3;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_food_1,options);
                }

                // Draws the image with 10 px rounded, anti-aliased corners.
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                roundedDrawable.setCornerRadius(10f);
                roundedDrawable.setAntiAlias(true);
                imvAvatar.setImageDrawable(roundedDrawable);
            }
        });
    }
}
