package com.syrozo.chetumal.cheveorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.adapters.DireccionesAdapter;
import com.syrozo.chetumal.cheveorder.adapters.DireccionesAdapterMapa;
import com.syrozo.chetumal.cheveorder.models.Direccion;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapaUbicarCliente extends AppCompatActivity implements OnMapReadyCallback {

    //Google maps
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mGoogleMap;

    private Marker marker;

    private RecyclerView recicladorDirecciones;
    private RecyclerView.Adapter adaptador;
    private RecyclerView.LayoutManager adminLayout;

    private EditText etDirecciones;
    private Button btnAceptar;

    private List<Address> listaDireccionesG;

    private Direccion addressSelected;

    // The pending search; onDestroy cancels it.
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing below runs unless Play Services is ready, so no views or map exist on the
        // failure path.
        if(estaDisponibleGoogleServices()) {
            setContentView(R.layout.activity_mapa_ubicar_cliente);

            //Habilitar flecha arriba para regresar al menu anterior en caso de no querer finalizar la actividad con el boton back.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            //RecyclerView - lista de resultados busqueda de direcciones en EditText
            recicladorDirecciones = findViewById(R.id.recicladorLugares);
            recicladorDirecciones.setHasFixedSize(true);
            adminLayout = new LinearLayoutManager(this);
            recicladorDirecciones.setLayoutManager(adminLayout);

            //EditText de busqueda
            etDirecciones = findViewById(R.id.etBusquedaMapa);
            btnAceptar = findViewById(R.id.btnAceptar);

            //------Borrar resultados cuando se ingrese nueva direccion manualmente en EditText.
            etDirecciones.addTextChangedListener(new TextWatcher() {
                // Quiet period in milliseconds before a search runs.
                private long DELAY = 500; //-1/2 segundos despues

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Timer.cancel() leaves a Timer unusable, so a new one must be created after
                    // it. Each edit drops the pending search, and only the last edit made after
                    // 500 ms of quiet triggers one; typing "abc" quickly gives a single search for
                    // "abc".
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {

                                @Override
                                public void run() {

                                    System.out.println("Ya acabo: " + s.toString().trim() + " " + s.toString().trim().length() );

                                    // TimerTask runs on the Timer's own thread, and views may only
                                    // be touched on the UI thread, so the work is posted there. s
                                    // is the live Editable, so the text read here is the content
                                    // when the task runs, not at the edit that scheduled it.
                                    MapaUbicarCliente.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Because of the trim, text of only spaces counts as
                                            // empty and clears the list instead of searching.
                                            String direccion = s.toString().trim();
                                            if(!direccion.isEmpty()) {
                                                //---Si EditText no está vacio puedo listar las direcciones para elegir.
                                                listarCoincidencias(direccion);
                                            }else {
                                                // An empty adapter clears the suggestion list when
                                                // the search text is empty.
                                                adaptador = new DireccionesAdapter(MapaUbicarCliente.this ,new ArrayList<Direccion>() );
                                                recicladorDirecciones.setAdapter(adaptador);
                                            }
                                        }
                                    });

                                }
                            },
                            DELAY
                    );
                }
            });

            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //---Retornar latitud y longitud a clase que llamo la actividad. Si la marca no ha sido colocada
                    //---mostrar cuadro.
                    if(marker == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MapaUbicarCliente.this);
                        builder.setTitle("Marca nula");
                        builder.setMessage("No ha seleccionado la dirección.");
                        builder.setCancelable(false);

                        builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //---Cerrar cuadro de dialogo.
                                dialog.dismiss();
                            }
                        });

                        builder.show();

                    }
                    else {
                        double lat = marker.getPosition().latitude;
                        double lon = marker.getPosition().longitude;

                        Intent intentReturn = new Intent();
                        // The caller gets the result under the keys "Lat", "Lon" and "address".
                        // Renaming them changes what the caller receives.
                        intentReturn.putExtra("Lat", lat);
                        intentReturn.putExtra("Lon", lon);
                        // addressSelected is set in colocarMarca together with the marker, so it
                        // matches the marker's position.
                        intentReturn.putExtra("address", addressSelected);

                        // RESULT_OK is set only on this path. Leaving any other way returns
                        // without these extras.
                        MapaUbicarCliente.this.setResult(RESULT_OK, intentReturn);
                        MapaUbicarCliente.this.finish();
                    }

                }
            });

            iniciarMapa();
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Returns true only when Play Services reports SUCCESS. Otherwise it shows either the
     * library's resolution dialog or an alert whose button finishes the activity, and onCreate
     * then skips the layout and map setup entirely.
     */
    private boolean estaDisponibleGoogleServices() {

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int estaDisponible = api.isGooglePlayServicesAvailable(this);

        if(estaDisponible == ConnectionResult.SUCCESS) {
            return true;
        }
        else if(api.isUserResolvableError(estaDisponible)) {
            Dialog dialogo = api.getErrorDialog(this, estaDisponible, 0);
            dialogo.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Google services");
            builder.setMessage("No fue posible iniciar los servicios de google maps. Sera redireccionado al menu anterior.");
            builder.setCancelable(false);

            builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MapaUbicarCliente.this.finish();
                }
            });

            builder.show();
        }

        return false;
    }

    /**
     * Funcion para cargar la lista de las coincidencias o sugerencias de direccion escrita en editText.
     * @param direccion
     */
    private void listarCoincidencias(final String direccion) {
        // The accept button stays hidden while suggestions are listed. colocarMarca shows it again
        // once an address is chosen.
        btnAceptar.setVisibility(View.GONE);

        //Vaciar la marca actual, para permitir buscar mas direciones sin confundir con una anterior que si pertence a la ubicacion real.
        if(marker != null) {
            marker.remove();
        }

        final Geocoder geocoder = new Geocoder(this);
        // The lookup waits on the network, so it runs on a thread of its own and the list is made
        // on the UI thread once it answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The geocoder returns at most 5 matches, or null when it has none. An IOException
                    // skips the list update and only shows a toast.
                    final List<Address> encontradas = geocoder.getFromLocationName(direccion, 5);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A search typed meanwhile has made this answer old.
                            if(!direccion.equals(etDirecciones.getText().toString().trim())) {
                                return;
                            }
                            listaDireccionesG = encontradas;
                            // With no matches the previous adapter stays in place, so older suggestions remain
                            // visible.
                            if(listaDireccionesG != null && !listaDireccionesG.isEmpty()) {

                                //======CREAR ADAPTADOR, LAYOUT Y COLOCAR DENTRO DEL RECYCLER VIEW========
                                List<Direccion> listaDireccionesLV = new ArrayList<>();  //lista para listar los lugares diponibles
                                for(Address direccionG : listaDireccionesG){
                                    System.out.println("----------------------------------");

                                    System.out.println("---Admin area: " + direccionG.getAdminArea());
                                    System.out.println("---Country code: " + direccionG.getCountryCode());
                                    System.out.println("---Country name: " + direccionG.getCountryName());
                                    System.out.println("---Feature name: " + direccionG.getFeatureName());
                                    System.out.println("---Locality: " + direccionG.getLocality());
                                    System.out.println("---Phone: " + direccionG.getPhone());
                                    System.out.println("---Postal code: " + direccionG.getPostalCode());
                                    System.out.println("---Premises: " + direccionG.getPremises());
                                    System.out.println("---Sub admin area: " + direccionG.getSubAdminArea());
                                    System.out.println("---Sub locality: " + direccionG.getSubLocality());
                                    System.out.println("---Sub Thoroughfare: " + direccionG.getSubThoroughfare());
                                    System.out.println("---Thoroughfare: " + direccionG.getThoroughfare());
                                    System.out.println("---URL: " + direccionG.getUrl());

                                    System.out.println("---latitude: " + direccionG.getLatitude());
                                    System.out.println("---Locale: " + direccionG.getLocale());
                                    System.out.println("---Longitude: " + direccionG.getLongitude());


                                    //-----Objeto creado para tener un orden de como obtener las direcciones.
                                    Direccion dir = new Direccion();
                                    // Null fields become "", so street, city, colonia, state, country, country
                                    // code and number are never null in Direccion. The postal code below is passed
                                    // through unchanged and may be null.
                                    dir.setCalle(direccionG.getThoroughfare() != null ? direccionG.getThoroughfare() : "");

                                    // The city falls back from locality to sub admin area, then to "".
                                    dir.setCiudadMunicipio(
                                            direccionG.getLocality() != null ? direccionG.getLocality() :
                                            (direccionG.getSubAdminArea() != null ? direccionG.getSubAdminArea() : "") );

                                    dir.setColonia(direccionG.getSubLocality() != null ? direccionG.getSubLocality() : "" );

                                    dir.setEstado(direccionG.getAdminArea() != null ? direccionG.getAdminArea() : "");

                                    dir.setPais(direccionG.getCountryName() != null ? direccionG.getCountryName() : "");
                                    dir.setCodigoPais(direccionG.getCountryCode() != null ? direccionG.getCountryCode() : "");
                                    dir.setNumero(direccionG.getSubThoroughfare() != null ? direccionG.getSubThoroughfare() : "");

                                    dir.setLatitud(direccionG.getLatitude());
                                    dir.setLongitud(direccionG.getLongitude());
                                    dir.setCodigoPostal(direccionG.getPostalCode());

                                    listaDireccionesLV.add(dir);
                                }

                                adaptador = new DireccionesAdapterMapa(MapaUbicarCliente.this, listaDireccionesLV);
                                recicladorDirecciones.setAdapter(adaptador);
                                //==========================================================================================================
                            }
                        }
                    });
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MapaUbicarCliente.this, "Error en lista de direcciones", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void iniciarMapa(){
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.fragmenntoMapa);
        // onMapReady is called later, and mGoogleMap stays null until then. Every call that moves
        // the camera or adds a marker depends on it being set.
        mapFragment.getMapAsync(this);
    }

    /**
     * Colocar marcar en una ubicacion collecionado de la lista del resultado de busqueda o direccion.
     * Desaparecer la lista para poder dejar visible el mapa.
     * @param dir  direccion elegida de la lista de direcciones ofrecidas.
     *
     */
    public void colocarMarca(Direccion dir, String strDir) {

        addressSelected = dir;
        adaptador = new DireccionesAdapterMapa(this, new ArrayList<Direccion>());
        recicladorDirecciones.setAdapter(adaptador);

        //---Remover marcar anterior
        if(marker != null) {
            // Only one marker exists at a time. The accept button reads its position as the
            // returned location.
            marker.remove();
        }

        MarkerOptions markerOptions = new MarkerOptions()
                .title(strDir)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .position(new LatLng(dir.getLatitud(), dir.getLongitud()))
                .snippet(dir.getLatitud() +" , "+dir.getLongitud());

        marker = mGoogleMap.addMarker(markerOptions);

        // Zoom 16 is closer than the initial zoom of 14, so a chosen address shows at street
        // level.
        irA_UbicacionZoom(dir.getLatitud(), dir.getLongitud(), 16);

        //---Cerrar teclado

        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(this.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(etDirecciones.getWindowToken(), 0);//Cerrar el softkeyboard

        btnAceptar.setVisibility(View.VISIBLE);
    }

    /**
     * Funcion para obtener instancia del mapa.
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Initial camera position and zoom before any search.
        irA_UbicacionZoom(18.519246, -88.3211817, 14);
    }

    /**
     * Funcion que hace dirigir punto en camara y lugar dentro del mapa a un lugar sin cambiar el zoom.
     * @param lat
     * @param lng
     */
    private void irA_Ubicacion(double lat, double lng) {

        //---Apuntar a nuevo lugar.
        LatLng ubicacion = new LatLng(lat, lng);

        //---Enviar camara a apuntar a nueva ubicacion.
        CameraUpdate vista = CameraUpdateFactory.newLatLng(ubicacion);

        mGoogleMap.moveCamera(vista);
    }

    /**
     * Funcion que hace dirigir punto en camara y lugar dentro del mapa a un lugar con el zoom indicado.
     * @param lat
     * @param lng
     * @param zoom
     */
    private void irA_UbicacionZoom(double lat, double lng, float zoom) {

        //---Apuntar a nuevo lugar.
        LatLng ubicacion = new LatLng(lat, lng);

        //---Enviar camara a apuntar a nueva ubicacion.
        CameraUpdate vista = CameraUpdateFactory.newLatLngZoom(ubicacion, zoom);

        mGoogleMap.moveCamera(vista);
    }


    /*--------------------------------
    -----CREAR OPCIONES DE MENU-------
    ----------------------------------*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mapa, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each map type change needs mGoogleMap to be set by onMapReady first.
        if(mGoogleMap == null) {
            return super.onOptionsItemSelected(item);
        }
        switch(item.getItemId()) {

            case R.id.tipoMapaNormal:
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.tipoMapaNada:
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                break;
            case R.id.tipoMapaHibrido:
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.tipoMapaSatelite:
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.tipoMapaTerreno:
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
        }
        //Regersar resultado del On selected o de la funcion de onItemSelected que controla el boton o elemento clickeado
        return super.onOptionsItemSelected(item);
    }

}
