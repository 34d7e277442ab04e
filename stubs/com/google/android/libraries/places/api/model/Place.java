// Stand-in for Google Places' Place (the Places SDK is not served here): a named place at a point.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {
    public abstract String getName();

    public abstract LatLng getLatLng();
}
