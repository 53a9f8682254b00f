/*
 * Collects a distributor's personal, business and address data, registers it with the server, then
 * loads the new user's record into Singleton.usuario and opens the main menu. The address can come
 * from a debounced geocoder search shown in a RecyclerView, from a match handed to
 * colocarDireccion, or from the map screen returning through onActivityResult. Each of these paths
 * fills the address fields and sets addressSelected. finalizarRegistro checks the fields in order,
 * builds a query string and, on "OK", chains to iniciarConEmailPassword, which reuses the imei and
 * password kept from the launching Intent. The screen is built only when Google Play services
 * report success.
 */
package com.syrozo.chetumal.cheveorder;

import android.app.Activity;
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
 * Values taken from the launching Intent (password, agencia, cliente, codigo, imei) are never
 * shown on screen, but they go into the registration request and, for imei and password, into the
 * user lookup that follows.
 */
public class RegistroFinal extends AppCompatActivity {

    private Button botonRegistrar;
    private EditText etNombre,etApellidos,etEmail,etNegocio,etNumeroTelefono;
    private EditText etCalle,etNumero,etColonia,etCiudadMunicipio,etEstado,etCodigoPostal,etPais;

    /**
     * Read from the Intent extras and sent only in the JSON body of both requests, never in a URL.
     */
    private String password;
    /**
     * Read with getInt, so a missing extra reads as 0 and is sent as "0".
     */
    private int agencia,cliente;
    /**
     * Both are URL-encoded into the requests, so the launching Intent must supply them;
     * URLEncoder.encode does not accept null.
     */
    private String codigo,imei;
    /**
     * Set only from the social-login JSON; finalizarRegistro turns null or empty into "0" before
     * sending.
     */
    private String facebookId;
    /**
     * Set by colocarDireccion or the map result, and its latitude and longitude are what gets
     * sent. Registration stops while it is null, even if every address field has been typed by
     * hand.
     */
    private Direccion addressSelected;

    /**
     * Lists the geocoder matches; the code replaces the whole adapter each time instead of
     * updating it.
     */
    private RecyclerView recicladorDirecciones;
    private RecyclerView.LayoutManager adminLayout;
    private RecyclerView.Adapter adaptador;
    private EditText etDirecciones;
    private ImageButton ibAbrirMapa;

    private List<Address> listaDireccionesG;

    // The pending search; onDestroy cancels it.
    private Timer timer = new Timer();

