package com.obnetec.whatsfordinner.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnetec.whatsfordinner.common.connecting.ServerPath;

public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static String getApiUrl(String path) {
        return ServerPath.SERVER_PATH + path;
    }

    /**
     * Groups the digits of a whole number by thousands with dots: "150000" gives "150.000". Text
     * that is not a whole number is returned as it is.
     */
    public static String convertMoneyFormat(String money) {
        try {
            return String.format(java.util.Locale.GERMANY, "%,d", Long.parseLong(money.trim()));
        } catch (Exception e) {
            return money;
        }
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * Distance in metres between two points given in degrees.
     */
    public static Float distanceBetweenLatLng(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
