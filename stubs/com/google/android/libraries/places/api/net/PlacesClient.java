// Stand-in for Google Places' PlacesClient (the Places SDK is not served here): only the type, which the app declares but never uses.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
