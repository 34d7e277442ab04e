/*
 * Lets the user set a quantity for the chosen price entries of a food. The sheet shows the food's
 * name, the chosen entry's type name and unit label, and its image. On finish the parsed number is
 * written to each chosen entry, and the food goes back through the listener together with the dish
 * id. The image loads asynchronously and falls back to a bundled drawable. Inputs come only
 * through newInstance, and a sheet recreated without its listener closes.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnChangeBottomSheetListener;
import com.obnetec.whatsfordinner.common.object.FoodInfo;

/**
 * Like the other sheets, the food, dish id and listener are held in fields set by newInstance.
 * The arguments bundle stays empty.
 */
public class BottomSheetChangeNumberFood extends BottomSheetDialogFragment {
    /**
     * When this is null, the sheet did not come from newInstance, and onCreate closes it.
     */
    public OnChangeBottomSheetListener mChangeMonAnListener;
    public Context mContext;
    /**
     * Its price entries carry the chosen flag, type, unit and quantity that this sheet reads and
     * writes.
     */
    public FoodInfo mFoodInfo;
    public String dishId = "";
    private TextView tvFinish, tvTitle, tvType, tvSoLuong;
    private EditText edSoLuong;
    private ImageView imvAvatar;
    private LinearLayout llMonAn;
    private View view;


    /**
     * The FoodInfo is kept by reference, so the quantities written on finish change the caller's
     * object.
     */
    public static BottomSheetChangeNumberFood newInstance(Context mContext, FoodInfo mFoodInfo, String dishId, OnChangeBottomSheetListener mChangeMonAnListener) {
        BottomSheetChangeNumberFood fragment = new BottomSheetChangeNumberFood();
        Bundle args = new Bundle();
        fragment.mContext = mContext;
        fragment.dishId = dishId;
        fragment.mChangeMonAnListener = mChangeMonAnListener;
        fragment.mFoodInfo = mFoodInfo;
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
            view = inflater.inflate(R.layout.food_bottomsheet_change_number_food, container, false);
            initView();
            setOnclickView();
            setData();
        }
        return view;
    }

    private void initView() {
        // setData fills tvSoLuong and tvType from the chosen price entry.
        tvSoLuong = view.findViewById(R.id.tvSoLuong);
        tvFinish = view.findViewById(R.id.tvFinish);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvType = view.findViewById(R.id.tvType);
        edSoLuong = view.findViewById(R.id.edSoLuong);
        imvAvatar = view.findViewById(R.id.imvAvatar);
    }

    private void setOnclickView() {
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input shows a toast and sends nothing.
                if (edSoLuong.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "Bếp trưởng chưa nhập số lượng thực phẩm", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The same quantity is written to every price entry marked chosen. Parsing
                        // happens before each write, so bad input fails on the first chosen entry,
                        // nothing changes, the listener is skipped and a toast says so. With no
                        // chosen entry nothing is written, but the listener is still called.
                        if (mFoodInfo.getPrices() != null && mFoodInfo.getPrices().size() > 0) {
                            for (int i = 0; i < mFoodInfo.getPrices().size(); i++) {
                                if (mFoodInfo.getPrices().get(i).isChoose()) {
                                    // The text is re-read and parsed on each pass, so every chosen
                                    // entry gets the same value: with input "4" and entries 1 and
                                    // 3 chosen, both are set to 4.
                                    mFoodInfo.getPrices().get(i).setDefaultNumber(Integer.parseInt(edSoLuong.getText().toString().trim()));
                                }
                            }
                        }
                        // Reports the updated food with the dish id and no dish.
                        mChangeMonAnListener.onChangeBottomSheetListener(mFoodInfo, dishId, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(mContext, "Số lượng không hợp lệ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void setData() {
        // mFoodInfo must be non-null, since its name is read without a check.
        tvTitle.setText(mFoodInfo.getName());
        if (mFoodInfo.getPrices() != null && mFoodInfo.getPrices().size() > 0) {
            for (int i = 0; i < mFoodInfo.getPrices().size(); i++) {
                // When several entries are chosen, the last one's texts win: with entries 0 and 2
                // chosen, entry 2's type and unit show. With none chosen, both views keep their
                // layout text.
                if (mFoodInfo.getPrices().get(i).isChoose()) {
                    tvType.setText(mFoodInfo.getPrices().get(i).getPreliminary().getName());
                    // A unit code X gives the label "Số lượng (X)".
                    tvSoLuong.setText("Số lượng (" + mFoodInfo.getPrices().get(i).getUnit().getCode() + ")");
                }
            }
        }

        // The image arrives after the view has been returned. Only a null bitmap switches to the
        // fallback; the exception argument is not read.
        Ion.with(mContext)
                .load(mFoodInfo.getImages())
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
