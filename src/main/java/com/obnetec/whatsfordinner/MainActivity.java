/*
 * Builds a two-tab screen in onCreate by adding both fragments to flContent once and switching
 * them by show and hide, so each keeps its views and state across tab changes. A local receiver
 * for Constants.UPDATE_CART is registered in onCreate and removed in onDestroy, and it rewrites
 * the cart badge from the int extra "number". The user lookup runs once per onCreate and sends the
 * access token held by Application as a Bearer header. On a successful answer it stores the user
 * on the shared Application instance; any failure leaves currentUser as it was.
 */
package com.obnetec.whatsfordinner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.bottom_tab.history.HistoryFragment;
import com.obnetec.whatsfordinner.bottom_tab.home.HomeFragment;
import com.obnetec.whatsfordinner.cart.CartFirstActivity;
import com.obnetec.whatsfordinner.common.connecting.Webservice;
import com.obnetec.whatsfordinner.common.response.UserResponse;
import com.obnetec.whatsfordinner.common.utils.Constants;
import com.obnetec.whatsfordinner.common.utils.Utils;

/**
 * Launcher: hosts the home and history tabs, shows the cart count that HomeFragment broadcasts,
 * opens the cart, and loads the signed-in user into Application.currentUser.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvHome, tvHistory, tvCartNumber;
    private HomeFragment homeFragment;
    private HistoryFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_activity_main);

        tvHome = (TextView) findViewById(R.id.tvHome);
        tvHistory = (TextView) findViewById(R.id.tvHistory);
        tvCartNumber = (TextView) findViewById(R.id.tvCartNumber);
        tvHome.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        findViewById(R.id.llGioHang).setOnClickListener(this);

        homeFragment = HomeFragment.newInstance(this);
        historyFragment = new HistoryFragment();
        // History is added but hidden, so home shows first; both fragments stay attached for the
        // activity's life and only their visibility changes.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flContent, homeFragment)
                .add(R.id.flContent, historyFragment)
                .hide(historyFragment)
                .commit();

        // Pairing this with the unregister in onDestroy ties the receiver to the activity's life,
        // so broadcasts sent while it is in the background still update the badge.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateCart, new IntentFilter(Constants.UPDATE_CART));
        getUserInfo();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateCart);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvHome:
                showTab(homeFragment, historyFragment);
                break;
            case R.id.tvHistory:
                showTab(historyFragment, homeFragment);
                // The list is fetched again on every switch to this tab, so it shows orders placed
                // since the last visit.
                historyFragment.getListHistory();
                break;
            case R.id.llGioHang:
                startActivity(new Intent(this, CartFirstActivity.class));
                break;
        }
    }

    /**
     * Shows one fragment, hides the other and marks the matching label selected; a fragment other
     * than the two fields would leave both labels unselected.
     */
    private void showTab(Fragment show, Fragment hide) {
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
        tvHome.setSelected(show == homeFragment);
        tvHistory.setSelected(show == historyFragment);
    }

    private BroadcastReceiver updateCart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "number" sets the badge to 0.
            tvCartNumber.setText(String.valueOf(intent.getIntExtra("number", 0)));
        }
    };

    private void getUserInfo() {
        // Offline, no request is made and currentUser keeps its earlier value, which is null on a
        // fresh start.
        if (!Utils.isNetworkAvailable(this)) {
            return;
        }
        final Application app = Application.getInstance();
        Ion.with(this)
                .load("GET", Utils.getApiUrl(Webservice.USER_INFO))
                .addHeader("Authorization", "Bearer " + app.access_token)
                .as(UserResponse.class)
                .setCallback(new FutureCallback<UserResponse>() {
                    @Override
                    public void onCompleted(Exception e, UserResponse result) {
                        // Comparing from the constant side keeps a null success from throwing; an
                        // error, a null body or any other success value is ignored without a
                        // message.
                        if (e == null && result != null && "true".equals(result.getSuccess())) {
                            app.currentUser = result.getData();
                        }
                    }
                });
    }
}
