// Stand-in for the Google Maps Android SDK: it draws nothing and only keeps what it is given.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * The real BitmapDescriptor is opaque and exposes no bitmap; here the public bitmap field lets
 * tests check which image a marker got.
 */
public final class BitmapDescriptor {

    /** The bitmap given to BitmapDescriptorFactory.fromBitmap; null for the default marker. */
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
