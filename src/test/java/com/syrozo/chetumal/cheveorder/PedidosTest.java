/*
 * Places orders through the two product screens and checks the results. ListarProductosCliente
 * makes delivery orders and ListarProductosClienteAgencia makes pickup-at-agency orders. Each test
 * checks the folio dialog, the records in both local servers, the stock and the confirmation
 * e-mail. pedir logs in, waits for three product rows, taps the plus button on the first row once
 * per box and asks for the order. resumen then waits for the summary and checks its box total,
 * which is why every test orders 2 boxes. Rules that depend on the time of day are driven by
 * setting servidor.ahora before ordering.
 */
package com.syrozo.chetumal.cheveorder;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.time.LocalDateTime;

import servidores.ServidoresSimulados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12 delivery order, J13 pickup-at-agency order.
 */
public class PedidosTest extends PruebaApp {

    /**
     * Opens the screen, adds the boxes of the first product and asks for the order.
     */
    private Activity pedir(Class<? extends Activity> clase, int cajas) {
        iniciarSesion();
        Activity pantalla = abrir(clase);
        RecyclerView productos = pantalla.findViewById(R.id.recicladorProductos);
        // The seeded catalog has three products; the first one is the product whose stock lata()
        // reads.
        esperar("productos", () -> filas(productos) == 3);
        for (int i = 0; i < cajas; i++) {
            // Each click adds one box of the first product.
            fila(productos, 0).findViewById(R.id.btnMas).performClick();
        }
        pantalla.findViewById(R.id.btnPedido).performClick();
        return pantalla;
    }

    /**
     * Waits for the order summary and returns it.
     */
    private Dialog resumen() {
        // Waits until the open dialog is the summary, recognised by its summary list view.
        esperar("resumen", () -> dialogo() != null && dialogo().findViewById(R.id.recicladorResumenPedido) != null);
        Dialog resumen = dialogo();
        assertEquals("2", ((android.widget.TextView) resumen.findViewById(R.id.tvTotalCajasResumen)).getText().toString());
        return resumen;
    }

    private void aceptarResumen() {
        resumen().findViewById(R.id.btnAceptar).performClick();
    }

    private JSONObject lata() throws Exception {
        // The first catalog product, the one pedir always orders.
        return servidor.lista("productos").getJSONObject(0);
    }

    @Test
    public void pedidoADomicilioDaFolioBajaExistenciaYEnviaCorreo() throws Exception {
        Activity pantalla = pedir(ListarProductosCliente.class, 2);
        aceptarResumen();
        esperarDialogo("Tu folio de pedido es: 1");

        JSONObject pedido = servidor.pedidos.getJSONObject(0);
        assertEquals(2, pedido.getInt("cajas"));
        // 2 boxes at 350.5 each give 701.0.
        assertEquals(701.0, pedido.getDouble("importe"), 1e-9);
        // The 2 ordered boxes take stock from 40 to 38.
        assertEquals(38, lata().getInt("existencia"));
        assertEquals(1, servidor.ventas.length());
        esperar("correo", () -> servidor.correos.size() == 1);
        assertTrue(servidor.correos.get(0).contains("Asunto: Pedido 1"));
        aceptarDialogo();
        assertEquals(MenuPrincipal.class.getName(), siguiente(pantalla).getComponent().getClassName());

        // A second order gets the next folio, 2, and takes stock down to 36.
        Activity otra = pedir(ListarProductosCliente.class, 2);
        aceptarResumen();
        esperarDialogo("Tu folio de pedido es: 2");
        assertEquals(36, lata().getInt("existencia"));
    }

    @Test
    public void pedidoADomicilioMarcadoParaRecogerTomaTurnoEnLaAgencia() throws Exception {
        pedir(ListarProductosCliente.class, 2);
        Dialog resumen = resumen();
        ((CheckBox) resumen.findViewById(R.id.cbRecogerAgencia)).setChecked(true);
        resumen.findViewById(R.id.btnAceptar).performClick();
        esperarDialogo("Tu folio de pedido es: 1\nEl pedido fue marcado para recoger en agencia, esta es tu hora programada para pasar a recoger el pedido: 2026-12-16 10:00");
        assertEquals(1, servidor.pedidos.getJSONObject(0).getInt("recoger_agencia"));
        esperar("correo", () -> servidor.correos.size() == 1);
        assertEquals(1, servidor.ventas.getJSONObject(0).getInt("recoger"));
    }

    @Test
    public void pedidoSinRespuestaDeExistenciasSePuedeVolverAPedir() throws Exception {
        for (Class<? extends Activity> clase : new Class[]{ListarProductosCliente.class, ListarProductosClienteAgencia.class}) {
            Activity pantalla = pedir(clase, 2);
            Dialog resumen = resumen();
            ServidoresSimulados.detener(); // the network fails while the stock is checked
            resumen.findViewById(R.id.btnAceptar).performClick();
            esperar("error", () -> "Error con json".equals(toast()));

            // The clock is copied onto the restarted server so the retry runs at the same time of
            // day.
            LocalDateTime ahora = servidor.ahora;
            servidor = ServidoresSimulados.iniciar(Uri.parse(app.getString(R.string.URLPEDIDOS)).getPort());
            servidor.ahora = ahora;
            // Ordering again from the same screen must work after the failed attempt.
            pantalla.findViewById(R.id.btnPedido).performClick();
            aceptarResumen();
            esperar("pedido y correo", () -> servidor.correos.size() == 1);
        }
    }

