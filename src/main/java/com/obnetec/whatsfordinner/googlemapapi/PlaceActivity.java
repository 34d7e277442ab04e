/*
 * Runs a Geocoder name search for the trimmed text when tvSearch is tapped, rebuilds llPlaces with
 * one tappable TextView per result, and finishes with the picked place on tap. searchPlaces
 * chooses a path by platform level, and both paths end in showPlaces on the UI thread, which
 * treats null as failure and an empty list as no match. toPlaceInfo turns each Address into the
 * PlaceInfo that is returned. Every click except back first requires non-empty text.
 */
package com.obnetec.whatsfordinner.googlemapapi;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.object.PlaceInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks the typed text up with the Geocoder and lists the places found. A picked place goes back
 * with RESULT_OK as the extra "PlaceInfo" (a PlaceInfo, lat/lng as strings, "" when unknown).
 * Started with the extra "isGiaoHang" true, it also offers tvUseText, which sends back the typed
 * text itself as the extra "PlaceInfo" (a String).
 */
public class PlaceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Upper bound passed to the Geocoder; it may return fewer results.
     */
    private static final int MAX_RESULTS = 5;

    private EditText edtPlace;
    private TextView tvSearch, tvUseText;
    private ImageView imvBack;
    private LinearLayout llPlaces;
    Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_activity_place);

        // The default locale sets the language of the returned names and address lines.
        geocoder = new Geocoder(this, Locale.getDefault());
        edtPlace = (EditText) findViewById(R.id.edtPlace);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvUseText = (TextView) findViewById(R.id.tvUseText);
        llPlaces = (LinearLayout) findViewById(R.id.llPlaces);
        imvBack = (ImageView) findViewById(R.id.imvBack);

        boolean isGiaoHang = getIntent().getBooleanExtra("isGiaoHang", false);
        // GONE takes the option out of the layout entirely when the extra is absent or false.
        tvUseText.setVisibility(isGiaoHang ? View.VISIBLE : View.GONE);

        tvSearch.setOnClickListener(this);
        tvUseText.setOnClickListener(this);
        imvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the text check, so leaving works with an empty field.
        if (v.getId() == R.id.imvBack) {
            onBackPressed();
            return;
        }
        String text = edtPlace.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty.
        if (text.equals("")) {
            Toast.makeText(this, "Bạn chưa nhập địa điểm", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.tvSearch:
                searchPlaces(text);
                break;
            case R.id.tvUseText:
                Intent intent = new Intent();
                // This branch returns a String under the same key where a search pick returns a
                // PlaceInfo, so the caller must check the extra's type.
                intent.putExtra("PlaceInfo", text);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * From API 33 the Geocoder answers through a listener (off the main thread); before that the
     * blocking call is used.
     */
    private void searchPlaces(String text) {
        // Old results are cleared before the lookup, so a failed or empty search leaves the list
        // blank.
        llPlaces.removeAllViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(text, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    // Views may only be touched on the UI thread, so the results are posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPlaces(addresses);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An error is reported the same way as a failed blocking lookup.
                            showPlaces(null);
                        }
                    });
                }
            });
        } else {
            try {
                // This call blocks the UI thread until the lookup ends; an IOException is shown as
                // failure.
                showPlaces(geocoder.getFromLocationName(text, MAX_RESULTS));
            } catch (IOException e) {
                e.printStackTrace();
                showPlaces(null);
            }
        }
    }

    /** Null means the lookup failed. */
    private void showPlaces(List<Address> addresses) {
        if (addresses == null) {
            Toast.makeText(this, "Không tìm được địa điểm, xin thử lại", Toast.LENGTH_SHORT).show();
            return;
        }
        if (addresses.size() == 0) {
            Toast.makeText(this, "Không có địa điểm phù hợp", Toast.LENGTH_SHORT).show();
            return;
        }
        for (Address address : addresses) {
            // Each row's listener captures the PlaceInfo built for that row.
            final PlaceInfo placeInfo = toPlaceInfo(address);
            TextView tvPlace = new TextView(this);
            // 12 dp in pixels: at density 2.0 the padding is 24 px, at 1.5 it is 18.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tvPlace.setPadding(padding, padding, padding, padding);
            tvPlace.setTextSize(16);
            // Name on the first line, joined address below; with no feature name the first line is
            // empty.
            tvPlace.setText(placeInfo.getName() + "\n" + placeInfo.getAddress());
            tvPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("PlaceInfo", placeInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            llPlaces.addView(tvPlace);
        }
    }

    /** Name is the feature name ("" if none); address joins the address lines. */
    private PlaceInfo toPlaceInfo(Address address) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) lines.append(", ");
            lines.append(address.getAddressLine(i));
        }
        String name = address.getFeatureName();
        if (name == null) name = "";

        PlaceInfo placeInfo = new PlaceInfo();
        placeInfo.setName(name);
        placeInfo.setAddress(lines.toString());
        // A coordinate the Address lacks becomes "" rather than 0.
        placeInfo.setLat(address.hasLatitude() ? String.valueOf(address.getLatitude()) : "");
        placeInfo.setLng(address.hasLongitude() ? String.valueOf(address.getLongitude()) : "");
        return placeInfo;
    }
}
