/*
 * Runs the second checkout step: it flattens the foods chosen in CartFirstActivity.listMonAnAll
 * into rows, totals their chosen prices, and lets the user set delivery or pickup, the delivery
 * time, a note, a discount and a payment type before posting the order. Each choice lands in
 * shared fields (SHIPPING_TYPE, PAYMENT_TYPE, the param_ strings, totalPrice and subTotalPrice)
 * that orderFood reads to build the JSON body it posts to Webservice.DAT_HANG. The address is
 * written by map location fixes geocoded in delivery mode, by the stored chosen POD in pickup
 * mode, by a PlaceActivity result, or by the UPDATE_ADDRESS local broadcast. With PAYMENT_TYPE "2"
 * the order is not posted at once: requestMoMoPayment hands off to the MoMo app, and
 * onActivityResult posts the order only after a token comes back.
 */
package com.obnetec.whatsfordinner.cart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.Application;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.bottomsheet.BottomSheetGhiChu;
import com.obnetec.whatsfordinner.common.connecting.DatabaseHelper;
import com.obnetec.whatsfordinner.common.connecting.Webservice;
import com.obnetec.whatsfordinner.common.library.DateAndTimePicker;
import com.obnetec.whatsfordinner.common.listener.DateAndTimeListenner;
import com.obnetec.whatsfordinner.common.listener.OnClickItemListener;
import com.obnetec.whatsfordinner.common.object.DiscountInfo;
import com.obnetec.whatsfordinner.common.object.DishInfo;
import com.obnetec.whatsfordinner.common.object.FoodInfo;
import com.obnetec.whatsfordinner.common.object.PODInfo;
import com.obnetec.whatsfordinner.common.object.PlaceInfo;
import com.obnetec.whatsfordinner.common.response.OrderSucessResponse;
import com.obnetec.whatsfordinner.common.utils.Constants;
import com.obnetec.whatsfordinner.common.utils.Utils;
import com.obnetec.whatsfordinner.discount.DiscountActivity;
import com.obnetec.whatsfordinner.googlemapapi.MapsActivity;
import com.obnetec.whatsfordinner.googlemapapi.PlaceActivity;
import com.obnetec.whatsfordinner.itemview.ItemMonAnCartSecond;
import com.obnetec.whatsfordinner.popup.PopupDatHangThanhCong;
import com.obnetec.whatsfordinner.popup.ThongTinChuyenKhoanPopup;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import vn.momo.momo_partner.AppMoMoLib;

/**
 * The activity is its own click listener for every view wired in setOnclickView, and its own
 * DateAndTimeListenner, so the picker reports the date first and then the time back into this
 * class.
 */
public class CartSecondActivity extends AppCompatActivity implements View.OnClickListener, DateAndTimeListenner {
    /**
     * Both request codes are tested in onActivityResult before AppMoMoLib's REQUEST_CODE_MOMO, so
     * they must differ from it or a MoMo result would be routed to the wrong branch.
     */
    private static final int REQUEST_DISCOUNT = 1001;
    private static final int REQUEST_EDIT_GIAOHANG = 1002;
    /** Where the map thumbnail is fetched: the Google Static Maps API. */
    public static String STATIC_MAP_URL_API = "http://maps.google.com/maps/api/staticmap?";
    /**
     * "1", "2" or "3", set only through changePaymentMethod and sent as payment_type; it starts at
     * "1", so onPayment posts the order directly unless the user changes it.
     */
    private String PAYMENT_TYPE = "1";
    /**
     * "1" for delivery and "2" for pickup; it decides whether location fixes are geocoded, which
     * screen imvEditAddress opens, and whether orderFood adds pod_id.
     */
    private String SHIPPING_TYPE = "1";
    /**
     * An empty value makes orderFood stop with a toast, so some path has to fill it before an
     * order can be posted.
     */
    private String param_address = "";
    private String param_discount_value = "";
    /**
     * "-1" means no catalogued discount; in that case orderFood sends param_discount_value as a
     * bare amount instead of relying on the id.
     */
    private String param_discount_id = "-1";
    private String param_ghichu = "";
    /**
     * Filled only by a successful MoMo result; orderFood adds it as "token" when set.
     */
    private String param_token_momo = "";

    private ImageView imvBack, imvThanhToan, imvKhuyenMai, imvThumnailMap, imvEditTime;
    private ImageView imvCheckMoMo, imvCheckChuyenKhoan, imvCheckTienMat, imvGhiChu, imvEditAddress;
    private LinearLayout llMonAn, llMap, llInfo, llKhuyenMai, llGhiChu, llPhiVanChuyen;
    private RelativeLayout llViDienTu, llChuyenKhoan, llTienMat;
    private TextView tvPriceBillTotal, tvTotalNumber, tvPrice, tvPriceTotal, tvUserInfo, tvAddress, tvTime, tvDay;
    private TextView tvThemMaKhuyenMai, tvKhuyenMai, tvMaKhuyenMai, tvTuDenLay, tvGiaoHang, tvGhiChu, tvShipType;
    private ScrollView srView;
    private ViewGroup viewGroup;
    private BottomSheetGhiChu bottomSheetGhiChu = null;

