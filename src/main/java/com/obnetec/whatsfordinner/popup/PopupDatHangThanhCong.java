/*
 * Shows the order-success dialog with the server's message. When a QR code string is present, its
 * decoded image takes the place of the success icon. The finish button is the only way out: it
 * empties the cart lists held in static fields of HomeFragment and CartFirstActivity, dismisses
 * the dialog and starts MainActivity.
 */
package com.obnetec.whatsfordinner.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetec.whatsfordinner.MainActivity;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.bottom_tab.home.HomeFragment;
import com.obnetec.whatsfordinner.cart.CartFirstActivity;
import com.obnetec.whatsfordinner.common.library.CircleImageView;
import com.obnetec.whatsfordinner.common.object.OrderSuccessInfo;

public class PopupDatHangThanhCong {
    private Context context;
    private Dialog dialog;
    private View dialogView;

    public PopupDatHangThanhCong(Context context){
        this.context = context;
    }

    public void openPopup(OrderSuccessInfo mOrderSuccessInfo){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        this.dialogView = LayoutInflater.from(context).inflate(R.layout.food_popup_thanhtoanthanhcong, null);
        this.dialog = new Dialog(context, R.style.DialogChiTietMonAn);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(dialogView);
        // Back press and outside touches cannot close it, so the cart lists are emptied only
        // through the finish button.
        this.dialog.setCancelable(false);
        this.dialog.show();
        if(screenWidth < screenHeight)
            this.dialog.getWindow().setLayout(screenWidth * 90/100, WindowManager.LayoutParams.WRAP_CONTENT);
        else
            this.dialog.getWindow().setLayout(screenHeight * 90/100, WindowManager.LayoutParams.WRAP_CONTENT);
        this.dialog.getWindow().setGravity(Gravity.CENTER);

        Button btnHoanThanh = dialogView.findViewById(R.id.btnHoanThanh);
        btnHoanThanh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These lists are static fields read by other screens, so clearing them empties
                // the cart for all of them; null lists are skipped.
                if(HomeFragment.listMonAnGioHang != null)
                    HomeFragment.listMonAnGioHang.clear();
                if(CartFirstActivity.listMonAnAll != null)
                    CartFirstActivity.listMonAnAll.clear();
                if(CartFirstActivity.listMonAnAll != null)
                    CartFirstActivity.listMonAnAll.clear();
                dialog.dismiss();

                Intent mIntent = new Intent(context, MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task's back stack, the
                // activities above it are finished.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mIntent);
            }
        });
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        CircleImageView imvSuccess = dialogView.findViewById(R.id.imvSuccess);
        ImageView imvQR = dialogView.findViewById(R.id.imvQR);

        tvMessage.setText(mOrderSuccessInfo.getMessage());
        // A null or empty qrcode string shows the success icon and hides the QR image.
        if(mOrderSuccessInfo.getQrcode() != null && !mOrderSuccessInfo.getQrcode().equals("")){
            Bitmap b = null;
            try {
                // The string is Base64 text of encoded image bytes. If decoding throws, the catch
                // leaves both views at their layout visibility.
                byte[] encodeByte = Base64.decode(mOrderSuccessInfo.getQrcode(),Base64.DEFAULT);
                b = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                imvQR.setImageBitmap(b);
                imvQR.setVisibility(View.VISIBLE);
                imvSuccess.setVisibility(View.GONE);
            } catch(Exception e) {
            }
        } else {
            imvQR.setVisibility(View.GONE);
            imvSuccess.setVisibility(View.VISIBLE);
        }
    }
}
