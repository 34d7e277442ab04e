/*
 * Checks that tapping an ItemDay hands its listener the very DayInfo given to setData, and that
 * setData puts the date string into tvDate.
 */
package com.obnetec.whatsfordinner.itemview;

import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.object.DayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemDayTest {

    @Test
    public void tapReportsItsDay() {
        final Object[] reported = new Object[1];
        // The listener only stores what it receives, so assertSame can tell the same object from
        // an equal copy.
        ItemDay item = new ItemDay(RuntimeEnvironment.getApplication(), o -> reported[0] = o);
        DayInfo day = new DayInfo();
        day.setStrDay("Thứ hai");
        day.setStrDate("21/12");
        item.setData(day);

        item.performClick();

        assertSame(day, reported[0]);
        assertEquals("21/12", ((TextView) item.findViewById(R.id.tvDate)).getText().toString());
    }
}