    private DatabaseHelper mDBHelper;
    private Application app;
    /**
     * Turns true after the first successful geocode, which stops the location listener from
     * overwriting the address on later fixes.
     */
    private boolean isCurrentLocation = false;
    private LocationManager locationManager = null;
    /**
     * Kept as a field so onSetDateListerner can open the time picker on the same dialog after the
     * date is chosen.
     */
    private DateAndTimePicker dialogDateAndTime = null;
    /**
     * Flat list of every food across all dishes, in dish order; setDataBillInfo and orderFood both
     * walk it.
     */
    List<FoodInfo> listMonAnDaChon;
    /**
     * The payable amount after any discount; it is what tvPriceTotal and tvPriceBillTotal show and
     * what MoMo is asked to charge.
     */
    int totalPrice = 0;
    /** The undiscounted total that tvPrice shows; a discount is always taken off this. */
    int subTotalPrice = 0;
    /**
     * The POD used for pickup; orderFood reads its id as pod_id when SHIPPING_TYPE is "2".
     */
    private PODInfo mPodInfoChoose = null;

    private GoogleMap.OnMyLocationChangeListener mOnMyLocationChangeListener;
    private GoogleMap mMap;
    /**
     * Held as "dd/MM/yyyy" and "HH:mm" strings, which orderFood splits and reorders into the
     * server's timestamp form.
     */
    private String strTimeGiaoHang = "", strDateGiaoHang = "";
    /**
     * Last fix seen by the location listener while in delivery mode, or null before any fix
     * arrives.
     */
    private Location currentLocation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.food_activity_cart_2);
        mDBHelper = new DatabaseHelper(this);
        app = Application.getInstance();
        listMonAnDaChon = new ArrayList<>();
        // initListener runs before initView so mOnMyLocationChangeListener already exists when the
        // map callback passes it to initMap.
        initListener();
        initView();
        setOnclickView();
        hideSoftKeyboard();
        setDataTime();
        // setDataMonAn must run before setDataBillInfo, because the bill is summed from
        // listMonAnDaChon, which starts empty.
        setDataMonAn();
        setDataBillInfo();
        // Registration here is paired with the unregister in onDestroy.
        registerUpdateAddress();
    }

    private void initView() {
        imvCheckMoMo = findViewById(R.id.imvCheckMoMo);
        imvCheckChuyenKhoan = findViewById(R.id.imvCheckChuyenKhoan);
        imvCheckTienMat = findViewById(R.id.imvCheckTienMat);

        llGhiChu = findViewById(R.id.llGhiChu);
        llKhuyenMai = findViewById(R.id.llKhuyenMai);
        imvGhiChu = findViewById(R.id.imvGhiChu);
        imvKhuyenMai = findViewById(R.id.imvKhuyenMai);
        tvGhiChu = findViewById(R.id.tvGhiChu);
        tvShipType = findViewById(R.id.tvShipType);
        tvKhuyenMai = findViewById(R.id.tvKhuyenMai);
        imvThumnailMap = findViewById(R.id.imvThumnailMap);
        imvEditTime = findViewById(R.id.imvEditTime);
        llPhiVanChuyen = findViewById(R.id.llPhiVanChuyen);
        viewGroup = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        imvBack = findViewById(R.id.imvBack);
        llMonAn = findViewById(R.id.llMonAn);
        imvThanhToan = findViewById(R.id.imvThanhToan);
        tvPriceBillTotal = findViewById(R.id.tvPriceBillTotal);
        tvTotalNumber = findViewById(R.id.tvTotalNumber);
        tvPrice = findViewById(R.id.tvPrice);
        tvPriceTotal = findViewById(R.id.tvPriceTotal);
        tvUserInfo = findViewById(R.id.tvUserInfo);
        tvAddress = findViewById(R.id.tvAddress);
        tvTuDenLay = findViewById(R.id.tvTuDenLay);
        tvGiaoHang = findViewById(R.id.tvGiaoHang);
        srView = findViewById(R.id.srView);
        tvThemMaKhuyenMai = findViewById(R.id.tvThemMaKhuyenMai);
        tvTime = findViewById(R.id.tvTime);
        tvDay = findViewById(R.id.tvDay);
        imvEditAddress = findViewById(R.id.imvEditAddress);
        llMap = findViewById(R.id.llMap);
        llInfo = findViewById(R.id.llInfo);
        llViDienTu = findViewById(R.id.llViDienTu);
        llChuyenKhoan = findViewById(R.id.llChuyenKhoan);
        llTienMat = findViewById(R.id.llTienMat);
        // Only the info panel is shown; the map fragment is still requested below, because its
        // location updates drive the delivery address.
        llMap.setVisibility(View.GONE);
        llInfo.setVisibility(View.VISIBLE);
        // Without a logged-in user tvUserInfo keeps its layout text.
        if (app != null && app.currentUser != null) {
            tvUserInfo.setText(app.currentUser.getDisplay_name() + " - " + app.currentUser.getPhone_number());
        }

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                // On API 23 and up, location is enabled only if fine or coarse permission is
                // already held; otherwise permissions are requested with code 1, and
                // onRequestPermissionsResult finishes the setup. Below API 23 the permissions come
                // with install, so location is enabled at once.
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            && (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    } else {
                        mMap.setMyLocationEnabled(true);
                        initMap();
                    }
                } else {
                    mMap.setMyLocationEnabled(true);
                    initMap();
                }
            }
        });
    }

    private void setOnclickView() {
        // Every control here is routed into the single onClick switch; imvThanhToan and
        // tvThanhToan both end in onPayment.
        imvBack.setOnClickListener(this);
        imvThanhToan.setOnClickListener(this);
        findViewById(R.id.tvThanhToan).setOnClickListener(this);
        imvEditAddress.setOnClickListener(this);
        llViDienTu.setOnClickListener(this);
        llChuyenKhoan.setOnClickListener(this);
        llTienMat.setOnClickListener(this);
        tvGiaoHang.setOnClickListener(this);
        tvTuDenLay.setOnClickListener(this);
        imvEditTime.setOnClickListener(this);
        llGhiChu.setOnClickListener(this);
        llKhuyenMai.setOnClickListener(this);
    }

    public void hideSoftKeyboard() {
        // Hides any keyboard open now, and then on every touch of the scroll view and the two
        // shipping tabs. The touch listeners return false, so scrolling and the tabs' click
        // handlers still get the event.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        srView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        tvGiaoHang.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        tvTuDenLay.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        // Also asks the window to keep the keyboard hidden when it gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initListener() {
        // Created once and attached to the map by initMap; it is called for every location fix the
        // map reports.
        mOnMyLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Geocodes only the first fix that arrives in delivery mode; in pickup mode the
                // address belongs to the POD. isCurrentLocation turns true only after geocoding
                // finds an address, so an IOException or no address leaves it false and the next
                // fix tries again. currentLocation keeps that fix and is reused when the delivery
                // tab is picked.
                if (!isCurrentLocation && SHIPPING_TYPE.equals("1")) {
                    try {
                        currentLocation = location;
                        setImageMapStatic(String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()));
                        Geocoder geocoder = new Geocoder(CartSecondActivity.this, Locale.getDefault());
                        List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        // No address for this fix returns before isCurrentLocation is set, so the
                        // next fix tries again.
                        if (list == null || list.isEmpty()) return;
                        Address address = list.get(0);
                        String locality = address.getAddressLine(0);
                        tvAddress.setText(locality);
                        param_address = locality;
                        isCurrentLocation = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void initMap() {
        // Hides the built-in my-location button and starts feeding fixes to the listener; it is
        // reached only after my-location is enabled.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setOnMyLocationChangeListener(mOnMyLocationChangeListener);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // The request array lists ACCESS_COARSE_LOCATION first, so grantResults[0] is the
                // coarse result, and a coarse grant alone is enough to enable location here. On
                // denial the map never reports fixes, so in delivery mode the address must come
                // from PlaceActivity.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                    initMap();
                } else {
                    Toast.makeText(this, "Vị trí đã tắt", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    private void setDataTime() {
        // Defaults the delivery time to the current moment; days, months, hours and minutes come
        // out zero-padded to two digits, the form orderFood later splits on "/".
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = Calendar.getInstance().getTime();
        strDateGiaoHang = dateFormat.format(date);
        DateFormat timeFormat = new SimpleDateFormat("HH:mm");
        strTimeGiaoHang = timeFormat.format(date);
        tvTime.setText("Giao lúc - " + strTimeGiaoHang);
        tvDay.setText(strDateGiaoHang);
    }

    private void setDataMonAn() {
        // Reads the static list filled by CartFirstActivity; each food of each dish becomes one
        // row here, so a dish with three foods gives three rows.
        List<DishInfo> listMonAnAll = CartFirstActivity.listMonAnAll;
        for (int ii = 0; ii < listMonAnAll.size(); ii++) {
            DishInfo mDishInfo = listMonAnAll.get(ii);
            List<FoodInfo> listFoodInfo = mDishInfo.getFoods();
            for (int jj = 0; jj < listFoodInfo.size(); jj++) {
                FoodInfo mFoodInfo = listFoodInfo.get(jj);
                listMonAnDaChon.add(mFoodInfo);
            }
        }
        for (int ii = 0; ii < listMonAnDaChon.size(); ii++) {
            ItemMonAnCartSecond mItemMonAnCartSecond = new ItemMonAnCartSecond(this);
            mItemMonAnCartSecond.setData(listMonAnDaChon.get(ii));
            llMonAn.addView(mItemMonAnCartSecond);
        }
    }

    private void setDataBillInfo() {
        // The count is the number of food rows, not the sum of their quantities.
        tvTotalNumber.setText("Tổng " + listMonAnDaChon.size() + " phần.");
        // Adds defaultNumber × count × price for each chosen price entry of each food, so a food
        // with two chosen entries adds twice. Example: price "25000.0" parses to 25000; with
        // defaultNumber 1 and count 2 the item adds 50000. The (int) cast drops fractions, so
        // "25000.9" also counts as 25000.
        for (int ii = 0; ii < listMonAnDaChon.size(); ii++) {
            FoodInfo mFoodInfo = listMonAnDaChon.get(ii);
            if (mFoodInfo.getPrices() != null && mFoodInfo.getPrices().size() > 0) {
                for (int jj = 0; jj < mFoodInfo.getPrices().size(); jj++) {
                    if (mFoodInfo.getPrices().get(jj).isChoose()) {
                        int price = 1000;
                        try {
                            price = (int) Double.parseDouble(mFoodInfo.getPrices().get(jj).getPrice());
                        } catch (Exception e) {
                        }
                        int itemPrice = mFoodInfo.getPrices().get(jj).getDefaultNumber() * mFoodInfo.getPrices().get(jj).getCount() * price;
                        // This adds onto the field instead of resetting it, so it depends on being
                        // run once, from onCreate, while totalPrice is still 0.
                        totalPrice = totalPrice + itemPrice;
                    }
                }
            }
        }
        // The undiscounted sum is kept apart so each discount is taken off this value, not off an
        // already discounted total.
        subTotalPrice = totalPrice;
        tvPrice.setText(Utils.convertMoneyFormat(String.valueOf(totalPrice)));
        tvPriceTotal.setText(Utils.convertMoneyFormat(String.valueOf(totalPrice)));
        tvPriceBillTotal.setText(Utils.convertMoneyFormat(String.valueOf(totalPrice)));
    }

    private void setImageMapStatic(String latitude, String longitude) {
        // Builds a Static Maps request centred on the given coordinates at zoom 15, 200×200
        // pixels, signed with the app's google_maps_key resource.
        String mapImageURL = STATIC_MAP_URL_API + "center=" + latitude + "," + longitude + "&zoom=15&size=200x200&key=" + getString(R.string.google_maps_key);
        Log.d("ImageMapStatic", mapImageURL);
        // Ion loads the image in the background and runs the callback once, with either a bitmap
        // or an error.
        Ion.with(this).load(mapImageURL).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap bitmap) {
                // A failed download gives a null bitmap, so the bundled ic_maps drawable is
                // decoded subsampled and shown instead.
                if (bitmap == null) {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inSampleSize = 3;
                    option.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_maps, option);
                }
                // Either bitmap is wrapped with 10-pixel rounded, anti-aliased corners before it
                // goes into the thumbnail.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                roundedBitmapDrawable.setCornerRadius(10);
                roundedBitmapDrawable.setAntiAlias(true);
                imvThumnailMap.setImageDrawable(roundedBitmapDrawable);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids that are not listed fall through to the empty
        // default.
        switch (view.getId()) {
            case R.id.imvBack:
                onBackPressed();
                break;
            case R.id.imvEditAddress: {
                // In pickup mode MapsActivity is started without waiting for a result; here the
                // pickup address changes only through the UPDATE_ADDRESS broadcast handled below.
                if (SHIPPING_TYPE.equals("2")) {
                    Intent i = new Intent(this, MapsActivity.class);
                    startActivity(i);
                } else {
                    // In delivery mode PlaceActivity returns a place, and onActivityResult handles
                    // it under REQUEST_EDIT_GIAOHANG.
                    Intent i = new Intent(this, PlaceActivity.class);
                    i.putExtra("isGiaoHang", true);
                    startActivityForResult(i, REQUEST_EDIT_GIAOHANG);
                }
            }
            break;
            case R.id.imvEditTime:
                // Opens only the date picker; onSetDateListerner then opens the time picker, and
                // onSetTimeListerner updates both labels.
                dialogDateAndTime = new DateAndTimePicker(this, this);
                dialogDateAndTime.openDatePicker();
                break;
            case R.id.imvThanhToan:
            case R.id.tvThanhToan:
                onPayment();
                break;
            case R.id.llChuyenKhoan:
                // Each payment control passes its type code to changePaymentMethod, which both
                // stores it and restyles the three options.
                changePaymentMethod("3");
                break;
            case R.id.llGhiChu:
                // The sheet opens with the current note. Its callback always dismisses it, and
                // only a String result changes the note; an empty string resets the label and icon
                // to their grey state.
                bottomSheetGhiChu = BottomSheetGhiChu.newInstance(this, param_ghichu, new OnClickItemListener() {
                    @Override
                    public void OnClickItemListener(Object object) {
                        bottomSheetGhiChu.dismiss();
                        if (object instanceof String) {
                            param_ghichu = (String) object;
                            if (!param_ghichu.equals("")) {
                                tvGhiChu.setText(param_ghichu);
                                tvGhiChu.setTextColor(getResources().getColor(R.color.colorBlue));
                                imvGhiChu.setImageResource(R.drawable.ic_note_blue);
                            } else {
                                tvGhiChu.setText("Ghi chú");
                                tvGhiChu.setTextColor(getResources().getColor(R.color.colorBlack1));
                                imvGhiChu.setImageResource(R.drawable.ic_note_gray);
                            }
                        }
                    }
                });
                bottomSheetGhiChu.show(getSupportFragmentManager(), bottomSheetGhiChu.getTag());
                break;
            case R.id.llKhuyenMai:
                // The chosen discount comes back in onActivityResult under REQUEST_DISCOUNT.
                Intent i = new Intent(this, DiscountActivity.class);
                startActivityForResult(i, REQUEST_DISCOUNT);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.llTienMat:
                changePaymentMethod("1");
                break;
            case R.id.llViDienTu:
                changePaymentMethod("2");
                break;
            case R.id.tvGiaoHang:
                // Delivery shows the shipping fee row and sets SHIPPING_TYPE "1" before the
                // address is geocoded again from the last fix.
                tvShipType.setText("Giao đến");
                llPhiVanChuyen.setVisibility(View.VISIBLE);
                changeTabGiaoHang("1");
                // no location fix yet
                if (currentLocation == null) break;
                // Geocodes again because picking the pickup tab replaced param_address with a POD
                // address. Without a fix, or with no address found for it, the previous address
                // stays.
                try {
                    setImageMapStatic(String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()));
                    Geocoder geocoder = new Geocoder(CartSecondActivity.this, Locale.getDefault());
                    List<Address> list = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
                    if (list == null || list.isEmpty()) break;
                    Address address = list.get(0);
                    String locality = address.getAddressLine(0);
                    tvAddress.setText(locality);
                    param_address = locality;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvTuDenLay:
                // Pickup hides the shipping fee row and takes the first stored POD whose isChoose
                // is "1". With none, param_address is cleared, so orderFood stops with the POD
                // toast until one is chosen.
                tvShipType.setText("Lấy tại");
                llPhiVanChuyen.setVisibility(View.GONE);
                changeTabGiaoHang("2");
                boolean isChoose = false;
                List<PODInfo> listPOD = mDBHelper.getListPOD();
                if (listPOD != null && listPOD.size() > 0) {
                    for (int ii = 0; ii < listPOD.size(); ii++) {
                        if (listPOD.get(ii).getIsChoose().equals("1")) {
                            mPodInfoChoose = listPOD.get(ii);
                            isChoose = true;
                            break;
                        }
                    }
                }
                if (isChoose) {
                    // The address is the POD name and address joined by " - ", the same form the
                    // UPDATE_ADDRESS receiver writes.
                    param_address = mPodInfoChoose.getName() + " - " + mPodInfoChoose.getAddress();
                    tvAddress.setText(param_address);
                    setImageMapStatic(mPodInfoChoose.getLatitude(), mPodInfoChoose.getLongitude());
                } else {
                    param_address = "";
                    tvAddress.setText("Bạn chưa chọn POD giao hàng");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSetTimeListerner(String timeDate) {
        // orderFood appends ":00" to this string, so the picker must give hours and minutes in the
        // same "HH:mm" form setDataTime uses.
        strTimeGiaoHang = timeDate;
        tvTime.setText("Giao lúc - " + strTimeGiaoHang);
        // The day label is refreshed here as well, because onSetDateListerner only stores the
        // date.
        tvDay.setText(strDateGiaoHang);
    }

    @Override
    public void onSetDateListerner(String dateDate) {
        // Only stored; the labels change once the time is picked. orderFood splits it on "/", so
        // it must keep the day/month/year order.
        strDateGiaoHang = dateDate;
        dialogDateAndTime.openTimePicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EDIT_GIAOHANG) {
            if (resultCode == RESULT_OK) {
                // A PlaceInfo result becomes name and address joined by a single space; any other
                // extra is cast to String and used as the address directly.
                if (data.getSerializableExtra("PlaceInfo") instanceof PlaceInfo) {
                    PlaceInfo placeInfo = (PlaceInfo) data.getSerializableExtra("PlaceInfo");
                    if (placeInfo != null) {
                        param_address = placeInfo.getName() + " " + placeInfo.getAddress();
                    }
                    tvAddress.setText(param_address);
                } else {
                    param_address = (String) data.getSerializableExtra("PlaceInfo");
                    tvAddress.setText(param_address);
                }
            }
        } else if (requestCode == REQUEST_DISCOUNT) {
            if (resultCode == RESULT_OK && data != null) {
                // There are two result shapes: a DiscountInfo with id, code and value, or a bare
                // String amount. Both take the parsed amount off the subtotal, so a later pick
                // replaces an earlier one. A non-numeric amount is still shown, but the total is
                // left unchanged.
                if (data.getExtras().getSerializable("mDiscountInfo") instanceof DiscountInfo) {
                    DiscountInfo info = (DiscountInfo) data.getExtras().getSerializable("mDiscountInfo");
                    if (info != null) {
                        param_discount_value = info.getValue();
                        param_discount_id = info.getId();
                        imvKhuyenMai.setImageResource(R.drawable.ic_discount_blue);
                        tvThemMaKhuyenMai.setTextColor(getResources().getColor(R.color.colorBlue));
                        tvThemMaKhuyenMai.setText(info.getCode());
                        tvKhuyenMai.setText("-" + Utils.convertMoneyFormat(param_discount_value) + "đ");

                        try {
                            int discount = Integer.parseInt(param_discount_value);
                            totalPrice = subTotalPrice - discount;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        tvPriceTotal.setText(Utils.convertMoneyFormat(String.valueOf(totalPrice)));
                        tvPriceBillTotal.setText(Utils.convertMoneyFormat(String.valueOf(totalPrice)));
                    }
                } else {
                    param_discount_value = (String) data.getExtras().getSerializable("mDiscountInfo");
                    param_discount_id = "-1";
                    imvKhuyenMai.setImageResource(R.drawable.ic_discount_blue);
                    tvThemMaKhuyenMai.setTextColor(getResources().getColor(R.color.colorBlue));
                    tvThemMaKhuyenMai.setText("-" + Utils.convertMoneyFormat(param_discount_value) + "đ");
                    tvKhuyenMai.setText("-" + Utils.convertMoneyFormat(param_discount_value) + "đ");

                    try {
                        int discount = Integer.parseInt(param_discount_value);
                        totalPrice = subTotalPrice - discount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tvPriceTotal.setText(Utils.convertMoneyFormat(String.valueOf(totalPrice)));
                    tvPriceBillTotal.setText(Utils.convertMoneyFormat(String.valueOf(totalPrice)));
                }
            }
        } else if (requestCode == AppMoMoLib.getInstance().REQUEST_CODE_MOMO && resultCode == RESULT_OK) {
            // Only status 0 with a non-empty "data" token goes on to orderFood, with the token
            // kept for the request. Every other status, an empty token or missing data shows the
            // failure alert and posts nothing.
            if (data != null) {
                if (data.getIntExtra("status", -1) == 0) {
                    if (data.getStringExtra("data") != null && !data.getStringExtra("data").equals("")) {
                        param_token_momo = data.getStringExtra("data");
                        orderFood();
                    } else {
                        Utils.showAlert(this, "Giao dịch thất bại. Xin vui lòng thử lại.");
                    }
                } else if (data.getIntExtra("status", -1) == 1) {
                    Utils.showAlert(this, "Giao dịch thất bại. Xin vui lòng thử lại.");
                } else if (data.getIntExtra("status", -1) == 2) {
                    Utils.showAlert(this, "Giao dịch thất bại. Xin vui lòng thử lại.");
                } else {
                    Utils.showAlert(this, "Giao dịch thất bại. Xin vui lòng thử lại.");
                }
            } else {
                Utils.showAlert(this, "Giao dịch thất bại. Xin vui lòng thử lại.");
            }
        } else {
            // Reached for any request code other than the three above, and for a MoMo result that
            // is not RESULT_OK.
            Utils.showAlert(this, "Giao dịch thất bại. Xin vui lòng thử lại.");
        }
    }

    private void onPayment() {
        // Type "2" only starts the MoMo hand-off, and the order is posted later from
        // onActivityResult; "1" and "3" post the order at once.
        if (PAYMENT_TYPE.equals("2")) {
            requestMoMoPayment();
        }
        if (PAYMENT_TYPE.equals("3")) {
            orderFood();
        }
        if (PAYMENT_TYPE.equals("1")) {
            orderFood();
        }
    }

    public void changePaymentMethod(String typePayment) {
        // Every option is reset to its normal background with its check hidden, and then only the
        // one matching typePayment is highlighted.
        this.PAYMENT_TYPE = typePayment;
        llChuyenKhoan.setBackgroundResource(R.drawable.bg_chonvi_normal);
        llViDienTu.setBackgroundResource(R.drawable.bg_chonvi_normal);
        llTienMat.setBackgroundResource(R.drawable.bg_chonvi_normal);
        imvCheckMoMo.setVisibility(View.GONE);
        imvCheckChuyenKhoan.setVisibility(View.GONE);
        imvCheckTienMat.setVisibility(View.GONE);
        if (typePayment.equals("3")) {
            // Choosing "3" opens ThongTinChuyenKhoanPopup again each time it is selected.
            ThongTinChuyenKhoanPopup mThongTinChuyenKhoanPopup = new ThongTinChuyenKhoanPopup(this);
            mThongTinChuyenKhoanPopup.openPopup();
            llChuyenKhoan.setBackgroundResource(R.drawable.bg_chonvi_focus);
            imvCheckChuyenKhoan.setVisibility(View.VISIBLE);
        }
        if (typePayment.equals("2")) {
            llViDienTu.setBackgroundResource(R.drawable.bg_chonvi_focus);
            imvCheckMoMo.setVisibility(View.VISIBLE);
        }
        if (typePayment.equals("1")) {
            llTienMat.setBackgroundResource(R.drawable.bg_chonvi_focus);
            imvCheckTienMat.setVisibility(View.VISIBLE);
        }
    }

    public void changeTabGiaoHang(String typeShip) {
        // Only "1" gets the delivery styling; any other value gets the pickup styling.
        this.SHIPPING_TYPE = typeShip;
        if (typeShip.equals("1")) {
            tvGiaoHang.setBackgroundResource(R.drawable.bg_giaohang_left_focus);
            tvTuDenLay.setBackgroundResource(R.drawable.bg_giaohang_right_normal);
            tvGiaoHang.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTuDenLay.setTextColor(getResources().getColor(R.color.colorTitle));
        } else {
            tvGiaoHang.setBackgroundResource(R.drawable.bg_giaohang_left_normal);
            tvTuDenLay.setBackgroundResource(R.drawable.bg_giaohang_right_focus);
            tvGiaoHang.setTextColor(getResources().getColor(R.color.colorTitle));
            tvTuDenLay.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    private void orderFood() {
        // Without a network connection nothing is sent and no progress dialog is shown.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        // The toast names the POD in pickup mode and the delivery address otherwise.
        if (param_address.equals("")) {
            if (SHIPPING_TYPE.equals("2")) {
                Toast.makeText(this, "Bạn chưa chọn POD giao hàng", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Bạn chưa chọn địa chỉ giao hàng", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Not cancelable, so it stays until the request callback dismisses it on success or
        // failure.
        final ProgressDialog progressDialog = new ProgressDialog(CartSecondActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Đang xử lý...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String display_name = "", phone_number = "", access_token = "";
        // With no logged-in user the name and phone are empty and the header becomes "Bearer "
        // with an empty token.
        if (app != null && app.currentUser != null) {
            display_name = app.currentUser.getDisplay_name();
            phone_number = app.currentUser.getPhone_number();
            access_token = app.access_token;
        }

        String param_shipping_time = "";
        // Converts "dd/MM/yyyy" plus "HH:mm" into "yyyy-MM-dd HH:mm:00" by reversing the three
        // date parts and appending seconds.
        String[] arrDate = strDateGiaoHang.split("/");
        param_shipping_time = arrDate[2] + "-" + arrDate[1] + "-" + arrDate[0] + " " + strTimeGiaoHang + ":00";
        Log.d("shipping_time", param_shipping_time);

        JsonObject data = new JsonObject();
        data.addProperty("name", "Đơn hàng của " + display_name);
        data.addProperty("discount_id", param_discount_id);
        data.addProperty("payment_type", PAYMENT_TYPE);
        data.addProperty("shipping_type", SHIPPING_TYPE);
        data.addProperty("address", param_address);
        data.addProperty("phone_number", phone_number);
        data.addProperty("shipping_time", param_shipping_time);
        data.addProperty("note", param_ghichu);
        // The token is present only after the MoMo flow has set it.
        if (param_token_momo != "") {
            data.addProperty("token", param_token_momo);
        }
        if (SHIPPING_TYPE.equals("2")) {
            // Sent only for pickup; mPodInfoChoose is set when the pickup tab finds a chosen POD
            // or when the UPDATE_ADDRESS broadcast arrives.
            data.addProperty("pod_id", mPodInfoChoose.getId());
        }

        // A catalogued discount is sent by discount_id alone; a bare amount, or no discount at
        // all, is sent with id "-1" and discount_value beside it.
        if (param_discount_id.equals("-1")) {
            data.addProperty("discount_value", param_discount_value);
        }

        List<DishInfo> listMonAnAll = CartFirstActivity.listMonAnAll;
        JsonArray data_items = new JsonArray();
        // One item goes out per food, built from its first chosen price entry only. Its quantity
        // is that entry's default number times the dish count, as the line shows it. With no
        // chosen entry, preliminary_id and quantity are both sent as empty strings.
        for (int ii = 0; ii < listMonAnDaChon.size(); ii++) {
            FoodInfo mFoodInfo = listMonAnDaChon.get(ii);

            String id = mFoodInfo.getId();
            String preliminary_id = "";
            String quantity = "";

            if (mFoodInfo.getPrices() != null && mFoodInfo.getPrices().size() > 0) {
                for (int jj = 0; jj < mFoodInfo.getPrices().size(); jj++) {
                    if (mFoodInfo.getPrices().get(jj).isChoose()) {
                        // Only the first chosen entry's values are used; the break skips any later
                        // chosen entries, even though setDataBillInfo counted them in the total.
                        preliminary_id = mFoodInfo.getPrices().get(jj).getPreliminary().getId();
                        quantity = String.valueOf(mFoodInfo.getPrices().get(jj).getDefaultNumber() * mFoodInfo.getPrices().get(jj).getCount());
                        break;
                    }
                }
            }

            JsonObject items = new JsonObject();
            items.addProperty("item_id", id);
            // Every item is sent with item_type "1".
            items.addProperty("item_type", "1");
            items.addProperty("preliminary_id", preliminary_id);
            items.addProperty("quantity", quantity);
            data_items.add(items);
        }

        data.add("items", data_items);

        // Posts the body with the bearer token and parses the reply as OrderSucessResponse. Only
        // success "true" opens the order-success popup with its data; an error or any other reply
        // shows the failure toast.
        Ion.with(this)
                .load("POST", Utils.getApiUrl(Webservice.DAT_HANG))
                .addHeader("Authorization", "Bearer " + access_token)
                .setJsonObjectBody(data)
                .as(OrderSucessResponse.class)
                .setCallback(new FutureCallback<OrderSucessResponse>() {
                    @Override
                    public void onCompleted(Exception e, OrderSucessResponse result) {
                        progressDialog.dismiss();
                        if (e == null) {
                            if (result != null && result.getSuccess().equals("true")) {
                                new PopupDatHangThanhCong(CartSecondActivity.this).openPopup(result.getData());
                            } else {
                                Toast.makeText(CartSecondActivity.this, "Mua hàng không thành công", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CartSecondActivity.this, "Mua hàng không thành công", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void requestMoMoPayment() {
        // Maps KEY_ENVIRONMENT 0, 1 and 2 to the library's debug, development and production
        // environments; any other value leaves the environment unchanged.
        if (Constants.KEY_ENVIRONMENT == 0) {
            AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.DEBUG);
        } else if (Constants.KEY_ENVIRONMENT == 1) {
            AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.DEVELOPMENT);
        } else if (Constants.KEY_ENVIRONMENT == 2) {
            AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.PRODUCTION);
        }
        // The library is set up to run a payment that returns a token, which onActivityResult
        // reads from the "data" extra.
        AppMoMoLib.getInstance().setAction(AppMoMoLib.ACTION.PAYMENT);
        AppMoMoLib.getInstance().setActionType(AppMoMoLib.ACTION_TYPE.GET_TOKEN);
        AppMoMoLib.getInstance().setToken("YOUR_MOMO_TOKEN");

        String billDescription = "";
        if (app != null && app.currentUser != null) {
            billDescription = "Thanh toán đơn hàng của " + app.currentUser.getDisplay_name();
        }

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("merchantname", Constants.MERCHANT_NAME); //Tên đối tác
        eventValue.put("merchantcode", Constants.MERCHANT_CODE); //Mã đối tác
        // This is the discounted total, so a discount chosen before paying lowers the amount
        // charged.
        eventValue.put("amount", totalPrice); //Kiểu integer
        eventValue.put("description", billDescription); //Mô tả đơn hàng - short description
        eventValue.put("fee", 0); //Kiểu integer
        eventValue.put("merchantnamelabel", Constants.MERCHANT_NAME_LABEL); //Nhãn hiệu.
        eventValue.put("requestId", Constants.MERCHANT_CODE + "-" + UUID.randomUUID().toString()); //requestId duy nhất quá trình transaction
        eventValue.put("partnerCode", Constants.PARTNER_CODE);
        eventValue.put("extraData", "");
        eventValue.put("requestType", "payment");
        eventValue.put("language", "vi");
        eventValue.put("extra", "");

        // Starts the MoMo flow; its result comes back through onActivityResult under AppMoMoLib's
        // REQUEST_CODE_MOMO.
        AppMoMoLib.getInstance().requestMoMoCallBack(this, eventValue);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, so broadcasts no longer reach a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastUpdateAddress);
        super.onDestroy();
    }

    private void registerUpdateAddress() {
        // The double-brace block is an anonymous IntentFilter subclass whose initializer adds the
        // one action.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastUpdateAddress, new IntentFilter() {{
            addAction(Constants.UPDATE_ADDRESS);
        }});
    }

    private BroadcastReceiver broadcastUpdateAddress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Sets the address and the chosen POD from the broadcast's PODInfo; it does not switch
            // the shipping tab or the shipping type.
            if (action.equals(Constants.UPDATE_ADDRESS)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    PODInfo podInfo = (PODInfo) bundle.getSerializable(Constants.UPDATE_ADDRESS);
                    if (podInfo != null) {
                        param_address = podInfo.getName() + " - " + podInfo.getAddress();
                        tvAddress.setText(param_address);

                        mPodInfoChoose = podInfo;
                        boolean isInsert = false;
                        List<PODInfo> listPOD = mDBHelper.getListPOD();
                        // Walks the stored list in order, storing each entry with isChoose "0"
                        // until one has the same id as the broadcast POD. That entry is stored
                        // with isChoose "1" and the loop stops, so entries after it are left as
                        // they were.
                        if (listPOD != null && listPOD.size() > 0) {
                            for (int ii = 0; ii < listPOD.size(); ii++) {
                                PODInfo mPodInfo = listPOD.get(ii);
                                mPodInfo.setIsChoose("0");
                                mDBHelper.updatePOD(mPodInfo);

                                if (mPodInfo.getId().equals(mPodInfoChoose.getId())) {
                                    mPodInfoChoose.setIsChoose("1");
                                    mDBHelper.updatePOD(mPodInfoChoose);
                                    isInsert = true;
                                    break;
                                }
                            }
                        }

                        // With no stored entry of the same id, the broadcast POD is inserted into
                        // the database as a new row.
                        if (!isInsert) {
                            mDBHelper.insertPOD(mPodInfoChoose);
                        }
                    }
                }
            }
        }
    };
}
