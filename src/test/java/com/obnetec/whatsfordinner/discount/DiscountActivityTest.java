/*
 * Tests the discount picker reached from checkout. checkout() builds a cart with dish 1 and a
 * typed address, openDiscounts starts DiscountActivity from the intent the checkout fires, and
 * returnResult feeds the picker's result back. One test picks a listed promotion and one exchanges
 * points, each checking the lowered bill and the placed order; a third checks the limits in the
 * points popup. Points need a user, which loadUser gets by starting MainActivity; without it the
 * balance is 0.
 */
package com.obnetec.whatsfordinner.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obnetec.whatsfordinner.AppTest;
import com.obnetec.whatsfordinner.Application;
import com.obnetec.whatsfordinner.MainActivity;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.bottom_tab.home.HomeFragment;
import com.obnetec.whatsfordinner.cart.CartFirstActivity;
import com.obnetec.whatsfordinner.cart.CartSecondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class DiscountActivityTest extends AppTest {
    /**
     * Toast shown whenever the typed points exceed the balance, both while typing and on
     * tvDoiDiem.
     */
    static final String TOO_MANY = "Số điểm bạn đổi vượt quá số điểm tích lũy được";

    /** Checkout with dish 1 (Thịt ba chỉ 120000 x1 + Trứng vịt 4000 x2 = 128.000) and a typed address. */
    public static CartSecondActivity checkout() throws Exception {
        HomeFragment.listMonAnGioHang.clear();
        HomeFragment.listMonAnGioHang.add("1");
        Robolectric.setupActivity(CartFirstActivity.class);
        waitUntil(() -> CartFirstActivity.listMonAnAll.size() == 1);
        CartSecondActivity cart = Robolectric.setupActivity(CartSecondActivity.class);
        cart.findViewById(R.id.imvEditAddress).performClick();
        Intent place = shadowOf(cart).getNextStartedActivityForResult().intent;
        // The place picker is not run; a result carrying PlaceInfo 12 Hàng Bạc goes straight back
        // as the address.
        shadowOf(cart).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("PlaceInfo", "12 Hàng Bạc"));
        return cart;
    }

    private static DiscountActivity openDiscounts(CartSecondActivity cart) {
        cart.findViewById(R.id.llKhuyenMai).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivityForResult().intent;
        // Confirms llKhuyenMai targets DiscountActivity before building the picker from that
        // intent.
        assertEquals(DiscountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DiscountActivity.class, intent).setup().get();
    }

    private static RecyclerView rows(DiscountActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.recycleViews);
        // A RecyclerView creates child rows only once laid out, so measuring and laying it out in
        // a 1000x2000 box lets getChildAt return rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static void returnResult(CartSecondActivity cart, DiscountActivity discounts) {
        // Uses the picker's own intent as the request intent, which is the one the checkout
        // started.
        shadowOf(cart).receiveResult(discounts.getIntent(), shadowOf(discounts).getResultCode(), shadowOf(discounts).getResultIntent());
    }

    private static void loadUser() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // The user loads asynchronously; the points tests rely on its 50-point balance.
        waitUntil(() -> Application.getInstance().currentUser != null);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedPromotionLowersBillAndGoesOutWithOrder() throws Exception {
        CartSecondActivity cart = checkout();
        assertEquals("128.000", ((TextView) cart.findViewById(R.id.tvPriceBillTotal)).getText().toString());
        final DiscountActivity discounts = openDiscounts(cart);
        // Three promotions are listed once loading ends.
        waitUntil(() -> rows(discounts).getAdapter().getItemCount() == 3);

        SwipeRefreshLayout swipe = discounts.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is reachable only through the private mListener field, so
        // reflection calls onRefresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set refreshing first, so a later false shows that the reload finished.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        RecyclerView rv = rows(discounts);
        assertEquals(3, rv.getAdapter().getItemCount());
        // The first row is the CHAOBAN promotion worth 20000.
        assertEquals("Giảm 20.000đ cho đơn đầu tiên", ((TextView) rv.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("20000 VNĐ", ((TextView) rv.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());

        rv.getChildAt(0).performClick();
        assertTrue(discounts.isFinishing());
        returnResult(cart, discounts);

        assertEquals("CHAOBAN", ((TextView) cart.findViewById(R.id.tvThemMaKhuyenMai)).getText().toString());
        assertEquals("-20.000đ", ((TextView) cart.findViewById(R.id.tvKhuyenMai)).getText().toString());
        // 128.000 − 20.000 = 108.000.
        assertEquals("108.000", ((TextView) cart.findViewById(R.id.tvPriceBillTotal)).getText().toString());
        assertTrue(placeOrder(cart).endsWith("tổng tiền: 108.000đ"));
    }

    @Test
    public void pointsExchangeIsSubtractedAndSentAsDiscountValue() throws Exception {
        loadUser();
        CartSecondActivity cart = checkout();
        DiscountActivity discounts = openDiscounts(cart);
        assertEquals("Điểm tích lũy: 50 điểm", ((TextView) discounts.findViewById(R.id.tvDiemTichLuy)).getText().toString());

        discounts.findViewById(R.id.tvDiemTichLuy).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // tvPoint starts at the balance of 50; typing 5 shows 5 x 1000 = 5000 VNĐ and leaves 45.
        assertEquals("50 VNĐ", text(popup, R.id.tvPoint));
        ((EditText) popup.findViewById(R.id.edPoint)).setText("5");
        assertEquals("5000 VNĐ", text(popup, R.id.tvMoney));
        assertEquals("45", text(popup, R.id.tvPoint));
        popup.findViewById(R.id.tvDoiDiem).performClick();
        assertFalse(popup.isShowing());
        assertTrue(discounts.isFinishing());
        returnResult(cart, discounts);

        // 128.000 − 5.000 = 123.000; a points discount shows its amount where a promotion shows
        // its code.
        assertEquals("-5.000đ", ((TextView) cart.findViewById(R.id.tvThemMaKhuyenMai)).getText().toString());
        assertEquals("123.000", ((TextView) cart.findViewById(R.id.tvPriceBillTotal)).getText().toString());
        assertTrue(placeOrder(cart).endsWith("tổng tiền: 123.000đ"));
    }

    /** The balance bounds the exchange (no user loaded: 0 points; with the user: 50), at 1000 VNĐ a point. */
    @Test
    public void pointsAreLimitedByBalance() throws Exception {
        // No user is loaded yet, so the balance is 0 and even 1 point is too many.
        DiscountActivity discounts = Robolectric.setupActivity(DiscountActivity.class);
        discounts.findViewById(R.id.tvDiemTichLuy).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edPoint)).setText("1");
        assertEquals(TOO_MANY, ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.imvClose).performClick();
        assertFalse(popup.isShowing());

        loadUser();
        discounts = Robolectric.setupActivity(DiscountActivity.class);
        discounts.findViewById(R.id.tvDiemTichLuy).performClick();
        popup = ShadowDialog.getLatestDialog();
        EditText edPoint = popup.findViewById(R.id.edPoint);
        // Cleared so the null check below proves that 50 raises no toast.
        ShadowToast.reset();
        edPoint.setText("50");
        assertEquals("50000 VNĐ", text(popup, R.id.tvMoney));
        assertEquals("0", text(popup, R.id.tvPoint));
        assertNull(ShadowToast.getTextOfLatestToast());

        // 51 exceeds 50: it toasts, and the money shows 0 VNĐ instead of 51000.
        edPoint.setText("51");
        assertEquals(TOO_MANY, ShadowToast.getTextOfLatestToast());
        assertEquals("0 VNĐ", text(popup, R.id.tvMoney));
        ShadowToast.reset();
        // tvDoiDiem refuses as well, keeping the popup open and the picker running.
        popup.findViewById(R.id.tvDoiDiem).performClick();
        assertEquals(TOO_MANY, ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertFalse(discounts.isFinishing());

        // Empty input counts as 0 points and restores the full 50.
        edPoint.setText("");
        assertEquals("0 VNĐ", text(popup, R.id.tvMoney));
        assertEquals("50", text(popup, R.id.tvPoint));
        edPoint.setText("50");
        popup.findViewById(R.id.tvDoiDiem).performClick();
        // The points result goes back as the String 50000 under mDiscountInfo, the same form
        // CartSecondActivityTest sends for points.
        assertEquals("50000", shadowOf(discounts).getResultIntent().getExtras().getSerializable("mDiscountInfo"));
    }
}
