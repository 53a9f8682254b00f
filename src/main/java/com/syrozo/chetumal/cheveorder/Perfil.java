/*
 * Lets a signed-in distributor edit their profile and business address, sends the changes to the
 * server, and replaces the shared user record with the server's copy. onCreate fills the form from
 * Singleton.usuario. The address part can change in three ways: by typing into the search box, by
 * passing a chosen Direccion to colocarDireccion, or by picking a point in the map activity, whose
 * answer arrives in onActivityResult. Typing geocodes the text on a worker thread after a 500 ms
 * pause and lists up to five matches. colocarDireccion and onActivityResult both store their
 * Direccion in addressSelected, whose latitude and longitude go out with the update.
 * actualizarInformacion checks the form fields in a fixed order and builds an encoded query; on an
 * OK reply it rebuilds the user and restarts the main menu in a fresh task.
 */
package com.syrozo.chetumal.cheveorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.Volley.GenericoVolley;
import com.syrozo.chetumal.cheveorder.Volley.HilosInterfaz;
import com.syrozo.chetumal.cheveorder.adapters.DireccionesAdapter;
import com.syrozo.chetumal.cheveorder.models.Direccion;
import com.syrozo.chetumal.cheveorder.models.UsuarioDistribuidor;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns the form, the suggestion list and the selected address. The view fields below
 * are assigned only inside onCreate's Play services check, so they stay null when that check
 * fails.
 */
public class Perfil extends AppCompatActivity {

    /*Componentes para la ventana de la busqueda de direcciones*/
    private EditText etDirecciones;
    /**
     * Shows the geocoder matches. Its adapter is swapped for a new one whenever the matches change
     * or are cleared; it is never updated in place.
     */
    private RecyclerView recicladorDirecciones;
    /**
     * Replaced by a new DireccionesAdapter after each search that finds something, when the search
     * box is emptied, and in colocarDireccion.
     */
    private RecyclerView.Adapter adaptador;
    private RecyclerView.LayoutManager adminLayout;
    private ImageButton ibAbrirMapa;
    /**
     * Raw results of the latest geocoder search that still matched the search box when it
     * returned; written only on the UI thread.
     */
    private List<Address> listaDireccionesG;
    /*Componentes de la venta de editar perfil*/
    private EditText etNombre;
    private EditText etApellidos;
    private EditText etEmail;
    private EditText etNegocio;
    private EditText etPassword;
    private EditText etCalle;
    private EditText etNumero;
    private EditText etColonia;
    private EditText etCiudadMunicipio;
    private EditText etEstado;
    private EditText etPais;
    private EditText etCodigoPostal;
    private Button botonActualizar;

    /**
     * Only its latitude and longitude are sent by actualizarInformacion; street, city and the
     * other parts come from the text fields. Editing those fields by hand therefore does not move
     * the coordinates. It starts with the stored user's coordinates and is replaced by
     * colocarDireccion or by a map result.
     */
    private Direccion addressSelected;

    // The pending search; onDestroy cancels it.
    private Timer timer=new Timer();

