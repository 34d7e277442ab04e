/*
 * Shows a bottom sheet with one row per price entry of a food. Each row is an ItemMonAnBottomSheet
 * built from the food, the entry's index, the dish id and the shared listener. newInstance has to
 * set the fields before onCreate runs; onCreateView then inflates the layout once and wires the
 * close button, which reports through the same listener.
 */
package com.obnetec.whatsfordinner.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnChangeBottomSheetListener;
import com.obnetec.whatsfordinner.common.object.FoodInfo;
import com.obnetec.whatsfordinner.itemview.ItemMonAnBottomSheet;

/**
 * Inputs live in fields that newInstance sets on the new sheet, while the arguments bundle stays
 * empty, so a sheet that the system recreates has none and closes.
 */
public class BottomSheetChangeFood extends BottomSheetDialogFragment {
    public OnChangeBottomSheetListener mChangeMonAnListener;
    public Context mContext;
    public FoodInfo mFoodInfo;
    public String dishId = "";
    private LinearLayout llMonAn;
    private ImageView imvClose;
    private View view;


    /**
     * mFoodInfo must be non-null, because setData reads its prices without a check.
     */
    public static BottomSheetChangeFood newInstance(Context mContext, FoodInfo mFoodInfo, String dishId, OnChangeBottomSheetListener mChangeMonAnListener) {
        BottomSheetChangeFood fragment = new BottomSheetChangeFood();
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
        // The view is built only once per instance and only when a listener is set. Later calls
        // return the same view, and a sheet without a listener returns null.
        if (view == null && mChangeMonAnListener != null) {
            view = inflater.inflate(R.layout.food_bottomsheet_change_food, container, false);
            initView();
            setOnclickView();
            setData();
        }
        return view;
    }

    private void initView() {
        imvClose = view.findViewById(R.id.imvClose);
        llMonAn = view.findViewById(R.id.llMonAn);
    }

    private void setOnclickView() {
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports a close as no food, an empty dish id and no dish; this handler does not
                // dismiss the sheet itself.
                mChangeMonAnListener.onChangeBottomSheetListener(null, "", null);
            }
        });
    }


    private void setData() {
        // A null or empty price list adds no rows. With three entries, rows for indices 0, 1 and 2
        // are added in that order.
        if (mFoodInfo.getPrices() != null && mFoodInfo.getPrices().size() > 0) {
            for (int i = 0; i < mFoodInfo.getPrices().size(); i++) {
                ItemMonAnBottomSheet item = new ItemMonAnBottomSheet(mContext, mChangeMonAnListener);
                item.setData(mFoodInfo, i, dishId);
                llMonAn.addView(item);
            }
        }

    }
}
