/*
 * Stand-in for Google Play services and Maps (a map renderer on a service that is not rebuilt
 * here): only what the app calls. The services answer that they are there, and the map keeps its
 * markers, camera and type but draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng destino;
    /**
     * Null when the update keeps the current zoom.
     */
    final Float zoom;

    CameraUpdate(LatLng destino, Float zoom) {
        this.destino = destino;
        this.zoom = zoom;
    }
}
