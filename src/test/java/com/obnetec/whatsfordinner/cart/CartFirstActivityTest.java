/*
 * Robolectric tests of the first cart screen. It lists dish rows in llMonAn; each dish row has a
 * nested llMonAn of food rows and its own total, and the bill sits inside llThanhToan. Bottom
 * sheets opened from a row change a food's price option, a food's quantity or the dish count, and
 * the tests trace the totals through each change. Most tests fill the static
 * HomeFragment.listMonAnGioHang before building the activity, which then loads the dishes from the
 * server. Paying either toasts or starts CartSecondActivity, which one test builds from the
 * captured intent.
 */
package com.obnetec.whatsfordinner.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnetec.whatsfordinner.AppTest;
import com.obnetec.whatsfordinner.MainActivity;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.bottom_tab.home.HomeFragment;
import com.obnetec.whatsfordinner.bottomsheet.BottomSheetChangeFood;
import com.obnetec.whatsfordinner.bottomsheet.BottomSheetChangeNumberDish;
import com.obnetec.whatsfordinner.bottomsheet.BottomSheetChangeNumberFood;
import com.obnetec.whatsfordinner.common.object.PriceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CartFirstActivityTest extends AppTest {
    private CartFirstActivity cart;

    /** Opens the cart with these dish ids and waits until every dish row is there. */
    private void openCart(String... dishIds) throws Exception {
        // The ids must be in the list before the build, since the rows come only from that build;
        // the wait then polls until there is one row per id.
        HomeFragment.listMonAnGioHang.addAll(Arrays.asList(dishIds));
        cart = Robolectric.buildActivity(CartFirstActivity.class).setup().get();
        waitUntil(() -> rows().getChildCount() == dishIds.length);
    }

    private ViewGroup rows() {
        return cart.findViewById(R.id.llMonAn);
    }

    /** The direct child of parent's llMonAn whose tvTitle reads name. */
    private static View row(View parent, String name) {
        // findViewById gives the first llMonAn found depth first. For the screen content that is
        // the dish list, and for a dish row it is that dish's food list, so rows nested in other
        // dishes are never matched.
        ViewGroup list = parent.findViewById(R.id.llMonAn);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tvTitle))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private View dishRow(String name) {
        // android.R.id.content is the screen root, so row() searches the top list of dish rows.
        return row(cart.findViewById(android.R.id.content), name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String bill() {
        // Dish and food rows also have a tvPriceTotal, so the bill is read inside llThanhToan.
        return text(cart.findViewById(R.id.llThanhToan), R.id.tvPriceTotal);
    }

    @Test
    public void cartButtonOpensTheCartWithItsDishesAndTotal() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final ViewPager pager = main.findViewById(R.id.viewPagerMamCom);
        waitUntil(() -> pager.getChildCount() == 2);
        pager.getChildAt(0).findViewById(R.id.imvCheckAll).performClick();
        assertEquals(Arrays.asList("1", "2"), HomeFragment.listMonAnGioHang);

        main.findViewById(R.id.llGioHang).performClick();
        // Robolectric records the started intent instead of starting the activity, so the cart is
        // built from that intent by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CartFirstActivity.class.getName(), intent.getComponent().getClassName());
        cart = Robolectric.buildActivity(CartFirstActivity.class, intent).setup().get();
        waitUntil(() -> rows().getChildCount() == 2);

        assertEquals("128.000đ", text(dishRow("Thịt kho trứng"), R.id.tvPriceTotal));
        assertEquals("45.000đ", text(dishRow("Canh cải nấu tôm"), R.id.tvPriceTotal));
        // 173.000 is 128.000 for dish 1 plus 45.000 for dish 2.
        assertEquals("173.000đ", bill());
    }

    @Test
    public void sheetsChangeOptionQuantityAndDishCount() throws Exception {
        openCart("1");
        // 128.000 is Thịt ba chỉ at 120.000 plus Trứng vịt at 8.000.
        assertEquals("128.000đ", bill());

        // option: the second price of Thịt ba chỉ (135000 instead of 120000)
        row(rows().getChildAt(0), "Thịt ba chỉ").performClick();
        ((ViewGroup) sheet(cart, BottomSheetChangeFood.class).findViewById(R.id.llMonAn)).getChildAt(1).performClick();
        // 135.000 + 8.000 = 143.000.
        assertEquals("143.000đ", bill());

        // quantity: empty input only toasts, then 2
        row(rows().getChildAt(0), "Thịt ba chỉ").findViewById(R.id.tvSoLuong).performClick();
        enter(cart, BottomSheetChangeNumberFood.class, "");
        assertEquals("Bếp trưởng chưa nhập số lượng thực phẩm", ShadowToast.getTextOfLatestToast());
        assertEquals("143.000đ", bill());
        // Quantity 2 at 135.000 is 270.000, plus 8.000 gives 278.000.
        enter(cart, BottomSheetChangeNumberFood.class, "2");
        assertEquals("278.000đ", bill());

        // dish count 3 multiplies every food of the dish
        rows().getChildAt(0).findViewById(R.id.tvNumber).performClick();
        // Quantity 2 becomes 6, and 6 × 135.000 = 810.000. The dish total is 3 × 278.000 =
        // 834.000, which is also the whole bill since this is the only dish.
        enter(cart, BottomSheetChangeNumberDish.class, "3");
        View dish = rows().getChildAt(0);
        assertEquals("x 3", text(dish, R.id.tvNumber));
        assertEquals("834.000đ", text(dish, R.id.tvPriceTotal));
        assertEquals("6", text(row(dish, "Thịt ba chỉ"), R.id.tvSoLuong));
        assertEquals("=810.000đ", text(row(dish, "Thịt ba chỉ"), R.id.tvPriceTotal));
        assertEquals("834.000đ", bill());
    }

    @Test
    public void payGoesToCheckoutOnlyWithLoadedDishes() throws Exception {
        // No dish ids are in the list here, so no dish data loads and paying only toasts.
        cart = Robolectric.buildActivity(CartFirstActivity.class).setup().get();
        cart.findViewById(R.id.llThanhToan).performClick();
        assertEquals("Chưa có thông tin về thực phẩm", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // openCart builds a second cart with dish 1 loaded, and that one does start checkout.
        openCart("1");
        cart.findViewById(R.id.llThanhToan).performClick();
        assertEquals(CartSecondActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    /** A dish count multiplies only that dish's foods; the bill is the sum of the dish totals. */
    @Test
    public void dishCountMultipliesOnlyItsOwnDish() throws Exception {
        openCart("1", "2");
        View soup = dishRow("Canh cải nấu tôm");
        soup.findViewById(R.id.tvNumber).performClick();
        // The soup's total doubles from 45.000 to 90.000 and Tôm nõn goes from 30.000 to 60.000.
        // Dish 1 stays at 128.000, so the bill is 128.000 + 90.000 = 218.000.
        enter(cart, BottomSheetChangeNumberDish.class, "2");

        soup = dishRow("Canh cải nấu tôm");
        assertEquals("90.000đ", text(soup, R.id.tvPriceTotal));
        assertEquals("=60.000đ", text(row(soup, "Tôm nõn"), R.id.tvPriceTotal));
        assertEquals("128.000đ", text(dishRow("Thịt kho trứng"), R.id.tvPriceTotal));
        assertEquals("=8.000đ", text(row(dishRow("Thịt kho trứng"), "Trứng vịt"), R.id.tvPriceTotal));
        assertEquals("218.000đ", bill());
    }

    /** Closing the option sheet or a count that is no int changes nothing. */
    @Test
    public void sheetsWithoutAValidAnswerChangeNothing() throws Exception {
        openCart("1");
        row(rows().getChildAt(0), "Thịt ba chỉ").performClick();
        // Running the looper lets the sheet's fragment removal finish before the check.
        sheet(cart, BottomSheetChangeFood.class).findViewById(R.id.imvClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cart.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BottomSheetChangeFood));

        rows().getChildAt(0).findViewById(R.id.tvNumber).performClick();
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so it is no valid int and the count
        // stays x 1.
        enter(cart, BottomSheetChangeNumberDish.class, "99999999999");
        assertEquals("x 1", text(rows().getChildAt(0), R.id.tvNumber));
        assertEquals("128.000đ", bill());
    }

    /** A price sent with a decimal part counts in full, on the cart rows and at checkout. */
    @Test
    public void decimalPriceCountsInFull() throws Exception {
        openCart("1");
        // listMonAnAll holds the loaded dishes; the first food's prices are replaced by one chosen
        // price written with a decimal part.
        CartFirstActivity.listMonAnAll.get(0).getFoods().get(0).setPrices(Arrays.asList(new Gson().fromJson(
                "[{'price':'120000.00','choose':true,'unit':{'code':'kg'},'preliminary':{'id':'1','name':'Chưa sơ chế'}}]", PriceInfo[].class)));
        // Entering count 1 redraws the rows with the new price before they are read.
        rows().getChildAt(0).findViewById(R.id.tvNumber).performClick();
        enter(cart, BottomSheetChangeNumberDish.class, "1");
        assertEquals("=120.000đ", text(row(rows().getChildAt(0), "Thịt ba chỉ"), R.id.tvPriceTotal));
        assertEquals("128.000đ", bill());

        cart.findViewById(R.id.llThanhToan).performClick();
        View checkout = Robolectric.buildActivity(CartSecondActivity.class, shadowOf(cart).getNextStartedActivity())
                .setup().get().findViewById(android.R.id.content);
        assertEquals("120.000đ", text(row(checkout, "Thịt ba chỉ"), R.id.tvPrice));
        // The checkout total shows no currency sign: 120.000 + 8.000.
        assertEquals("128.000", text(checkout, R.id.tvPriceBillTotal));
    }

    /** Sheets open when the system recreates the cart close, instead of coming back without their data. */
    @Test
    public void openSheetsCloseWhenTheCartIsRecreated() throws Exception {
        HomeFragment.listMonAnGioHang.add("1");
        // The controller is kept so recreate() can rebuild the activity the way the system does,
        // for example after a configuration change.
        ActivityController<CartFirstActivity> controller = Robolectric.buildActivity(CartFirstActivity.class).setup();
        cart = controller.get();
        waitUntil(() -> rows().getChildCount() == 1);
        View food = row(rows().getChildAt(0), "Thịt ba chỉ");
        food.performClick();
        food.findViewById(R.id.tvSoLuong).performClick();
        rows().getChildAt(0).findViewById(R.id.tvNumber).performClick();
        // The three taps open the food option sheet, the food quantity sheet and the dish count
        // sheet.
        assertEquals(3, sheets());

        cart = controller.recreate().get();
        assertEquals(0, sheets());
    }

    private long sheets() {
        // The sheets' fragment transactions commit on the main looper, so the looper is run before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        return cart.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BottomSheetDialogFragment).count();
    }
}
