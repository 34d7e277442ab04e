// Stand-in for Google Maps' CameraUpdate (play services can't run here): a camera move, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** The camera after this move, from the current one and the map's size in dp. */
    abstract CameraPosition apply(CameraPosition current, float widthDp, float heightDp, float density);
}
