// Stand-in for Google Maps' CameraUpdateFactory (play services can't run here): builds the camera moves the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Unlike the library's CameraUpdateFactory, which throws until the Maps API has been
     * initialized, these methods work at once in this stub and only build objects that the stubbed
     * GoogleMap applies later.
     */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, float widthDp, float heightDp, float density) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, float widthDp, float heightDp, float density) {
                return cameraPosition;
            }
        };
    }

    /**
     * Centres on the bounds with the largest zoom that fits them inside the map less padding (px)
     * on each side, in Web Mercator with a 256 dp world at zoom 0; bearing and tilt become 0.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, float widthDp, float heightDp, float density) {
                double w = Math.max(1, widthDp - 2 * padding / density);
                double h = Math.max(1, heightDp - 2 * padding / density);
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                double lngFraction = (lngSpan < 0 ? lngSpan + 360 : lngSpan) / 360;
                double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
                double zoom = Math.min(log2(w / 256 / lngFraction), log2(h / 256 / latFraction));
                double centerY = (mercatorY(bounds.northeast.latitude) + mercatorY(bounds.southwest.latitude)) / 2;
                double centerLat = Math.toDegrees(2 * Math.atan(Math.exp(centerY)) - Math.PI / 2);
                double centerLng = bounds.southwest.longitude + (lngSpan < 0 ? lngSpan + 360 : lngSpan) / 2;
                return new CameraPosition(new LatLng(centerLat, centerLng), (float) zoom, 0, 0);
            }
        };
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
