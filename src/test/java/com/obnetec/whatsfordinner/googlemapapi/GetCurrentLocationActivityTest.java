/*
 * Tests how GetCurrentLocationActivity moves its map with location fixes and reacts to the
 * location permission. open() builds the activity, adds a second map callback that captures the
 * GoogleMap into map, and idles the main looper so that callback has run before any camera is
 * read. Fixes come from Robolectric's LocationManager shadow: a last known fix set before open,
 * and simulated fixes afterwards.
 */
package com.obnetec.whatsfordinner.googlemapapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.obnetec.whatsfordinner.AppTest;
import com.obnetec.whatsfordinner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class GetCurrentLocationActivityTest extends AppTest {
    /**
     * Coarse then fine, the order the grant-result arrays below follow.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Set by open()'s map callback; null until the main looper has idled.
     */
    private GoogleMap map;

    private GetCurrentLocationActivity open() {
        GetCurrentLocationActivity activity = Robolectric.buildActivity(GetCurrentLocationActivity.class).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;
                    }
                });
        // getMapAsync delivers onMapReady later on the main thread, so idling here is what fills
        // map.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location fix(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        return location;
    }

    /** The first fix centres the map at zoom 13; later fixes leave it; btnTarget recentres on the latest. */
    @Test
    public void firstFixCentresAndTargetRecentres() {
        // Granted before open so the activity can enable my-location and use the last known fix
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        long now = System.currentTimeMillis();
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(21.0287, 105.8524, now));
        GetCurrentLocationActivity activity = open();
        assertTrue(map.isMyLocationEnabled());
        assertEquals(new LatLng(21.0287, 105.8524), map.getCameraPosition().target);
        assertEquals(13f, map.getCameraPosition().zoom, 0f);

        // A fix 5000 ms later at other coordinates leaves the camera where the first fix put it.
        shadowOf(locationManager()).simulateLocation(fix(21.0294, 105.8355, now + 5000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(21.0287, 105.8524), map.getCameraPosition().target);

        // btnTarget moves the camera to that newer fix, keeping zoom 13.
        activity.findViewById(R.id.btnTarget).performClick();
        assertEquals(new LatLng(21.0294, 105.8355), map.getCameraPosition().target);
        assertEquals(13f, map.getCameraPosition().zoom, 0f);
    }

    /** Without permission the map asks (code 1) and stays off; denied shows a toast, granted starts following. */
    @Test
    public void permissionAskedThenDeniedOrGranted() {
        // A fix exists but the permission is not granted, so the activity cannot use it yet.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(21.0287, 105.8524, System.currentTimeMillis()));
        GetCurrentLocationActivity activity = open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertFalse(map.isMyLocationEnabled());
        activity.findViewById(R.id.btnTarget).performClick();
        // The camera stays at its default (0, 0), so btnTarget has no effect before permission.
        assertEquals(new LatLng(0, 0), map.getCameraPosition().target);

        // Calling the callback directly gives the activity a denial for request code 1.
        activity.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Vị trí đã tắt", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isMyLocationEnabled());

        // The shadow grant comes first so the app's permission state agrees with the granted
        // results passed next; the activity then enables my-location and centres on the last known
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isMyLocationEnabled());
        assertEquals(new LatLng(21.0287, 105.8524), map.getCameraPosition().target);
    }
}