    /**
     * When Play services are unavailable, the rest of onCreate is skipped: no layout is set, every
     * view field stays null, and the dialog from estaDisponibleGoogleServices decides what the
     * user sees next.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(estaDisponibleGoogleServices()) {
            setContentView(R.layout.activity_registro_final);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            recicladorDirecciones = findViewById(R.id.recicladorLugares);
            recicladorDirecciones.setHasFixedSize(true);
            adminLayout = new LinearLayoutManager(this);
            recicladorDirecciones.setLayoutManager(adminLayout);
            etDirecciones = findViewById(R.id.etBusquedaMapa);
            // Address search as the user types, debounced so that only text left unchanged for
            // DELAY milliseconds is geocoded.
            etDirecciones.addTextChangedListener(new TextWatcher() {
                private final long DELAY = 500; // Milliseconds
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(final Editable s) {
                    // A cancelled Timer cannot schedule again, so a fresh one replaces it.
                    // Example: typing "Av" then "Ave" within 500 ms cancels the search for "Av",
                    // and only "Ave" is searched, 500 ms after the last key.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    System.out.println("Ya acabo: " + s.toString().trim() + " " + s.toString().trim().length());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // s is the live Editable, so this reads the text as it
                                            // is when the task runs, not as it was at the
                                            // keystroke.
                                            String direccion = s.toString().trim();
                                            if(!direccion.isEmpty()) {
                                                listarCoincidencias(direccion);
                                            }else{
                                                // Clearing the search box empties the list by
                                                // installing an adapter over an empty list.
                                                adaptador = new DireccionesAdapter(RegistroFinal.this,new ArrayList<Direccion>());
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
            ibAbrirMapa = findViewById(R.id.botonMapa);
            ibAbrirMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RegistroFinal.this, MapaUbicarCliente.class);
                    // Request code 1 is the value onActivityResult checks to recognise the map's
                    // answer.
                    startActivityForResult(intent, 1);
                }
            });


            etNombre = findViewById(R.id.etNombre);
            etApellidos = findViewById(R.id.etApellidos);
            etEmail = findViewById(R.id.etEmail);
            etNegocio = findViewById(R.id.etNegocio);
            etNumeroTelefono = findViewById(R.id.etNumeroTelefono);

            etCalle = findViewById(R.id.addressCalle);
            etNumero = findViewById(R.id.addressNumero);
            etColonia = findViewById(R.id.addressColonia);
            etCiudadMunicipio = findViewById(R.id.addressCiudadMunicipio);
            etEstado = findViewById(R.id.addressEstado);
            etPais = findViewById(R.id.addressPais);
            etCodigoPostal = findViewById(R.id.addressCodigoPostal);


            // Pre-fills name, surname and email from a JSON string passed by the previous screen.
            // A malformed string only prints a stack trace and leaves the form empty.
            if(getIntent().hasExtra("facebook")){
                try {
                    JSONObject oFacebook = new JSONObject(getIntent().getStringExtra("facebook"));
                    cargarDatosFormWitFacebook(oFacebook);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This runs after the JSON fill, so the "email" extra overwrites any email taken from
            // the JSON. getExtras() must not be null here, so the Intent has to carry extras.
            etEmail.setText(getIntent().getExtras().getString("email"));
            password = getIntent().getExtras().getString("password");
            agencia = getIntent().getExtras().getInt("agencia");
            cliente = getIntent().getExtras().getInt("cliente");
            codigo = getIntent().getExtras().getString("codigo");
            imei = getIntent().getExtras().getString("imei");

            botonRegistrar = findViewById(R.id.botonRegistrar);
            // Every check and both requests start from this button.
            botonRegistrar.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    finalizarRegistro();
                }
            });

        }
    }

    /**
     * The keys id, first_name, last_name and name are required through getString. All of them are
     * read before any field is set, so a missing key throws before the form is touched and
     * facebookId stays unset.
     */
    private void cargarDatosFormWitFacebook(JSONObject oFacebook){
        try {
            String id = oFacebook.getString("id");
            String firstName = oFacebook.getString("first_name");
            String lastName = oFacebook.getString("last_name");
            // The value is discarded, but the read makes a missing name abort the fill just as the
            // other required keys do.
            oFacebook.getString("name");
            String email = oFacebook.optString("email"); // absent when the user refused it
            etNombre.setText(firstName);
            etApellidos.setText(lastName);
            // optString yields "" for an absent key, so the email field is cleared rather than
            // left holding earlier text.
            etEmail.setText(email);
            facebookId = id;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy(){
        // Also ends the Timer's background thread, which would otherwise outlive the activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status shows a dialog and returns
     * false. A status the user can resolve gets the Play services dialog; any other status gets a
     * dialog that closes this screen.
     */
    private boolean estaDisponibleGoogleServices(){
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int estaDisponible = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if(estaDisponible == ConnectionResult.SUCCESS){
            return true;
        }
        if(googleApiAvailability.isUserResolvableError(estaDisponible)){
            // Request code 0 is passed for the resolution flow; onActivityResult here reacts only
            // to request code 1.
            Dialog dialogo = googleApiAvailability.getErrorDialog(this,estaDisponible, 0);
            dialogo.show();

        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Google services");
            builder.setMessage("No fue posible iniciar los servicios de google maps. Sera redireccionado al menu anterior.");
            // Not cancelable, so the only way out is the button, and finish() is always reached.
            builder.setCancelable(false);
            builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.show();
        }
        return false;
    }

    /**
     * Geocodes free text into at most five candidates and shows them as Direccion rows. The
     * stale-answer check and the list building both run on the UI thread.
     */
    private void listarCoincidencias(final String direccion){
        // Built with the device's default locale, so the place names it returns follow that
        // locale.
        final Geocoder geocoder = new Geocoder(this);
        // The lookup waits on the network, so it runs on a thread of its own and the list is made
        // on the UI thread once it answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Can return null or an empty list; both leave the list that is already shown
                    // unchanged.
                    final List<Address> listaDirecciones = geocoder.getFromLocationName(direccion,5);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A search typed meanwhile has made this answer old.
                            if(!direccion.equals(etDirecciones.getText().toString().trim())) {
                                return;
                            }
                            listaDireccionesG = listaDirecciones;
                            // With no matches the previous adapter stays in place, so old results
                            // remain visible until new ones arrive or the box is cleared.
                            if(listaDirecciones != null && !listaDirecciones.isEmpty()){
                                List<Direccion> listaDireccionesLV = new ArrayList<>();
                                // The println lines only log each raw Address field; the mapping
                                // below does not depend on them.
                                for(Address dirG : listaDirecciones){
                                    System.out.println("----------------------------------");
                                    System.out.println("---Admin area: " + dirG.getAdminArea());
                                    System.out.println("---Country code: " + dirG.getCountryCode());
                                    System.out.println("---Country name: " + dirG.getCountryName());
                                    System.out.println("---Feature name: " + dirG.getFeatureName());
                                    System.out.println("---Locality: " + dirG.getLocality());
                                    System.out.println("---Phone: " + dirG.getPhone());
                                    System.out.println("---Postal code: " + dirG.getPostalCode());
                                    System.out.println("---Premises: " + dirG.getPremises());
                                    System.out.println("---Sub admin area: " + dirG.getSubAdminArea());
                                    System.out.println("---Sub locality: " + dirG.getSubLocality());
                                    System.out.println("---Sub Thoroughfare: " + dirG.getSubThoroughfare());
                                    System.out.println("---Thoroughfare: " + dirG.getThoroughfare());
                                    System.out.println("---URL: " + dirG.getUrl());
                                    System.out.println("---latitude: " + dirG.getLatitude());
                                    System.out.println("---Locale: " + dirG.getLocale());
                                    System.out.println("---Longitude: " + dirG.getLongitude());
                                    // Text fields that are null become "", so the form never shows
                                    // "null" for them. The postal code is the one field copied as
                                    // it is and may stay null.
                                    Direccion direccionBlables = new Direccion();
                                    direccionBlables.setCalle(dirG.getThoroughfare() != null ? dirG.getThoroughfare() : "");
                                    // City falls back from locality to sub-admin area, then to "".
                                    // Example: locality null and subAdminArea "X" give
                                    // ciudadMunicipio "X".
                                    direccionBlables.setCiudadMunicipio(
                                            dirG.getLocality() != null ? dirG.getLocality() : (dirG.getSubAdminArea() != null ? dirG.getSubAdminArea() : ""));
                                    direccionBlables.setColonia(dirG.getSubLocality() != null ? dirG.getSubLocality() : "");
                                    direccionBlables.setEstado(dirG.getAdminArea() != null ? dirG.getAdminArea() : "");
                                    direccionBlables.setPais(dirG.getCountryName() != null ? dirG.getCountryName() : "");
                                    direccionBlables.setCodigoPais(dirG.getCountryCode() != null ? dirG.getCountryCode() : "");
                                    direccionBlables.setNumero(dirG.getSubThoroughfare() != null ? dirG.getSubThoroughfare() : "");
                                    direccionBlables.setLatitud(dirG.getLatitude());
                                    direccionBlables.setLongitud(dirG.getLongitude());
                                    direccionBlables.setCodigoPostal(dirG.getPostalCode());
                                    listaDireccionesLV.add(direccionBlables);
                                }
                                adaptador = new DireccionesAdapter(RegistroFinal.this, listaDireccionesLV);
                                recicladorDirecciones.setAdapter(adaptador);
                            }
                        }
                    });
                } catch (IOException ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegistroFinal.this, "Error en lista de direcciones", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Applies a chosen match. It first replaces the results with an empty list and hides the
     * keyboard so the filled form is visible, then copies each address part into its field; null
     * parts become "".
     */
    public void colocarDireccion(Direccion direcion, String coincidencia){
        adaptador = new DireccionesAdapter(RegistroFinal.this, new ArrayList<Direccion>());
        recicladorDirecciones.setAdapter(adaptador);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etDirecciones.getWindowToken(), 0);
        addressSelected = direcion;

        etCalle.setText(addressSelected.getCalle() == null ? "" : addressSelected.getCalle());
        etNumero.setText(addressSelected.getNumero() == null ? "" : addressSelected.getNumero());
        etColonia.setText(addressSelected.getColonia() == null ? "" : addressSelected.getColonia());
        etCiudadMunicipio.setText(addressSelected.getCiudadMunicipio() == null ? "" : addressSelected.getCiudadMunicipio());
        etEstado.setText(addressSelected.getEstado() == null? "" : addressSelected.getEstado());
        // Country and code are joined into one field. Example: pais "Pais" and codigoPais "PC"
        // show "Pais, PC", and this combined text is what finalizarRegistro sends as pais.
        etPais.setText(addressSelected.getPais() + ", " + addressSelected.getCodigoPais());
        // setText(null) shows an empty field, so a match with no postal code later stops
        // finalizarRegistro at the postal code check.
        etCodigoPostal.setText(addressSelected.getCodigoPostal());
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent) {
        if(requestCode == 1) { //para la seccion de mapas
            if(resultCode == Activity.RESULT_OK){
                String lat = intent.getExtras().getDouble("Lat") + "";
                String lon = intent.getExtras().getDouble("Lon") + "";
                // The Direccion from the map replaces any match chosen earlier; its coordinates
                // are the ones sent.
                addressSelected = (Direccion) intent.getSerializableExtra("address");
                etCalle.setText(addressSelected.getCalle() == null ? "" : addressSelected.getCalle());
                etNumero.setText(addressSelected.getNumero() == null ? "" : addressSelected.getNumero());
                etColonia.setText(addressSelected.getColonia() == null ? "" : addressSelected.getColonia());
                etCiudadMunicipio.setText(addressSelected.getCiudadMunicipio() == null ? "" : addressSelected.getCiudadMunicipio());
                etEstado.setText(addressSelected.getEstado() == null? "" : addressSelected.getEstado());
                etPais.setText(addressSelected.getPais() + ", " + addressSelected.getCodigoPais());
                etCodigoPostal.setText(addressSelected.getCodigoPostal());
            }
        }

    }

