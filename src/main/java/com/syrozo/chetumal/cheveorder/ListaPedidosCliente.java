/*
 * Shows one client's orders in a list. On creation it checks that Singleton.usuario is set; if it
 * isn't, it sends the user back to Principal in a fresh task. Otherwise it builds a query from the
 * user's client and distributor ids and hands it to GenericoVolley. The reply text passed to
 * procesoFinalizado is parsed into PedidosCliente objects, which PedidosClienteAdapter shows in
 * the RecyclerView. The RecyclerView has no adapter until that callback parses an "OK" reply, and
 * any other known status only shows a Toast.
 */
package com.syrozo.chetumal.cheveorder;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.Volley.GenericoVolley;
import com.syrozo.chetumal.cheveorder.Volley.HilosInterfaz;
import com.syrozo.chetumal.cheveorder.adapters.PedidosClienteAdapter;
import com.syrozo.chetumal.cheveorder.models.PedidosCliente;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaPedidosCliente extends AppCompatActivity {

    private RecyclerView recicladorPedidos;
    /**
     * Replaced with a new adapter each time an "OK" reply is parsed; it stays null until then.
     */
    private RecyclerView.Adapter adaptador;
    private RecyclerView.LayoutManager adminLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_pedidos_cliente);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Validar que ya inicio sessión
        if (Singleton.usuario == null){
            // The query in consultarPedidosCliente reads Singleton.usuario, so it must not run
            // without a user. The flags clear the existing task so this screen is not left on the
            // back stack.
            Intent intent = new Intent(this, Principal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Returning here skips the view setup and the query after finish().
            return;
        }

        recicladorPedidos = findViewById(R.id.recicladorPedidos);
        recicladorPedidos.setHasFixedSize(true);
        adminLayout = new LinearLayoutManager(this);
        recicladorPedidos.setLayoutManager(adminLayout);

        consultarPedidosCliente();
    }

    private void consultarPedidosCliente(){
        // For example, client-agency id 12 and user id 5 give
        // "listar_pedidos_cliente?cliente=12&distribuidor=5".
        String consulta = "listar_pedidos_cliente?cliente="+Singleton.usuario.getId_cliente_agencia()+"&distribuidor="+Singleton.usuario.getId();
        new GenericoVolley(this, consulta, "YOUR_API_KEY", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                System.out.println(respuesta);
                try {
                    JSONObject jpedidosXcliente = new JSONObject(respuesta);
                    // getString throws JSONException when "Respuesta" is absent, which the catch
                    // below handles. A status that matches no case falls through the switch and
                    // does nothing.
                    switch (jpedidosXcliente.getString("Respuesta")){
                        case "Faltan datos":
                            Toast.makeText(ListaPedidosCliente.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                            break;
                        case "Error en base de datos":
                            Toast.makeText(ListaPedidosCliente.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                            break;
                        case "No conecto con la base de datos":
                            Toast.makeText(ListaPedidosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                            break;
                        case "OK":
                            // Every get call in the loop throws JSONException when a key is
                            // missing or can't be converted. So one malformed order drops the
                            // whole list, and only the "Error con json" Toast appears.
                            JSONArray arrayPedidos = jpedidosXcliente.getJSONArray("Pedidos");
                            List<PedidosCliente> listaPedidos = new ArrayList<>();

                            //Recorrer todo el array
                            for (int indice = 0; indice < arrayPedidos.length(); indice ++ ){
                                JSONObject jsonPedido = arrayPedidos.getJSONObject(indice);
                                PedidosCliente pedidos = new PedidosCliente();
                                pedidos.setId(jsonPedido.getInt("id"));
                                pedidos.setAgencia(jsonPedido.getInt("agencia"));
                                pedidos.setDistribuidor(jsonPedido.getInt("distribuidor"));
                                pedidos.setClienteAgencia(jsonPedido.getInt("cliente_agencia"));
                                pedidos.setImporte(jsonPedido.getDouble("importe"));
                                pedidos.setFechaSolicitud(jsonPedido.getString("fecha_solicitud"));
                                pedidos.setEstatus(jsonPedido.getString("estatus"));
                                pedidos.setCajas(jsonPedido.getInt("cajas"));
                                pedidos.setRecogerAgencia(jsonPedido.getInt("recoger_agencia"));
                                listaPedidos.add(pedidos);
                            }
                            // The adapter is built once, after every order has been parsed, and
                            // attached in a single step.
                            adaptador = new PedidosClienteAdapter(ListaPedidosCliente.this, listaPedidos);
                            recicladorPedidos.setAdapter(adaptador);
                            break;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    System.out.println("ERROR JSON: "+e.getMessage());
                    Toast.makeText(ListaPedidosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                }
            }
        }).ejecutar();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the back button, which closes this activity.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
