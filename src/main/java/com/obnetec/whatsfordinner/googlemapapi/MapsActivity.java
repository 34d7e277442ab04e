/*
 * Shows a map of pickup points (PODs), lets the user choose one and send it back, and draws
 * walking routes between two places the user picks. onCreate builds the listener objects and
 * views, then asks the map fragment for its map. When the map is ready it is stored in mMap, the
 * POD list is downloaded, and each POD gets a row in llPOD plus a station marker tagged with its
 * PODInfo. Tapping a row, or a marker and then the popup, sets mPodInfo; tvFinish broadcasts it
 * locally and goes back. tvStart and tvEnd open PlaceActivity for results, and once both ends are
 * known DirectionFinder reports back through onDirectionFinderStart, which clears the old route,
 * and onDirectionFinderSuccess, which draws the new one.
 */
package com.obnetec.whatsfordinner.googlemapapi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.obnetec.whatsfordinner.Application;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.connecting.Webservice;
import com.obnetec.whatsfordinner.common.listener.OnChoosePODListener;
import com.obnetec.whatsfordinner.common.object.PODInfo;
import com.obnetec.whatsfordinner.common.object.PlaceInfo;
import com.obnetec.whatsfordinner.common.response.PODResponse;
import com.obnetec.whatsfordinner.common.utils.Constants;
import com.obnetec.whatsfordinner.common.utils.Utils;
import com.obnetec.whatsfordinner.googlemapapi.direction.DirectionFinder;
import com.obnetec.whatsfordinner.googlemapapi.direction.DirectionFinderListener;
import com.obnetec.whatsfordinner.googlemapapi.direction.Route;
import com.obnetec.whatsfordinner.itemview.ItemPODMap;
import com.obnetec.whatsfordinner.popup.PODDetailPopup;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the five views wired in setOnclickView, and is passed to
 * DirectionFinder as the listener for its route callbacks.
 */
public class MapsActivity extends FragmentActivity implements View.OnClickListener, DirectionFinderListener {

    /**
     * Null until onMapReady runs; every method that draws or moves the camera relies on being
     * called after that point.
     */
    private GoogleMap mMap;
    /**
     * These four listener objects are built in initListener before the map exists. initMap
     * attaches all four, and onMapReady also attaches the marker listener on its own.
     */
    private GoogleMap.OnMyLocationChangeListener mOnMyLocationChangeListener;
    private GoogleMap.OnMapClickListener mOnMapClickListener;
    private GoogleMap.OnMarkerClickListener mOnMarkerClickListener;
    private GoogleMap.OnCameraChangeListener mOnCameraChangeListener;

    /**
     * Holds one marker per POD added by getListPOD. onDirectionFinderSuccess removes these markers
     * from the map when a route is drawn.
     */
    private List<Marker> stationMarkers= new ArrayList<>();
    /**
     * These lists hold the current route's overlays. onDirectionFinderSuccess replaces them with
     * new lists, and resetMap removes from the map whatever they hold.
     */
    private List<Marker> originMarkers= new ArrayList<>();
    private List<Marker> destinationMarkers= new ArrayList<>();
    private List<Polyline> polylinePaths= new ArrayList<>();
    private List<Marker> polylineMarkers= new ArrayList<>();

    PlacesClient placesClient = null;

    final String TAG = "PLACE_MAP";
    private List<String> listIDStationShowOnMap = new ArrayList<>();
    private List<String> listIDStationFromServer = new ArrayList<>();

    private ScrollView srPOD;
    private LinearLayout llPOD;

    /**
     * These two codes tag the two PlaceActivity launches, so that onActivityResult knows whether
     * to fill the start field or the end field.
     */
    private static final int REQUEST_START_PLACE = 1;
    private static final int REQUEST_END_PLACE = 2;
    private static final int REQUEST_UNLOCK = 3;
    private static final int REQUEST_LOCK = 4;
    private static final int REQUEST_LISTSTATION = 5;

    /**
     * Both zooms are 13.
     */
    private static final int MAP_ZOOM_FIRST_RUN = 13;
    private static final int MAP_ZOOM_DEFAULT = 13;

    private EditText tvStart, tvEnd;

    /**
     * Filled from PlaceActivity results and kept between picks, so choosing a new end reroutes
     * from the start already chosen. findDirection waits until both are non-null.
     */
    private LatLng latLngStart = null;
    private LatLng latLngEnd = null;

