/*
 * Seeds orders straight into both local servers, the ordering server's pedidos and the branch's
 * ventas. It then opens ListaPedidosCliente and works on its rows: listing, cancelling through
 * each row's popup menu, and resending an order's e-mail. pedidoHecho writes the two records under
 * the same folio, as id and folped. abrirPedidos logs in, opens the list and waits for the
 * expected row count, so it must run after the orders are seeded. Whether a cancel is accepted
 * depends on the branch status, the server clock servidor.ahora and the pickup flag.
 */
package com.syrozo.chetumal.cheveorder;

import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14 my orders, J15 cancelling an order, J16 resending an order's e-mail.
 */
public class MisPedidosTest extends PruebaApp {

    /**
     * Set by abrirPedidos. cancelar reads rows from pedidos, so abrirPedidos must run first.
     */
    private ListaPedidosCliente pantalla;
    private RecyclerView pedidos;

    /**
     * An order of the seeded client as both servers keep it after the app placed it today.
     */
    private void pedidoHecho(int folio, int recogerAgencia, String estatusSucursal) throws Exception {
        // One product line of 2 boxes of product 501 at 350.5 each, which is why the order's
        // importe is 701.0.
        JSONArray productos = new JSONArray().put(new JSONObject().put("producto", 501).put("descripcion", "CLARA LATA").put("cantidad", 2).put("precio", 350.5));
        // A pickup order (recogerAgencia 1) gets a pickup time; a delivery order leaves
        // fecha_recoger empty.
        servidor.pedidos.put(new JSONObject().put("id", folio).put("agencia", 1).put("distribuidor", 1).put("cliente_agencia", 1001)
                .put("importe", 701.0).put("fecha_solicitud", "2026-12-16 09:30:00").put("estatus", "SOLICITADO").put("cajas", 2)
                .put("recoger_agencia", recogerAgencia).put("fecha_recoger", recogerAgencia == 1 ? "2026-12-16 10:00" : "").put("productos", productos));
        // The branch record uses its own keys: folped for the folio, cvecli for the client key as
        // text, and estatus for the branch status that the cancel rules check.
        servidor.ventas.put(new JSONObject().put("folped", folio).put("cvecli", "1001").put("clidgo", 1).put("estatus", estatusSucursal)
                .put("fecha", "2026-12-16").put("recoger", recogerAgencia)
                .put("productos", new JSONArray().put(new JSONObject().put("cvepro", 501).put("canpro", 2).put("precio", 350.5))));
    }

    private void abrirPedidos(int cuantos) {
        iniciarSesion();
        pantalla = abrir(ListaPedidosCliente.class);
        pedidos = pantalla.findViewById(R.id.recicladorPedidos);
        esperar("pedidos", () -> filas(pedidos) == cuantos);
    }

    private void cancelar(int posicion) {
        fila(pedidos, posicion).findViewById(R.id.tarjetaPedido).performClick();
        // Clicking the card opens a popup menu. The test fires the menu's cancel item through the
        // click listener Robolectric keeps for that menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_cancelar_pedido));
    }

    @Test
    public void listaMuestraLosPedidosDelCliente() throws Exception {
        pedidoHecho(1, 0, "SOLICITADO");
        pedidoHecho(2, 1, "SOLICITADO");
        abrirPedidos(2);
        View domicilio = fila(pedidos, 0);
        assertEquals("Folio: 1", texto(domicilio, R.id.tvFolioPedido));
        assertEquals("701.00", texto(domicilio, R.id.tvImporte));
        assertEquals("SOLICITADO", texto(domicilio, R.id.tvEstatus));
        // A delivery order hides the pickup line, while the pickup order shows Si.
        assertEquals(View.GONE, domicilio.findViewById(R.id.lineraRecogerAgencia).getVisibility());
        assertEquals("Si", texto(fila(pedidos, 1), R.id.tvRecogerAgencia));
    }

    @Test
    public void cancelarPedidoLoMarcaCanceladoDevuelveExistenciaYAvisaPorCorreo() throws Exception {
        pedidoHecho(1, 0, "SOLICITADO");
        abrirPedidos(1);
        cancelar(0);
        aceptarDialogo();
        esperarDialogo("El pedido con el numero de folio 1 fue cacelado con exito.");
        esperar("correo de cancelacion", () -> servidor.correos.size() == 1);
        assertTrue(servidor.correos.get(0).contains("Asunto: Cancelacion del pedido 1"));
        // The cancelled 2 boxes go back into stock, taking the first product from 40 to 42.
        assertEquals(42, servidor.lista("productos").getJSONObject(0).getInt("existencia"));

        RecyclerView otraVez = abrir(ListaPedidosCliente.class).findViewById(R.id.recicladorPedidos);
        esperar("pedidos de nuevo", () -> filas(otraVez) == 1);
        assertEquals("CANCELADO", texto(fila(otraVez, 0), R.id.tvEstatus));
    }

    @Test
    public void cancelarSeRechazaEnRutaFueraDeHoraYParaRecoger() throws Exception {
        pedidoHecho(1, 0, "EN RUTA");
        pedidoHecho(2, 0, "SOLICITADO");
        pedidoHecho(3, 1, "SOLICITADO");
        abrirPedidos(3);
        cancelar(0);
        aceptarDialogo();
        esperarDialogo("ya ha sido enrutado y esta en camino");
        aceptarDialogo();

        // Moving the server clock past noon makes the second order fail the before-12 rule.
        servidor.ahora = LocalDateTime.of(2026, 12, 16, 12, 30);
        cancelar(1);
        aceptarDialogo();
        esperarDialogo("se requiere que sea antes de las 12 horas");
        aceptarDialogo();

        // Pickup orders are refused at once, with no confirmation dialog to accept first.
        cancelar(2);
        esperarDialogo("Este pedido es para recoger en agencia");
        // The refused order stays SOLICITADO on the ordering server, and no mail was sent for any
        // of the three.
        assertEquals("SOLICITADO", servidor.pedidos.getJSONObject(1).getString("estatus"));
        assertEquals(0, servidor.correos.size());
    }

    @Test
    public void reenviarCorreoUsaElServidorDeCadaTipoDePedido() throws Exception {
        pedidoHecho(1, 0, "SOLICITADO");
        pedidoHecho(2, 1, "SOLICITADO");
        abrirPedidos(2);
        // Each order type goes to its own server, which shows in the two different toasts. The
        // second mail carries the pickup time.
        fila(pedidos, 0).findViewById(R.id.btnReplayEmail).performClick();
        esperar("correo de entrega", () -> "El correo de confirmación de este pedido ha sido enviado.".equals(toast()));
        fila(pedidos, 1).findViewById(R.id.btnReplayEmail).performClick();
        esperar("correo de recoger", () -> "Se ha reenviado el correo de este pedido.".equals(toast()));
        assertEquals(2, servidor.correos.size());
        assertTrue(servidor.correos.get(1).contains("Recoger en agencia: 2026-12-16 10:00"));
    }

    @Test
    public void reenviarCorreoDeUnPedidoCanceladoNoEnviaNada() throws Exception {
        pedidoHecho(1, 0, "CANCELADO");
        // The ordering server's record must also say CANCELADO, because pedidoHecho writes
        // SOLICITADO there whatever the branch status is.
        servidor.pedidos.getJSONObject(0).put("estatus", "CANCELADO");
        abrirPedidos(1);
        fila(pedidos, 0).findViewById(R.id.btnReplayEmail).performClick();
        assertEquals("Este pedido ha sido cancelado. No hay reenvio.", toast());
        assertEquals(0, servidor.correos.size());
    }
}
