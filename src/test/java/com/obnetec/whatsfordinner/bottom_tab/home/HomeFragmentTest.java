/*
 * Drives the home screen's tray pager and its cart strip, llCart, in Robolectric. Dishes join the
 * strip by check all or by a simulated drag and drop, and leave it through the delete button on
 * their row. Each change is checked against the static HomeFragment.listMonAnGioHang, the dish's
 * visibility on its tray, and the cart counter. Tray pages are found by the id of their first
 * dish, so the tests do not rely on page order: page "1" holds dishes 1 and 2, and page "3" holds
 * dishes 3, 4 and 5.
 */
package com.obnetec.whatsfordinner.bottom_tab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnetec.whatsfordinner.AppTest;
import com.obnetec.whatsfordinner.MainActivity;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.object.DishInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class HomeFragmentTest extends AppTest {
    private MainActivity activity;
    private ViewGroup llCart;

    @Before
    public void startHome() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        llCart = activity.findViewById(R.id.llCart);
        final ViewPager pager = activity.findViewById(R.id.viewPagerMamCom);
        // Tray data arrives asynchronously, so the test waits until the pager holds both page
        // views, which page() then searches.
        waitUntil(() -> pager.getChildCount() == 2);
    }

    /** The tray page whose first dish image carries the given dish id. */
    private View page(String firstDishId) {
        ViewPager pager = activity.findViewById(R.id.viewPagerMamCom);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (dishId(page.findViewById(R.id.imvMonAn1)).equals(firstDishId)) {
                return page;
            }
        }
        throw new AssertionError("no page for dish " + firstDishId);
    }

    private static String dishId(View dishView) {
        // Each dish view's tag is an Intent whose "data" extra is the DishInfo it shows.
        return ((DishInfo) ((Intent) dishView.getTag()).getSerializableExtra("data")).getId();
    }

    private String cartNumber() {
        // The counter can be updated by a posted task, so the main looper is run before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.tvCartNumber)).getText().toString();
    }

    private void drop(View dishView) {
        // The long click must report itself handled for a drag to start; the drag events below
        // carry the dish view as their local state.
        assertTrue(dishView.performLongClick());
        // the strip first hears the drag start (which makes it a drop target), then the drop, then the end
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            llCart.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(dishView).build());
        }
    }

    @Test
    public void checkAllFillsAndEmptiesTheCartStrip() {
        View tray = page("1");
        View checkAll = tray.findViewById(R.id.imvCheckAll);

        // The first tap adds both dishes of the tray in tray order and hides them on the tray; a
        // second tap on the same button removes them again.
        checkAll.performClick();
        assertEquals(2, llCart.getChildCount());
        assertEquals(Arrays.asList("1", "2"), HomeFragment.listMonAnGioHang);
        assertEquals(View.INVISIBLE, tray.findViewById(R.id.imvMonAn2).getVisibility());
        assertEquals("2", cartNumber());

        checkAll.performClick();
        assertEquals(0, llCart.getChildCount());
        assertTrue(HomeFragment.listMonAnGioHang.isEmpty());
        assertEquals(View.VISIBLE, tray.findViewById(R.id.imvMonAn2).getVisibility());
        assertEquals("0", cartNumber());
    }

    @Test
    public void dropOnCartAddsARowAndDeleteRemovesIt() {
        // The second dish of tray "3", whose id is 4.
        View dish = page("3").findViewById(R.id.imvMonAn2);

        drop(dish);
        assertEquals(1, llCart.getChildCount());
        assertEquals(Collections.singletonList("4"), HomeFragment.listMonAnGioHang);
        assertEquals(View.INVISIBLE, dish.getVisibility());
        assertEquals("1", cartNumber());

        // Each strip row has its own delete button; removing the row shows the dish on its tray
        // again.
        llCart.getChildAt(0).findViewById(R.id.imvDelete).performClick();
        assertEquals(0, llCart.getChildCount());
        assertTrue(HomeFragment.listMonAnGioHang.isEmpty());
        assertEquals(View.VISIBLE, dish.getVisibility());
        assertEquals("0", cartNumber());
    }

    @Test
    public void tappingADishShowsItsDetailFromTheServer() throws Exception {
        page("1").findViewById(R.id.imvMonAn1).performClick();
        // The dialog opens at once and its fields fill in when the server answer arrives, hence
        // the wait on the name.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final TextView name = dialog.findViewById(R.id.tvName);
        waitUntil(() -> "Thịt kho trứng".equals(name.getText().toString()));

        assertTrue(dialog.isShowing());
        assertEquals("Thịt nguyên miếng", ((TextView) dialog.findViewById(R.id.tvDescription1)).getText().toString());
        assertEquals("120.000đ/kg", ((TextView) dialog.findViewById(R.id.price1)).getText().toString());
        assertEquals("135.000đ/kg", ((TextView) dialog.findViewById(R.id.price2)).getText().toString());

        dialog.findViewById(R.id.imvClose).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A dish already in the strip (dragged) is not added again by check all; other dishes are. */
    @Test
    public void checkAllSkipsOnlyDishesAlreadyInTheStrip() {
        View tray = page("1");
        // Dish 1 is in the strip already, so check all must add only dish 2 after it.
        drop(tray.findViewById(R.id.imvMonAn1));

        tray.findViewById(R.id.imvCheckAll).performClick();
        assertEquals(Arrays.asList("1", "2"), HomeFragment.listMonAnGioHang);
        assertEquals(2, llCart.getChildCount());
        assertEquals("2", cartNumber());
    }

    /** The pager rebuilds a far tray page with new views and tags: check all there adds no second row. */
    @Test
    public void checkAllOnARebuiltTrayPageAddsNoSecondRow() {
        View tray = page("1");
        tray.findViewById(R.id.imvCheckAll).performClick();

        ViewPager pager = activity.findViewById(R.id.viewPagerMamCom);
        // destroyItem and instantiateItem rebuild position 0 as the pager does for a far page. The
        // rebuilt page has new views and tags, while both dishes are still in the strip from the
        // first tap.
        pager.getAdapter().destroyItem(pager, 0, tray);
        View rebuilt = (View) pager.getAdapter().instantiateItem(pager, 0);
        rebuilt.findViewById(R.id.imvCheckAll).performClick();
        assertEquals(Arrays.asList("1", "2"), HomeFragment.listMonAnGioHang);
        assertEquals(2, llCart.getChildCount());
        assertEquals("2", cartNumber());
    }

    /** Deleting one check-all row keeps the others and the count follows. */
    @Test
    public void deletingACheckedRowUpdatesTheCount() {
        page("3").findViewById(R.id.imvCheckAll).performClick();
        assertEquals("3", cartNumber());

        // Row 1 of the three is dish 4, so the list keeps 3 and 5 in order.
        llCart.getChildAt(1).findViewById(R.id.imvDelete).performClick();
        assertEquals(Arrays.asList("3", "5"), HomeFragment.listMonAnGioHang);
        assertEquals("2", cartNumber());
    }
}
