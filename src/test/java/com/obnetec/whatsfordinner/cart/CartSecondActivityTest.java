/*
 * Drives checkout end to end under Robolectric. openCheckout fills HomeFragment.listMonAnGioHang,
 * lets CartFirstActivity load the dishes and builds CartSecondActivity from the intent that
 * activity starts. Each test then clicks through payment, note, time, address, POD and discount
 * choices and checks both the screen and the invoice the server stored, read back over HTTP
 * through get(). TestGeocoder answers every geocoding call, so the fix set in openCheckout becomes
 * the text in HERE. The cart lists, TestGeocoder.noAddress, the POD table and the server's invoice
 * list persist between tests, so several tests count invoices before acting and compare
 * afterwards.
 */
package com.obnetec.whatsfordinner.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnetec.whatsfordinner.AppTest;
import com.obnetec.whatsfordinner.MainActivity;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.bottom_tab.home.HomeFragment;
import com.obnetec.whatsfordinner.bottomsheet.BottomSheetChangeNumberDish;
import com.obnetec.whatsfordinner.bottomsheet.BottomSheetGhiChu;
import com.obnetec.whatsfordinner.common.connecting.DatabaseHelper;
import com.obnetec.whatsfordinner.common.connecting.ServerPath;
import com.obnetec.whatsfordinner.common.object.DiscountInfo;
import com.obnetec.whatsfordinner.common.object.PODInfo;
import com.obnetec.whatsfordinner.common.utils.Constants;
import com.obnetec.whatsfordinner.googlemapapi.PlaceActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import vn.momo.momo_partner.MoMoActivity;

/**
 * Registering TestGeocoder as a shadow makes each Geocoder created while these tests run answer
 * from it.
 */
@Config(shadows = CartSecondActivityTest.TestGeocoder.class)
public class CartSecondActivityTest extends AppTest {

    /** Geocodes a point as its coordinates, or as nothing while noAddress is set, and a name as one place of that name in Hà Nội. */
    @Implements(Geocoder.class)
    public static class TestGeocoder {
        /**
         * Static so a test can set it before the activity geocodes; it has to be cleared again
         * afterwards, as fixWithoutAddressOrInPickupModeSetsNoAddress does in a finally, or later
         * tests would get no address.
         */
        static boolean noAddress;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Locale.ROOT keeps the decimal separator a dot, so 21.0285, 105.8542 formats to
            // exactly HERE; while noAddress is set, the empty list gives the checkout a fix with
            // no address.
            return noAddress ? Collections.<Address>emptyList() : Collections.singletonList(place(String.format(Locale.ROOT, "%.4f, %.4f", latitude, longitude)));
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            // The found place's line is always Hà Nội and its feature name is the query, which the
            // checkout later shows as Hồ Gươm Hà Nội.
            Address address = place("Hà Nội");
            address.setFeatureName(name);
            // Answers synchronously on the caller's thread with one result, so the place list is
            // ready once the main looper idles.
            listener.onGeocode(Collections.singletonList(address));
        }

