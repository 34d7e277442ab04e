// Stand-in for Google Maps' OnMapReadyCallback (play services can't run here): receives the map from SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