    /**
     * Updated on every my-location fix. btnTarget does nothing while it is still null.
     */
    private Location currentLocation = null;
    /**
     * Seeded at the first fix. The camera listener moves it to the camera centre once the view
     * drifts more than 1000 away, as measured by Utils.distanceBetweenLatLng.
     */
    private LatLng lastLatLngFocus = null;

    /**
     * Set to true once a route has been drawn.
     */
    private boolean isDirecting = false;

    private Button btnTarget;
    private LinearLayout llChoosePOD;
    private TextView tvTitle, tvDescription;
    private TextView tvFinish;
    private ImageView imvBack;
    /**
     * The POD the user has chosen, either from a list row or from the marker popup. tvFinish will
     * not finish while it is null.
     */
    private PODInfo mPodInfo;

    private boolean isGetUserState = false;
    /**
     * Guards setCurrentLocation so that only the first fix moves the camera; later fixes only
     * refresh currentLocation.
     */
    private boolean isCurrentLocation = false;

    private boolean isMoving = false;
    private boolean isFindFromStation = false;

    private LocationManager mLocationManager = null;

    private Marker focusMarker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_activity_maps);

        // initListener must run first so the listener fields are non-null when onMapReady and
        // initMap attach them. setOnclickView needs the views that initView looks up.
        initListener();
        initView();
        setOnclickView();
    }

    private void initListener() {
        mOnMyLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                currentLocation = location; //always receive current location detail

                // isCurrentLocation turns true inside setCurrentLocation, so this branch runs for
                // the first fix only.
                if(!isCurrentLocation){

                    // Gives the camera-change listener a reference point before the user pans the
                    // map.
                    lastLatLngFocus = new LatLng(location.getLatitude(),location.getLongitude());
                    setCurrentLocation(location);
                }
            }
        };

        // Taps on empty map area are accepted but do nothing.
        mOnMapClickListener = new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        };

        mOnMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Only station markers carry a PODInfo tag. Route start and end markers have no
                // tag, so tapping them does nothing. Returning true below consumes every marker
                // tap, which stops the Maps default of centring the camera and opening an info
                // window.
                if(marker.getTag()!=null && marker.getTag() instanceof PODInfo){
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            marker.getPosition(), MAP_ZOOM_DEFAULT);
                    mMap.animateCamera(cameraUpdate);

                    setDetailPOD(marker);
                }

                return true;
            }
        };

        mOnCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                LatLng currentLatLng = cameraPosition.target;

                if(lastLatLngFocus!=null && currentLatLng!=null){
                    Float distance = Utils.distanceBetweenLatLng(currentLatLng.latitude, currentLatLng.longitude, lastLatLngFocus.latitude, lastLatLngFocus.longitude);

                    // For example, if the camera centre ends up 1500 from lastLatLngFocus, the
                    // focus jumps to the new centre. At 800 the old focus is kept.
                    if(distance>1000){
                        lastLatLngFocus = currentLatLng;
                    }
                }

            }
        };
    }

    private void initView(){

        srPOD = (ScrollView) findViewById(R.id.srPOD);

        llChoosePOD = (LinearLayout) findViewById(R.id.llChoosePOD);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        imvBack = (ImageView) findViewById(R.id.imvBack);

        llPOD = (LinearLayout) findViewById(R.id.llPOD);
        btnTarget = (Button) findViewById(R.id.btnTarget);

        tvStart = (EditText) findViewById(R.id.tvStart);
        tvEnd = (EditText) findViewById(R.id.tvEnd);

        // The callback passed to getMapAsync runs once the map is ready, so mMap stays null until
        // then.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        /* Tham chiếu đối tượng Map từ Object điều khiển trong giao diện */
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override /*When your app connects to Google Play services and the GoogleMap object is ready to use, the GoogleMap object is passed to this callback method. At this stage, you can add objects on the map, check the camera position, or apply other mapping capabilities*/
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap; //get map object

                mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE); //get location provider
                // The POD list adds its markers to mMap, so it is fetched once the map is here.
                getListPOD();
                // Station markers can be tapped with or without the location permission.
                mMap.setOnMarkerClickListener(mOnMarkerClickListener);
                // Checking Permission for Android Version SDK 6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The request is made only when neither fine nor coarse location is granted;
                    // holding either one goes straight to enabling the location layer.
                    if (checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        // Request code 1 must match the case in onRequestPermissionsResult. Until
                        // it is granted, initMap is not called, so only the marker listener is
                        // attached.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }else{
                        mMap.setMyLocationEnabled(true);
                        initMap();
                    }
                } else {
                    // Below Android 6.0 location permissions are granted at install, so the layer
                    // is enabled without asking.
                    mMap.setMyLocationEnabled(true);
                    initMap();
                }
            }
        });
    }

    private void setOnclickView() {
        tvFinish.setOnClickListener(this);
        btnTarget.setOnClickListener(this);
        imvBack.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
    }

    /**
     * Runs only when location permission is available. It hides the built-in my-location button
     * and toolbar, turns off tilt gestures and attaches all four listeners. The my-location
     * listener gets fixes only because setMyLocationEnabled(true) runs just before this method.
     */
    private void initMap() {

        // btnTarget gives the same recentring as the built-in my-location button.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);

        mMap.setOnMyLocationChangeListener(mOnMyLocationChangeListener);
        mMap.setOnMapClickListener(mOnMapClickListener);
        mMap.setOnMarkerClickListener(mOnMarkerClickListener);
        mMap.setOnCameraChangeListener(mOnCameraChangeListener);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Only request code 1, from onMapReady, is handled.
        switch (requestCode) {
            case 1: {
                // grantResults follows the order of the request array, so index 0 is the coarse
                // permission. If coarse is denied, the toast shows and the map keeps only the
                // marker listener attached in onMapReady.
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                    initMap();
                } else {
                    Toast.makeText(this, "Vị trí đã tắt", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_START_PLACE) {
            if (resultCode == RESULT_OK) {
                // PlaceActivity returns its choice as a serializable extra under the key
                // "PlaceInfo".
                PlaceInfo mPlaceInfo = (PlaceInfo) data.getSerializableExtra("PlaceInfo");

                if(mPlaceInfo!=null){
                    tvStart.setText(mPlaceInfo.getName()+" "+mPlaceInfo.getAddress());
                    // Empty coordinate strings skip the update, and a parse error is swallowed. In
                    // both cases latLngStart keeps its earlier value; for example, a lat of "21.0"
                    // with an lng of "" leaves it unchanged.
                    if (!mPlaceInfo.getLat().equals("") && !mPlaceInfo.getLng().equals("")) {
                        try {
                            latLngStart = new LatLng(Double.parseDouble(mPlaceInfo.getLat()), Double.parseDouble(mPlaceInfo.getLng()));
                        }catch (Exception e){}
                    }
                }
                // Called even when no new coordinate was read; findDirection does nothing until
                // both ends are set.
                findDirection();
            }
        }else if (requestCode == REQUEST_END_PLACE) {
            if (resultCode == RESULT_OK) {
                PlaceInfo mPlaceInfo = (PlaceInfo) data.getSerializableExtra("PlaceInfo");

                if(mPlaceInfo!=null){
                    tvEnd.setText(mPlaceInfo.getName()+" "+mPlaceInfo.getAddress());
                    // Same handling as the start branch, applied to latLngEnd.
                    if (!mPlaceInfo.getLat().equals("") && !mPlaceInfo.getLng().equals("")) {
                        try {
                            latLngEnd = new LatLng(Double.parseDouble(mPlaceInfo.getLat()), Double.parseDouble(mPlaceInfo.getLng()));
                        }catch (Exception e){}
                    }
                }

                // Same as the start branch: a route is requested only once both ends are known.
                findDirection();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvStart:
                // Each field opens the same PlaceActivity; the request code is the only thing that
                // tells the two results apart.
                Intent intentPlaceStart = new Intent(MapsActivity.this, PlaceActivity.class);
                startActivityForResult(intentPlaceStart, REQUEST_START_PLACE);
                break;
            case R.id.btnTarget: //đinh vị theo vị trí hiện tại

                // Before the first location fix this button does nothing.
                if(currentLocation!=null){
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude()), MAP_ZOOM_DEFAULT);
                    mMap.animateCamera(cameraUpdate);
                }

                break;

            case R.id.tvEnd:
                Intent intentPlaceEnd = new Intent(MapsActivity.this, PlaceActivity.class);
                startActivityForResult(intentPlaceEnd, REQUEST_END_PLACE);

                break;

            case R.id.imvBack:
                MapsActivity.this.onBackPressed();
                break;
            case R.id.tvFinish:
                if(mPodInfo!=null){

                    // The action and the extra key are both Constants.UPDATE_ADDRESS. A receiver
                    // has to register for that action to get the chosen PODInfo.
                    Intent intent_Update_Category = new Intent(Constants.UPDATE_ADDRESS);
                    Bundle args = new Bundle();
                    args.putSerializable(Constants.UPDATE_ADDRESS, mPodInfo);
                    intent_Update_Category.putExtras(args);
                    LocalBroadcastManager.getInstance(MapsActivity.this).sendBroadcast(intent_Update_Category);

                    // The activity leaves only after the broadcast has been sent, and only when a
                    // POD has been chosen.
                    MapsActivity.this.onBackPressed();
                }else {
                    Toast.makeText(MapsActivity.this,"Bạn chưa chọn POD nhận hàng",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //find the path on the map
    @Override
    public void onDirectionFinderStart() {
        // Clears the previous route's markers and lines before a new search. Station markers are
        // not restored here.
        resetMap();
    }

    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        // Each success starts with new lists, since resetMap has already removed the old overlays
        // from the map.
        polylineMarkers = new ArrayList<>();
        polylinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarkers = new ArrayList<>();

        // Every route in the list is drawn; an empty list draws nothing and leaves isDirecting
        // unchanged.
        for (Route route : routes) {

            // When not routing from a station, all station markers are hidden. Otherwise only
            // focusMarker stays visible.
            if(!isFindFromStation){
                originMarkers.add(mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .title(route.startAddress)
                        .position(route.startLocation)));
                destinationMarkers.add(mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .title(route.endAddress)
                        .position(route.endLocation)));

                if(stationMarkers!=null){
                    for(Marker item : stationMarkers) {
                        item.remove();
                    }
                }
            }else {
                if(stationMarkers!=null){
                    for(Marker item : stationMarkers) {
                        if(!item.equals(focusMarker)){
                            item.remove();
                        }
                    }
                }
            }

            // The line is 25 pixels wide and takes its colour from R.color.colorBlue.
            PolylineOptions polylineOptions = new PolylineOptions().
                    geodesic(false).
                    color(getResources().getColor(R.color.colorBlue)).
                    width(25);

            // The points are added in route order, so the polyline follows the path from start to
            // end.
            for (int i = 0; i < route.points.size(); i++) {
                polylineOptions.add(route.points.get(i));
            }
            polylinePaths.add(mMap.addPolyline(polylineOptions));

                // These are the absolute latitude and longitude differences. For example, a start
                // latitude of 21.03 and an end latitude of 21.00 give deltaX = 0.03.
                double deltaX = route.startLocation.latitude - route.endLocation.latitude;
                double deltaY = route.startLocation.longitude - route.endLocation.longitude;

                if(deltaX<0){deltaX = (-1) * deltaX;}
                if(deltaY<0){deltaY = (-1) * deltaY;}

                Log.d("tn_deltaX",String.valueOf(deltaX));
                Log.d("tn_deltaY",String.valueOf(deltaY));

                // The screen size is read only to compute rate and to write the log lines below.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int heightDevice = displayMetrics.heightPixels;
                int widthDevice = displayMetrics.widthPixels;

                // height control park place
                double rate = 0 / ((double) heightDevice);

                // rate is 0 / heightDevice, e.g. 0 / 1920 = 0.0. So latLngCameraControl lands exactly
                // on whichever endpoint has the larger latitude, and the bounds cover just start
                // and end.
                LatLng latLngCameraControl = null;
                if(route.startLocation.latitude-route.endLocation.latitude > 0){
                    double latitude = route.startLocation.latitude+(rate*deltaX);
                    latLngCameraControl = new LatLng(latitude,route.startLocation.longitude);
                }else{
                    double latitude = route.endLocation.latitude + (rate*deltaX);
                    latLngCameraControl = new LatLng(latitude,route.endLocation.longitude);
                }

                Log.d("tn_heightDevice",String.valueOf(heightDevice));
                Log.d("tn_widthDevice",String.valueOf(widthDevice));
                Log.d("tn_heighControl",String.valueOf(0));

                // Because latLngCameraControl equals one of the endpoints, these bounds are just
                // the box around start and end.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                LatLng startLatLng = new LatLng(route.startLocation.latitude,route.startLocation.longitude);
                LatLng endLatLng = new LatLng(route.endLocation.latitude,route.endLocation.longitude);
                builder.include(startLatLng);
                builder.include(endLatLng);
                builder.include(latLngCameraControl);

                // Fit the camera to the start, end and offset points
                int padding = 200;
                // Leaves 200 pixels between the route's bounds and the map edges.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);

                Log.d("zoom",String.valueOf(mMap.getCameraPosition().zoom));

                mMap.animateCamera(cu);

                mMap.animateCamera(cu);


            isDirecting = true;
        }
    }

    /**
     * Routes on foot only. DirectionFinder's constructor can throw UnsupportedEncodingException,
     * which is printed and ignored, leaving the map as it was.
     */
    private void findDirection() {
        try {
            if(latLngStart!=null && latLngEnd!=null){
                // This activity is passed as the DirectionFinderListener, so results arrive in
                // onDirectionFinderStart and onDirectionFinderSuccess.
                new DirectionFinder(MapsActivity.this, latLngStart, latLngEnd,"walking").execute();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void getListPOD() {
        // With no network a toast is shown and the method returns, leaving no POD rows and no
        // station markers.
        if (!Utils.isNetworkAvailable(MapsActivity.this)) {
            Toast.makeText(MapsActivity.this, R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        // If the Application instance is null the token stays empty and the request is sent with
        // the header "Bearer ".
        Application application = Application.getInstance();
        String token = "";
        if (application != null) {
            token = application.access_token;
        }
        // Ion sends the GET request, parses the JSON reply into PODResponse and calls onCompleted
        // with either an exception or the result.
        Ion.with(MapsActivity.this)
                .load("GET", Utils.getApiUrl(Webservice.LIST_POD))
                .addHeader("Authorization", "Bearer " + token)
                .as(PODResponse.class)
                .setCallback(new FutureCallback<PODResponse>() {
                    @Override
                    public void onCompleted(Exception e, PODResponse result) {

                        if (e == null) {
                            // Success is reported as the string "true"; any other value shows the
                            // no-data toast.
                            if (result != null && result.getSuccess().equals("true")) {
                                // An empty or missing list hides the POD scroll view instead of
                                // showing an error.
                                if (result.getData() != null && result.getData().size() > 0) {
                                    final List<PODInfo> listPOD = result.getData();

                                    for (int i = 0; i < listPOD.size(); i++) {
                                        // A row tap does the same as the marker popup in
                                        // setDetailPOD: it stores the POD and shows its name and
                                        // address in llChoosePOD.
                                        ItemPODMap itemPODMap = new ItemPODMap(MapsActivity.this, new OnChoosePODListener() {
                                            @Override
                                            public void onChoosePOD(PODInfo info) {
                                                mPodInfo = info;

                                                tvTitle.setText(info.getName());
                                                tvDescription.setText(info.getAddress());
                                                llChoosePOD.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        itemPODMap.setData(listPOD.get(i));
                                        llPOD.addView(itemPODMap);

                                    /* Make marker options */
                                        MarkerOptions optionsMarker = new MarkerOptions();
                                        // A non-numeric latitude or longitude throws
                                        // NumberFormatException and stops adding the remaining
                                        // PODs. getListPOD runs from onMapReady, so mMap is set.
                                        optionsMarker.position(new LatLng(Double.parseDouble(listPOD.get(i).getLatitude()), Double.parseDouble(listPOD.get(i).getLongitude())));
                                        // The station icon is decoded again for each POD.
                                        optionsMarker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.station)));

                                    /* Add marker to the map */
                                        Marker marker = mMap.addMarker(optionsMarker);
                                        marker.setAlpha(1.0f);
                                        // The PODInfo tag is what lets the marker listener
                                        // recognise station markers and lets setDetailPOD cast it
                                        // back.
                                        marker.setTag(listPOD.get(i));

                                        stationMarkers.add(marker);
                                    }
                                    // Shown only after every row and marker has been added.
                                    srPOD.setVisibility(View.VISIBLE);
                                } else {
                                    srPOD.setVisibility(View.GONE);
                                }

                            } else {
                                Toast.makeText(MapsActivity.this, R.string.err_no_data, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MapsActivity.this, R.string.err_no_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Runs once. The final moveCamera stops the two animations and jumps straight to the built
     * position: latLng at zoom 13, facing east, tilted 40 degrees.
     */
    private void setCurrentLocation(Location location) {
        // Skips a null location, and skips any call after the first.
        if(!isCurrentLocation && location!=null){
            isCurrentLocation = true;

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM_DEFAULT));

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(MAP_ZOOM_FIRST_RUN) // Sets the zoom
                    .bearing(90)              // Sets the orientation of the camera to east
                    .tilt(40)                 // Sets the tilt of the camera to 40 degrees
                    .build();                 // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Animates twice toward the place, clears the map and adds a red marker with its info window
     * open. The final moveCamera at zoom 13 ends the animations at the place.
     */
    private void setPlaceLocation(Place place) {

        if(place!=null){

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), MAP_ZOOM_DEFAULT));

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(place.getLatLng())
                    .zoom(MAP_ZOOM_FIRST_RUN) // Sets the zoom
                    .bearing(90)              // Sets the orientation of the camera to east
                    .tilt(40)                 // Sets the tilt of the camera to 40 degrees
                    .build();                 // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Removes every marker and polyline on the map, station markers and route overlays
            // included.
            mMap.clear();
            // Add a marker at the place and move the camera

            MarkerOptions optionsMarker = new MarkerOptions();
            optionsMarker.position(place.getLatLng());
            optionsMarker.title(place.getName().toString());
            optionsMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            optionsMarker.alpha(0.8f);
            optionsMarker.rotation(0f);

            Marker marker = mMap.addMarker(optionsMarker);
            marker.showInfoWindow();

            // The literal 13 here matches MAP_ZOOM_DEFAULT.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(),13));
        }
    }

    /**
     * The cast relies on the marker listener's instanceof check; only PODInfo-tagged markers reach
     * this method.
     */
    private void setDetailPOD(Marker marker) {
        PODInfo podInfo = (PODInfo) marker.getTag();
        new PODDetailPopup(MapsActivity.this, new OnChoosePODListener() {
            @Override
            public void onChoosePOD(PODInfo info) {
                // Choosing in the popup has the same effect as tapping a list row.
                mPodInfo = info;

                tvTitle.setText(info.getName());
                tvDescription.setText(info.getAddress());
                llChoosePOD.setVisibility(View.VISIBLE);
            }
        }).openPopup(podInfo);
    }

    private void setListPOD() {


    }

    //--------------------------------------------------------------------------------- Clean up ---------------------------------------------------------------------------------

    public void resetMap(){

        // Each list is null-checked and only its map objects are removed. The lists themselves are
        // replaced in onDirectionFinderSuccess, and station markers are not touched.
        if(originMarkers!=null){
            for(Marker item : originMarkers) {
                item.remove();
            }
        }

        if(destinationMarkers!=null){
            for(Marker item : destinationMarkers) {
                item.remove();
            }
        }

        if(polylinePaths!=null){
            for(Polyline item : polylinePaths) {
                item.remove();
            }
        }

        if(polylineMarkers!=null){
            for(Marker item : polylineMarkers) {
                item.remove();
            }
        }
    }



    public Bitmap setMarkerDrawable(String markerDrawable) {
        return null;
    }



    /**
     * Draws the drawable gResId at its intrinsic size into an ARGB_8888 bitmap, then writes gText
     * over it in white with a black shadow and returns the bitmap.
     */
    public Bitmap drawTextToBitmap(int gResId, String gText) {

        float dpi = this.getResources().getDisplayMetrics().density;

        android.graphics.Bitmap.Config bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;

        Drawable d = this.getResources().getDrawable(gResId);

        Canvas canvas = new Canvas();

        // Bitmap.createBitmap throws if either intrinsic size is zero or negative, which happens
        // for drawables such as plain colours that report -1.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), bitmapConfig);

        canvas.setBitmap(bitmap);

        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        d.draw(canvas);

        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color - white
        paint.setColor(Color.rgb(255, 255, 255));
        // text size in pixels

        paint.setTextSize((int) (14 * dpi));
        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);

        // draw text to the Canvas center
        Rect bounds = new Rect();
        // getTextBounds measures the tight box around the text, and the width and height below
        // come from it.
        paint.getTextBounds(gText, 0, gText.length(), bounds);

        // For example, a 100-pixel-wide bitmap and 40-pixel-wide text give x = 60 / 2.2 ≈ 27.27,
        // drawn at 27.
        double x = (bitmap.getWidth() - bounds.width()) / 2.2;

        double y = (bitmap.getHeight() / 1.2);
        // The division here is on ints. For example, a height of 120 gives y = 100.0, and a text
        // height of 21 then gives (100 + 21) / 2 = 60 as the baseline.
        y = ((int) y + bounds.height()) / 2;
        canvas.drawText(gText, (int) x, (int) y, paint);

        return bitmap;
    }

}
