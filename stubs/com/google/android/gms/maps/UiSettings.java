// Stand-in for Google Maps' UiSettings (play services can't run here): keeps the map's control switches.
package com.google.android.gms.maps;

/**
 * The setters only store each flag, so no control on a map appears or hides, unlike Google Maps,
 * where these switches change the map's controls.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;
    private boolean tiltGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
    public boolean isMapToolbarEnabled() { return mapToolbarEnabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }
    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }
}
