/*
 * Walks through the two registration screens and the map picker. Step 1 (RegistroActualData) takes
 * the agency, client and code as extras. It checks terms, e-mail and passwords, or takes a
 * Facebook account from the facebook.cuenta system property, and consults the server before
 * handing everything to step 2 (RegistroFinal) in an intent. Step 2 needs names plus an address
 * picked from geocoder suggestions; it then registers on the server, logs in and opens the menu.
 * The geocoder is shadowed by GeocoderPrueba, whose hilo field records the thread a search ran on.
 */
package com.syrozo.chetumal.cheveorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.models.Direccion;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4 registration step 1, J5 step 2, J6 picking a location on the map.
 */
@Config(shadows = GeocoderPrueba.class)
public class RegistroTest extends PruebaApp {

    /**
     * A device identifier not yet tied to any account. By contrast, the IMEI set in PruebaApp is
     * linked to the seeded account, as the linked-device check below shows.
     */
    static final String IMEI_NUEVO = "490154203237518";

    /**
     * Step 1 for client 1002 with code XYZ789. The IMEI is set before the screen opens and comes
     * back in the next intent's imei extra.
     */
    private RegistroActualData paso1() {
        ponerImei(IMEI_NUEVO);
        Intent intent = new Intent(app, RegistroActualData.class).putExtra("agencia", 1).putExtra("cliente", 1002).putExtra("codigo", "XYZ789");
        return abrir(RegistroActualData.class, intent);
    }

    /**
     * Fills both passwords and submits, so the resulting toast or dialog tells which check stopped
     * it.
     */
    private void llenarPaso1(RegistroActualData pantalla, String email, String password, String password2) {
        escribir(pantalla, R.id.etEmail, email);
        escribir(pantalla, R.id.etPassword, password);
        escribir(pantalla, R.id.etPassword2, password2);
        pantalla.findViewById(R.id.btnEmail).performClick();
    }

