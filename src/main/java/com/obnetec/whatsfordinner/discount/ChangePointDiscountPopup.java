/*
 * Shows a modal dialog where the user types how many accumulated points to exchange, previews the
 * points left and the resulting amount, and reports that amount back through the listener.
 * openPopup inflates the layout, builds and sizes the dialog, looks up its views and only then
 * calls setData, which reads the user's points and wires the text watcher and the exchange button.
 * Both handlers share the pointChange field. Each openPopup call builds a fresh view and dialog,
 * so the fields refer to the latest one.
 */
package com.obnetec.whatsfordinner.discount;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnetec.whatsfordinner.Application;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnClickItemListener;

public class ChangePointDiscountPopup {

    private Dialog dialog;
    private View dialogView;
    private TextView tvPoint, tvMoney, tvDoiDiem;
    private EditText edPoint;
    private ImageView imvClose;

    private Context context;
    private OnClickItemListener onClickItemListener;
    /**
     * Last value parsed from the input field, written by the text watcher and read by the exchange
     * button; it stays 0 until the user types.
     */
    private int pointChange = 0;
    /**
     * Money per point: 3 points give 3 * 1000 = 3000 in the amount passed on.
     */
    private int RATE_CHANGE = 1000;


    public ChangePointDiscountPopup(Context context, OnClickItemListener onClickItemListener) {
        this.context = context;
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * The dialog is not cancelable, so it closes only through the close icon or a successful
     * exchange.
     */
    public void openPopup() {
        // get dimensions
        DisplayMetrics dimension = context.getResources().getDisplayMetrics();
        int screenWidth = dimension.widthPixels;
        int screenHeight = dimension.heightPixels;

        dialogView = LayoutInflater.from(context).inflate(R.layout.food_item_change_point, null);

        dialog = new Dialog(context, R.style.DialogChiTietMonAn);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
        // Width is 90% of the shorter screen side, so a 1080 x 1920 portrait screen gives 972 px
        // and the dialog does not stretch across a landscape screen.
        if (screenWidth < screenHeight) {
            dialog.getWindow().setLayout((screenWidth * 90) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            dialog.getWindow().setLayout((screenHeight * 90) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.getWindow().setGravity(Gravity.CENTER);

        tvPoint = (TextView) dialogView.findViewById(R.id.tvPoint);
        tvMoney = (TextView) dialogView.findViewById(R.id.tvMoney);
        tvDoiDiem = (TextView) dialogView.findViewById(R.id.tvDoiDiem);
        edPoint = (EditText) dialogView.findViewById(R.id.edPoint);
        imvClose = (ImageView) dialogView.findViewById(R.id.imvClose);
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Called last because setData writes to the views found above.
        setData();
    }

    /**
     * If there is no current user, the points count as 0, so any positive entry is treated as too
     * many.
     */
    private void setData() {
        int parsedPoint = 0;
        Application application = Application.getInstance();
        if (application != null && application.currentUser != null) {
            String point = application.currentUser.getPoint();
            try {
                parsedPoint = Integer.parseInt(point);
            } catch (Exception ex) {
                // non-numeric points count as zero
            }
            tvPoint.setText(point + " VNĐ");
        }
        // Copied into a final local so the anonymous listeners below can read it; it does not
        // change while the dialog is open.
        final int intPoint = parsedPoint;
        edPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString();
                try {
                    pointChange = Integer.parseInt(value);
                } catch (Exception ex) {
                    // empty or invalid input means nothing to exchange
                    pointChange = 0;
                }
                // Example with 5 points: typing 3 shows 2 points left and "3000 VNĐ"; typing 7
                // shows a toast and resets both texts to zero, while pointChange keeps 7 so the
                // button refuses it too.
                if (pointChange > intPoint) {
                    Toast.makeText(context, "Số điểm bạn đổi vượt quá số điểm tích lũy được", Toast.LENGTH_SHORT).show();
                    tvPoint.setText("0");
                    tvMoney.setText("0 VNĐ");
                } else {
                    tvPoint.setText(String.valueOf(intPoint - pointChange));
                    tvMoney.setText(String.valueOf(RATE_CHANGE * pointChange) + " VNĐ");
                }
            }
        });

        tvDoiDiem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field leaves pointChange at 0, so tapping here with nothing typed
                // reports "0".
                if (pointChange > intPoint)
                    Toast.makeText(context, "Số điểm bạn đổi vượt quá số điểm tích lũy được", Toast.LENGTH_SHORT).show();
                else {
                    // The listener receives money (points times RATE_CHANGE) as a string, not the
                    // number of points.
                    onClickItemListener.OnClickItemListener(String.valueOf(pointChange * RATE_CHANGE));
                    dialog.dismiss();
                }
            }
        });
    }
}