    /**
     * Builds the search box, map button and form, then fills the form from the shared user, but
     * only when Play services are available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without Play services nothing below runs: no layout and no listeners are set, and the
        // fields stay null while the helper shows its dialog.
        if (estaDisponibleGoogleServices()){
            setContentView(R.layout.activity_perfil);
            // The up arrow leads to onSupportNavigateUp, which behaves like the system Back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            recicladorDirecciones = findViewById(R.id.recicladorLugares);
            // Tells RecyclerView that changes to the adapter's contents do not change the view's
            // own size, so swapping adapters does not force the parent to lay out again.
            recicladorDirecciones.setHasFixedSize(true);
            adminLayout = new LinearLayoutManager(this);
            recicladorDirecciones.setLayoutManager(adminLayout);

            etDirecciones = findViewById(R.id.etBusquedaMapa);
            etDirecciones.addTextChangedListener(new TextWatcher() {
                // Milliseconds to wait after the last edit before searching. For example, typing
                // three letters 200 ms apart starts a single search, 500 ms after the third
                // letter.
                private final long DELAY = 500;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // A cancelled java.util.Timer cannot schedule again, so the old one is thrown
                    // away and a new one is made. Cancelling it drops the search queued by the
                    // previous keystroke, which is what limits searches to pauses in typing.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    System.out.println("Ya acabo: "+s.toString().trim()+" "+s.toString().trim().length());
                                    runOnUiThread(new Runnable(){
                                        public void run(){
                                            // The text is read when the delay ends, so it reflects
                                            // the latest edit. It is trimmed, so a box holding
                                            // only spaces counts as empty.
                                            final String direccion=s.toString().trim();
                                            if(!direccion.isEmpty()){
                                                listarCoincidencias(direccion);
                                            }else{
                                                List<Direccion> listaDirecs = new ArrayList<>();
                                                adaptador = new DireccionesAdapter(Perfil.this,listaDirecs);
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

            ibAbrirMapa=findViewById(R.id.botonMapa);
            ibAbrirMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(Perfil.this, MapaUbicarCliente.class);
                    // Request code 1 is the one onActivityResult checks for when the map returns a
                    // place.
                    startActivityForResult(i,1);
                }
            });

            etNombre=findViewById(R.id.etNombre);
            etApellidos=findViewById(R.id.etApellidos);
            etEmail=findViewById(R.id.etEmail);
            etNegocio=findViewById(R.id.etNegocio);
            etPassword=findViewById(R.id.etPassword);
            etCalle=findViewById(R.id.addressCalle);
            etNumero=findViewById(R.id.addressNumero);
            etColonia=findViewById(R.id.addressColonia);
            etCiudadMunicipio=findViewById(R.id.addressCiudadMunicipio);
            etEstado=findViewById(R.id.addressEstado);
            etPais=findViewById(R.id.addressPais);
            etCodigoPostal=findViewById(R.id.addressCodigoPostal);
            botonActualizar = findViewById(R.id.botonActualizar);
            botonActualizar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actualizarInformacion();
                }
            });

            /*Colocar la informacion*/
            etNombre.setText(Singleton.usuario.getNombre_representante());
            etApellidos.setText(Singleton.usuario.getApellidos_representante());
            etEmail.setText(Singleton.usuario.getEmail());
            etNegocio.setText(Singleton.usuario.getRazon_social());
            // The password field is prefilled with the stored value, so an unchanged form sends
            // the same password back.
            etPassword.setText(Singleton.usuario.getPassword());
            etCalle.setText(Singleton.usuario.getCalle());
            etNumero.setText(Singleton.usuario.getNumero());
            etColonia.setText(Singleton.usuario.getLocalidad());
            etCiudadMunicipio.setText(Singleton.usuario.getCiudad());
            etEstado.setText(Singleton.usuario.getEstado());
            etPais.setText(Singleton.usuario.getPais());
            etCodigoPostal.setText(Singleton.usuario.getCodigoPostal());
            // The stored address stands until another is chosen.
            addressSelected = new Direccion();
            addressSelected.setLatitud(Singleton.usuario.getLatitud());
            addressSelected.setLongitud(Singleton.usuario.getLongitud());
        }
    }

    @Override
    protected void onDestroy(){
        // Stops a queued search from firing after the activity is gone. A geocoder thread already
        // started by listarCoincidencias is separate and runs to its end.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Returns true only when Play services report SUCCESS. Every other case shows a dialog and
     * returns false.
     */
    private boolean estaDisponibleGoogleServices() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int estaDisponible = api.isGooglePlayServicesAvailable(this);
        if (estaDisponible == ConnectionResult.SUCCESS){
            return true;
        }else if(api.isUserResolvableError(estaDisponible)){
            Dialog dialogo = api.getErrorDialog(this,estaDisponible,0);
            dialogo.show();
        }else{
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("Google services");
            builder.setMessage("No fue posible iniciar los servicios de google maps. Sera redireccionado al menu anterior.");
            builder.setCancelable(false);
            builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
        return false;
    }

    /**
     * Geocodes nombre into at most five matches and shows them as Direccion rows. If nothing is
     * found, the previous list stays on screen.
     */
    private void listarCoincidencias(final String nombre){
        final Geocoder geocoder=new Geocoder(this);
        // The lookup waits on the network, so it runs on a thread of its own and the list is made
        // on the UI thread once it answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This call blocks until the geocoder answers. It may return null or an empty
                    // list, both handled below, and throws IOException when the service cannot be
                    // reached.
                    final List<Address> encontradas=geocoder.getFromLocationName(nombre,5);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A search typed meanwhile has made this answer old.
                            if(!nombre.equals(etDirecciones.getText().toString().trim())) {
                                return;
                            }
                            listaDireccionesG=encontradas;
                            // Null or no matches leaves the adapter as it was, so older
                            // suggestions remain visible.
                            if(listaDireccionesG!=null && !listaDireccionesG.isEmpty()){
                                List<Direccion> listaDireccionesLV=new ArrayList<Direccion>();
                                for (Address direccion : listaDireccionesG) {
                                    System.out.println("----------------------------------");
                                    System.out.println("---Admin area: "+direccion.getAdminArea());
                                    System.out.println("---Country code: "+direccion.getCountryCode());
                                    System.out.println("---Country name: "+direccion.getCountryName());
                                    System.out.println("---Feature name: "+direccion.getFeatureName());
                                    System.out.println("---Locality: "+direccion.getLocality());
                                    System.out.println("---Phone: "+direccion.getPhone());
                                    System.out.println("---Postal code: "+direccion.getPostalCode());
                                    System.out.println("---Premises: "+direccion.getPremises());
                                    System.out.println("---Sub admin area: "+direccion.getSubAdminArea());
                                    System.out.println("---Sub locality: "+direccion.getSubLocality());
                                    System.out.println("---Sub Thoroughfare: "+direccion.getSubThoroughfare());
                                    System.out.println("---Thoroughfare: "+direccion.getThoroughfare());
                                    System.out.println("---URL: "+direccion.getUrl());
                                    System.out.println("---latitude: "+direccion.getLatitude());
                                    System.out.println("---Locale: "+direccion.getLocale());
                                    System.out.println("---Longitude: "+direccion.getLongitude());

                                    Direccion dir = new Direccion();
                                    // Each missing part becomes "" so the adapter and the form get
                                    // no nulls; the postal code further down is copied as is.
                                    dir.setCalle(direccion.getThoroughfare()!=null?direccion.getThoroughfare():"");
                                    // The city falls back from locality to the sub-admin area,
                                    // then to "". For example, a null locality with sub-admin area
                                    // "Centro" gives "Centro".
                                    dir.setCiudadMunicipio(direccion.getLocality()!=null?direccion.getLocality():(direccion.getSubAdminArea()!=null?direccion.getSubAdminArea():""));
                                    dir.setColonia(direccion.getSubLocality()!=null?direccion.getSubLocality():"");
                                    dir.setEstado(direccion.getAdminArea()!=null?direccion.getAdminArea():"");
                                    dir.setPais(direccion.getCountryName()!=null?direccion.getCountryName():"");
                                    // The geocoder's country code is the short ISO code, which the
                                    // form later shows after the country name.
                                    dir.setCodigoPais(direccion.getCountryCode()!=null?direccion.getCountryCode():"");
                                    // subThoroughfare is the street number, e.g. "12" in "12 Main
                                    // St", so it fills numero rather than calle.
                                    dir.setNumero(direccion.getSubThoroughfare()!=null?direccion.getSubThoroughfare():"");
                                    dir.setLatitud(direccion.getLatitude());
                                    dir.setLongitud(direccion.getLongitude());
                                    dir.setCodigoPostal(direccion.getPostalCode());
                                    listaDireccionesLV.add(dir);
                                }
                                adaptador = new DireccionesAdapter(Perfil.this,listaDireccionesLV);
                                recicladorDirecciones.setAdapter(adaptador);
                            }
                        }
                    });
                } catch (IOException e) {
                    // The toast must be shown from the UI thread, because this catch runs on the
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Perfil.this,"Error en lista de direcciones",Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the map request (code 1) is handled; other codes, including 0 from the services
        // dialog, fall through untouched.
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                String lat="", lon="";
                lat=""+data.getExtras().getDouble("Lat");
                lon=""+data.getExtras().getDouble("Lon");
                // The chosen place arrives as a serialized Direccion under "address" and becomes
                // the selected address, so its coordinates go out with the next update.
                addressSelected = (Direccion)data.getSerializableExtra("address");
                etCalle.setText(addressSelected.getCalle()==null?"":addressSelected.getCalle());
                etNumero.setText(addressSelected.getNumero()==null?"":addressSelected.getNumero());
                etColonia.setText(addressSelected.getColonia()==null?"":addressSelected.getColonia());
                etCiudadMunicipio.setText(addressSelected.getCiudadMunicipio()==null?"":addressSelected.getCiudadMunicipio());
                etEstado.setText(addressSelected.getEstado()!=null?addressSelected.getEstado():"");
                // The country field shows name and code together, so "México" and "MX" become
                // "México, MX". That whole text is what actualizarInformacion later sends as pais.
                etPais.setText(addressSelected.getPais()+", "+addressSelected.getCodigoPais());
                etCodigoPostal.setText(addressSelected.getCodigoPostal());
            }
        }
    }

    /**
     * Takes a chosen Direccion and clears the suggestion list by installing an empty adapter. It
     * then hides the keyboard, makes dir the selected address, and copies its parts into the form
     * the same way onActivityResult does.
     */
    public void colocarDireccion(Direccion dir, String strDir){
        List<Direccion> listaDirecs = new ArrayList<>();
        adaptador = new DireccionesAdapter(Perfil.this,listaDirecs);
        recicladorDirecciones.setAdapter(adaptador);
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard needs the window token of the view that holds focus, here the search
        // box; flag 0 adds no conditions.
        inputManager.hideSoftInputFromWindow(etDirecciones.getWindowToken(),0);
        // From this point the coordinates sent by actualizarInformacion are dir's.
        addressSelected = dir;
        etCalle.setText(dir.getCalle()==null?"":addressSelected.getCalle());
        etNumero.setText(addressSelected.getNumero()==null?"":addressSelected.getNumero());
        etColonia.setText(addressSelected.getColonia()==null?"":addressSelected.getColonia());
        etCiudadMunicipio.setText(addressSelected.getCiudadMunicipio()==null?"":addressSelected.getCiudadMunicipio());
        etEstado.setText(addressSelected.getEstado()!=null?addressSelected.getEstado():"");
        etPais.setText(addressSelected.getPais()+", "+addressSelected.getCodigoPais());
        etCodigoPostal.setText(addressSelected.getCodigoPostal());
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /*Funcion que actualiza al usuario*/
    private void actualizarInformacion(){
        /*Obtener los datos personales*/
        String nombre=etNombre.getText().toString().trim();
        // Fields are checked in on-screen order, and the first empty one stops the update with its
        // own toast. For example, name "Ana" with a blank apellidos field shows only the apellidos
        // message. Every value is trimmed, so text made only of spaces counts as empty.
        if(nombre.isEmpty()){
            Toast.makeText(this,"El campo nombre es requerido",Toast.LENGTH_SHORT).show();
        }else{
            String apellidos=etApellidos.getText().toString().trim();
            if(apellidos.isEmpty()){
                Toast.makeText(this,"El campo apellidos es requerido",Toast.LENGTH_SHORT).show();
            }else{
                String email=etEmail.getText().toString().trim();
                if(email.isEmpty()){
                    Toast.makeText(this,"El campo email es requerido",Toast.LENGTH_SHORT).show();
                }else{
                    String negocio=etNegocio.getText().toString().trim();
                    if(negocio.isEmpty()){
                        Toast.makeText(this,"El campo negocio, razon social es requerido",Toast.LENGTH_SHORT).show();
                    }else{
                        String password=etPassword.getText().toString().trim();
                        if(password.isEmpty()){
                            Toast.makeText(this,"El campo telefono es requerido",Toast.LENGTH_SHORT).show();
                        }else{
                            /*Informacion de la direccion*/
                            String calle=etCalle.getText().toString().trim();
                            if(calle.isEmpty()){
                                Toast.makeText(this,"El campo calle es requerido para la dirección",Toast.LENGTH_SHORT).show();
                            }else{
                                String numero=etNumero.getText().toString().trim();
                                if(numero.isEmpty()){
                                    Toast.makeText(this,"El campo numero es requerido para la dirección",Toast.LENGTH_SHORT).show();
                                }else{
                                    String colonia=etColonia.getText().toString().trim();
                                    if(colonia.isEmpty()){
                                        Toast.makeText(this,"El campo colonia es requerido para la dirección",Toast.LENGTH_SHORT).show();
                                    }else{
                                        String ciudad=etCiudadMunicipio.getText().toString().trim();
                                        if(ciudad.isEmpty()){
                                            Toast.makeText(this,"El campo ciudad o municipio es requerido para la dirección",Toast.LENGTH_SHORT).show();
                                        }else{
                                            String estado=etEstado.getText().toString().trim();
                                            if(estado.isEmpty()){
                                                Toast.makeText(this,"El campo estado es requerido para la dirección",Toast.LENGTH_SHORT).show();
                                            }else{
                                                String pais=etPais.getText().toString().trim();
                                                if(pais.isEmpty()){
                                                    Toast.makeText(this,"El campo pais es requerido para la dirección",Toast.LENGTH_SHORT).show();
                                                }else{
                                                    String codigoPostal=etCodigoPostal.getText().toString().trim();
                                                    if(codigoPostal.isEmpty()){
                                                        Toast.makeText(this,"El campo codigo postal es requerido para la dirección",Toast.LENGTH_SHORT).show();
                                                    }else{
                                                        // addressSelected is set in onCreate, so it is
                                                        // non-null here unless a map result arrived without
                                                        // an "address" extra, in which case
                                                        // getSerializableExtra gives null.
                                                        if(addressSelected!=null){
                                                            try {
                                                                // Every value is URL-encoded as UTF-8, so spaces
                                                                // become "+" and accented letters become percent
                                                                // escapes; "5 de Mayo" becomes "5+de+Mayo". The
                                                                // coordinates are turned into text by Java's double
                                                                // formatting, so 18.5 gives "18.5".
                                                                String url="actualizar_distribuidor?id="+ URLEncoder.encode(Singleton.usuario.getId()+"","UTF-8")+
                                                                        "&nombre="+URLEncoder.encode(nombre,"UTF-8")+
                                                                        "&apellidos="+URLEncoder.encode(apellidos,"UTF-8")+
                                                                        "&email="+URLEncoder.encode(email,"UTF-8")+
                                                                        "&negocio="+URLEncoder.encode(negocio,"UTF-8")+
                                                                        "&calle="+URLEncoder.encode(calle,"UTF-8")+
                                                                        "&numero="+URLEncoder.encode(numero,"UTF-8")+
                                                                        "&colonia="+URLEncoder.encode(colonia,"UTF-8")+
                                                                        "&ciudad="+URLEncoder.encode(ciudad,"UTF-8")+
                                                                        "&estado="+URLEncoder.encode(estado,"UTF-8")+
                                                                        "&pais="+URLEncoder.encode(pais,"UTF-8")+
                                                                        "&codigopostal="+URLEncoder.encode(codigoPostal,"UTF-8")+
                                                                        "&latitud="+URLEncoder.encode(addressSelected.getLatitud()+"","UTF-8")+
                                                                        "&longitud="+URLEncoder.encode(addressSelected.getLongitud()+"","UTF-8");
                                                                // The callback receives the server's reply as text,
                                                                // which is read here as JSON with a "Respuesta"
                                                                // status string.
                                                                new GenericoVolley(this, url, "YOUR_API_KEY", new HilosInterfaz() {
                                                                    @Override
                                                                    public void procesoFinalizado(String respuesta) {
                                                                        try {
                                                                            JSONObject json = new JSONObject(respuesta);
                                                                            String resp = json.getString("Respuesta");
                                                                            switch (resp){
                                                                                case "OK":
                                                                                    // On OK the server returns the full updated user
                                                                                    // under "Usuario". Every key read below must be
                                                                                    // present with a usable type; otherwise the getter
                                                                                    // throws and the catch shows the generic error.
                                                                                    JSONObject usuarioJSON = json.getJSONObject("Usuario");
                                                                                    UsuarioDistribuidor user = new UsuarioDistribuidor();
                                                                                    user.setId(usuarioJSON.getInt("id"));
                                                                                    user.setAgencia(usuarioJSON.getInt("agencia"));
                                                                                    user.setRazon_social(usuarioJSON.getString("razon_social"));
                                                                                    user.setNombre_representante(usuarioJSON.getString("nombre_representante"));
                                                                                    user.setApellidos_representante(usuarioJSON.getString("apellidos_representante"));
                                                                                    user.setId_facebook(usuarioJSON.getLong("id_facebook"));
                                                                                    user.setEmail(usuarioJSON.getString("email"));
                                                                                    user.setPassword(usuarioJSON.getString("password"));
                                                                                    user.setLatitud(usuarioJSON.getDouble("latitud"));
                                                                                    user.setLongitud(usuarioJSON.getDouble("longitud"));
                                                                                    user.setPais(usuarioJSON.getString("pais"));
                                                                                    user.setEstado(usuarioJSON.getString("estado"));
                                                                                    user.setCiudad(usuarioJSON.getString("ciudad"));

                                                                                    user.setLocalidad(usuarioJSON.getString("localidad"));
                                                                                    user.setNumero(usuarioJSON.getString("numero"));
                                                                                    user.setNumero_interior(usuarioJSON.getString("numero_interior"));
                                                                                    user.setId_cliente_agencia(usuarioJSON.getString("id_cliente_agencia"));
                                                                                    user.setFecha_alta(usuarioJSON.getString("fecha_alta"));
                                                                                    user.setFecha_modificacion(usuarioJSON.getString("fecha_modificacion"));
                                                                                    user.setEstatus(usuarioJSON.getInt("estatus"));
                                                                                    user.setCalle(usuarioJSON.getString("calle"));
                                                                                    user.setCodigoPostal(usuarioJSON.getString("codigo_postal"));

                                                                                    // Assigned only after every field has parsed, so a
                                                                                    // malformed reply leaves the old shared user
                                                                                    // untouched.
                                                                                    Singleton.usuario = user;

                                                                                    //Regresar al menú principal
                                                                                    final AlertDialog.Builder builder = new AlertDialog.Builder(Perfil.this);
                                                                                    // Non-cancelable, so leaving the dialog requires
                                                                                    // pressing ACEPTAR, which is what moves on to the
                                                                                    // menu.
                                                                                    builder.setCancelable(false);
                                                                                    builder.setTitle("Actualización completada");
                                                                                    builder.setMessage("Se ha completado la actualización exitosamente");
                                                                                    builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                                            Intent intent = new Intent(Perfil.this,MenuPrincipal.class);
                                                                                            // CLEAR_TASK together with NEW_TASK empties the
                                                                                            // whole task, so MenuPrincipal starts fresh and Back
                                                                                            // does not return to this form.
                                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                                            startActivity(intent);
                                                                                        }
                                                                                    });
                                                                                    builder.show();
                                                                                    break;
                                                                                // Each known status has its own toast; any unknown
                                                                                // status gets the same message as the database
                                                                                // failure.
                                                                                case "Faltan datos":
                                                                                    Toast.makeText(Perfil.this,"Faltaron datos en el servidor",Toast.LENGTH_SHORT).show();
                                                                                    break;
                                                                                case "No existe usuario":
                                                                                    Toast.makeText(Perfil.this,"No se pudo recuperra la informacion del usuario",Toast.LENGTH_SHORT).show();
                                                                                    break;
                                                                                case "Fallo algo":
                                                                                    Toast.makeText(Perfil.this,"No se pudo realizar la actualización, error en el seervidor",Toast.LENGTH_SHORT).show();
                                                                                    break;
                                                                                case "No conecto con la base de datos":
                                                                                    Toast.makeText(Perfil.this,"No fue posible realizar la actualización, error en el servidor",Toast.LENGTH_SHORT).show();
                                                                                    break;
                                                                                default:
                                                                                    Toast.makeText(Perfil.this,"No fue posible realizar la actualización, error en el servidor",Toast.LENGTH_SHORT).show();
                                                                                    break;
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                            System.out.println("ERROR JSON: "+e.getMessage());
                                                                            Toast.makeText(Perfil.this,"No fue posible realizar la actualización, error en el servidor",Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                }).ejecutarSendJsonRequest(new JSONObject().put("password", password)); // out of the URL that logs keep
                                                            }catch (UnsupportedEncodingException | JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }else{
                                                            /*Si se entra aqui es porque no se ha seleccionado una dirección*/
                                                            Toast.makeText(this,"No se ha definido la dirección",Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
