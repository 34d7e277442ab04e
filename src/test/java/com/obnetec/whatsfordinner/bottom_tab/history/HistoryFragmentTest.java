/*
 * Tests the order history list. One test places an order through checkout, opens the history tab,
 * checks the first row's text and then the food lines shown after tapping that row. The other
 * tests parse orders from inline JSON with Gson and bind them through ListOrderHistoryAdapter.
 * They check the status text and colour, the address fallback, and the QR image of a reused row.
 */
package com.obnetec.whatsfordinner.bottom_tab.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnetec.whatsfordinner.AppTest;
import com.obnetec.whatsfordinner.Application;
import com.obnetec.whatsfordinner.MainActivity;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.bottom_tab.history.adapter.ListOrderHistoryAdapter;
import com.obnetec.whatsfordinner.common.object.HistoryInfo;
import com.obnetec.whatsfordinner.discount.DiscountActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class HistoryFragmentTest extends AppTest {

    /**
     * Reads the text of the TextView with this id inside a row; a wrong id fails with a
     * NullPointerException or ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Measures with 0 specs, which is MeasureSpec.UNSPECIFIED, then lays out in a 1000 by 2000
     * area so the layout manager creates and binds rows; before that, getChildAt gives null. All
     * six rows of the status test must fit in that height.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void historyTabListsPlacedOrderAndItsFoodLines() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> Application.getInstance().currentUser != null);
        placeOrder(DiscountActivityTest.checkout());

        main.findViewById(R.id.tvHistory).performClick();
        // Keeps the last HistoryFragment among the fragments; it stays null if the tab added none,
        // and the next line then throws.
        HistoryFragment history = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            history = f instanceof HistoryFragment ? (HistoryFragment) f : history;
        }
        final RecyclerView rv = history.getView().findViewById(R.id.recycleViews);
        // The list comes from the server on the main looper, so the test polls until the placed
        // order is there.
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        assertFalse(history.isHidden());
        assertTrue(main.findViewById(R.id.tvHistory).isSelected());

        View row = laidOut(rv).getChildAt(0);
        assertEquals("Địa chỉ nhận: 12 Hàng Bạc", text(row, R.id.tvTitle));
        assertEquals("SĐT: 0912345678", text(row, R.id.tvDate));
        assertEquals("Chưa thanh toán", text(row, R.id.tvStatus));
        assertTrue(text(row, R.id.tvDetail).endsWith(" - Tiền mặt"));
        assertTrue(text(row, R.id.tvCode).startsWith("ID: DH"));

        // Tapping the row fills llFoodHistory with one line per food of that order, numbered from
        // 1; here the second line has quantity 2 and total 8.000đ.
        row.performClick();
        ViewGroup lines = history.getView().findViewById(R.id.llFoodHistory);
        assertEquals(2, lines.getChildCount());
        assertEquals("1", text(lines.getChildAt(0), R.id.tvIndex));
        assertEquals("Thịt ba chỉ", text(lines.getChildAt(0), R.id.tvName));
        assertEquals("2", text(lines.getChildAt(1), R.id.tvIndex));
        assertEquals("Trứng vịt", text(lines.getChildAt(1), R.id.tvName));
        assertEquals("2", text(lines.getChildAt(1), R.id.tvNumber));
        assertEquals("8.000đ", text(lines.getChildAt(1), R.id.tvPriceTotal));
    }

    /** Each payment status has its text and colour; an unknown one keeps the row's own; the address falls back to the POD's. */
    @Test
    public void paymentStatusesHaveTheirTextAndColour() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Gson accepts these single-quoted keys because fromJson reads leniently. The first order
        // has an empty address and a POD address, the second has neither, and status 9 is outside
        // the known values.
        String json = "[{'payment_status':'-1','address':'','pod':{'address':'1 Đinh Tiên Hoàng'},'payment':{}},"
                + "{'payment_status':'1','payment':{}},{'payment_status':'2','payment':{}},{'payment_status':'3','payment':{}},"
                + "{'payment_status':'4','payment':{}},{'payment_status':'9','payment':{}}]";
        List<HistoryInfo> orders = new Gson().fromJson(json, new TypeToken<List<HistoryInfo>>() {}.getType());
        ListOrderHistoryAdapter adapter = new ListOrderHistoryAdapter(main, null);
        adapter.addAll(orders);
        RecyclerView rv = new RecyclerView(main);
        rv.setLayoutManager(new LinearLayoutManager(main));
        rv.setAdapter(adapter);
        laidOut(rv);

        // Expected text and colour for statuses -1, 1, 2, 3, 4 and 9 in row order: only 1 (red)
        // and 3 (green) differ from the default black, and 9 gets empty text.
        String[] texts = {"Chưa xác định", "Chưa thanh toán", "Chờ xác nhận", "Đã thanh toán", "Thất bại", ""};
        int[] colours = {R.color.colorBlack1, R.color.colorRed, R.color.colorBlack1, R.color.colorGreen, R.color.colorBlack1, R.color.colorBlack1};
        for (int i = 0; i < texts.length; i++) {
            TextView status = rv.getChildAt(i).findViewById(R.id.tvStatus);
            assertEquals(texts[i], status.getText().toString());
            assertEquals(ContextCompat.getColor(main, colours[i]), status.getCurrentTextColor());
        }
        assertEquals("Địa chỉ nhận: 1 Đinh Tiên Hoàng", text(rv.getChildAt(0), R.id.tvTitle));
        // With no address and no POD, the title falls back to the same text as the unknown status.
        assertEquals("Địa chỉ nhận: Chưa xác định", text(rv.getChildAt(1), R.id.tvTitle));
    }

    /** A row recycled for an order with no QR code shows none, not the previous order's. */
    @Test
    public void recycledRowShowsOnlyItsOwnQrCode() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2 by 2 PNG, Base64-encoded with NO_WRAP so no line break lands inside the JSON string,
        // gives the first order a decodable QR code.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String json = "[{'payment_status':'1','payment':{},'qrcode':'" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
                + "'},{'payment_status':'1','payment':{},'qrcode':''}]";
        ListOrderHistoryAdapter adapter = new ListOrderHistoryAdapter(main, null);
        adapter.addAll(new Gson().<List<HistoryInfo>>fromJson(json, new TypeToken<List<HistoryInfo>>() {}.getType()));
        // One holder, created with viewType 0 under a throwaway FrameLayout, is bound to both
        // positions in turn, as a RecyclerView does when it reuses a row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        ImageView qr = holder.itemView.findViewById(R.id.imvQRCode);

        adapter.onBindViewHolder(holder, 0);
        assertNotNull(qr.getDrawable());
        adapter.onBindViewHolder(holder, 1);
        // Binding the order without a code must clear the image set by the previous bind.
        assertNull(qr.getDrawable());
    }
}
