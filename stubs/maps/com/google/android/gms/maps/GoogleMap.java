// Stand-in for the Google Maps Android SDK: it draws nothing and only keeps what it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition;

    /**
     * Adds no view and draws nothing; the marker is only kept in a list for tests to read.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Jumps at once, whereas the real map animates the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.cameraPosition;
    }

    /** Markers in the order they were added. */
    public List<Marker> getMarkers() {
        // The real GoogleMap has no way to list its markers; this returns the live list, not a
        // copy.
        return markers;
    }

    /** The last position given to animateCamera, or null. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
