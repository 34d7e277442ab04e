/*
 * Shows a Google map centred on the device's location and draws walking-route results on top of
 * it. onCreate builds the map listeners first, then asks for the map asynchronously. Once the map
 * is ready and location permission is held, initMap attaches those listeners. The first location
 * fix centres the camera, and later camera moves that drift far enough from the last focus point
 * call getListPOD again. Route results arrive through the DirectionFinderListener callbacks:
 * onDirectionFinderStart clears the old overlays, and onDirectionFinderSuccess draws new markers
 * and a polyline, fits the camera and sets isDirecting. The marker and polyline lists are the
 * state those two callbacks share.
 */
package com.obnetec.whatsfordinner.googlemapapi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.utils.Utils;
import com.obnetec.whatsfordinner.googlemapapi.direction.DirectionFinder;
import com.obnetec.whatsfordinner.googlemapapi.direction.DirectionFinderListener;
import com.obnetec.whatsfordinner.googlemapapi.direction.Route;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GetCurrentLocationActivity extends FragmentActivity implements View.OnClickListener, DirectionFinderListener{
    private static final int REQUEST_START_PLACE = 1;
    private static final int REQUEST_END_PLACE = 2;
    private static final int REQUEST_UNLOCK = 3;
    private static final int REQUEST_LOCK = 4;
    private static final int REQUEST_LISTSTATION = 5;
    /**
     * Zoom level used by the locate button and by the first camera jump; MAP_ZOOM_FIRST_RUN
     * currently holds the same value, 13.
     */
    private static final int MAP_ZOOM_DEFAULT = 13;
    private static final int MAP_ZOOM_FIRST_RUN = 13;

    private GoogleMap mMap;
    private Button btnTarget;
    /**
     * Markers placed for stations; onDirectionFinderSuccess removes them from the map when a route
     * is drawn but leaves them in this list.
     */
    private List<Marker> stationMarkers = new ArrayList<>();
    private List<Marker> originMarkers = new ArrayList<>();
    private List<Marker> destinationMarkers = new ArrayList<>();
    private List<Polyline> polylinePaths = new ArrayList<>();
    private List<Marker> polylineMarkers = new ArrayList<>();
    private List<String> listIDStationShowOnMap = new ArrayList<>();
    private List<String> listIDStationFromServer = new ArrayList<>();
    /**
     * Endpoints handed to DirectionFinder; both start as null and no shown code assigns them.
     */
    private LatLng latLngStart = null;
    private LatLng latLngEnd = null;
    private GoogleMap.OnMyLocationChangeListener mOnMyLocationChangeListener;
    private GoogleMap.OnMapClickListener mOnMapClickListener;
    private GoogleMap.OnMarkerClickListener mOnMarkerClickListener;
    private GoogleMap.OnCameraChangeListener mOnCameraChangeListener;
    private Location currentLocation = null;
    /**
     * Camera target that the last refresh was measured from; onCameraChange compares each new
     * target against it.
     */
    private LatLng lastLatLngFocus = null;
    private LocationManager mLocationManager = null;
    /**
     * Station marker that stays on the map when a route is drawn from a station (isFindFromStation
     * true).
     */
    private Marker focusMarker = null;
    /**
     * Becomes true once a route has been drawn; after that, camera moves no longer trigger
     * getListPOD.
     */
    private boolean isDirecting = false;
    private boolean isGetUserState = false;
    /**
     * Latches to true in setCurrentLocation, so only the first location fix moves the camera;
     * later fixes just refresh currentLocation.
     */
    private boolean isCurrentLocation = false;
    private boolean isMoving = false;
    private boolean isFindFromStation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_activity_maps);
        // The listeners are built before the map is requested, so the fields are already set when
        // initMap registers them in the async map callback.
        initListener();
        initView();
        // Runs after initView because btnTarget is only assigned there.
        setOnclickView();
    }

    private void initListener(){
        mOnMyLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Keeps the newest fix for the locate button, even after the first-fix handling
                // below has run.
                currentLocation = location;
                if(!isCurrentLocation){
                    lastLatLngFocus = new LatLng(location.getLatitude(), location.getLongitude());
                    getListPOD();
                    setCurrentLocation(location);
                }
            }
        };

        mOnMapClickListener = new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        };

        mOnMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks the click as handled, so the map does not open an info
                // window or centre on the tapped marker.
                return true;
            }
        };

        mOnCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                LatLng newLatLng = cameraPosition.target;
                if (lastLatLngFocus != null && newLatLng != null) {
                    // Range example: if the camera has moved more than 1000 (in the units
                    // Utils.distanceBetweenLatLng returns) from lastLatLngFocus, the focus point
                    // moves to the new target. Smaller pans leave the focus point where it is, so
                    // slow drifting adds up until it crosses the threshold.
                    double range = Utils.distanceBetweenLatLng(newLatLng.latitude, newLatLng.longitude, lastLatLngFocus.latitude, lastLatLngFocus.longitude);
                    if (range > 1000) {
                        lastLatLngFocus = newLatLng;
                        if(!isDirecting){
                            getListPOD();
                        }
                    }
                }

            }
        };
    }

    private void initView(){
        btnTarget = (Button) findViewById(R.id.btnTarget);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // mMap is null until this callback runs, so every method that touches the map depends on
        // it having fired.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A permission request is made only when both fine and coarse location are
                    // denied; holding either one is enough to enable the location layer. Request
                    // code 1 must match the case in onRequestPermissionsResult.
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    } else {
                        mMap.setMyLocationEnabled(true);
                        initMap();
                    }
                } else {
                    // Before Android M, permissions are granted at install time, so the layer is
                    // enabled straight away.
                    mMap.setMyLocationEnabled(true);
                    initMap();
                }
            }
        });
    }

    private void setOnclickView(){
        btnTarget.setOnClickListener(this);
    }

    private void initMap(){
        // The built-in locate button is hidden because btnTarget does the same job at
        // MAP_ZOOM_DEFAULT.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        // Registering the my-location listener here starts the first-fix flow: lastLatLngFocus,
        // then getListPOD, then setCurrentLocation.
        mMap.setOnMyLocationChangeListener(mOnMyLocationChangeListener);
        mMap.setOnMapClickListener(mOnMapClickListener);
        mMap.setOnMarkerClickListener(mOnMarkerClickListener);
        mMap.setOnCameraChangeListener(mOnCameraChangeListener);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result is checked, which is coarse location because it comes
                // first in the request array. mMap is already set here, since the request is made
                // from inside onMapReady.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                    initMap();
                } else {
                    Toast.makeText(GetCurrentLocationActivity.this, "Vị trí đã tắt", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTarget:
                // Until the first location fix arrives, tapping the button does nothing.
                if (currentLocation != null) {
                    LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, MAP_ZOOM_DEFAULT);
                    mMap.animateCamera(cameraUpdate);
                }
                break;
        }
    }

    @Override
    public void onDirectionFinderStart() {
        // Runs before a new result is drawn, so the old origin, destination and polyline overlays
        // are removed from the map while the lists still refer to them.
        resetMap();
    }

    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        // Fresh lists replace the old ones; the previous overlays were already removed by resetMap
        // in onDirectionFinderStart.
        polylineMarkers = new ArrayList<>();
        polylinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarkers = new ArrayList<>();

        for (Route route : routes) {
            // For an ordinary route, green start and end markers are added and every station
            // marker is cleared. For a route from a station, only focusMarker is kept, and it
            // serves as the start marker.
            if(!isFindFromStation){
                originMarkers.add(mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .title(route.startAddress)
                        .position(route.startLocation)));
                destinationMarkers.add(mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker((BitmapDescriptorFactory.HUE_GREEN)))
                        .title(route.endAddress)
                        .position(route.endLocation)));

                if(stationMarkers!=null){
                    for(Marker marker : stationMarkers){
                        marker.remove();
                    }
                }
            }else{
                if(stationMarkers!=null){
                    for(Marker marker : stationMarkers){
                        if(!marker.equals(focusMarker)){
                            marker.remove();
                        }
                    }
                }
            }

            // Each route is drawn as a 25-pixel blue line through its decoded points in order.
            PolylineOptions polylineOptions = new PolylineOptions().
                    geodesic(false).
                    color(getResources().getColor(R.color.colorBlue)).
                    width(25);

            for (int i = 0; i < route.points.size(); i++)
                polylineOptions.add(route.points.get(i));

            polylinePaths.add(mMap.addPolyline(polylineOptions));

            //Camera
            int heightControl = 0;
            // deltaX and deltaY are the absolute latitude and longitude gaps between the
            // endpoints. For example, start 10.80 and end 10.75 give deltaX of about 0.05.
            double deltaX = route.startLocation.latitude - route.endLocation.latitude;
            double deltaY = route.startLocation.longitude - route.endLocation.longitude;

            if(deltaX<0){
                deltaX = -1*deltaX;
            }

            if(deltaY<0){
                deltaY = -1*deltaY;
            }

            Log.d("tn_deltaX",String.valueOf(deltaX));
            Log.d("tn_deltaY",String.valueOf(deltaY));


            DisplayMetrics metrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            int heightDevice = metrics.heightPixels;
            int widthDevice = metrics.widthPixels;
            // With heightControl at 0, rate is 0, so the extra control point lands exactly on
            // whichever endpoint is further north. The bounds then reduce to the two endpoints.
            double rate  = (double)heightControl/(double)heightDevice;

            LatLng latLngCameraControl = null;
            // A positive difference means the start lies north of the end, so the control point is
            // built from the start; otherwise it is built from the end.
            if(route.startLocation.latitude - route.endLocation.latitude>0){
                double xControl = route.startLocation.latitude + deltaX*rate;
                latLngCameraControl = new LatLng(xControl,route.startLocation.longitude);
            }else{
                double xControl = route.endLocation.latitude + deltaX*rate;
                latLngCameraControl = new LatLng(xControl,route.endLocation.longitude);
            }

            Log.d("tn_heightDevice", String.valueOf(heightDevice));
            Log.d("tn_widthDevice", String.valueOf(widthDevice));
            Log.d("tn_heighControl", String.valueOf(heightControl));

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            LatLng startLatLng = new LatLng(route.startLocation.latitude,route.startLocation.longitude);
            LatLng endLatLng = new LatLng(route.endLocation.latitude,route.endLocation.longitude);


            builder.include(startLatLng);
            builder.include(endLatLng);
            builder.include(latLngCameraControl);
            LatLngBounds latLngBounds = builder.build();
            // Fits the bounds of start, end and control point inside the map view, leaving 200
            // pixels of padding on each side.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, 200);

            Log.d("zoom", String.valueOf(mMap.getCameraPosition().zoom));

            mMap.animateCamera(cu);


            mMap.animateCamera(cu);
            // Setting this flag stops onCameraChange from calling getListPOD while the route is on
            // screen.
            isDirecting = true;
        }
    }

    private void findDirection() {
        if("".isEmpty()) {
            Toast.makeText(this, "Please enter origin address!", Toast.LENGTH_SHORT).show();
            return;
        }
        if("".isEmpty()) {
            Toast.makeText(this, "Please enter destination address!", Toast.LENGTH_SHORT).show();
            return;
        }


        try {
            // Hands this activity, as its DirectionFinderListener, the two stored points and the
            // travel mode "walking".
            new DirectionFinder(this, latLngStart, latLngEnd,"walking").execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private void getListPOD(){
        // With no network, a toast is shown and the method returns early.
        if(!Utils.isNetworkAvailable(this)){
            Toast.makeText(this, R.string.err_no_internet_connection , Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void setListPOD(){

    }

    private void setDetailPOD(Marker marker){

    }

    public Bitmap setMarkerDrawable(String stationName) {
        return null;
    }

    private void setCurrentLocation(Location location){
        // Runs only for the first non-null fix; the flag is set before the camera moves, so later
        // fixes skip this block.
        if(!isCurrentLocation && location!=null){
            isCurrentLocation = true;
            LatLng currentLatlng = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, MAP_ZOOM_DEFAULT));
            // The target position faces east (bearing 90) with a 40-degree tilt, at
            // MAP_ZOOM_FIRST_RUN.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(currentLatlng)      // Sets the center of the map to location user
                    .zoom(MAP_ZOOM_FIRST_RUN)                   // Sets the zoom
                    .bearing(90)                // Sets the orientation of the camera to east
                    .tilt(40)                   // Sets the tilt of the camera to 40 degrees
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // moveCamera stops both animations, so it takes the built position itself.
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Clears route overlays only: the origin, destination, polyline and polyline-marker lists.
     * Station markers are left untouched.
     */
    public void resetMap(){
        if(originMarkers!=null){
            for(Marker marker: originMarkers){
                marker.remove();
            }
        }
        if(destinationMarkers!=null){
            for(Marker marker: destinationMarkers){
                marker.remove();
            }
        }
        if(polylinePaths!=null){
            for(Polyline polylinePath: polylinePaths){
                polylinePath.remove();
            }
        }
        if(polylineMarkers!=null){
            for(Marker marker: polylineMarkers){
                marker.remove();
            }
        }

    }

    public Bitmap drawTextToBitmap(int gResId,
                                   String gText) {
        // density turns the 14 sp text size into pixels; for example, density 2 gives 28-pixel
        // text.
        float scale = getResources().getDisplayMetrics().density;

        Resources resources = getResources();
        Drawable mDrawable = resources.getDrawable(gResId);
        Canvas canvas = new Canvas();
        // The bitmap matches the drawable's intrinsic size, and the drawable is painted across all
        // of it before the text is drawn on top.
        Bitmap bitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(),
                mDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        mDrawable.draw(canvas);

        // Paint
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.rgb(255, 255, 255)); // Text Color
        mPaint.setTextSize((int) (14 * scale)); // Text Size
        mPaint.setShadowLayer(1f, 0f, 1f, Color.BLACK); // Text shadow
        // Get text dimensions
        Rect bounds = new Rect();
        mPaint.getTextBounds(gText, 0, gText.length(), bounds);
        // The text x is (bitmap width − text width) / 2.2, and the baseline y is ((int)(height /
        // 1.2) + text height) / 2, using integer division. For example, a 100×120 bitmap with
        // 40×20 text gives x 27 and y (100 + 20) / 2 = 60.
        canvas.drawText(gText, (int) ((bitmap.getWidth() - bounds.width()) / 2.2), ((int) (bitmap.getHeight() / 1.2) + bounds.height()) / 2, mPaint);
        return bitmap;
    }


}
