package com.obnetec.whatsfordinner.googlemapapi.direction;

import java.util.List;

/**
 * Callbacks of DirectionFinder, both on the main thread: start before the request goes out,
 * success with the routes of the answer.
 */
public interface DirectionFinderListener {
    void onDirectionFinderStart();

    void onDirectionFinderSuccess(List<Route> routes);
}
