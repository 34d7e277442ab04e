/*
 * Checks that CustomWheelAdapter ignores both a null item and a null list, keeping a count of 2.
 * It also checks that getView inflates a view for position 1 whose imvMonAn is tagged with that
 * item's string.
 */
package com.obnetec.whatsfordinner.bottom_tab.home.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.obnetec.whatsfordinner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomWheelAdapterTest {

    @Test
    public void inflatesADishViewPerItem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CustomWheelAdapter adapter = new CustomWheelAdapter(activity);
        adapter.addAll(Arrays.asList("a", "b"));
        adapter.add(null);
        adapter.addAll(null);

        // A null convertView makes getView inflate a new view.
        View view = adapter.getView(1, null, new FrameLayout(activity));

        assertEquals(2, adapter.getCount());
        // the long-press drags this tag as its clip text
        assertEquals("b", view.findViewById(R.id.imvMonAn).getTag());
    }
}
