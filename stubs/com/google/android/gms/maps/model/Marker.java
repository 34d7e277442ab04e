// Stand-in for Google Maps' Marker (play services can't run here): a marker kept on the stand-in map until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final float rotation;
    private float alpha;
    private Object tag;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; owner is the map's marker list. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        if (options.position == null) throw new IllegalArgumentException("no position");
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.alpha = options.alpha;
        this.rotation = options.rotation;
    }

    public void remove() { owner.remove(this); }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public BitmapDescriptor getIcon() { return icon; }
    public float getRotation() { return rotation; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    /** Like the real map, a marker with no title shows no info window. */
    public void showInfoWindow() { infoWindowShown = title != null && owner.contains(this); }
    public boolean isInfoWindowShown() { return infoWindowShown && owner.contains(this); }
}
