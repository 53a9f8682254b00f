/*
 * Stand-in for Google Play services and Maps (a map renderer on a service that is not rebuilt
 * here): only what the app calls. The services answer that they are there, and the map keeps its
 * markers, camera and type but draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
