/*
 * Drives the start and login screens through clicks on their views and checks where each click
 * leads. The tests cover Principal's two buttons and its empty-field check, LogIn with e-mail and
 * password, and LogIn through Facebook. They rely on the PruebaApp base to open screens, type into
 * fields, and read the next started intent and the latest toast or dialog. They also edit the
 * local server's user list through that base. A Facebook account is set as JSON in the
 * facebook.cuenta system property before LogIn opens.
 */
package com.syrozo.chetumal.cheveorder;

import android.Manifest;
import android.content.Intent;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;

import org.json.JSONObject;
import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 start, J2 log in with e-mail, J3 log in with Facebook.
 */
public class InicioTest extends PruebaApp {

    @Test
    public void principalLlevaAlLoginYAlRegistroConLosDatosDeLaAgencia() {
        Principal principal = abrir(Principal.class);
        principal.findViewById(R.id.btnIniciarSesion).performClick();
        // Going to login needs no fields: the click alone must start LogIn.
        assertEquals(LogIn.class.getName(), siguiente(principal).getComponent().getClassName());

        // Registration passes agency and client as int extras parsed from the text, so "1001"
        // arrives as 1001, while the code stays a string.
        escribir(principal, R.id.etAgencia, "1");
        escribir(principal, R.id.etCliente, "1001");
        escribir(principal, R.id.etCodigo, "ABC123");
        principal.findViewById(R.id.btnRegistrarse).performClick();
        Intent registro = siguiente(principal);
        assertEquals(RegistroActualData.class.getName(), registro.getComponent().getClassName());
        assertEquals(1, registro.getIntExtra("agencia", 0));
        assertEquals(1001, registro.getIntExtra("cliente", 0));
        assertEquals("ABC123", registro.getStringExtra("codigo"));
    }

    @Test
    public void principalPideLosDatosDeRegistroYElPermisoDelImei() {
        // With the phone-state permission denied, opening Principal must ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Principal principal = abrir(Principal.class);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(principal).getLastRequestedPermission().requestedPermissions[0]);
        siguiente(principal); // the platform's permission screen

        escribir(principal, R.id.etAgencia, "1");
        // Only agency is filled, so the empty client and code fields stop the click before any
        // screen starts.
        principal.findViewById(R.id.btnRegistrarse).performClick();
        assertNull(siguiente(principal));
        assertEquals("Los campos de agencia, cliente y codigo no pueden estar vacios", toast());
    }

    @Test
    public void loginConEmailGuardaAlUsuarioYAbreElMenu() {
        LogIn logIn = abrir(LogIn.class);
        // The device IMEI is already in its field when LogIn opens.
        assertEquals(IMEI, texto(logIn.getWindow().getDecorView(), R.id.etImei));
        escribir(logIn, R.id.etEmail, EMAIL);
        escribir(logIn, R.id.etPassword, PASSWORD);
        logIn.findViewById(R.id.btnEmail).performClick();

        // The login goes through the server, so the test waits for the next screen instead of
        // reading it at once.
        assertEquals(MenuPrincipal.class.getName(), esperarSiguiente(logIn).getComponent().getClassName());
        // The login stores the server's user in Singleton.usuario, including the client key,
        // street and postal code.
        assertEquals("1001", Singleton.usuario.getId_cliente_agencia());
        assertEquals("Av. Heroes", Singleton.usuario.getCalle());
        assertEquals("77000", Singleton.usuario.getCodigoPostal());
    }

    @Test
    public void loginRechazaPasswordErroneoCamposVaciosYFaltaDeImei() {
        LogIn logIn = abrir(LogIn.class);
        logIn.findViewById(R.id.btnEmail).performClick();
        assertEquals("Los campos de email y password no pueden estar vacios", toast());

        escribir(logIn, R.id.etEmail, EMAIL);
        escribir(logIn, R.id.etPassword, "otra");
        logIn.findViewById(R.id.btnEmail).performClick();
        // A wrong password must show the server's not-found message and leave no logged-in user.
        esperarDialogo("Usuario no encontrado");
        assertNull(Singleton.usuario);

        // A fresh LogIn opened after the permission is denied cannot read the IMEI, so the e-mail
        // login stops with a toast.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LogIn sinPermiso = abrir(LogIn.class);
        escribir(sinPermiso, R.id.etEmail, EMAIL);
        escribir(sinPermiso, R.id.etPassword, PASSWORD);
        sinPermiso.findViewById(R.id.btnEmail).performClick();
        assertTrue(toast().startsWith("No se pudo obtener el IMEI"));
    }

    @Test
    public void loginConFacebookEntraConLaCuentaVinculada() throws Exception {
        // Links the first seeded user to the id given in facebook.cuenta below, so the Facebook
        // login finds that user.
        servidor.lista("usuarios").getJSONObject(0).put("id_facebook", 7770001L);
        System.setProperty("facebook.cuenta", new JSONObject().put("id", "7770001").put("first_name", "Lupita")
                .put("last_name", "Canul").put("name", "Lupita Canul").put("email", EMAIL).toString());
        LogIn logIn = abrir(LogIn.class);
        logIn.findViewById(R.id.login_button).performClick();

        assertEquals(MenuPrincipal.class.getName(), esperarSiguiente(logIn).getComponent().getClassName());
        assertEquals(EMAIL, Singleton.usuario.getEmail());
    }

    @Test
    public void loginConFacebookSinCuentaRegistradaLoAvisa() throws Exception {
        // Id 123 is linked to no user, so the login must show the not-found dialog and set no
        // user.
        System.setProperty("facebook.cuenta", new JSONObject().put("id", "123").put("first_name", "Ana")
                .put("last_name", "Poot").put("name", "Ana Poot").put("email", "ana@ejemplo.mx").toString());
        LogIn logIn = abrir(LogIn.class);
        logIn.findViewById(R.id.login_button).performClick();
        esperarDialogo("No se ha encontrado ningun usuario registrado con esta cuenta de Facebook");
        assertNull(Singleton.usuario);
    }
}
