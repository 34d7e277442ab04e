/*
 * Drives MapsActivity under Robolectric, checking POD choice and its broadcast, routes drawn
 * between picked places, and DirectionFinder against a local HTTP server. openMaps must run first
 * in each map test: it stores the activity in maps and the map handed to onMapReady in map, and
 * pick, waitForRouteTo and chosenTitle all read those fields. pick runs a real PlaceActivity with
 * a shadowed Geocoder and feeds its result back, so the text and coordinates the map screen gets
 * come from the Address built there.
 */
package com.obnetec.whatsfordinner.googlemapapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obnetec.whatsfordinner.AppTest;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.object.PODInfo;
import com.obnetec.whatsfordinner.common.utils.Constants;
import com.obnetec.whatsfordinner.googlemapapi.direction.DirectionFinder;
import com.obnetec.whatsfordinner.googlemapapi.direction.DirectionFinderListener;
import com.obnetec.whatsfordinner.googlemapapi.direction.Route;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class MapsActivityTest extends AppTest {
    private static final LatLng HO_GUOM = new LatLng(21.0287, 105.8524);
    private static final LatLng NHA_THO = new LatLng(21.0288, 105.8490);
    private static final LatLng VAN_MIEU = new LatLng(21.0294, 105.8355);

    private MapsActivity maps;
    private GoogleMap map;

    /** Starts the map screen with location granted and waits for the three PODs of the server. */
    private void openMaps() throws Exception {
        // Granted before setup builds the activity, so both are already in place while it is
        // created, started and resumed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;
                    }
                });
        // Polls until all three POD markers are on the map, so later steps can index markers 0 to
        // 2.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return map.getMarkers().size() == 3;
            }
        });
    }

    /** Taps tvStart or tvEnd, picks the place in the real PlaceActivity and hands its answer back. */
    private void pick(int viewId, String name, LatLng at) {
        maps.findViewById(viewId).performClick();
        // The click must start PlaceActivity for a result; the recorded IntentForResult keeps the
        // intent that receiveResult later matches to that request.
        ShadowActivity.IntentForResult started = shadowOf(maps).getNextStartedActivityForResult();
        assertEquals(PlaceActivity.class.getName(), started.intent.getComponent().getClassName());
        PlaceActivity place = Robolectric.buildActivity(PlaceActivity.class, started.intent).setup().get();
        Address address = new Address(new Locale("vi", "VN"));
        address.setFeatureName(name);
        address.setAddressLine(0, "Hà Nội");
        address.setLatitude(at.latitude);
        address.setLongitude(at.longitude);
        // place.geocoder is the Geocoder PlaceActivity searches with; its shadow returns this one
        // Address whatever text is searched.
        shadowOf(place.geocoder).setFromLocation(Collections.singletonList(address));
        ((EditText) place.findViewById(R.id.edtPlace)).setText(name);
        place.findViewById(R.id.tvSearch).performClick();
        // Idling runs whatever the search queued on the main looper, so the first row exists
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((LinearLayout) place.findViewById(R.id.llPlaces)).getChildAt(0).performClick();
        // Hands PlaceActivity's result code and intent to the map screen; with name "Hồ Gươm" and
        // line "Hà Nội", tvStart then reads "Hồ Gươm Hà Nội".
        shadowOf(maps).receiveResult(started.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
    }

    private void waitForRouteTo(final LatLng end) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Requiring exactly one polyline that contains end means an earlier route was
                // replaced, not left beside the new one.
                return map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().contains(end);
            }
        });
    }

    private String chosenTitle() {
        // Reads tvTitle only inside llChoosePOD, so a view with the same id elsewhere on the
        // screen cannot answer instead.
        return ((TextView) maps.findViewById(R.id.llChoosePOD).findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Rows and tagged markers from GET /api/pod; a row or a marker's popup chooses; tvFinish broadcasts. */
    @Test
    public void podRowOrMarkerChoosesAndFinishBroadcastsIt() throws Exception {
        openMaps();
        LinearLayout llPOD = maps.findViewById(R.id.llPOD);
        // One row per POD, matching the three markers openMaps waited for.
        assertEquals(3, llPOD.getChildCount());
        Marker third = map.getMarkers().get(2);
        // Each marker carries its PODInfo as tag; this id and position are what tvFinish must
        // broadcast at the end.
        assertEquals("3", ((PODInfo) third.getTag()).getId());
        assertEquals(new LatLng(21.0023, 105.8505), third.getPosition());

        // With nothing chosen, tvFinish only toasts and the activity stays open.
        maps.findViewById(R.id.tvFinish).performClick();
        assertEquals("Bạn chưa chọn POD nhận hàng", ShadowToast.getTextOfLatestToast());
        assertFalse(maps.isFinishing());

        // Row 1 is the second POD; choosing it shows llChoosePOD with that POD's title.
        llPOD.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, maps.findViewById(R.id.llChoosePOD).getVisibility());
        assertEquals("POD Cầu Giấy", chosenTitle());

        // GoogleMap.clickMarker returns true only when the activity's marker listener does, and
        // then it neither moves the camera nor opens an info window itself, so the camera check
        // and the dialog test the activity's own handling.
        assertTrue(map.clickMarker(third));
        assertEquals(third.getPosition(), map.getCameraPosition().target);
        // The dialog's tvSelectPod replaces the row's choice with the third POD.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectPod).performClick();
        assertEquals("POD Hai Bà Trưng", chosenTitle());

        final List<PODInfo> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add((PODInfo) intent.getSerializableExtra(Constants.UPDATE_ADDRESS));
            }
        };
        // Registered only around this tap, so it counts just the broadcast tvFinish sends.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        lbm.registerReceiver(receiver, new IntentFilter(Constants.UPDATE_ADDRESS));
        maps.findViewById(R.id.tvFinish).performClick();
        // LocalBroadcastManager.sendBroadcast delivers through a main-looper handler, so idling
        // lets a queued broadcast reach the receiver before it is removed.
        shadowOf(Looper.getMainLooper()).idle();
        lbm.unregisterReceiver(receiver);
        // Exactly one broadcast, carrying the marker-chosen id "3" rather than the row's POD.
        assertEquals(1, received.size());
        assertEquals("3", received.get(0).getId());
        assertTrue(maps.isFinishing());
    }

    /** tvStart and tvEnd pick places; with both set the walking route, its end markers, and no stations. */
    @Test
    public void bothEndsPickedDrawWalkingRoute() throws Exception {
        openMaps();
        pick(R.id.tvStart, "Hồ Gươm", HO_GUOM);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hồ Gươm Hà Nội", ((EditText) maps.findViewById(R.id.tvStart)).getText().toString());
        // With only the start chosen there is nothing to route between, so no polyline may exist
        // yet.
        assertTrue(map.getPolylines().isEmpty());

        pick(R.id.tvEnd, "Nhà Thờ Lớn", NHA_THO);
        waitForRouteTo(NHA_THO);
        // The route's points are exactly the two picks, start first.
        assertEquals(Arrays.asList(HO_GUOM, NHA_THO), map.getPolylines().get(0).getPoints());
        // The three station markers are gone; only the route's two end markers stay.
        assertEquals(2, map.getMarkers().size());
        // GoogleMap lists markers in the order added, so index 0 is the start marker and index 1
        // the end.
        assertEquals(HO_GUOM, map.getMarkers().get(0).getPosition());
        assertEquals(NHA_THO, map.getMarkers().get(1).getPosition());
    }

    /** A new end replaces the old route (onDirectionFinderStart clears it); a cancelled pick changes nothing. */
    @Test
    public void newEndReplacesRouteAndCancelledPickIsIgnored() throws Exception {
        openMaps();
        pick(R.id.tvStart, "Hồ Gươm", HO_GUOM);
        pick(R.id.tvEnd, "Nhà Thờ Lớn", NHA_THO);
        waitForRouteTo(NHA_THO);
        // A new end asks for a fresh route from the same start; waitForRouteTo(VAN_MIEU) passes
        // only once the single polyline holds it.
        pick(R.id.tvEnd, "Văn Miếu", VAN_MIEU);
        waitForRouteTo(VAN_MIEU);
        // Still two markers: the old end marker left with the old route, and index 1 is now
        // VAN_MIEU.
        assertEquals(2, map.getMarkers().size());
        assertEquals(VAN_MIEU, map.getMarkers().get(1).getPosition());

        maps.findViewById(R.id.tvStart).performClick();
        // getNextStartedActivity also returns intents started for a result; receiveResult uses it
        // to find the request this cancel answers.
        Intent started = shadowOf(maps).getNextStartedActivity();
        // A cancel with null data must leave tvStart and the one polyline as they were.
        shadowOf(maps).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("Hồ Gươm Hà Nội", ((EditText) maps.findViewById(R.id.tvStart)).getText().toString());
        assertEquals(1, map.getPolylines().size());
    }

    /** DirectionFinder decodes Google's published polyline sample and reports start, then success. */
    @Test
    public void directionFinderDecodesPolylineAndReportsInOrder() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] query = new String[1];
        server.createContext("/maps/api/directions/json", exchange -> {
            // Keeps the query string so the request's parameters can be checked after the server
            // stops.
            query[0] = exchange.getRequestURI().getQuery();
            // One OK route: the published sample as overview_polyline and a single leg giving the
            // addresses and the start and end locations.
            byte[] body = ("{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"},"
                    + "\"legs\":[{\"start_address\":\"A\",\"end_address\":\"B\",\"start_location\":{\"lat\":38.5,\"lng\":-120.2},"
                    + "\"end_location\":{\"lat\":43.252,\"lng\":-126.453}}]}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Pointing this static base URL at the local server keeps DirectionFinder off the network;
        // the request's query is appended after the "?".
        DirectionFinder.DIRECTION_URL_API = "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/directions/json?";
        final List<String> calls = new ArrayList<>();
        final List<Route> found = new ArrayList<>();
        // Records the order of callbacks; being a ContextWrapper over the application, it is also
        // a Context.
        class Listener extends android.content.ContextWrapper implements DirectionFinderListener {
            Listener() {
                super(RuntimeEnvironment.getApplication());
            }

            public void onDirectionFinderStart() {
                calls.add("start");
            }

            public void onDirectionFinderSuccess(List<Route> routes) {
                calls.add("success");
                found.addAll(routes);
            }
        }
        try {
            new DirectionFinder(new Listener(), new LatLng(38.5, -120.2), new LatLng(43.252, -126.453), "walking").execute();
            // onDirectionFinderStart has already run when execute returns, before any response
            // arrives.
            assertEquals(Collections.singletonList("start"), calls);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return calls.size() == 2;
                }
            });
        } finally {
            // Stopped with no delay even when the wait fails, so the server's port and threads are
            // released.
            server.stop(0);
        }
        // Origin, destination and mode must appear in this order; the key's value is not checked.
        assertTrue(query[0].startsWith("origin=38.5,-120.2&destination=43.252,-126.453&mode=walking&key="));
        assertEquals(Arrays.asList("start", "success"), calls);
        Route route = found.get(0);
        // The route's points come from the overview polyline; the first and last equal the leg's
        // locations.
        assertEquals(Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453)),
                route.points);
        // Addresses and end locations are read from the leg, not from the polyline.
        assertEquals("A", route.startAddress);
        assertEquals("B", route.endAddress);
        assertEquals(new LatLng(38.5, -120.2), route.startLocation);
        assertEquals(new LatLng(43.252, -126.453), route.endLocation);
    }
}
