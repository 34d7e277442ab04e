package com.obnetec.whatsfordinner.googlemapapi.direction;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route of a directions answer: its first leg's end addresses and points, and the decoded
 * overview polyline.
 */
public class Route {
    public String startAddress;
    public String endAddress;
    public LatLng startLocation;
    public LatLng endLocation;
    public List<LatLng> points;
}
