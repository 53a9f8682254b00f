/*
 * Checks that promotion quantities add their prices to the total, also under a locale that writes
 * decimals with a comma. Removing the promotions again brings the total and the shared promotion
 * list back to zero.
 */
package com.syrozo.chetumal.cheveorder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * J17 promotions: list, quantities, total.
 */
public class PromocionesTest extends PruebaApp {

    @Test
    public void promocionesSumanSuPrecioAlTotal() {
        iniciarSesion();
        ListarPromocionesCliente pantalla = abrir(ListarPromocionesCliente.class);
        RecyclerView promociones = pantalla.findViewById(R.id.recicladorPromociones);
        esperar("promociones", () -> filas(promociones) == 2);
        View lata = fila(promociones, 0);
        assertEquals("Dos por uno en lata", texto(lata, R.id.tvPromocion));
        assertEquals("300.25", texto(lata, R.id.tvPrecioPromocion));

        lata.findViewById(R.id.btnMas).performClick();
        fila(promociones, 1).findViewById(R.id.btnMas).performClick();
        // 300.25 plus the second promotion gives 499.75, so the second costs 199.50. The text is
        // parsed as a double because its format is not what this step checks.
        assertEquals(499.75, Double.parseDouble(texto(pantalla.getWindow().getDecorView(), R.id.tvTotal)), 1e-9);
        Locale local = Locale.getDefault();
        Locale.setDefault(new Locale("es", "ES")); // a device whose decimal mark is the comma
        try {
            // Under the comma locale the remaining total still reads "199.50", with a point.
            lata.findViewById(R.id.btnMenos).performClick();
            assertEquals("199.50", texto(pantalla.getWindow().getDecorView(), R.id.tvTotal));
            fila(promociones, 1).findViewById(R.id.btnMenos).performClick();
        } finally {
            // Restored in finally so a failed assertion cannot leave the comma locale to later
            // tests.
            Locale.setDefault(local);
        }
        assertEquals("0.00", texto(pantalla.getWindow().getDecorView(), R.id.tvTotal));
        // The static list keeps quantities beyond the screen, so both must be back to 0.
        assertEquals(0, ListarPromocionesCliente.listaPromociones.get(0).getCantidad());
        assertEquals(0, ListarPromocionesCliente.listaPromociones.get(1).getCantidad());
    }
}
