/*
 * Lets the user set how many of a dish to make. The sheet shows the dish's name and image and
 * takes a number. On finish it stores that number with setDefaultNumber on the same DishInfo, then
 * passes the object and its id to the listener. The image loads asynchronously and falls back to a
 * bundled drawable. The sheet is built through newInstance and closes itself when recreated
 * without its listener.
 */
package com.obnetec.whatsfordinner.bottomsheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnChangeBottomSheetListener;
import com.obnetec.whatsfordinner.common.object.DishInfo;

/**
 * Like BottomSheetChangeFood, the dish and listener are held in fields set by newInstance, not in
 * the empty arguments bundle.
 */
public class BottomSheetChangeNumberDish extends BottomSheetDialogFragment {
    /**
     * This field also marks whether the sheet is fresh: when it is null, newInstance did not set
     * it and onCreate closes the sheet.
     */
    public OnChangeBottomSheetListener mChangeMonAnListener;
    public Context mContext;
    /**
     * The dish that the finish button edits in place and then passes back to the listener.
     */
    public DishInfo mdishInfo;
    private TextView tvFinish, tvTitle;
    private EditText edSoLuong;
    private ImageView imvAvatar;
    private View view;


    /**
     * The DishInfo reference itself is kept, so the later setDefaultNumber changes the caller's
     * object.
     */
    public static BottomSheetChangeNumberDish newInstance(Context mContext, DishInfo dishInfo, OnChangeBottomSheetListener mChangeMonAnListener) {
        BottomSheetChangeNumberDish fragment = new BottomSheetChangeNumberDish();
        Bundle args = new Bundle();
        fragment.mContext = mContext;
        fragment.mChangeMonAnListener = mChangeMonAnListener;
        fragment.mdishInfo = dishInfo;
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the sheet has lost its inputs and its listener: it closes
        // instead of showing.
        if (mChangeMonAnListener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once per instance and only when a listener is set; without a
        // listener, null is returned.
        if (view == null && mChangeMonAnListener != null) {
            view = inflater.inflate(R.layout.food_bottomsheet_change_number_dish, container, false);
            initView();
            setOnclickView();
            setData();
        }
        return view;
    }

    private void initView() {
        tvFinish = view.findViewById(R.id.tvFinish);
        tvTitle = view.findViewById(R.id.tvTitle);
        edSoLuong = view.findViewById(R.id.edSoLuong);
        imvAvatar = view.findViewById(R.id.imvAvatar);
    }

    private void setOnclickView() {
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or spaces-only input shows a toast and changes nothing.
                if (edSoLuong.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "Bếp trưởng chưa nhập số lượng thực phẩm", Toast.LENGTH_SHORT).show();
                } else {
                    // Input that is not an int throws before setDefaultNumber, for example "1.5",
                    // "abc", or a value past 2147483647. The dish then stays unchanged, the
                    // listener is not called and a toast says so. "-3" parses and is accepted.
                    try {
                        mdishInfo.setDefaultNumber(Integer.parseInt(edSoLuong.getText().toString().trim()));
                        // Called with no food, the dish's id and the updated dish.
                        mChangeMonAnListener.onChangeBottomSheetListener(null, mdishInfo.getId(), mdishInfo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(mContext, "Số lượng không hợp lệ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void setData() {
        tvTitle.setText(mdishInfo.getName());
        // The load finishes after the view has been returned, so the callback sets the avatar
        // later. The error argument is ignored, and only a null bitmap leads to the fallback.
        Ion.with(mContext)
                .load(mdishInfo.getImages())
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        if (result == null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 3;//decode a downsampled fallback image
                            options.inJustDecodeBounds = false;
                            result = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_vegetable, options);
                        }
                        // Both the loaded and the fallback bitmap get 10-pixel rounded corners
                        // with anti-aliasing.
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), result);
                        roundedBitmapDrawable.setCornerRadius(10f);
                        roundedBitmapDrawable.setAntiAlias(true);
                        imvAvatar.setImageDrawable(roundedBitmapDrawable);
                    }
                });
    }
}
