/*
 * Builds the first cart screen. It sends one GET request for each dish id in
 * HomeFragment.listMonAnGioHang, appends each returned DishInfo to the static listMonAnAll, adds a
 * row view for it and adds its total to the bill in tvPriceTotal. Each row is given this activity
 * as its listeners, and those listener methods open a bottom sheet to change a food's price
 * choice, a food's quantity or a dish's quantity. Each sheet's result is written into
 * listMonAnAll, and resetAllData then rebuilds every row and the bill from that list alone.
 * Checkout opens CartSecondActivity only when the list holds at least one dish.
 */
package com.obnetec.whatsfordinner.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.Application;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.bottom_tab.home.HomeFragment;
import com.obnetec.whatsfordinner.bottomsheet.BottomSheetChangeFood;
import com.obnetec.whatsfordinner.bottomsheet.BottomSheetChangeNumberDish;
import com.obnetec.whatsfordinner.bottomsheet.BottomSheetChangeNumberFood;
import com.obnetec.whatsfordinner.common.connecting.Webservice;
import com.obnetec.whatsfordinner.common.listener.OnChangeBottomSheetListener;
import com.obnetec.whatsfordinner.common.listener.OnChangeNumberDishListener;
import com.obnetec.whatsfordinner.common.listener.OnChooseFoodListener;
import com.obnetec.whatsfordinner.common.object.DishInfo;
import com.obnetec.whatsfordinner.common.object.FoodInfo;
import com.obnetec.whatsfordinner.common.response.FoodDetailResponse;
import com.obnetec.whatsfordinner.common.utils.Utils;
import com.obnetec.whatsfordinner.itemview.ItemGroupMonAnCart1;

import java.util.ArrayList;
import java.util.List;