    @Test
    public void paso1ConEmailPasaAlRegistroFinalConLosDatos() {
        RegistroActualData pantalla = paso1();
        ((CheckBox) pantalla.findViewById(R.id.checkboxTerminos)).setChecked(true);
        // The terms box is checked first, otherwise submission stops with a toast.
        llenarPaso1(pantalla, "nuevo@ejemplo.mx", "nuevaClave1", "nuevaClave1");

        // All of step 1's data, the IMEI included, is carried to RegistroFinal as extras.
        Intent siguiente = esperarSiguiente(pantalla);
        assertEquals(RegistroFinal.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("nuevo@ejemplo.mx", siguiente.getStringExtra("email"));
        assertEquals("nuevaClave1", siguiente.getStringExtra("password"));
        assertEquals(1002, siguiente.getIntExtra("cliente", 0));
        assertEquals("XYZ789", siguiente.getStringExtra("codigo"));
        assertEquals(IMEI_NUEVO, siguiente.getStringExtra("imei"));
    }

    @Test
    public void paso1ConFacebookPasaLaCuentaAlRegistroFinal() throws Exception {
        // The login button takes the account from this property, which PruebaApp clears before
        // each test. Its id and e-mail must reach the next intent.
        System.setProperty("facebook.cuenta", new JSONObject().put("id", "8880002").put("first_name", "Ana")
                .put("last_name", "Poot").put("name", "Ana Poot").put("email", "ana@ejemplo.mx").toString());
        RegistroActualData pantalla = paso1();
        ((CheckBox) pantalla.findViewById(R.id.checkboxTerminos)).setChecked(true);
        pantalla.findViewById(R.id.login_button).performClick();

        Intent siguiente = esperarSiguiente(pantalla);
        assertEquals(RegistroFinal.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("8880002", new JSONObject(siguiente.getStringExtra("facebook")).getString("id"));
        assertEquals("ana@ejemplo.mx", siguiente.getStringExtra("email"));
    }

    @Test
    public void paso1ValidaTerminosEmailPasswordsYLoQueElServidorRechaza() throws Exception {
        RegistroActualData pantalla = paso1();
        // Checks run in this order: terms, e-mail format, password length of 8 to 20, matching
        // passwords. Only then is the server asked, and it refuses an e-mail that is already
        // registered.
        llenarPaso1(pantalla, "nuevo@ejemplo.mx", "nuevaClave1", "nuevaClave1");
        assertEquals("No ha aceptado los terminos y condiciones", toast());

        ((CheckBox) pantalla.findViewById(R.id.checkboxTerminos)).setChecked(true);
        llenarPaso1(pantalla, "nuevo-ejemplo", "nuevaClave1", "nuevaClave1");
        assertEquals("El email no es cuenta con el formato adecuado.", toast());
        llenarPaso1(pantalla, "nuevo@ejemplo.mx", "corta", "corta");
        assertEquals("El password debe contener por lo menos 8 caracteres y maximo 20", toast());
        llenarPaso1(pantalla, "nuevo@ejemplo.mx", "nuevaClave1", "nuevaClave2");
        assertEquals("Los passwords no coinciden", toast());

        llenarPaso1(pantalla, EMAIL, "nuevaClave1", "nuevaClave1");
        esperarDialogo("El email " + EMAIL + " ya habia sido registrado con anterioridad.");
        aceptarDialogo();

        // The PruebaApp IMEI is already linked to an account, so a fresh e-mail on that device is
        // refused and no next screen starts.
        ponerImei(IMEI);
        RegistroActualData mismoEquipo = abrir(RegistroActualData.class, pantalla.getIntent());
        ((CheckBox) mismoEquipo.findViewById(R.id.checkboxTerminos)).setChecked(true);
        llenarPaso1(mismoEquipo, "otro@ejemplo.mx", "nuevaClave1", "nuevaClave1");
        esperarDialogo("Dispositivo vinculado a otra cuenta");
        assertNull(siguiente(mismoEquipo));

        // A Facebook account without an e-mail is refused with its own dialog.
        System.setProperty("facebook.cuenta", new JSONObject().put("id", "8880003").put("first_name", "Rosa")
                .put("last_name", "Poot").put("name", "Rosa Poot").toString()); // the user refused the e-mail
        mismoEquipo.findViewById(R.id.login_button).performClick();
        esperarDialogo("Facebook sin email");
    }

    /**
     * Opens step 2 with the given client, code and credentials on the new device and fills the
     * personal fields, leaving the address to the caller.
     */
    private RegistroFinal paso2(int cliente, String codigo, String email, String password) {
        Intent intent = new Intent(app, RegistroFinal.class).putExtra("email", email).putExtra("password", password)
                .putExtra("agencia", 1).putExtra("cliente", cliente).putExtra("codigo", codigo).putExtra("imei", IMEI_NUEVO);
        RegistroFinal pantalla = abrir(RegistroFinal.class, intent);
        escribir(pantalla, R.id.etNombre, "Ana");
        escribir(pantalla, R.id.etApellidos, "Poot");
        escribir(pantalla, R.id.etNegocio, "Tienda Ana");
        escribir(pantalla, R.id.etNumeroTelefono, "9831234567");
        return pantalla;
    }

    /**
     * Types a search and taps its first suggestion.
     */
    static void elegirDireccion(Activity pantalla) {
        escribir(pantalla, R.id.etBusquedaMapa, "Insurgentes");
        RecyclerView lugares = pantalla.findViewById(R.id.recicladorLugares);
        esperar("sugerencias", () -> filas(lugares) == 1);
        // GeocoderPrueba.hilo holds the thread the search ran on. It must not be the main thread,
        // since the search waits on the network.
        assertNotSame("la busqueda espera a la red", Looper.getMainLooper().getThread(), GeocoderPrueba.hilo);
        // Tapping the suggestion fills the address fields from it.
        fila(lugares, 0).findViewById(R.id.tarjetaDireccion).performClick();
    }

    @Test
    public void paso2RegistraIniciaSesionYAbreElMenu() throws Exception {
        // The street from the picked suggestion appears in the form. Registering then shows a
        // success dialog, and accepting it opens MenuPrincipal.
        RegistroFinal pantalla = paso2(1002, "XYZ789", "nuevo@ejemplo.mx", "nuevaClave1");
        elegirDireccion(pantalla);
        assertEquals("Av. Insurgentes", texto(pantalla.getWindow().getDecorView(), R.id.addressCalle));
        pantalla.findViewById(R.id.botonRegistrar).performClick();

        esperarDialogo("Se ha completado el registro exitosamente");
        aceptarDialogo();
        assertEquals(MenuPrincipal.class.getName(), siguiente(pantalla).getComponent().getClassName());
        // Index 1 holds the account just created. Perfil then shows the stored street and postal
        // code, so the session was opened with the new user.
        JSONObject cuenta = servidor.lista("usuarios").getJSONObject(1);
        assertEquals("nuevo@ejemplo.mx", cuenta.getString("email"));
        assertEquals("1002", cuenta.getString("id_cliente_agencia"));
        View perfil = abrir(Perfil.class).getWindow().getDecorView();
        assertEquals("Av. Insurgentes", texto(perfil, R.id.addressCalle));
        assertEquals("77010", texto(perfil, R.id.addressCodigoPostal));
    }

    @Test
    public void paso2PideCamposYDireccionYMuestraLosRechazosDelServidor() throws Exception {
        RegistroFinal pantalla = paso2(1002, "XYZ789", "nuevo@ejemplo.mx", "nuevaClave1");
        // Emptying the name stops registration with a toast.
        escribir(pantalla, R.id.etNombre, "");
        pantalla.findViewById(R.id.botonRegistrar).performClick();
        assertEquals("El campo nombre es requerido", toast());
        escribir(pantalla, R.id.etNombre, "Ana");
        // Typing every address field by hand is not enough, because the address must come from a
        // picked suggestion.
        for (int campo : new int[]{R.id.addressCalle, R.id.addressNumero, R.id.addressColonia, R.id.addressCiudadMunicipio,
                R.id.addressEstado, R.id.addressPais, R.id.addressCodigoPostal}) {
            escribir(pantalla, campo, "x");
        }
        pantalla.findViewById(R.id.botonRegistrar).performClick();
        assertEquals("No se ha definido la dirección", toast());

        // A wrong code passes the local checks, is rejected by the server, and comes back as a
        // toast.
        RegistroFinal codigoErroneo = paso2(1002, "MAL000", "nuevo@ejemplo.mx", "nuevaClave1");
        elegirDireccion(codigoErroneo);
        codigoErroneo.findViewById(R.id.botonRegistrar).performClick();
        esperar("rechazo", () -> "No se pudo realizar el registro, error en el seervidor".equals(toast()));

        // Without a password, a Facebook account passed in the extras prefills the first name.
        Intent facebookSinEmail = new Intent(app, RegistroFinal.class).putExtra("email", "rosa@ejemplo.mx").putExtra("facebook",
                new JSONObject().put("id", "8880003").put("first_name", "Rosa").put("last_name", "Poot").put("name", "Rosa Poot").toString());
        assertEquals("Rosa", texto(abrir(RegistroFinal.class, facebookSinEmail).getWindow().getDecorView(), R.id.etNombre));

        // Client 1001 using the existing account's password is refused with a dialog, and nobody
        // is logged in.
        RegistroFinal mismoPassword = paso2(1001, "ABC123", "lupita2@ejemplo.mx", PASSWORD);
        elegirDireccion(mismoPassword);
        mismoPassword.findViewById(R.id.botonRegistrar).performClick();
        esperarDialogo("Password igual");
        assertNull(Singleton.usuario);
    }

    /**
     * Waits for the map fragment's async callback; the one-element array lets the lambda hand the
     * map out.
     */
    private GoogleMap mapa(MapaUbicarCliente pantalla) {
        GoogleMap[] mapa = new GoogleMap[1];
        ((MapFragment) pantalla.getFragmentManager().findFragmentById(R.id.fragmenntoMapa)).getMapAsync(m -> mapa[0] = m);
        esperar("mapa", () -> mapa[0] != null);
        return mapa[0];
    }

    @Test
    public void mapaColocaLaMarcaYDevuelveLaUbicacion() {
        MapaUbicarCliente pantalla = abrir(MapaUbicarCliente.class);
        GoogleMap mapa = mapa(pantalla);
        // Clearing hilo lets the wait tell when the no-results search has run. After it the list
        // still has no adapter, so filas gives -1.
        GeocoderPrueba.hilo = null;
        escribir(pantalla, R.id.etBusquedaMapa, GeocoderPrueba.SIN_RESULTADOS);
        esperar("busqueda sin resultados", () -> GeocoderPrueba.hilo != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, filas(pantalla.findViewById(R.id.recicladorLugares)));
        // Picking the suggestion places one marker at latitude 18.51 and moves the camera over it
        // at zoom 16.
        elegirDireccion(pantalla);
        assertEquals(1, mapa.getMarkers().size());
        assertEquals(18.51, mapa.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(16f, mapa.getCameraZoom(), 0f);
        assertEquals(-88.30, mapa.getCameraTarget().longitude, 1e-9);

        // Accepting returns RESULT_OK with the longitude and a Direccion in the intent, then
        // finishes the screen.
        pantalla.findViewById(R.id.btnAceptar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pantalla).getResultCode());
        Intent resultado = shadowOf(pantalla).getResultIntent();
        assertEquals(-88.30, resultado.getDoubleExtra("Lon", 0), 1e-9);
        Direccion direccion = (Direccion) resultado.getSerializableExtra("address");
        assertEquals("Chetumal", direccion.getCiudadMunicipio());
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void mapaCambiaDeTipoYPideLaMarcaAntesDeAceptar() {
        MapaUbicarCliente pantalla = abrir(MapaUbicarCliente.class);
        GoogleMap mapa = mapa(pantalla);
        // Each pair maps a menu item to the map type that item must set.
        int[][] tipos = {{R.id.tipoMapaSatelite, GoogleMap.MAP_TYPE_SATELLITE}, {R.id.tipoMapaHibrido, GoogleMap.MAP_TYPE_HYBRID},
                {R.id.tipoMapaTerreno, GoogleMap.MAP_TYPE_TERRAIN}, {R.id.tipoMapaNada, GoogleMap.MAP_TYPE_NONE}, {R.id.tipoMapaNormal, GoogleMap.MAP_TYPE_NORMAL}};
        for (int[] tipo : tipos) {
            shadowOf(pantalla).clickMenuItem(tipo[0]);
            assertEquals(tipo[1], mapa.getMapType());
        }
        // With no marker, accepting shows a dialog and leaves the result as canceled.
        pantalla.findViewById(R.id.btnAceptar).performClick();
        esperarDialogo("No ha seleccionado la dirección.");
        assertNotNull(dialogo());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pantalla).getResultCode());
    }
}
