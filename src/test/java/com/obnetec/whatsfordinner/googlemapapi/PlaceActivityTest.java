/*
 * Runs PlaceActivity under Robolectric with its Geocoder shadowed, covering both ways it is
 * opened: from the map, where a picked search row returns a PlaceInfo under the "PlaceInfo" extra,
 * and with isGiaoHang set, where tvUseText can also return the typed text itself under that key.
 * search idles the main looper after tapping tvSearch, so whatever the lookup queued is shown
 * before rows are read.
 */
package com.obnetec.whatsfordinner.googlemapapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnetec.whatsfordinner.AppTest;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.object.PlaceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class PlaceActivityTest extends AppTest {

    private static PlaceActivity open(boolean fromCheckout) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceActivity.class);
        // Without the flag the extra is absent rather than false; tests opening this way expect
        // tvUseText hidden.
        if (fromCheckout) {
            intent.putExtra("isGiaoHang", true);
        }
        return Robolectric.buildActivity(PlaceActivity.class, intent).setup().get();
    }

    private static void search(PlaceActivity place, String text) {
        ((EditText) place.findViewById(R.id.edtPlace)).setText(text);
        place.findViewById(R.id.tvSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Address address(String name, String... lines) {
        Address address = new Address(new Locale("vi", "VN"));
        address.setFeatureName(name);
        // Lines go in at indexes 0 upward, the order in which the returned address joins them.
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        return address;
    }

    private static LinearLayout places(PlaceActivity place) {
        return place.findViewById(R.id.llPlaces);
    }

    /** From the map, the Geocoder's places are listed and a pick returns them as a PlaceInfo. */
    @Test
    public void searchListsPlacesAndPickReturnsPlaceInfo() {
        PlaceActivity place = open(false);
        assertEquals(View.GONE, place.findViewById(R.id.tvUseText).getVisibility());
        Address market = address("Chợ Đồng Xuân", "Đồng Xuân", "Hoàn Kiếm, Hà Nội");
        market.setLatitude(21.0381);
        market.setLongitude(105.8497);
        // The shadow returns this list for any searched name, so "cho dong xuan" only has to be
        // non-empty; the second Address has no coordinates.
        shadowOf(place.geocoder).setFromLocation(Arrays.asList(market, address("Hồ Tây", "Tây Hồ, Hà Nội")));

        search(place, "cho dong xuan");
        // One row per Address, in list order.
        assertEquals(2, places(place).getChildCount());
        places(place).getChildAt(0).performClick();

        assertTrue(place.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(place).getResultCode());
        PlaceInfo info = (PlaceInfo) shadowOf(place).getResultIntent().getSerializableExtra("PlaceInfo");
        assertEquals("Chợ Đồng Xuân", info.getName());
        // Address lines are joined with ", ": "Đồng Xuân" and "Hoàn Kiếm, Hà Nội" give "Đồng Xuân,
        // Hoàn Kiếm, Hà Nội".
        assertEquals("Đồng Xuân, Hoàn Kiếm, Hà Nội", info.getAddress());
        // Coordinates come back as strings, 21.0381 as "21.0381".
        assertEquals("21.0381", info.getLat());
        assertEquals("105.8497", info.getLng());
    }

    /** A place the Geocoder gives no coordinates for goes back with "" (the map keeps its old point). */
    @Test
    public void placeWithoutCoordinatesReturnsEmptyLatLng() {
        PlaceActivity place = open(false);
        // Null feature name and no latitude or longitude set, so hasLatitude and hasLongitude are
        // false for this Address.
        shadowOf(place.geocoder).setFromLocation(Collections.singletonList(address(null, "Tây Hồ, Hà Nội")));
        search(place, "ho tay");
        places(place).getChildAt(0).performClick();
        PlaceInfo info = (PlaceInfo) shadowOf(place).getResultIntent().getSerializableExtra("PlaceInfo");
        // A null name comes back as "", like the missing coordinates.
        assertEquals("", info.getName());
        assertEquals("", info.getLat());
        assertEquals("", info.getLng());
    }

    /** From checkout (isGiaoHang), tvUseText returns the typed text itself, trimmed, as a String. */
    @Test
    public void fromCheckoutTypedTextReturnsAsString() {
        PlaceActivity place = open(true);
        assertEquals(View.VISIBLE, place.findViewById(R.id.tvUseText).getVisibility());
        ((EditText) place.findViewById(R.id.edtPlace)).setText("  12 Tràng Tiền, Hà Nội ");
        // The leading and trailing spaces typed above must be gone from the returned String.
        place.findViewById(R.id.tvUseText).performClick();
        assertTrue(place.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(place).getResultCode());
        // Same "PlaceInfo" key as a search pick, but the value is the String itself, not a
        // PlaceInfo.
        assertEquals("12 Tràng Tiền, Hà Nội", shadowOf(place).getResultIntent().getSerializableExtra("PlaceInfo"));
    }

    /** Empty text, no match and a failed lookup each show their message and return nothing. */
    @Test
    public void emptyTextNoMatchOrFailureShowsMessageAndReturnsNothing() {
        PlaceActivity place = open(true);
        place.findViewById(R.id.tvSearch).performClick();
        assertEquals("Bạn chưa nhập địa điểm", ShadowToast.getTextOfLatestToast());
        ((EditText) place.findViewById(R.id.edtPlace)).setText("   ");
        // Spaces alone count as empty: tvUseText toasts instead of finishing, which makes the
        // second toast.
        place.findViewById(R.id.tvUseText).performClick();
        assertEquals(2, ShadowToast.shownToastCount());

        // No list has been set on the shadow, so the lookup finds nothing.
        search(place, "zzz");
        assertEquals("Không có địa điểm phù hợp", ShadowToast.getTextOfLatestToast());
        // With an error message set, the shadow's lookup throws an IOException, which must give a
        // toast different from an empty result.
        shadowOf(place.geocoder).setErrorMessage("service not available");
        search(place, "zzz");
        assertEquals("Không tìm được địa điểm, xin thử lại", ShadowToast.getTextOfLatestToast());

        // None of the four attempts added a row or set a result.
        assertEquals(0, places(place).getChildCount());
        assertFalse(place.isFinishing());
        assertNull(shadowOf(place).getResultIntent());
    }
}
