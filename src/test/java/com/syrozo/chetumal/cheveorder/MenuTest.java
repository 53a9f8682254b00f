/*
 * Checks the screens reached once a session exists: editing the profile with and without a map
 * pick, the main menu's buttons, and the menu's announcement and balance lists. It also checks
 * that screens send the user back to Principal when no session exists. Most tests start with
 * iniciarSesion and then read both the app's views and the local server's records. A passing test
 * therefore shows that a change reached the server, not only the screen. Lists are read after
 * esperar because their rows arrive after the screen opens.
 */
package com.syrozo.chetumal.cheveorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.models.Direccion;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7 profile, J8 main menu, J9 announcements, J10 balances.
 */
public class MenuTest extends PruebaApp {

    @Test
    public void perfilActualizaConLaDireccionDelMapaYVuelveAlMenu() throws Exception {
        iniciarSesion();
        Perfil perfil = abrir(Perfil.class);
        // Perfil fills its fields from the logged-in user, so the street field shows the seeded
        // Av. Heroes.
        assertEquals("Av. Heroes", texto(perfil.getWindow().getDecorView(), R.id.addressCalle));
        perfil.findViewById(R.id.botonMapa).performClick();
        Intent mapa = siguiente(perfil);
        assertEquals(MapaUbicarCliente.class.getName(), mapa.getComponent().getClassName());

        Direccion direccion = new Direccion();
        direccion.setCalle("Calle 22");
        direccion.setNumero("8");
        direccion.setColonia("Proterritorio");
        direccion.setCiudadMunicipio("Chetumal");
        direccion.setEstado("Quintana Roo");
        direccion.setPais("Mexico");
        direccion.setCodigoPais("MX");
        direccion.setCodigoPostal("77086");
        direccion.setLatitud(18.52);
        direccion.setLongitud(-88.29);
        // Gives Perfil the map screen's answer directly: the coordinates under Lat and Lon, and
        // the whole Direccion under address.
        shadowOf(perfil).receiveResult(mapa, Activity.RESULT_OK, new Intent().putExtra("Lat", 18.52).putExtra("Lon", -88.29).putExtra("address", direccion));
        escribir(perfil, R.id.etNombre, "Guadalupe");
        perfil.findViewById(R.id.botonActualizar).performClick();

        esperarDialogo("Se ha completado la actualización exitosamente");
        aceptarDialogo();
        // Accepting the success dialog is what leads back to the menu.
        assertEquals(MenuPrincipal.class.getName(), siguiente(perfil).getComponent().getClassName());
        assertEquals("Guadalupe", Singleton.usuario.getNombre_representante());
        // The server record must hold the street from the map, which shows the address was sent
        // and not only displayed.
        assertEquals("Calle 22", servidor.lista("usuarios").getJSONObject(0).getString("calle"));
    }

    @Test
    public void perfilPideLosCamposYGuardaSinElegirOtraDireccion() throws Exception {
        iniciarSesion();
        Perfil perfil = abrir(Perfil.class);
        // Clearing the surname alone is enough to block the update with a toast.
        escribir(perfil, R.id.etApellidos, "");
        perfil.findViewById(R.id.botonActualizar).performClick();
        assertEquals("El campo apellidos es requerido", toast());
        escribir(perfil, R.id.etApellidos, "Canul");
        perfil.findViewById(R.id.botonActualizar).performClick();
        esperarDialogo("Se ha completado la actualización exitosamente");
        assertEquals("Canul", servidor.lista("usuarios").getJSONObject(0).getString("apellidos_representante"));
        // No map pick was made, so the saved latitude is still the seeded 18.5.
        assertEquals(18.5, servidor.lista("usuarios").getJSONObject(0).getDouble("latitud"), 1e-9);
    }

    @Test
    public void menuAbreCadaPantalla() {
        iniciarSesion();
        MenuPrincipal menu = abrir(MenuPrincipal.class);
        // Pairs of button id and the activity class its click must start. Adding a menu button
        // means adding a pair here.
        Object[][] botones = {{R.id.btnProductos, ListarProductosCliente.class}, {R.id.btnProductosAgencia, ListarProductosClienteAgencia.class},
                {R.id.btnPedidos, ListaPedidosCliente.class}, {R.id.btnPromociones, ListarPromocionesCliente.class}, {R.id.btnPerfil, Perfil.class},
                {R.id.btnSac, Sac.class}, {R.id.btnSeguimientoSac, SeguimientoSac.class}};
        for (Object[] boton : botones) {
            menu.findViewById((Integer) boton[0]).performClick();
            assertEquals(((Class<?>) boton[1]).getName(), siguiente(menu).getComponent().getClassName());
        }
    }

