/*
 * Shows a scrollable list of order-history entries and reports which entry the user taps. The
 * caller fills the adapter's list through addObject, addAll and clearAll. RecyclerView then asks
 * for a count, creates row holders from one layout, and binds each position's HistoryInfo into its
 * holder. Binding fills the labels, colors the payment status and decodes a Base64 QR image. A tap
 * on a row passes that row's bound HistoryInfo to the listener given at construction.
 */
package com.obnetec.whatsfordinner.bottom_tab.history.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnClickItemListener;
import com.obnetec.whatsfordinner.common.object.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class ListOrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list in insertion order; position n in the RecyclerView is index n here.
     */
    private List<HistoryInfo> listHistory = new ArrayList<>();
    private Activity mActivity;
    private OnClickItemListener onClickListener;

    public ListOrderHistoryAdapter(Activity mActivity, OnClickItemListener onClickListener) {
        this.mActivity = mActivity;
        this.onClickListener = onClickListener;
    }

    /**
     * None of the list-changing methods calls a notify method, so the caller must tell the
     * RecyclerView after a change or the shown rows can fall out of step with the list.
     */
    public void addObject(HistoryInfo historyInfo) {
        listHistory.add(historyInfo);
    }

    public void addAll(List<HistoryInfo> list) {
        listHistory.addAll(list);
    }

    /**
     * The guard only skips clearing an already empty list; the outcome is the same either way.
     */
    public void clearAll() {
        if (listHistory != null && listHistory.size() > 0) {
            listHistory.clear();
        }
    }

    @Override
    public int getItemCount() {
        return listHistory.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_item_history_order, parent, false);
        return new DocumentViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder ignores viewType and only ever creates
     * DocumentViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DocumentViewHolder) holder).bind(listHistory.get(position));
    }

    /**
     * One row's views, looked up once when the holder is created and reused each time it is
     * rebound.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View view;
        private TextView tvTitle, tvDate, tvStatus, tvPrice, tvDetail, tvCode;
        private ImageView imvQRCode;
        /**
         * Last item bound here, kept so onClick can report the item this row shows now.
         */
        private HistoryInfo data;

        public DocumentViewHolder(View view) {
            super(view);
            this.view = view;
            this.view.setOnClickListener(this);

            tvTitle = (TextView) this.view.findViewById(R.id.tvTitle);
            tvDate = (TextView) this.view.findViewById(R.id.tvDate);
            tvStatus = (TextView) this.view.findViewById(R.id.tvStatus);
            tvPrice = (TextView) this.view.findViewById(R.id.tvPrice);
            tvDetail = (TextView) this.view.findViewById(R.id.tvDetail);
            tvCode = (TextView) this.view.findViewById(R.id.tvCode);
            imvQRCode = (ImageView) this.view.findViewById(R.id.imvQRCode);

        }

        @SuppressLint("ResourceAsColor")
        public void bind(HistoryInfo data) {

            this.data = data;
            tvTitle.setText(data.getName());
            tvDate.setText("SĐT: " + data.getPhone_number());
            tvPrice.setText("");
            // Receiving address falls back from the order's own address to the pod's address, then
            // to a fixed label. For example, an empty address with a pod address of "12 A St"
            // shows the pod address.
            if (this.data.getAddress() != null && !this.data.getAddress().equals("")) {
                tvTitle.setText("Địa chỉ nhận: " + this.data.getAddress());
            } else {
                if (this.data.getPod() != null && this.data.getPod().getAddress() != null && !this.data.getPod().getAddress().equals("")) {
                    tvTitle.setText("Địa chỉ nhận: " + this.data.getPod().getAddress());
                } else{
                    tvTitle.setText("Địa chỉ nhận: Chưa xác định");
                }
            }

            // Maps the status codes "-1" and "1" through "4" to a label and a color. Any other
            // value sets neither, so the view keeps what it held before.
            if (this.data.getPayment_status().equals("-1")) {
                tvStatus.setText("Chưa xác định");
                tvStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorBlack1));
            } else if (this.data.getPayment_status().equals("1")) {
                tvStatus.setText("Chưa thanh toán");
                tvStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorRed));
            } else if (this.data.getPayment_status().equals("2")) {
                tvStatus.setText("Chờ xác nhận");
                tvStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorBlack1));
            } else if (this.data.getPayment_status().equals("3")) {
                tvStatus.setText("Đã thanh toán");
                tvStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorGreen));
            } else if (this.data.getPayment_status().equals("4")) {
                tvStatus.setText("Thất bại");
                tvStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorBlack1));
            }
            // Shipping time and payment name joined by " - ", e.g. "18:00 - Cash".
            tvDetail.setText(this.data.getShipping_time() + " - " +this.data.getPayment().getName());
            tvCode.setText("ID: " + this.data.getCode());
            // Cleared first, so a recycled holder never shows another order's QR code.
            imvQRCode.setImageDrawable(null);
            if(this.data.getQrcode() != null && !this.data.getQrcode().equals("")){
                try {
                    // Malformed Base64 throws and is swallowed, leaving the view cleared; bytes
                    // that are not an image make decodeByteArray return null, which clears it too.
                    byte[] imageBytes = Base64.decode(this.data.getQrcode(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    imvQRCode.setImageBitmap(bitmap);
                } catch (Exception e){

                }
            }
        }

        @Override
        public void onClick(View view) {
            // Runs on a tap anywhere on the row, since the constructor registered this holder as
            // the row's click listener.
            onClickListener.OnClickItemListener(this.data);
        }
    }

}
