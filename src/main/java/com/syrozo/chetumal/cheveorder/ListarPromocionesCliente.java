/*
 * Lists the promotions the branch server offers the logged-in client, with a running total that
 * the adapter keeps in tvTotal. onCreate sends a visitor with no session back to Principal;
 * otherwise it wires the list and the total label and calls consultarPromociones. That method GETs
 * the client's promotions through GenericoVolleyTapachula and turns each JSON element into a
 * PromocionesCliente. It stores the list in listaPromociones and binds a new
 * PromocionesClienteAdapter over that same list. Any other server answer, or unreadable JSON, only
 * shows a Toast and leaves the screen as it was.
 */
package com.syrozo.chetumal.cheveorder;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.Volley.GenericoVolleyTapachula;
import com.syrozo.chetumal.cheveorder.Volley.HilosInterfaz;
import com.syrozo.chetumal.cheveorder.adapters.PromocionesClienteAdapter;
import com.syrozo.chetumal.cheveorder.models.PromocionesCliente;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's promotions, with the quantity picked of each and their running total.
 */
public class ListarPromocionesCliente extends AppCompatActivity {

    /**
     * Null until the first "OK" answer, then replaced as a whole on each one. It is the same list
     * object the adapter gets, so changes the adapter makes to its items show here too.
     */
    public static List<PromocionesCliente> listaPromociones;

    private RecyclerView recicladorPromociones;
    private TextView tvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_promociones_cliente);
        // The up arrow ends in onSupportNavigateUp, which acts as Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Validar que ya inicio sessión
        if (Singleton.usuario == null) {
            Intent intent = new Intent(this, Principal.class);
            // Clearing the task leaves Principal alone on the stack, so Back cannot return to this
            // screen without a session.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Returning here matters: consultarPromociones reads Singleton.usuario and would throw
            // a NullPointerException.
            return;
        }

        recicladorPromociones = findViewById(R.id.recicladorPromociones);
        recicladorPromociones.setLayoutManager(new LinearLayoutManager(this));
        tvTotal = findViewById(R.id.tvTotal);
        //PromocionesClienteAdapter vuelve a leer el total como double
        tvTotal.setText("0.00");

        consultarPromociones();
    }

    private void consultarPromociones() {
        // A path relative to R.string.URLTAP, with the id appended unencoded: id "15" gives
        // "listar_promociones_cliente?cliente=15".
        String url = "listar_promociones_cliente?cliente=" + Singleton.usuario.getId_cliente_agencia();
        new GenericoVolleyTapachula(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                try {
                    JSONObject json = new JSONObject(respuesta);
                    // A missing "Respuesta" key throws JSONException and is reported like bad
                    // JSON.
                    switch (json.getString("Respuesta")) {
                        case "OK":
                            JSONArray arrayPromociones = json.getJSONArray("Promociones");
                            List<PromocionesCliente> lista = new ArrayList<>();
                            // An element missing a field, or holding a non-numeric value where a
                            // number is read, throws and aborts the whole list, so nothing is
                            // shown.
                            for (int indice = 0; indice < arrayPromociones.length(); indice++) {
                                JSONObject jsonPromocion = arrayPromociones.getJSONObject(indice);
                                PromocionesCliente promocion = new PromocionesCliente();
                                promocion.setClave(jsonPromocion.getInt("clave"));
                                promocion.setPromocion(jsonPromocion.getString("promocion"));
                                promocion.setProducto(jsonPromocion.getString("producto"));
                                promocion.setPrecioLista(jsonPromocion.getDouble("precio_lista"));
                                promocion.setPrecioPromocion(jsonPromocion.getDouble("precio_promocion"));
                                // The quantity the client picks is not read here and stays 0.
                                promocion.setCantidadProducto(jsonPromocion.getInt("cantidad_producto"));
                                lista.add(promocion);
                            }
                            // Published only after every element has parsed, so it never holds a
                            // partial list.
                            listaPromociones = lista;
                            // An empty "Promociones" array binds an empty list and the total stays
                            // "0.00".
                            recicladorPromociones.setAdapter(new PromocionesClienteAdapter(ListarPromocionesCliente.this, lista, tvTotal));
                            break;
                        case "Faltan datos":
                            Toast.makeText(ListarPromocionesCliente.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(ListarPromocionesCliente.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ListarPromocionesCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                }
            }
        }).ejecutar();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes this activity, returning to the screen that opened it.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