    @Test
    public void sinSesionLasPantallasVuelvenAPrincipal() {
        // Without iniciarSesion there is no session, so each of these screens must start Principal
        // and finish itself.
        for (Class<? extends Activity> pantalla : new Class[]{MenuPrincipal.class, SeguimientoSac.class, ListarPromocionesCliente.class,
                ListaPedidosCliente.class, ListarProductosCliente.class}) {
            Activity abierta = abrir(pantalla);
            assertEquals(Principal.class.getName(), siguiente(abierta).getComponent().getClassName());
            assertTrue(abierta.isFinishing());
        }
    }

    @Test
    public void anunciosSeMuestranMinimizanYEliminan() {
        iniciarSesion();
        MenuPrincipal menu = abrir(MenuPrincipal.class);
        RecyclerView anuncios = menu.findViewById(R.id.recicladorAnuncios);
        // Two announcements are seeded. The second has an image that loads after its row appears.
        esperar("anuncios", () -> filas(anuncios) == 2);
        assertEquals("Nuevo horario", texto(fila(anuncios, 0), R.id.tvNombre));
        esperar("imagen del anuncio", () -> ((ImageView) fila(anuncios, 1).findViewById(R.id.imageAnuncio)).getDrawable() != null);

        // Minimizing takes the second row out of this screen only; reopening the menu below shows
        // it again.
        fila(anuncios, 1).findViewById(R.id.imageMinimizar).performClick();
        aceptarDialogo();
        assertEquals(1, filas(anuncios));

        // Deleting the remaining first row goes through the server, so it stays gone when the menu
        // is reopened.
        fila(anuncios, 0).findViewById(R.id.imageEliminar).performClick();
        aceptarDialogo();
        esperar("anuncio retirado", () -> "Anuncio retirado".equals(toast()));
        assertEquals(0, filas(anuncios));

        // A new MenuPrincipal reloads from the server, so only the minimized announcement returns.
        RecyclerView otraVez = abrir(MenuPrincipal.class).findViewById(R.id.recicladorAnuncios);
        esperar("anuncios de nuevo", () -> filas(otraVez) == 1);
        assertEquals("Promocion de temporada", texto(fila(otraVez, 0), R.id.tvNombre));
    }

    @Test
    public void eliminarUnAnuncioQueElServidorYaNoTieneMuestraElError() throws Exception {
        iniciarSesion();
        MenuPrincipal menu = abrir(MenuPrincipal.class);
        RecyclerView anuncios = menu.findViewById(R.id.recicladorAnuncios);
        esperar("anuncios", () -> filas(anuncios) == 2);
        // Removing the server's copy first makes the delete fail, and the server's error must
        // reach a dialog.
        servidor.lista("anuncios").remove(0);
        fila(anuncios, 0).findViewById(R.id.imageEliminar).performClick();
        aceptarDialogo();
        esperarDialogo("Datos erroneos.|No existe el anuncio 1.");
    }

    @Test
    public void saldosMuestranSaldoPagadoYCreditoTotal() {
        iniciarSesion();
        MenuPrincipal menu = abrir(MenuPrincipal.class);
        RecyclerView saldos = menu.findViewById(R.id.recicladorAdeudos);
        // One balance is seeded. Amounts show with two decimals, so 1500 appears as 1500.00.
        esperar("saldos", () -> filas(saldos) == 1);
        View saldo = fila(saldos, 0);
        assertEquals("1500.00", texto(saldo, R.id.tvSaldo));
        assertEquals("500.00", texto(saldo, R.id.tvPagado));
        assertEquals("5000.00", texto(saldo, R.id.tvCreditoTotal));
        // The loaded balances are also kept in Singleton.saldos.
        assertEquals(1, Singleton.saldos.size());
    }
}
