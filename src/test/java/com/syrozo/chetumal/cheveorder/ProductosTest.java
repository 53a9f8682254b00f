/*
 * Drives the client product list after logging in, and checks how quantities reach the order
 * total. The plus and minus buttons, the long-press entry dialog and the filter panel all feed
 * that total. Stock and the per-client daily box limit cap the quantities. Each test first calls
 * abrirProductos, which logs in and waits until the server's three products are listed, then reads
 * rows through fila and totals through total(). The daily-limit test seeds an order on the server
 * before opening the screen, so the list can take it into account.
 */
package com.syrozo.chetumal.cheveorder;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11 browsing products: filters, quantities and their limits, stock, image.
 */
public class ProductosTest extends PruebaApp {

    private ListarProductosCliente pantalla;
    private RecyclerView productos;

    /**
     * Login must come first because the list belongs to the logged-in client. The wait for three
     * rows ensures later fila calls find laid-out rows.
     */
    private void abrirProductos() {
        iniciarSesion();
        pantalla = abrir(ListarProductosCliente.class);
        productos = pantalla.findViewById(R.id.recicladorProductos);
        esperar("productos", () -> filas(productos) == 3);
    }

    /**
     * Joins the amount and the box count as "amount / boxes", so one assertion checks both; for
     * example, two cans at 350.50 give "701.00 / 2".
     */
    private String total() {
        return texto(pantalla.getWindow().getDecorView(), R.id.tvTotal) + " / " + texto(pantalla.getWindow().getDecorView(), R.id.tvTotalCajas);
    }

