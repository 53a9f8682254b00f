/*
 * Stand-in for Google Play services and Maps (a map renderer on a service that is not rebuilt
 * here): only what the app calls. The services answer that they are there, and the map keeps its
 * markers, camera and type but draws nothing.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions opciones;
    private final List<Marker> mapa;

    /**
     * mapa is the map's list of markers, which remove() takes this one out of.
     */
    public Marker(MarkerOptions opciones, List<Marker> mapa) {
        this.opciones = opciones;
        this.mapa = mapa;
    }

    public LatLng getPosition() {
        return opciones.position;
    }

    public void remove() {
        mapa.remove(this);
    }
}
