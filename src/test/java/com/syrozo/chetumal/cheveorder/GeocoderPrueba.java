package com.syrozo.chetumal.cheveorder;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder (host data, like the IMEI): a search finds the one address below, or,
 * as a geocoder without matches does, null for SIN_RESULTADOS. It keeps the thread of the last search.
 */
@Implements(Geocoder.class)
public class GeocoderPrueba {

    static final String SIN_RESULTADOS = "Calle que no existe";
    static volatile Thread hilo;

    static Address direccion() {
        Address direccion = new Address(Locale.getDefault());
        direccion.setThoroughfare("Av. Insurgentes");
        direccion.setSubThoroughfare("45");
        direccion.setSubLocality("Centro");
        direccion.setLocality("Chetumal");
        direccion.setAdminArea("Quintana Roo");
        direccion.setCountryName("Mexico");
        direccion.setCountryCode("MX");
        direccion.setPostalCode("77010");
        direccion.setLatitude(18.51);
        direccion.setLongitude(-88.30);
        return direccion;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        hilo = Thread.currentThread();
        if (locationName.equals(SIN_RESULTADOS)) {
            return null;
        }
        List<Address> direcciones = new ArrayList<>();
        direcciones.add(direccion());
        return direcciones;
    }
}
