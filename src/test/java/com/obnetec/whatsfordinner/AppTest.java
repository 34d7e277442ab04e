package com.obnetec.whatsfordinner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnetec.whatsfordinner.bottom_tab.home.HomeFragment;
import com.obnetec.whatsfordinner.cart.CartSecondActivity;
import com.obnetec.whatsfordinner.common.connecting.ServerPath;
import com.obnetec.whatsfordinner.googlemapapi.direction.DirectionFinder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Base of the app's tests: the shop server stand-in runs on 127.0.0.1 and the app points at it
 * (it has no map images: the checkout thumbnail falls back to the bundled one).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        ServerPath.SERVER_PATH = server.url();
        DirectionFinder.DIRECTION_URL_API = server.url() + "/maps/api/directions/json?";
        CartSecondActivity.STATIC_MAP_URL_API = server.url() + "/maps/api/staticmap?";
        HomeFragment.listMonAnGioHang.clear();
    }

    /** Taps imvThanhToan on checkout and gives the message of PopupDatHangThanhCong. */
    public static String placeOrder(CartSecondActivity cart) throws Exception {
        cart.findViewById(R.id.imvThanhToan).performClick();
        return placeOrderAnswer();
    }

    /** Waits for PopupDatHangThanhCong and gives its message. */
    public static String placeOrderAnswer() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    /** The view of the bottom sheet of this class now shown on the activity. */
    public static View sheet(FragmentActivity activity, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Types the number into the sheet's edSoLuong and taps its tvFinish. */
    public static void enter(FragmentActivity activity, Class<? extends Fragment> type, String number) {
        View sheet = sheet(activity, type);
        ((EditText) sheet.findViewById(R.id.edSoLuong)).setText(number);
        sheet.findViewById(R.id.tvFinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (Ion answers arrive there). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
