/*
 * Bottom sheet for editing a note: it shows the text passed to newInstance in an EditText and
 * reports back through the OnClickItemListener given there. The finish button sends the trimmed,
 * edited text to the listener and the close icon sends the int 1, so the listener tells the two
 * clicks apart by which overload is called. Neither click handler dismisses the sheet itself.
 */
package com.obnetec.whatsfordinner.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.OnClickItemListener;

public class BottomSheetGhiChu extends BottomSheetDialogFragment {
    private TextView tvFinish;
    private ImageView imvClose;
    private EditText edGhiChu;
    public Context mContext;
    public OnClickItemListener onClickItemListener;
    public String strGhiChu;

    /**
     * The arguments Bundle stays empty. Context, listener and text go into the new sheet's fields
     * instead.
     */
    public static BottomSheetGhiChu newInstance(Context context, String ghichu, OnClickItemListener listener) {
        BottomSheetGhiChu fragment = new BottomSheetGhiChu();
        Bundle args = new Bundle();
        fragment.mContext = context;
        fragment.onClickItemListener = listener;
        fragment.strGhiChu = ghichu;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the sheet has lost its inputs and its listener: it closes
        // instead of showing.
        if (onClickItemListener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * Cached root view: onCreateView inflates and wires it only on the first call and returns the
     * same view on later calls.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a listener nothing is inflated and null is returned, which matches the dismiss
        // in onCreate.
        if (view == null && onClickItemListener != null) {
            view = inflater.inflate(R.layout.food_bottomsheet_ghichu, container, false);
            initView();
            setOnclickView();
        }
        return view;
    }

    private void initView() {
        tvFinish = (TextView) view.findViewById(R.id.tvFinish);
        edGhiChu = (EditText) view.findViewById(R.id.edGhiChu);
        imvClose = (ImageView) view.findViewById(R.id.imvClose);

        // Prefills the field with the note given to newInstance, so the user edits the existing
        // text rather than starting empty.
        edGhiChu.setText(strGhiChu);
    }

    private void setOnclickView() {
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped before sending, so input of only spaces
                // arrives as an empty string.
                onClickItemListener.OnClickItemListener(edGhiChu.getText().toString().trim());
            }
        });

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reports the fixed value 1 and does not send the typed text.
                onClickItemListener.OnClickItemListener(1);
            }
        });
    }
}
