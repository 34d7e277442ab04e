/*
 * Shows a fixed-width dialog with a static layout and no data binding. Back press and outside
 * touches are ignored, so the close text is the only way to dismiss it.
 */
package com.obnetec.whatsfordinner.popup;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obnetec.whatsfordinner.R;

public class ThongTinChuyenKhoanPopup {
    private Context context;
    private Dialog dialog;
    private View dialogView;

    public ThongTinChuyenKhoanPopup(Context context){
        this.context = context;
    }

    public void openPopup(){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        this.dialogView = LayoutInflater.from(context).inflate(R.layout.food_popup_thongtin_chuyenkhaon, null);
        this.dialog = new Dialog(context, R.style.DialogChiTietMonAn);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(dialogView);
        this.dialog.setCancelable(false);
        this.dialog.show();
        // The width is 90% of the shorter screen side, so a 1440x2560 screen gives 1296 px in
        // either orientation, with the height wrapping its content.
        if(screenWidth < screenHeight)
            this.dialog.getWindow().setLayout(screenWidth * 90/100, WindowManager.LayoutParams.WRAP_CONTENT);
        else
            this.dialog.getWindow().setLayout(screenHeight * 90/100, WindowManager.LayoutParams.WRAP_CONTENT);
        this.dialog.getWindow().setGravity(Gravity.CENTER);

        TextView tvClose = dialogView.findViewById(R.id.tvClose);
        // Dismissing is all this does; nothing is returned to the caller.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
