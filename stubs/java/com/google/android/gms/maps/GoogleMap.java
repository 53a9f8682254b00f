/*
 * Stand-in for Google Play services and Maps (a map renderer on a service that is not rebuilt
 * here): only what the app calls. The services answer that they are there, and the map keeps its
 * markers, camera and type but draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Marker> marcadores = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng centro;
    private float zoom = 2f;

    public Marker addMarker(MarkerOptions options) {
        Marker marcador = new Marker(options, marcadores);
        marcadores.add(marcador);
        return marcador;
    }

    public void moveCamera(CameraUpdate update) {
        centro = update.destino;
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * The markers on the map now, newest last.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(marcadores);
    }

    public LatLng getCameraTarget() {
        return centro;
    }

    public float getCameraZoom() {
        return zoom;
    }
}
