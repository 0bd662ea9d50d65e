// Stand-in for the Google Maps Android SDK: it draws nothing and only keeps what it is given.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    /**
     * Only sets a flag that nothing clears, while the real info window closes when another
     * marker's window opens.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The descriptor given to MarkerOptions.icon, or null. */
    public BitmapDescriptor getIcon() {
        // The real Marker offers no getter for its icon; only this stub lets tests read it.
        return icon;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
