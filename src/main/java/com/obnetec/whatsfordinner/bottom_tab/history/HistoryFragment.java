/*
 * Fetches the signed-in user's orders when getListHistory is called, which MainActivity does on
 * each switch to this tab, and shows them in a RecyclerView. The fragment is handed to the adapter
 * as its OnClickItemListener, and a tap fills llFoodHistory with one ItemHistoryFood row per food
 * line of that order. getListHistory needs onCreateView to have run first, because its callback
 * uses adapter and llFoodHistory.
 */
package com.obnetec.whatsfordinner.bottom_tab.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.Application;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.bottom_tab.history.adapter.ListOrderHistoryAdapter;
import com.obnetec.whatsfordinner.common.connecting.Webservice;
import com.obnetec.whatsfordinner.common.listener.OnClickItemListener;
import com.obnetec.whatsfordinner.common.object.HistoryInfo;
import com.obnetec.whatsfordinner.common.response.HistoryResponse;
import com.obnetec.whatsfordinner.common.utils.Utils;
import com.obnetec.whatsfordinner.itemview.ItemHistoryFood;

/**
 * Order history tab: the server's orders, and the food lines of the order tapped, numbered from 1.
 */
public class HistoryFragment extends Fragment implements OnClickItemListener {
    private ListOrderHistoryAdapter adapter;
    private LinearLayout llFoodHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_fragment_history, container, false);
        RecyclerView recycleViews = (RecyclerView) view.findViewById(R.id.recycleViews);
        recycleViews.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ListOrderHistoryAdapter(getActivity(), this);
        recycleViews.setAdapter(adapter);
        llFoodHistory = (LinearLayout) view.findViewById(R.id.llFoodHistory);
        return view;
    }

    public void getListHistory() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            // Offline, the list already on screen is left as it is and only a toast is shown.
            Toast.makeText(getActivity(), R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        Ion.with(this)
                .load("GET", Utils.getApiUrl(Webservice.DAT_HANG))
                .addHeader("Authorization", "Bearer " + Application.getInstance().access_token)
                .as(HistoryResponse.class)
                .setCallback(new FutureCallback<HistoryResponse>() {
                    @Override
                    public void onCompleted(Exception e, HistoryResponse result) {
                        // An answer counts only with no error, success "true" and non-null data;
                        // an empty list still passes and empties the view.
                        if (e == null && result != null && "true".equals(result.getSuccess()) && result.getData() != null) {
                            // Clearing before adding replaces the list rather than appending to
                            // it.
                            adapter.clearAll();
                            adapter.addAll(result.getData());
                            adapter.notifyDataSetChanged();
                            // Detail rows are emptied as well, since they may belong to an order
                            // that is no longer listed.
                            llFoodHistory.removeAllViews();
                        } else {
                            // On failure the previous list stays on screen.
                            Toast.makeText(getActivity(), R.string.err_no_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void OnClickItemListener(Object object) {
        // The object must be a HistoryInfo whose item list is non-null.
        HistoryInfo info = (HistoryInfo) object;
        // Old rows are removed so only the tapped order's lines show.
        llFoodHistory.removeAllViews();
        for (int i = 0; i < info.getItems().size(); i++) {
            ItemHistoryFood item = new ItemHistoryFood(getActivity());
            // Index 0 is shown as 1 and index 2 as 3.
            item.setData(info.getItems().get(i), i + 1);
            llFoodHistory.addView(item);
        }
    }
}
