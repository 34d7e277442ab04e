/*
 * Stands in for the Google Directions web service (GET /maps/api/directions/json) that
 * DirectionFinder asks for a walking route; ShopServer answers that path with this. There is no
 * road map here, so the route is the straight line from origin to destination, its length the
 * great-circle distance and its time that length at a walking pace of 5 km/h.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import static shopserver.ShopServer.obj;

final class Directions {
    private static final double WALKING_METRES_PER_SECOND = 5000 / 3600.0;

    private Directions() {
    }

    /** A straight walking line from origin to destination, in Google's Directions JSON shape. */
    static JsonObject walkingLine(Map<String, String> q) {
        double[] from = latLng(q.get("origin"));
        double[] to = latLng(q.get("destination"));
        JsonArray routes = new JsonArray();
        if (from == null || to == null || !"walking".equals(q.get("mode"))) {
            return obj("status", from == null || to == null ? "INVALID_REQUEST" : "ZERO_RESULTS", "routes", routes);
        }
        long metres = Math.round(distanceMetres(from, to));
        long seconds = Math.round(metres / WALKING_METRES_PER_SECOND);
        long mins = Math.max(1, Math.round(seconds / 60.0));
        String minsText = (mins % 60) + (mins % 60 == 1 ? " min" : " mins");
        String duration = mins < 60 ? minsText
                : (mins / 60) + (mins / 60 == 1 ? " hour" : " hours") + (mins % 60 == 0 ? "" : " " + minsText);
        String distance = metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0);
        JsonArray legs = new JsonArray();
        legs.add(obj("start_address", q.get("origin").trim(), "end_address", q.get("destination").trim(),
                "start_location", obj("lat", from[0], "lng", from[1]), "end_location", obj("lat", to[0], "lng", to[1]),
                "distance", obj("text", distance, "value", metres), "duration", obj("text", duration, "value", seconds)));
        routes.add(obj("overview_polyline", obj("points", polyline(from, to)), "legs", legs));
        return obj("status", "OK", "routes", routes);
    }

    /** "lat,lng" as two numbers, or null when it is not a valid point. */
    private static double[] latLng(String text) {
        try {
            String[] parts = text.split(",");
            double[] p = {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            return parts.length == 2 && Math.abs(p[0]) <= 90 && Math.abs(p[1]) <= 180 ? p : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle (haversine) distance on a sphere of the Earth's mean radius. */
    private static double distanceMetres(double[] a, double[] b) {
        double h = Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * Encoded polyline: for each point the change in lat, then lng, in 1e-5 degrees from the
     * previous point, zigzag-signed and written as 5-bit groups (+63), low first, 0x20 on all but the last.
     */
    private static String polyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        long[] last = {0, 0};
        for (double[] p : points) {
            for (int k = 0; k < 2; k++) {
                long value = Math.round(p[k] * 1e5);
                long delta = value - last[k];
                last[k] = value;
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                for (; v >= 0x20; v >>= 5) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                }
                out.append((char) (v + 63));
            }
        }
        return out.toString();
    }
}
