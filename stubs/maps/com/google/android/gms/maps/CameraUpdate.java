// Stand-in for the Google Maps Android SDK: it draws nothing and only keeps what it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    /**
     * Only a full camera position can be carried, unlike the real CameraUpdate, which also covers
     * zoom steps and bounds.
     */
    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
