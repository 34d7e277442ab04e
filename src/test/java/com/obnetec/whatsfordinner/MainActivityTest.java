/*
 * Robolectric checks of the main screen against the shop server that AppTest starts on the local
 * machine. One test waits for the tray pager and the signed-in user to load, then checks the page
 * count, the visible section and the local database file. The other taps a tab and checks that
 * only its section stays visible.
 */
package com.obnetec.whatsfordinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTraysAndLoadsUser() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ViewPager pager = activity.findViewById(R.id.viewPagerMamCom);
        // Both values arrive from server answers delivered on the main looper, so the test polls
        // until the adapter has pages and the user is set; asserting right after setup would see
        // neither.
        waitUntil(() -> pager.getAdapter().getCount() > 0 && Application.getInstance().currentUser != null);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlMamCom).getVisibility());
        assertNotNull(Application.getInstance().currentUser.getDisplay_name());
        assertTrue(new File(RuntimeEnvironment.getApplication().getDatabasePath("toinayangi.sqlite").getPath()).exists());
        System.out.println("Home: " + pager.getAdapter().getCount() + " trays; user "
                + Application.getInstance().currentUser.getDisplay_name() + "; cart "
                + ((TextView) activity.findViewById(R.id.tvCartNumber)).getText());
    }

    @Test
    public void tabsShowTheirSection() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        activity.findViewById(R.id.tvTiecDaiKhach).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlTiecDaiKhach).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlMamCom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlTrangMieng).getVisibility());
    }
}
