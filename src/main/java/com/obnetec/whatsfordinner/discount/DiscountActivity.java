/*
 * Lists the discounts available to the signed-in user and returns the user's choice to the calling
 * activity. onCreate finds the views and creates the adapter, attaches the refresh and click
 * listeners, then loads the list; that order matters because the loader writes to the adapter and
 * the refresh layout. The result comes either from a tapped row, which the adapter passes to
 * OnClickItemListener, or from the point-exchange popup opened by tapping the points text. Both
 * paths finish with RESULT_OK and put their value under the same "mDiscountInfo" extra, a
 * DiscountInfo in one case and a money string in the other, so the receiver has to check its type.
 */
package com.obnetec.whatsfordinner.discount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.Application;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.connecting.Webservice;
import com.obnetec.whatsfordinner.common.listener.OnClickItemListener;
import com.obnetec.whatsfordinner.common.object.DiscountInfo;
import com.obnetec.whatsfordinner.common.response.DiscountResponse;
import com.obnetec.whatsfordinner.common.utils.Utils;

public class DiscountActivity extends AppCompatActivity implements View.OnClickListener, OnClickItemListener {

    private TextView tvDiemTichLuy;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycleViews;
    private DiscountAdapter adapter;
    /**
     * True only while a swipe-to-refresh load is in flight, so the callback knows to stop the
     * spinner; it is cleared there and on the offline path.
     */
    private boolean isRefreshLayout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_activity_discount);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
        setOnclickView();
        getListDiscount();
    }

    private void initView() {
        tvDiemTichLuy = (TextView) findViewById(R.id.tvDiemTichLuy);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recycleViews = (RecyclerView) findViewById(R.id.recycleViews);
        recycleViews.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DiscountAdapter(this, this);
        recycleViews.setAdapter(adapter);

        // Without a current user the text keeps its layout default.
        Application application = Application.getInstance();
        if (application != null && application.currentUser != null) {
            String point = application.currentUser.getPoint();
            tvDiemTichLuy.setText("Điểm tích lũy: " + point + " điểm");
        }
    }

    private void setOnclickView() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshLayout = true;
                getListDiscount();
            }
        });

        tvDiemTichLuy.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed so it gets the same exit animation as
        // the hardware back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed(), which starts the finish, so the custom slide
        // replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    private void getListDiscount() {
        // Offline, the spinner is stopped and the flag reset here, because no callback will arrive
        // to do it.
        if (!Utils.isNetworkAvailable(this)) {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshLayout = false;
            Toast.makeText(this, R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        String url = Utils.getApiUrl(Webservice.DISCOUNT);
        // If the Application instance is missing, the header is sent as "Bearer " with an empty
        // token.
        String access_token = "";
        Application application = Application.getInstance();
        if (application != null) {
            access_token = application.access_token;
        }
        // Ion runs the request in the background and parses the JSON body into a DiscountResponse;
        // on failure the callback gets the exception and a null response, which leads to the
        // no-data toast below.
        Ion.with(this)
                .load(url + "?code=")
                .addHeader("Authorization", "Bearer " + access_token)
                .as(DiscountResponse.class)
                .setCallback(new FutureCallback<DiscountResponse>() {
                    @Override
                    public void onCompleted(Exception e, DiscountResponse discountResponse) {
                        // Every reply replaces the list, so a refresh sent while the first load is
                        // still pending does not show each discount twice. The list is cleared
                        // before the response is checked, so a reply with no data leaves it empty.
                        adapter.clearAll();
                        if (isRefreshLayout) {
                            swipeRefreshLayout.setRefreshing(false);
                            isRefreshLayout = false;
                        }
                        if (discountResponse != null && discountResponse.getData() != null) {
                            adapter.addAll(discountResponse.getData());
                            adapter.notifyDataSetChanged();
                        } else
                            Toast.makeText(DiscountActivity.this, R.string.err_no_data, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void OnClickItemListener(Object o) {
        // Rows from DiscountAdapter pass their DiscountInfo; any other object is ignored and the
        // activity stays open.
        if (o instanceof DiscountInfo) {
            DiscountInfo discountInfo = (DiscountInfo) o;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("mDiscountInfo", discountInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvDiemTichLuy) {
            // The popup's listener receives the exchanged amount as a String, for example "3000"
            // for 3 points, and returns it as the result.
            new ChangePointDiscountPopup(this, new OnClickItemListener() {
                @Override
                public void OnClickItemListener(Object o) {
                    if (o instanceof String) {
                        String price = (String) o;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mDiscountInfo", price);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }).openPopup();
        }
    }
}