    @Test
    public void pedidoParaRecogerQueTardaMuestraSuFolioAlLlegar() throws Exception {
        pedir(ListarProductosClienteAgencia.class, 2);
        Dialog resumen = resumen();
        // Eleven seconds is past the screen's ten-second wait, so the answer arrives late.
        long fin = System.currentTimeMillis() + 11000;
        synchronized (servidor) { // the servers answer only after the screen's ten seconds
            resumen.findViewById(R.id.btnAceptar).performClick();
            // This is a real-time wait while the lock is held; the main looper is not advanced
            // during it.
            esperar("once segundos", () -> System.currentTimeMillis() > fin);
        }
        // Even after the late answer the folio must appear, so the dialog text is polled until it
        // does.
        esperar("folio", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the screen looks again every half second
            return textoDialogo() != null && textoDialogo().contains("Tu folio de pedido es: 1");
        });
        esperar("correo", () -> servidor.correos.size() == 1);
    }

    @Test
    public void pedidoADomicilioRespetaLosDiasDeVisita() throws Exception {
        JSONObject cliente = servidor.lista("clientes").getJSONObject(0);
        // With visit days set, ordering is refused on other days. An empty list is refused with a
        // different message.
        cliente.put("dias_visita", new JSONArray().put("Lunes").put("Jueves"));
        pedir(ListarProductosCliente.class, 2);
        esperarDialogo("Tus dias de visita son: Lunes, Jueves, por ese motivo hoy no puedes realizar tu pedido.");
        aceptarDialogo();

        cliente.put("dias_visita", new JSONArray());
        pedir(ListarProductosCliente.class, 2);
        esperarDialogo("Tu usuario no tiene asignado dias de visita");
        // Neither refusal stores an order.
        assertEquals(0, servidor.pedidos.length());
    }

    @Test
    public void pedidoSinExistenciaNombraLosProductos() throws Exception {
        Activity pantalla = pedir(ListarProductosCliente.class, 2);
        // Stock drops to 1 after the summary opened, so the check made on accept finds the 2 boxes
        // unavailable.
        lata().put("existencia", 1);
        aceptarResumen();
        // The message names the missing product by code and description.
        esperarDialogo("501 -CLARA LATA");
        assertEquals(0, servidor.pedidos.length());
    }

    @Test
    public void pedidoFueraDeHorarioQuedaComoRecarga() throws Exception {
        // At 16:00 the order is still taken, but as a recharge, marked R in the branch record.
        servidor.ahora = LocalDateTime.of(2026, 12, 16, 16, 0);
        pedir(ListarProductosCliente.class, 2);
        aceptarResumen();
        esperarDialogo("Pedido realizado como recarga|Tu folio de pedido es: 1");
        esperar("correo", () -> servidor.correos.size() == 1);
        assertEquals("R", servidor.ventas.getJSONObject(0).getString("normal"));
    }

    @Test
    public void pedidoParaRecogerDaFolioYHoraDeRecoger() throws Exception {
        Activity pantalla = pedir(ListarProductosClienteAgencia.class, 2);
        aceptarResumen();
        esperarDialogo("Tu folio de pedido es: 1\nEl pedido fue marcado para recoger en agencia, esta es tu hora programada para pasar a recoger el pedido: 2026-12-16 10:00");

        JSONObject pedido = servidor.pedidos.getJSONObject(0);
        assertEquals(1, pedido.getInt("recoger_agencia"));
        assertEquals(38, lata().getInt("existencia"));
        esperar("correo", () -> servidor.correos.size() == 1);
        assertTrue(servidor.correos.get(0).contains("Recoger en agencia: 2026-12-16 10:00"));
        aceptarDialogo();
        assertEquals(MenuPrincipal.class.getName(), siguiente(pantalla).getComponent().getClassName());
    }

    @Test
    public void pedidoParaRecogerRespetaElHorarioYLosTurnos() throws Exception {
        // 17:30 is past the 17-hour limit for pickup orders.
        servidor.ahora = LocalDateTime.of(2026, 12, 16, 17, 30);
        pedir(ListarProductosClienteAgencia.class, 2);
        aceptarResumen();
        esperarDialogo("El horario maximo para solicitar el pedido para recoger en agencia es a las 17 horas.");
        aceptarDialogo();

        servidor.ahora = LocalDateTime.of(2026, 12, 16, 10, 0);
        // With zero orders per turn no pickup slot remains, even inside opening hours.
        servidor.horario("recoger_agencia").put("pedidos_turno", 0);
        pedir(ListarProductosClienteAgencia.class, 2);
        aceptarResumen();
        esperarDialogo("Horarios agotados");
        // Neither refusal stores an order.
        assertEquals(0, servidor.pedidos.length());
    }
}