public class CartFirstActivity extends AppCompatActivity implements View.OnClickListener, OnChooseFoodListener, OnChangeNumberDishListener {
    private ImageView imvBack;
    private ProgressBar prBar;
    private LinearLayout llMonAn, llThanhToan;
    private TextView tvPriceTotal;
    /**
     * Running bill total in whole units. Each finished request adds its dish total, and
     * resetAllData sets it to 0 and then re-adds every dish.
     */
    private int totalBillPrice = 0;
    private ViewGroup viewGroup;
    /**
     * The sheets are kept in fields so that each sheet's own result callback can dismiss it.
     */
    private BottomSheetChangeFood bottomSheetChangeFood = null;
    private BottomSheetChangeNumberFood bottomSheetChangeNumberFood = null;
    private BottomSheetChangeNumberDish bottomSheetChangeNumberDish = null;
    /**
     * Public and static, so any class can read it and it outlives this activity instance; onCreate
     * replaces it with an empty list each time the screen is created.
     */
    public static List<DishInfo> listMonAnAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.food_activity_cart_1);

        // The list must be replaced before the requests below start, because each request callback
        // appends to it.
        listMonAnAll = new ArrayList<>();

        initView();
        setOnclickView();

        // Requests are sent together and finish independently, so the list and the rows follow the
        // order in which responses arrive, not the cart order. With a null or empty cart nothing
        // is fetched and totalBillPrice stays 0.
        if (HomeFragment.listMonAnGioHang != null && HomeFragment.listMonAnGioHang.size() > 0) {
            for (int i = 0; i < HomeFragment.listMonAnGioHang.size(); i++) {
                getChiTietMonAn(HomeFragment.listMonAnGioHang.get(i));
            }
        }
    }

    private void initView() {
        viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        imvBack = (ImageView) findViewById(R.id.imvBack);
        prBar = (ProgressBar) findViewById(R.id.prBar);
        tvPriceTotal = (TextView) findViewById(R.id.tvPriceTotal);
        llMonAn = (LinearLayout) findViewById(R.id.llMonAn);
        llThanhToan = (LinearLayout) findViewById(R.id.llThanhToan);
    }

    private void setOnclickView() {
        imvBack.setOnClickListener(this);
        llThanhToan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imvBack:
                onBackPressed();
                break;
            case R.id.llThanhToan:
                // Checkout needs at least one dish whose details loaded; ids whose request failed
                // are not in this list.
                if (listMonAnAll != null && listMonAnAll.size() > 0) {
                    startActivity(new Intent(CartFirstActivity.this, CartSecondActivity.class));
                } else {
                    Toast.makeText(CartFirstActivity.this, "Chưa có thông tin về thực phẩm", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    private void getChiTietMonAn(String monAnId) {
        // Offline, the request is skipped and that dish never reaches the list; with several cart
        // ids this toast is shown once for each id.
        if (!Utils.isNetworkAvailable(CartFirstActivity.this)) {
            Toast.makeText(CartFirstActivity.this, R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        // The token falls back to an empty string when there is no Application instance, and the
        // request is still sent.
        String access_token = "";
        Application application = Application.getInstance();
        if (application != null) {
            access_token = application.access_token;
        }

        // The dish id is appended to the dish endpoint as a path segment, and the callback below
        // runs once when this request completes.
        Ion.with(CartFirstActivity.this)
                .load("GET", Utils.getApiUrl(Webservice.MON_AN) + "/" + monAnId)
                .addHeader("Authorization", "Bearer " + access_token)
                .as(FoodDetailResponse.class)
                .setCallback(new FutureCallback<FoodDetailResponse>() {
                    @Override
                    public void onCompleted(Exception e, FoodDetailResponse response) {
                        // Every completion, success or failure, hides the one shared progress bar,
                        // so the first response to arrive hides it while other requests may still
                        // be loading.
                        prBar.setVisibility(View.GONE);
                        if (e == null) {
                            if (response != null && response.getSuccess().equals("true")) {
                                if (response.getData() != null) {
                                    if (response.getData().getFoods() != null && response.getData().getFoods().size() > 0) {
                                        for (int i = 0; i < response.getData().getFoods().size(); i++) {
                                            // count starts at 1 and is replaced by default_weight
                                            // only when that parses as an integer: "2" gives 2,
                                            // while "1.5" or null throws and leaves 1.
                                            int count = 1;
                                            try {
                                                count = Integer.parseInt(response.getData().getFoods().get(i).getDefault_weight());
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            if (response.getData().getFoods().get(i).getPrices() != null && response.getData().getFoods().get(i).getPrices().size() > 0) {
                                                // The first price is marked chosen so that the total
                                                // below has a price for each food, and every price
                                                // of the food gets the same defaultNumber.
                                                response.getData().getFoods().get(i).getPrices().get(0).setChoose(true);
                                                for (int j = 0; j < response.getData().getFoods().get(i).getPrices().size(); j++) {
                                                    response.getData().getFoods().get(i).getPrices().get(j).setDefaultNumber(count);
                                                }
                                            }
                                        }
                                    }

                                    // The dish total is the sum of chosen price × defaultNumber.
                                    // For example, price "25000" with default_weight "2" gives
                                    // 50000. A decimal part, such as in "25000.00", is dropped; a
                                    // price that is no number at all counts as 1.
                                    int totalPrice = 0;
                                    if (response.getData().getFoods() != null && response.getData().getFoods().size() > 0) {
                                        for (int i = 0; i < response.getData().getFoods().size(); i++) {
                                            if (response.getData().getFoods().get(i).getPrices() != null && response.getData().getFoods().get(i).getPrices().size() > 0) {
                                                for (int j = 0; j < response.getData().getFoods().get(i).getPrices().size(); j++) {
                                                    if (response.getData().getFoods().get(i).getPrices().get(j).isChoose()) {
                                                        String priceStr = response.getData().getFoods().get(i).getPrices().get(j).getPrice();

                                                        int price = 0;
                                                        try {
                                                            price = (int) Double.parseDouble(priceStr);
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                            price = 1;
                                                        }
                                                        totalPrice = totalPrice + price * response.getData().getFoods().get(i).getPrices().get(j).getDefaultNumber();
                                                    }
                                                }
                                            }

                                        }
                                    }

                                    /**
                                     * Update giá money
                                     */
                                    totalBillPrice += totalPrice;
                                    // The bill is formatted by Utils.convertMoneyFormat with the đ
                                    // sign appended, and it grows by one dish each time a response
                                    // succeeds.
                                    tvPriceTotal.setText(Utils.convertMoneyFormat(String.valueOf(totalBillPrice)) + "đ");

                                    // The total is stored on the DishInfo before setData, so the
                                    // row receives it, and resetAllData recomputes it later.
                                    response.getData().setTotalPrice(totalPrice);
                                    // Only successful responses with non-null data reach the list;
                                    // a success with null data is dropped without any message.
                                    listMonAnAll.add(response.getData());

                                    ItemGroupMonAnCart1 itemGroupMonAnCart1 = new ItemGroupMonAnCart1(CartFirstActivity.this, CartFirstActivity.this, CartFirstActivity.this);
                                    itemGroupMonAnCart1.setData(response.getData());
                                    llMonAn.addView(itemGroupMonAnCart1);
                                }
                            } else {
                                Toast.makeText(CartFirstActivity.this, R.string.err_no_data, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CartFirstActivity.this, R.string.err_no_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Rebuilds the screen from listMonAnAll alone: it clears all rows, recomputes every dish total
     * and the bill, and then re-adds one row per dish in list order. First, count on every price
     * is set to the dish's defaultNumber, so the dish quantity multiplies each chosen price.
     */
    private void resetAllData() {
        totalBillPrice = 0;
        int totalPrice = 0;
        llMonAn.removeAllViews();
        for (int i = 0; i < listMonAnAll.size(); i++) {
            // Reset for each dish so that each dish total covers only its own foods.
            totalPrice = 0;
            if (listMonAnAll.get(i).getFoods() != null && listMonAnAll.get(i).getFoods().size() > 0) {
                for (int j = 0; j < listMonAnAll.get(i).getFoods().size(); j++) {
                    if (listMonAnAll.get(i).getFoods().get(j).getPrices() != null && listMonAnAll.get(i).getFoods().get(j).getPrices().size() > 0) {
                        for (int k = 0; k < listMonAnAll.get(i).getFoods().get(j).getPrices().size(); k++) {
                            listMonAnAll.get(i).getFoods().get(j).getPrices().get(k).setCount(listMonAnAll.get(i).getDefaultNumber());

                            if (listMonAnAll.get(i).getFoods().get(j).getPrices().get(k).isChoose()) {
                                String priceStr = listMonAnAll.get(i).getFoods().get(j).getPrices().get(k).getPrice();
                                int price = 0;
                                try {
                                    price = (int) Double.parseDouble(priceStr);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    price = 1;
                                }
                                // For example, a chosen price "25000" with its own defaultNumber 2
                                // in a dish whose defaultNumber is 3 adds 25000 × 2 × 3 = 150000,
                                // and an unparsable price counts as 1.
                                totalPrice = totalPrice + price * listMonAnAll.get(i).getFoods().get(j).getPrices().get(k).getDefaultNumber() * listMonAnAll.get(i).getFoods().get(j).getPrices().get(k).getCount();
                            }
                        }
                    }
                }
            }

            listMonAnAll.get(i).setTotalPrice(totalPrice);
            totalBillPrice += totalPrice;

            ItemGroupMonAnCart1 itemGroupMonAnCart1 = new ItemGroupMonAnCart1(CartFirstActivity.this, CartFirstActivity.this, CartFirstActivity.this);
            itemGroupMonAnCart1.setData(listMonAnAll.get(i));
            llMonAn.addView(itemGroupMonAnCart1);
        }

        tvPriceTotal.setText(Utils.convertMoneyFormat(String.valueOf(totalBillPrice)) + "đ");
    }

    @Override
    public void onChooseFoodListener(FoodInfo foodInfo, String monAnTemp) {
        // The sheet's callback finds the dish whose id equals the returned monAnTemp and gives
        // every food in it with foodInfoTemp's id the returned prices list, then rebuilds
        // everything. A null foodInfoTemp only closes the sheet.
        bottomSheetChangeFood = BottomSheetChangeFood.newInstance(CartFirstActivity.this, foodInfo, monAnTemp, new OnChangeBottomSheetListener() {
            @Override
            public void onChangeBottomSheetListener(FoodInfo foodInfoTemp, String monAnTemp, DishInfo dishInfo) {
                bottomSheetChangeFood.dismiss();

                if (foodInfoTemp != null) {
                    /**
                     * Lưu thông tin foodTemp mới cho monAnTemp
                     */
                    for (int i = 0; i < listMonAnAll.size(); i++) {
                        if (listMonAnAll.get(i).getId().equals(monAnTemp)) {
                            if (listMonAnAll.get(i).getFoods() != null && listMonAnAll.get(i).getFoods().size() > 0) {
                                for (int j = 0; j < listMonAnAll.get(i).getFoods().size(); j++) {
                                    if (listMonAnAll.get(i).getFoods().get(j).getId().equals(foodInfoTemp.getId())) {
                                        listMonAnAll.get(i).getFoods().get(j).setPrices(foodInfoTemp.getPrices());
                                    }
                                }
                            }
                        }
                    }

                    resetAllData();
                }
            }
        });

        bottomSheetChangeFood.show(CartFirstActivity.this.getSupportFragmentManager(), bottomSheetChangeFood.getTag());
    }

    @Override
    public void onChangeNumberFoodListener(FoodInfo foodInfo, String monAnTemp) {
        // Same flow as onChooseFoodListener: the quantity sheet's result also arrives as a
        // replacement prices list, which resetAllData then totals.
        bottomSheetChangeNumberFood = BottomSheetChangeNumberFood.newInstance(CartFirstActivity.this, foodInfo, monAnTemp, new OnChangeBottomSheetListener() {
            @Override
            public void onChangeBottomSheetListener(FoodInfo foodInfoTemp, String monAnTemp, DishInfo dishInfo) {
                bottomSheetChangeNumberFood.dismiss();

                if (foodInfoTemp != null) {
                    /**
                     * Lưu thông tin foodTemp mới cho monAnTemp
                     */
                    for (int i = 0; i < listMonAnAll.size(); i++) {
                        if (listMonAnAll.get(i).getId().equals(monAnTemp)) {
                            if (listMonAnAll.get(i).getFoods() != null && listMonAnAll.get(i).getFoods().size() > 0) {
                                for (int j = 0; j < listMonAnAll.get(i).getFoods().size(); j++) {
                                    if (listMonAnAll.get(i).getFoods().get(j).getId().equals(foodInfoTemp.getId())) {
                                        listMonAnAll.get(i).getFoods().get(j).setPrices(foodInfoTemp.getPrices());
                                    }
                                }
                            }
                        }
                    }

                    resetAllData();
                }
            }
        });

        bottomSheetChangeNumberFood.show(CartFirstActivity.this.getSupportFragmentManager(), bottomSheetChangeNumberFood.getTag());
    }

    @Override
    public void onChangeNumberDishListener(DishInfo dishInfo) {
        bottomSheetChangeNumberDish = BottomSheetChangeNumberDish.newInstance(CartFirstActivity.this, dishInfo, new OnChangeBottomSheetListener() {
            @Override
            public void onChangeBottomSheetListener(FoodInfo foodInfo, String monAnTemp, DishInfo dishInfoNew) {
                // Unlike the food sheets, this callback has no null check, so it always writes and
                // rebuilds.
                bottomSheetChangeNumberDish.dismiss();

                /**
                 * Lưu số lượng mới cho monAnTemp
                 */
                for (int i = 0; i < listMonAnAll.size(); i++) {
                    if (listMonAnAll.get(i).getId().equals(monAnTemp)) {
                        listMonAnAll.get(i).setDefaultNumber(dishInfoNew.getDefaultNumber());
                        break;
                    }
                }

                // resetAllData runs even when no id matches, in which case it redraws unchanged
                // data.
                resetAllData();
            }
        });

        bottomSheetChangeNumberDish.show(CartFirstActivity.this.getSupportFragmentManager(), bottomSheetChangeNumberDish.getTag());
    }
}
