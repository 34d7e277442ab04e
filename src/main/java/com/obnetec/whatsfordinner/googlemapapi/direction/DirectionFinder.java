package com.obnetec.whatsfordinner.googlemapapi.direction;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks a directions web service (Google's JSON shape) for the routes from origin to destination
 * and hands them to the listener. The listener must be a Context (an activity): the request goes
 * through Ion with it, and the key is its R.string.google_maps_key.
 */
public class DirectionFinder {
    /**
     * Base URL of the directions service, ending so that query parameters can follow. Tests and
     * the start command point it at the local stub server.
     */
    public static String DIRECTION_URL_API = "https://maps.googleapis.com/maps/api/directions/json?";

    private DirectionFinderListener listener;
    private LatLng origin;
    private LatLng destination;
    private String mode;

    public DirectionFinder(DirectionFinderListener listener, LatLng origin, LatLng destination, String mode) {
        this.listener = listener;
        this.origin = origin;
        this.destination = destination;
        this.mode = mode;
    }

    public void execute() throws UnsupportedEncodingException {
        Context context = (Context) listener;
        String url = DIRECTION_URL_API
                + "origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude
                + "&mode=" + URLEncoder.encode(mode, "UTF-8")
                + "&key=" + URLEncoder.encode(context.getString(R.string.google_maps_key), "UTF-8");
        listener.onDirectionFinderStart();
        Ion.with(context)
                .load(url)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A failed request or an unreadable answer reports nothing; an answer
                        // with no routes reports an empty list.
                        if (e != null || result == null) {
                            Log.e("DirectionFinder", "request failed", e);
                            return;
                        }
                        try {
                            listener.onDirectionFinderSuccess(parseRoutes(result));
                        } catch (JSONException je) {
                            Log.e("DirectionFinder", "bad answer", je);
                        }
                    }
                });
    }

    private static List<Route> parseRoutes(String json) throws JSONException {
        List<Route> routes = new ArrayList<>();
        JSONArray jsonRoutes = new JSONObject(json).optJSONArray("routes");
        if (jsonRoutes == null) {
            return routes;
        }
        for (int i = 0; i < jsonRoutes.length(); i++) {
            JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
            JSONObject leg = jsonRoute.getJSONArray("legs").getJSONObject(0);
            Route route = new Route();
            route.startAddress = leg.optString("start_address");
            route.endAddress = leg.optString("end_address");
            route.startLocation = toLatLng(leg.getJSONObject("start_location"));
            route.endLocation = toLatLng(leg.getJSONObject("end_location"));
            route.points = decodePolyline(jsonRoute.getJSONObject("overview_polyline").getString("points"));
            routes.add(route);
        }
        return routes;
    }

    private static LatLng toLatLng(JSONObject location) throws JSONException {
        return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
    }

    /**
     * Encoded polyline algorithm: each point is the lat and lng change from the previous point,
     * in 1e-5 degrees, zigzag-signed and written as 5-bit groups (+63), low groups first, with
     * 0x20 set on every group but the last.
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