    /**
     * Depth-first search for the first EditText under a view, returning null if there is none. It
     * reaches the quantity dialog's input without knowing its id.
     */
    static EditText campoDe(View vista) {
        if (vista instanceof EditText) {
            return (EditText) vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                EditText campo = campoDe(((ViewGroup) vista).getChildAt(i));
                if (campo != null) {
                    return campo;
                }
            }
        }
        return null;
    }

    @Test
    public void cantidadesSumanAlTotalYRespetanExistencia() {
        abrirProductos();
        View lata = fila(productos, 0);
        assertEquals("CLARA LATA", texto(lata, R.id.tvDescripcionCorta));
        // The first row's maximum-order row is hidden.
        assertEquals(View.GONE, lata.findViewById(R.id.linearPedidoMaximo).getVisibility());
        lata.findViewById(R.id.btnMas).performClick();
        lata.findViewById(R.id.btnMas).performClick();
        // Each plus adds one box at 350.50, so two give 701.00, and one minus brings it back to
        // "350.50 / 1".
        assertEquals("701.00 / 2", total());
        lata.findViewById(R.id.btnMenos).performClick();
        assertEquals("350.50 / 1", total());
        assertEquals("1", texto(lata, R.id.tvCantidad));

        View oscura = fila(productos, 1);
        assertEquals("5", texto(oscura, R.id.tvDisponibleCliente));
        // The row offers 5 to the client, yet the fourth plus is refused at 3 with a stock
        // message, so stock is the tighter limit here.
        for (int i = 0; i < 4; i++) {
            oscura.findViewById(R.id.btnMas).performClick();
        }
        assertEquals("3", texto(oscura, R.id.tvCantidad));
        assertEquals("Existencia insuficiente", toast());
    }

    @Test
    public void limiteDiarioCuentaLasCajasYaPedidasHoy() throws Exception {
        // An order for 8 boxes of product 601, already requested by this client on the same day as
        // servidor.ahora. It must exist before the list loads so the remaining allowance counts
        // it.
        servidor.ventas.put(new JSONObject().put("folped", 90).put("cvecli", "1001").put("clidgo", 1).put("estatus", "SOLICITADO")
                .put("fecha", "2026-12-16").put("productos", new JSONArray().put(new JSONObject().put("cvepro", 601).put("canpro", 8))));
        abrirProductos();
        View cola = fila(productos, 2);
        // Only 2 boxes remain for today after the 8 already ordered. The third plus is refused
        // with a dialog quoting both numbers, and the quantity stays at 2.
        assertEquals("2", texto(cola, R.id.tvDisponibleCliente));
        for (int i = 0; i < 3; i++) {
            cola.findViewById(R.id.btnMas).performClick();
        }
        assertEquals("2", texto(cola, R.id.tvCantidad));
        esperarDialogo("actualmente tu has pedido 8 cajas, por lo tanto ya no puedes agregar mas de 2 cajas el día de hoy.");
    }

    @Test
    public void pulsacionLargaEscribeLaCantidad() {
        abrirProductos();
        View lata = fila(productos, 0);
        // A long press opens a dialog to type the quantity; 5 sets it directly, giving 5 × 350.50
        // = 1752.50.
        lata.findViewById(R.id.btnMas).performLongClick();
        Dialog dialogo = dialogo();
        campoDe(dialogo.getWindow().getDecorView()).setText("5");
        aceptarDialogo();
        assertEquals("1752.50 / 5", total());

        // Typed values go through the same checks: 50 exceeds stock, empty text is rejected as not
        // an integer, and 0 clears the line, bringing the total back to zero.
        lata.findViewById(R.id.btnMas).performLongClick();
        campoDe(dialogo().getWindow().getDecorView()).setText("50");
        aceptarDialogo();
        assertEquals("Existencia insuficiente", toast());

        lata.findViewById(R.id.btnMas).performLongClick();
        campoDe(dialogo().getWindow().getDecorView()).setText("");
        aceptarDialogo();
        assertEquals("Solo se permiten cantidades enteras", toast());

        lata.findViewById(R.id.btnMas).performLongClick();
        campoDe(dialogo().getWindow().getDecorView()).setText("0");
        aceptarDialogo();
        assertEquals("0.00 / 0", total());
    }

    @Test
    public void filtrosAbrenElPanelYListanLaCategoria() {
        abrirProductos();
        LinearLayout filtros = pantalla.findViewById(R.id.linearFiltros);
        // The filter panel is collapsed by a zero height, and the menu item gives it a nonzero
        // one.
        assertEquals(0, filtros.getLayoutParams().height);
        shadowOf(pantalla).clickMenuItem(R.id.menu_filtro);
        assertNotEquals(0, filtros.getLayoutParams().height);

        Spinner categorias = pantalla.findViewById(R.id.spinnerCategorias);
        Spinner marcas = pantalla.findViewById(R.id.spinnerMarcas);
        Spinner presentaciones = pantalla.findViewById(R.id.spinnerPresentaciones);
        // The three spinners are filled asynchronously, so the test waits for them. Filtering with
        // nothing selected is refused.
        esperar("filtros", () -> categorias.getAdapter() != null && marcas.getAdapter() != null && presentaciones.getAdapter() != null);
        pantalla.findViewById(R.id.btnFiltrar).performClick();
        assertEquals("No ha seleccionado ningun filtro", toast());

        esperar("categorias", () -> categorias.getAdapter() != null && categorias.getAdapter().getCount() == 3);
        // Choosing the third category narrows the brands to 2. Filtering then leaves only product
        // 601 and collapses the panel again.
        categorias.setSelection(2);
        esperar("marcas de la categoria", () -> marcas.getAdapter().getCount() == 2);
        pantalla.findViewById(R.id.btnFiltrar).performClick();
        esperar("productos filtrados", () -> filas(productos) == 1);
        assertEquals("601", texto(fila(productos, 0), R.id.tvClaveProducto));
        assertEquals(0, filtros.getLayoutParams().height);
    }

    @Test
    public void imagenDelProductoSeCargaDelServidor() {
        abrirProductos();
        // The image button opens a dialog titled with the product name, and the picture is fetched
        // from the server. The wait ends once a drawable is set, and the close button dismisses
        // the dialog.
        fila(productos, 0).findViewById(R.id.btnImagen).performClick();
        Dialog imagen = dialogo();
        assertEquals("CLARA LATA", ((android.widget.TextView) imagen.findViewById(R.id.tvNombreImagen)).getText().toString());
        esperar("imagen", () -> ((ImageView) imagen.findViewById(R.id.imagen)).getDrawable() != null);
        imagen.findViewById(R.id.ibClose).performClick();
        assertEquals(false, imagen.isShowing());
    }
}