    /**
     * Checks the fields in a fixed order. The first empty one shows a toast and returns, so each
     * tap reports at most one problem. Values are trimmed first, so input made only of spaces
     * counts as empty.
     */
    private void finalizarRegistro(){
        String nombre = etNombre.getText().toString().trim();
        if(nombre.isEmpty()){
            Toast.makeText(this,"El campo nombre es requerido",Toast.LENGTH_SHORT).show();
            return;
        }

        String apellidos = etApellidos.getText().toString().trim();
        if(apellidos.isEmpty()){
            Toast.makeText(this,"El campo apellidos es requerido",Toast.LENGTH_SHORT).show();
            return;
        }

        String email = etEmail.getText().toString().trim();
        if(email.isEmpty()){
            Toast.makeText(this,"El campo email es requerido",Toast.LENGTH_SHORT).show();
            return;
        }

        String negocio = etNegocio.getText().toString().trim();
        if(negocio.isEmpty()){
            Toast.makeText(this,"El campo negocio, razon social es requerido",Toast.LENGTH_SHORT).show();
            return;
        }

        String telefono = etNumeroTelefono.getText().toString().trim();
        if(telefono.isEmpty()){
            Toast.makeText(this,"El campo telefono es requerido",Toast.LENGTH_SHORT).show();
            return;
        }
        // "0" is sent as the social-login id when the form was not pre-filled from that JSON.
        if(facebookId == null || facebookId.isEmpty()){
            facebookId = "0";
        }

        String calle = etCalle.getText().toString().trim();
        if(calle.isEmpty()){
            Toast.makeText(this,"El campo calle es requerido para la dirección",Toast.LENGTH_SHORT).show();
            return;
        }

        String numero = etNumero.getText().toString().trim();
        if(numero.isEmpty()){
            Toast.makeText(this,"El campo numero es requerido para la dirección",Toast.LENGTH_SHORT).show();
            return;
        }

        String colonia = etColonia.getText().toString().trim();
        if(colonia.isEmpty()){
            Toast.makeText(this,"El campo colonia es requerido para la dirección",Toast.LENGTH_SHORT).show();
            return;
        }
        String ciudadMunicipio = etCiudadMunicipio.getText().toString().trim();
        if(ciudadMunicipio.isEmpty()){
            Toast.makeText(this,"El campo ciudad o municipio es requerido para la dirección",Toast.LENGTH_SHORT).show();
            return;
        }

        String estado = etEstado.getText().toString().trim();
        if(estado.isEmpty()){
            Toast.makeText(this,"El campo estado es requerido para la dirección",Toast.LENGTH_SHORT).show();
            return;
        }

        String pais = etPais.getText().toString().trim();
        if(pais.isEmpty()){
            Toast.makeText(this,"El campo pais es requerido para la dirección",Toast.LENGTH_SHORT).show();
            return;
        }

        String codigoPostal = etCodigoPostal.getText().toString().trim();
        if(codigoPostal.isEmpty()){
            Toast.makeText(this,"El campo codigo postal es requerido para la dirección",Toast.LENGTH_SHORT).show();
            return;
        }

        // Checked after every field, so a form filled by hand with no address chosen still stops
        // here.
        if(addressSelected == null){
            Toast.makeText(this,"No se ha definido la dirección",Toast.LENGTH_SHORT).show();
            return;
        }

        try {

            // A relative path with every form value encoded as UTF-8, so spaces and accents cannot
            // break the query. Example: "San José" becomes "San+Jos%C3%A9". Coordinates are turned
            // into text first, so 18.5 is sent as "18.5".
            String url = "registro_distribuidor?nombre=" + URLEncoder.encode(nombre,"UTF-8")+
                    "&apellidos=" + URLEncoder.encode(apellidos,"UTF-8")+
                    "&email=" + URLEncoder.encode(email,"UTF-8")+
                    "&negocio=" + URLEncoder.encode(negocio,"UTF-8")+
                    "&telefono=" + URLEncoder.encode(telefono,"UTF-8")+
                    "&facebook=" + facebookId+
                    "&calle=" + URLEncoder.encode(calle,"UTF-8")+
                    "&numero=" + URLEncoder.encode(numero,"UTF-8")+
                    "&colonia=" + URLEncoder.encode(colonia,"UTF-8")+
                    "&ciudad=" + URLEncoder.encode(ciudadMunicipio,"UTF-8")+
                    "&estado=" + URLEncoder.encode(estado,"UTF-8")+
                    "&pais=" + URLEncoder.encode(pais,"UTF-8")+
                    "&codigopostal=" + URLEncoder.encode(codigoPostal,"UTF-8")+
                    "&latitud=" + URLEncoder.encode( addressSelected.getLatitud() +"","UTF-8") +
                    "&longitud=" + URLEncoder.encode( addressSelected.getLongitud() + "","UTF-8") +
                    "&agencia=" + URLEncoder.encode(""+agencia,"UTF-8") +
                    "&cliente=" + URLEncoder.encode("" + cliente,"UTF-8") +
                    "&codigo=" + URLEncoder.encode(codigo,"UTF-8") +
                    "&imei=" + URLEncoder.encode(imei,"UTF-8");
            // The server's answer comes back as a string in procesoFinalizado; the password
            // travels only in the JSON body passed below.
            new GenericoVolley(this, url, "YOUR_API_TOKEN", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String resultado) {
                    System.out.println(resultado);
                    try {
                        JSONObject json = new JSONObject(resultado);
                        // The answer must be JSON with a "Respuesta" string. A missing key or a
                        // body that is not JSON drops to the catch below and shows the generic
                        // failure toast.
                        String respuesta = json.getString("Respuesta");
                        switch (respuesta) {
                            case "Faltan datos":
                                Toast.makeText(RegistroFinal.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case "error validar email":
                                Toast.makeText(RegistroFinal.this, "Error en el servidor al validar email", Toast.LENGTH_SHORT).show();
                                break;
                            case "error validar facebook":
                                Toast.makeText(RegistroFinal.this, "Error en el servidor al validar facebook", Toast.LENGTH_SHORT).show();
                                break;
                            // These three answers open dialogs that can only be dismissed. Nothing
                            // else happens, so the user stays on the form to change the data.
                            case "email repetido": {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RegistroFinal.this);
                                builder.setCancelable(false);
                                builder.setTitle("Email repetido");
                                builder.setMessage("La cuenta de correo " + email + " ya habia sido registrada anteriormente.");
                                builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.show();
                            }
                            break;
                            case "password igual": {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RegistroFinal.this);
                                builder.setCancelable(false);
                                builder.setTitle("Password igual");
                                builder.setMessage("Favor de colocar un nuevo password para la cuenta " + email + " ya que este password es igual al anterior.");
                                builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.show();
                            }
                            break;
                            case "id_facebook repetido": {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RegistroFinal.this);
                                builder.setCancelable(false);
                                builder.setTitle("Facebook repetido");
                                builder.setMessage("Esta cuenta de facebook ya habia sido registrada anteriormente");
                                builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.show();
                            }
                            break;
                            // Only "OK" moves on: the new user is fetched by email and then
                            // stored.
                            case "OK":
                                iniciarSession();
                                break;
                            case "Fallo algo":
                                Toast.makeText(RegistroFinal.this, "No se pudo realizar el registro, error en el seervidor", Toast.LENGTH_SHORT).show();
                                break;
                            case "No conecto con la base de datos":
                                Toast.makeText(RegistroFinal.this, "No fue posible realizar el registro, error en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            // Any answer not listed above, including different casing, gets the
                            // same generic message.
                            default:
                                Toast.makeText(RegistroFinal.this, "No fue posible realizar el registro, error en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: " + e.getMessage());
                        Toast.makeText(RegistroFinal.this, "No fue posible realizar el registro, error en el servidor", Toast.LENGTH_SHORT).show();
                    }
                }
            }).ejecutarSendJsonRequest(new JSONObject().put("password", password)); // out of the URL that logs keep

        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The step run after a successful registration; it only delegates to the email-and-password
     * lookup.
     */
    private void iniciarSession(){

        iniciarConEmailPassword();
    }
    /**
     * Fetches the registered user by email and imei and turns a good answer into a
     * UsuarioDistribuidor. The email is read again from the field, so it matches what was
     * registered unless the field was edited while the request was in flight.
     */
    private void iniciarConEmailPassword(){
        String email = etEmail.getText().toString().trim();
        try {
            String url = "user_info?token=" + URLEncoder.encode("YOUR_API_TOKEN","UTF-8") + "&email=" + URLEncoder.encode(email,"UTF-8")+ "&imei="+URLEncoder.encode(imei,"UTF-8");
            new GenericoVolley(this, url, "YOUR_API_TOKEN", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String resultado) {
                    try {
                        JSONObject json = new JSONObject(resultado);
                        String respuesta = json.getString("Respuesta");
                        // The answer is first mapped from text to a number and then the number
                        // picks the action. Text that matches none of these cases keeps -1 and
                        // reaches the default branch.
                        int indiceRespuesta = -1;
                        switch (respuesta) {
                            case "Faltan datos":
                                indiceRespuesta = 0;
                                break;
                            case "OK":
                                indiceRespuesta = 1;
                                break;
                            case "No existe usuario":
                                indiceRespuesta = 2;
                                break;
                            case "Error BD":
                                indiceRespuesta = 3;
                                break;
                            case "No conecto con la base de datos":
                                indiceRespuesta = 4;
                                break;
                        }
                        switch (indiceRespuesta) {
                            case 0:
                                Toast.makeText(RegistroFinal.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                // Every key read here is required. A missing key or one that
                                // cannot be converted throws JSONException, which skips the
                                // Singleton assignment and shows the failure toast. org.json
                                // converts numeric strings, so an id_facebook of "0" read with
                                // getLong gives 0.
                                JSONObject data = json.getJSONObject("Usuario");
                                UsuarioDistribuidor usuarioDistribuidor = new UsuarioDistribuidor();
                                usuarioDistribuidor.setId(data.getInt("id"));
                                usuarioDistribuidor.setAgencia(data.getInt("agencia"));
                                usuarioDistribuidor.setRazon_social(data.getString("razon_social"));
                                usuarioDistribuidor.setNombre_representante(data.getString("nombre_representante"));
                                usuarioDistribuidor.setApellidos_representante(data.getString("apellidos_representante"));
                                usuarioDistribuidor.setId_facebook(data.getLong("id_facebook"));
                                usuarioDistribuidor.setEmail(data.getString("email"));
                                usuarioDistribuidor.setPassword(data.getString("password"));
                                usuarioDistribuidor.setLatitud(data.getDouble("latitud"));
                                usuarioDistribuidor.setLongitud(data.getDouble("longitud"));
                                usuarioDistribuidor.setPais(data.getString("pais"));
                                usuarioDistribuidor.setEstado(data.getString("estado"));
                                usuarioDistribuidor.setCiudad(data.getString("ciudad"));
                                usuarioDistribuidor.setLocalidad(data.getString("localidad"));
                                usuarioDistribuidor.setNumero(data.getString("numero"));
                                usuarioDistribuidor.setNumero_interior(data.getString("numero_interior"));
                                usuarioDistribuidor.setId_cliente_agencia(data.getString("id_cliente_agencia"));
                                usuarioDistribuidor.setFecha_alta(data.getString("fecha_alta"));
                                usuarioDistribuidor.setFecha_modificacion(data.getString("fecha_modificacion"));
                                usuarioDistribuidor.setEstatus(data.getInt("estatus"));
                                usuarioDistribuidor.setCalle(data.getString("calle"));
                                usuarioDistribuidor.setCodigoPostal(data.getString("codigo_postal"));

                                // Stored before the dialog appears, so the user is kept even if
                                // the button is never tapped.
                                Singleton.usuario = usuarioDistribuidor;
                                AlertDialog.Builder builder = new AlertDialog.Builder(RegistroFinal.this);
                                builder.setCancelable(false);
                                builder.setTitle("Registro Completo");
                                builder.setMessage("Se ha completado el registro exitosamente");
                                builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(RegistroFinal.this, MenuPrincipal.class);
                                        // Clearing the task means back from the menu cannot return
                                        // to the registration screens.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                                builder.show();
                                break;
                            case 2:
                                Toast.makeText(RegistroFinal.this, "No se encontro el usuario en el servidor con el email", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(RegistroFinal.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case 4:
                                Toast.makeText(RegistroFinal.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(RegistroFinal.this, "Error en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: " + e.getMessage());
                        Toast.makeText(RegistroFinal.this, "No fue posible realizar el registro, error en el servidor", Toast.LENGTH_SHORT).show();
                    }
                }
            }).ejecutarSendJsonRequest(new JSONObject().put("password", password)); // out of the URL that logs keep
        }catch (UnsupportedEncodingException | JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