        /**
         * Builds an address whose only line, at index 0, is the given text.
         */
        private static Address place(String line) {
            Address address = new Address(Locale.ROOT);
            address.setAddressLine(0, line);
            return address;
        }
    }

    /**
     * The text TestGeocoder yields for the fix openCheckout sets when located is true.
     */
    private static final String HERE = "21.0285, 105.8542";

    @Test
    public void checkoutShowsBillAndSendsNotePaymentAndPickedTime() throws Exception {
        // Dishes 1 and 2 give four food rows; dish 1 alone bills 128.000 in the other tests, so
        // dish 2 adds 45.000 to reach 173.000.
        CartSecondActivity cart = openCheckout(true, "1", "2");

        assertEquals("Tổng 4 phần.", text(cart, R.id.tvTotalNumber));
        assertEquals(4, ((LinearLayout) cart.findViewById(R.id.llMonAn)).getChildCount());
        assertEquals("173.000", text(cart, R.id.tvPriceBillTotal));

        // Choosing llChuyenKhoan opens a dialog holding tvClose and shows imvCheckChuyenKhoan; the
        // order later names this payment.
        cart.findViewById(R.id.llChuyenKhoan).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvClose));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.imvCheckChuyenKhoan).getVisibility());

        cart.findViewById(R.id.llGhiChu).performClick();
        View sheet = sheet(cart, BottomSheetGhiChu.class);
        ((EditText) sheet.findViewById(R.id.edGhiChu)).setText("  Ít cay ");
        sheet.findViewById(R.id.tvFinish).performClick();
        assertEquals("Ít cay", text(cart, R.id.tvGhiChu));

        cart.findViewById(R.id.imvEditTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March: 7 March 2030 shows as 07/03/2030
        // and goes out as 2030-03-07.
        date.updateDate(2030, 2, 7);
        clickPositive(date);
        // Confirming the date opens the time picker, so the latest dialog is now a
        // TimePickerDialog; 9:05 is zero-padded to 09:05 and sent with :00 seconds.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        clickPositive(time);
        assertEquals("Giao lúc - 09:05", text(cart, R.id.tvTime));
        assertEquals("07/03/2030", text(cart, R.id.tvDay));

        assertTrue(placeOrder(cart).endsWith("tổng tiền: 173.000đ"));
        // Element 0 of the invoice list is read as the order just placed.
        JsonObject order = invoices().get(0).getAsJsonObject();
        assertEquals("2030-03-07 09:05:00", order.get("shipping_time").getAsString());
        assertEquals("Chuyển khoản", order.getAsJsonObject("payment").get("name").getAsString());
        assertEquals(HERE, order.get("address").getAsString());
        assertEquals("Ít cay", order.get("note").getAsString());
        assertEquals(4, order.getAsJsonArray("items").size());
    }

    @Test
    public void checkoutTakesAddressFromLocationPlacesAndPod() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress() to build the
        // URL.
        HttpServer maps = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> mapQueries = new CopyOnWriteArrayList<>();
        // Records each static-map query and answers 404 with no body, which is enough to capture
        // the request the checkout makes.
        maps.createContext("/maps/api/staticmap", exchange -> {
            mapQueries.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        maps.start();
        // The field is static, so it has to be set before openCheckout creates the activity that
        // requests the map image.
        CartSecondActivity.STATIC_MAP_URL_API = "http://127.0.0.1:" + maps.getAddress().getPort() + "/maps/api/staticmap?";
        CartSecondActivity cart;
        try {
            cart = openCheckout(true, "1");
            // The map request arrives on the server's own thread, so the test waits for the first
            // query before stopping the server in finally.
            waitUntil(() -> !mapQueries.isEmpty());
        } finally {
            maps.stop(0);
        }
        // The fix's coordinates become the map centre, with zoom 15 and a 200x200 image; the key
        // value is not checked.
        assertTrue(mapQueries.get(0).startsWith("center=21.0285,105.8542&zoom=15&size=200x200&key="));
        assertEquals(HERE, text(cart, R.id.tvAddress));

        // tvTuDenLay swaps the address for the POD prompt and hides llPhiVanChuyen; tvGiaoHang
        // brings back the geocoded address and that row.
        cart.findViewById(R.id.tvTuDenLay).performClick();
        assertEquals("Bạn chưa chọn POD giao hàng", text(cart, R.id.tvAddress));
        assertEquals(View.GONE, cart.findViewById(R.id.llPhiVanChuyen).getVisibility());
        cart.findViewById(R.id.tvGiaoHang).performClick();
        assertEquals(HERE, text(cart, R.id.tvAddress));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.llPhiVanChuyen).getVisibility());

        // PlaceActivity: the typed text itself, then a place found for it
        PlaceActivity place = pickPlace(cart, "25 Lý Thường Kiệt");
        // tvUseText returns the typed text unchanged as the address.
        place.findViewById(R.id.tvUseText).performClick();
        returnResult(cart, place);
        assertEquals("25 Lý Thường Kiệt", text(cart, R.id.tvAddress));
        place = pickPlace(cart, "Hồ Gươm");
        // tvSearch goes through TestGeocoder.getFromLocationName; idling lets the results fill
        // llPlaces before its first row is clicked.
        place.findViewById(R.id.tvSearch).performClick();
        idle();
        ((LinearLayout) place.findViewById(R.id.llPlaces)).getChildAt(0).performClick();
        returnResult(cart, place);
        assertEquals("Hồ Gươm Hà Nội", text(cart, R.id.tvAddress));

        cart.findViewById(R.id.tvTuDenLay).performClick();
        // In pickup mode a broadcast POD shows as name - address, and the stored table ends with
        // POD 2 as its only row, flagged chosen.
        broadcastPod(cart, pods()[1]);
        assertEquals("POD Cầu Giấy - 89 Xuân Thủy, Cầu Giấy, Hà Nội", text(cart, R.id.tvAddress));
        assertEquals("2=1", podFlags());
    }

    @Test
    public void cashOrderShowsServerMessageAndHoanThanhEmptiesCart() throws Exception {
        CartSecondActivity cart = openCheckout(true, "1");

        // No payment option is clicked, so the order goes out as Tiền mặt with payment_status 1.
        String message = placeOrder(cart);

        JsonObject order = invoices().get(0).getAsJsonObject();
        assertEquals("Đặt hàng thành công! Mã đơn hàng: " + order.get("code").getAsString() + ", tổng tiền: 128.000đ", message);
        // Dish 1 holds two foods, each sent with quantity and line total as strings: 1 x 120000
        // and 2 x 4000 = 8000, summing to the 128.000 in the message.
        assertEquals("[{\"name\":\"Thịt ba chỉ\",\"quantity\":\"1\",\"total_price\":\"120000\"},"
                + "{\"name\":\"Trứng vịt\",\"quantity\":\"2\",\"total_price\":\"8000\"}]", order.get("items").toString());
        assertEquals("Tiền mặt", order.getAsJsonObject("payment").get("name").getAsString());
        assertEquals("1", order.get("payment_status").getAsString());
        // Without a picked time, shipping_time still comes as date, hour and minute with seconds
        // fixed at :00.
        assertTrue(order.get("shipping_time").getAsString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:00"));

        Dialog popup = ShadowDialog.getLatestDialog();
        // btnHoanThanh empties both static cart lists, closes the popup and starts MainActivity
        // with FLAG_ACTIVITY_CLEAR_TOP.
        popup.findViewById(R.id.btnHoanThanh).performClick();
        assertTrue(HomeFragment.listMonAnGioHang.isEmpty());
        assertTrue(CartFirstActivity.listMonAnAll.isEmpty());
        assertFalse(popup.isShowing());
        Intent home = shadowOf(cart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** A dish count of 2 doubles each food's quantity in the order, so the server bills what checkout shows. */
    @Test
    public void orderQuantityIncludesTheDishCount() throws Exception {
        // A count of 2 for dish 1 doubles 128.000 to 256.000, and its food quantities 1 and 2
        // become 2 and 4.
        CartSecondActivity cart = openCheckout(true, 2, "1");
        assertEquals("256.000", text(cart, R.id.tvPriceBillTotal));

        assertTrue(placeOrder(cart).endsWith("tổng tiền: 256.000đ"));
        JsonArray items = invoices().get(0).getAsJsonObject().getAsJsonArray("items");
        assertEquals("2", items.get(0).getAsJsonObject().get("quantity").getAsString());
        assertEquals("4", items.get(1).getAsJsonObject().get("quantity").getAsString());
    }

    @Test
    public void orderWithoutAddressOrPodToastsAndSendsNothing() throws Exception {
        // Counted first because the invoice list is shared with the other tests.
        int before = invoices().size();
        CartSecondActivity cart = openCheckout(false, "1");

        // With no fix the address is empty, so imvThanhToan only toasts; in pickup mode with no
        // POD it toasts the POD prompt instead.
        cart.findViewById(R.id.imvThanhToan).performClick();
        assertEquals("Bạn chưa chọn địa chỉ giao hàng", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.tvTuDenLay).performClick();
        cart.findViewById(R.id.imvThanhToan).performClick();
        assertEquals("Bạn chưa chọn POD giao hàng", ShadowToast.getTextOfLatestToast());

        // Idling first lets any queued request run, so an equal count shows none was sent.
        idle();
        assertEquals(before, invoices().size());
    }

    /** A fix with no address, or one that comes in pickup mode, leaves the address empty: the order only toasts. */
    @Test
    public void fixWithoutAddressOrInPickupModeSetsNoAddress() throws Exception {
        int before = invoices().size();
        // Geocoding returns nothing during setup and the tvGiaoHang click, so delivery mode has a
        // fix but no address.
        TestGeocoder.noAddress = true;
        CartSecondActivity cart;
        try {
            cart = openCheckout(true, "1");
            cart.findViewById(R.id.tvGiaoHang).performClick();
        } finally {
            TestGeocoder.noAddress = false;
        }
        cart.findViewById(R.id.imvThanhToan).performClick();
        assertEquals("Bạn chưa chọn địa chỉ giao hàng", ShadowToast.getTextOfLatestToast());

        cart.findViewById(R.id.tvTuDenLay).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.03);
        fix.setLongitude(105.85);
        // A fix arriving in pickup mode leaves the POD prompt in place rather than writing an
        // address.
        shadowOf((LocationManager) cart.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals("Bạn chưa chọn POD giao hàng", text(cart, R.id.tvAddress));
        cart.findViewById(R.id.imvThanhToan).performClick();
        assertEquals("Bạn chưa chọn POD giao hàng", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(before, invoices().size());
    }

    /** A food with no chosen price goes out without a preliminary: the server refuses it, nothing is stored. */
    @Test
    public void refusedOrderToastsAndIsNotStored() throws Exception {
        int before = invoices().size();
        CartSecondActivity cart = openCheckout(false, "1");
        PlaceActivity place = pickPlace(cart, "12 Hàng Bạc");
        place.findViewById(R.id.tvUseText).performClick();
        returnResult(cart, place);
        // Changed on the shared static list after checkout has opened, so the order built at
        // imvThanhToan sees the unchosen price.
        CartFirstActivity.listMonAnAll.get(0).getFoods().get(1).getPrices().get(0).setChoose(false);

        cart.findViewById(R.id.imvThanhToan).performClick();

        // The refusal arrives asynchronously, so the test waits for the failure toast rather than
        // idling once.
        waitUntil(() -> "Mua hàng không thành công".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, invoices().size());
    }

    @Test
    public void moMoUnpaidShowsFailureAndPaidSendsToken() throws Exception {
        int before = invoices().size();
        CartSecondActivity cart = openCheckout(true, "1");
        // llViDienTu selects the MoMo wallet, so paying starts an activity for result instead of
        // sending the order.
        cart.findViewById(R.id.llViDienTu).performClick();

        cart.findViewById(R.id.imvThanhToan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cart).getNextStartedActivityForResult();
        // The amount goes as the plain number 128000, without the dot grouping shown on screen.
        assertEquals("128000", request.intent.getStringExtra("amount"));
        MoMoActivity wallet = Robolectric.buildActivity(MoMoActivity.class, request.intent).create().get();
        // Feeding back whatever result the created MoMoActivity set gives an unpaid outcome: the
        // failure alert shows and no order is sent.
        shadowOf(cart).receiveResult(request.intent, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
        assertEquals("Giao dịch thất bại. Xin vui lòng thử lại.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        idle();
        assertEquals(before, invoices().size());

        cart.findViewById(R.id.imvThanhToan).performClick();
        request = shadowOf(cart).getNextStartedActivityForResult();
        // status 0 with a data token counts as paid; the order then goes out with payment_status
        // 3.
        Intent paid = new Intent().putExtra("status", 0).putExtra("data", "momo-token-1");
        shadowOf(cart).receiveResult(request.intent, Activity.RESULT_OK, paid);
        assertTrue(placeOrderAnswer().startsWith("Đặt hàng thành công!"));
        JsonObject order = invoices().get(0).getAsJsonObject();
        assertEquals("3", order.get("payment_status").getAsString());
        assertEquals("Ví điện tử MoMo", order.getAsJsonObject("payment").get("name").getAsString());
    }

    @Test
    public void podBroadcastKeepsTheLatestAsTheChosenOne() throws Exception {
        CartSecondActivity cart = openCheckout(false, "1");
        PODInfo[] pods = pods();

        // Each broadcast POD is stored and only the latest keeps isChoose 1: pods 0 then 1 give
        // 1=0 2=1, and pod 0 again flips back to 1=1.
        broadcastPod(cart, pods[0]);
        assertEquals("1=1", podFlags());
        broadcastPod(cart, pods[1]);
        assertEquals("1=0 2=1", podFlags());
        broadcastPod(cart, pods[0]);
        assertTrue(podFlags().startsWith("1=1"));

        // a later checkout's pickup tab takes the stored choice
        CartSecondActivity next = Robolectric.buildActivity(CartSecondActivity.class).setup().get();
        next.findViewById(R.id.tvTuDenLay).performClick();
        assertEquals("POD Hoàn Kiếm - 12 Hàng Bài, Hoàn Kiếm, Hà Nội", text(next, R.id.tvAddress));

        // a closed checkout hears no more broadcasts
        ActivityController<CartSecondActivity> closed = Robolectric.buildActivity(CartSecondActivity.class).setup();
        closed.pause().stop().destroy();
        broadcastPod(next, pods[1]);
        // The POD prefix is the form a received POD address takes, so its absence shows the
        // destroyed checkout ignored the broadcast.
        assertFalse(text(closed.get(), R.id.tvAddress).startsWith("POD"));
    }

    /** Of two discounts picked in a row the last replaces the first, on screen as on the server. */
    @Test
    public void orderBodyCarriesPickupPodAndEitherDiscountForm() throws Exception {
        // pickup with a promotion picked by id: the server prices MAMCOM50 (50000) itself
        CartSecondActivity cart = openCheckout(false, "1");
        // The POD is broadcast before tvTuDenLay is clicked, so the click finds a chosen POD;
        // pods()[2] goes out with id 3.
        broadcastPod(cart, pods()[2]);
        cart.findViewById(R.id.tvTuDenLay).performClick();
        giveDiscount(cart, promotion("CHAOBAN"));
        giveDiscount(cart, promotion("MAMCOM50"));
        // 128.000 − 50.000 for MAMCOM50 = 78.000; CHAOBAN's 20.000 no longer counts because the
        // second pick replaced it.
        assertEquals("78.000", text(cart, R.id.tvPriceBillTotal));
        assertTrue(placeOrder(cart).endsWith("tổng tiền: 78.000đ"));
        JsonObject order = invoices().get(0).getAsJsonObject();
        assertEquals("3", order.getAsJsonObject("pod").get("id").getAsString());
        assertEquals("POD Hai Bà Trưng - 45 Bạch Mai, Hai Bà Trưng, Hà Nội", order.get("address").getAsString());

        // delivery with a plain amount (points): sent as discount_value
        cart = openCheckout(true, "1");
        giveDiscount(cart, promotion("CHAOBAN"));
        // A String is the points form: 128.000 − 30.000 = 98.000.
        giveDiscount(cart, "30000");
        assertEquals("98.000", text(cart, R.id.tvPriceBillTotal));
        assertTrue(placeOrder(cart).endsWith("tổng tiền: 98.000đ"));
        // Delivery orders carry no pod member.
        assertFalse(invoices().get(0).getAsJsonObject().has("pod"));
    }

    private CartSecondActivity openCheckout(boolean located, String... dishIds) throws Exception {
        // Every listed dish at its default count of 1.
        return openCheckout(located, 1, dishIds);
    }

    /**
     * Puts the dishes in the cart, lets CartFirstActivity load them, sets the first dish's count
     * with BottomSheetChangeNumberDish when it is not 1 and goes on to checkout.
     */
    private CartSecondActivity openCheckout(boolean located, int dishCount, String... dishIds) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Location permissions are granted up front, so the checkout can ask for fixes whether or
        // not one is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (located) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(21.0285);
            fix.setLongitude(105.8542);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        // The cart list is static and shared across tests, so it is emptied before the new dish
        // ids are added.
        HomeFragment.listMonAnGioHang.clear();
        HomeFragment.listMonAnGioHang.addAll(Arrays.asList(dishIds));
        CartFirstActivity first = Robolectric.setupActivity(CartFirstActivity.class);
        // Dishes load asynchronously; waiting for one loaded entry per id keeps later steps from
        // seeing a partial cart.
        waitUntil(() -> CartFirstActivity.listMonAnAll.size() == dishIds.length);
        if (dishCount != 1) {
            ((ViewGroup) first.findViewById(R.id.llMonAn)).getChildAt(0).findViewById(R.id.tvNumber).performClick();
            enter(first, BottomSheetChangeNumberDish.class, String.valueOf(dishCount));
        }
        first.findViewById(R.id.llThanhToan).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        // Built from the intent CartFirstActivity actually started, so whatever extras it passes
        // reach CartSecondActivity.
        CartSecondActivity cart = Robolectric.buildActivity(CartSecondActivity.class, next).setup().get();
        // Runs work the checkout posted during setup before the caller reads the screen.
        idle();
        return cart;
    }

    /**
     * Intent of the latest pickPlace request; returnResult hands this same intent back so the
     * checkout can match the result, which requires pickPlace to run first.
     */
    private Intent placeRequest;

    private PlaceActivity pickPlace(CartSecondActivity cart, String typed) {
        cart.findViewById(R.id.imvEditAddress).performClick();
        placeRequest = shadowOf(cart).getNextStartedActivityForResult().intent;
        // The place picker is opened here only from delivery mode, so the request carries
        // isGiaoHang true.
        assertTrue(placeRequest.getBooleanExtra("isGiaoHang", false));
        PlaceActivity place = Robolectric.buildActivity(PlaceActivity.class, placeRequest).setup().get();
        ((EditText) place.findViewById(R.id.edtPlace)).setText(typed);
        return place;
    }

    private void returnResult(CartSecondActivity cart, PlaceActivity place) {
        // The picker finishes itself once a place is chosen; only then are its result code and
        // intent set.
        assertTrue(place.isFinishing());
        shadowOf(cart).receiveResult(placeRequest, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
    }

    /**
     * discount is a DiscountInfo for a promotion or a String amount for points, sent under
     * mDiscountInfo as DiscountActivity returns it.
     */
    private static void giveDiscount(CartSecondActivity cart, Serializable discount) {
        cart.findViewById(R.id.llKhuyenMai).performClick();
        Intent request = shadowOf(cart).getNextStartedActivityForResult().intent;
        shadowOf(cart).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("mDiscountInfo", discount));
    }

    private static void broadcastPod(Context context, PODInfo pod) {
        // The action and the extra key are both Constants.UPDATE_ADDRESS.
        Intent intent = new Intent(Constants.UPDATE_ADDRESS).putExtra(Constants.UPDATE_ADDRESS, pod);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Idling delivers the local broadcast to its receivers before the caller checks.
        idle();
    }

    /** Each stored POD as id=isChoose, in table order. */
    private static String podFlags() {
        // For example two stored PODs with the second chosen give 1=0 2=1.
        StringBuilder flags = new StringBuilder();
        for (PODInfo pod : new DatabaseHelper(RuntimeEnvironment.getApplication()).getListPOD()) {
            flags.append(flags.length() > 0 ? " " : "").append(pod.getId()).append('=').append(pod.getIsChoose());
        }
        return flags.toString();
    }

    /**
     * Date and time pickers are both AlertDialogs, so one helper confirms either; idling runs what
     * the click posted.
     */
    private static void clickPositive(android.app.AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static DiscountInfo promotion(String code) throws Exception {
        // Takes the first element of the data array the server returns for that code.
        return new Gson().fromJson(get("/api/promotion?code=" + code).getAsJsonArray().get(0), DiscountInfo.class);
    }

    private static PODInfo[] pods() throws Exception {
        return new Gson().fromJson(get("/api/pod"), PODInfo[].class);
    }

    private static JsonArray invoices() throws Exception {
        return get("/api/invoice").getAsJsonArray();
    }

    private static JsonElement get(String path) throws Exception {
        // Reads ServerPath.SERVER_PATH plus the path as UTF-8 and returns the data member of the
        // top-level object; try-with-resources closes the reader.
        try (Reader in = new InputStreamReader(new URL(ServerPath.SERVER_PATH + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("data");
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
