/*
 * Holds the discounts shown in the list and binds each one to a row with its name, validity period
 * and value. The list is filled by addAll and emptied by clearAll, and neither of them notifies
 * the RecyclerView, so the caller must call notifyDataSetChanged afterwards, as DiscountActivity
 * does. A tapped row hands its DiscountInfo to the listener given to the constructor.
 */
package com.obnetec.whatsfordinner.discount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnClickItemListener;
import com.obnetec.whatsfordinner.common.object.DiscountInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created empty and never replaced, so getItemCount returns 0 until data is added.
     */
    private List<DiscountInfo> listDiscount = new ArrayList<>();
    private Activity mActivity;
    private OnClickItemListener onClickListener;

    public DiscountAdapter(Activity activity, OnClickItemListener onClickItemListener) {
        mActivity = activity;
        onClickListener = onClickItemListener;
    }

    public void addObject(DiscountInfo discountInfo) {
        listDiscount.add(discountInfo);
    }

    public void addAll(List<DiscountInfo> listSource) {
        listDiscount.addAll(listSource);
    }

    /**
     * Clearing is skipped when the list is already empty; the end state is the same either way.
     */
    public void clearAll() {
        if (listDiscount != null && listDiscount.size() > 0)
            listDiscount.clear();
    }

    @Override
    public int getItemCount() {
        return listDiscount.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_item_khuyenmai, parent, false);
        return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DocumentViewHolder) holder).bind(listDiscount.get(position));
    }

    public class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View view;
        private DiscountInfo data;
        private TextView tvName, tvDate, tvValue;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            // The whole row is the click target, registered once when the holder is created.
            view.setOnClickListener(this);

            tvName = (TextView) view.findViewById(R.id.tvName);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvValue = (TextView) view.findViewById(R.id.tvValue);
        }

        @SuppressLint("ResourceAsColor")
        public void bind(DiscountInfo discountInfo) {
            this.data = discountInfo;
            tvName.setText(data.getName());
            tvDate.setText(data.getAffected_date() + " - " + data.getExpired_date());
            tvValue.setText(data.getValue() + " VNĐ");
        }

        @Override
        public void onClick(View view) {
            onClickListener.OnClickItemListener(data);
        }
    }
}
