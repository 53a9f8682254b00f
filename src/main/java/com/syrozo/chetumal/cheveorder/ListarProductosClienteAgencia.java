/*
 * Lets a signed-in agency client pick products and order them for pickup at the agency. On start
 * it loads the product list and the category, brand and presentation lists from the server;
 * picking a category or brand reloads the narrower lists, and the filter button reloads products
 * for the chosen keys. Quantities live in the static listaProductosExistentes, which every
 * ProductosClienteAdapter receives and each product reload merges back by product key. An order
 * runs as a chain: summary dialog, stock check, a first write that returns a folio, a second write
 * with that folio, then a confirmation e-mail through Retrofit. Meanwhile three timer threads open
 * and close a progress dialog and show the final result.
 */
package com.syrozo.chetumal.cheveorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.Volley.GenericoVolley;
import com.syrozo.chetumal.cheveorder.Volley.GenericoVolleyTapachula;
import com.syrozo.chetumal.cheveorder.Volley.HilosInterfaz;
import com.syrozo.chetumal.cheveorder.adapters.ProductosClienteAdapter;
import com.syrozo.chetumal.cheveorder.extras.General;
import com.syrozo.chetumal.cheveorder.models.Categoria;
import com.syrozo.chetumal.cheveorder.models.EnviarCorreoRequestDto;
import com.syrozo.chetumal.cheveorder.models.Marca;
import com.syrozo.chetumal.cheveorder.models.Presentacion;
import com.syrozo.chetumal.cheveorder.models.ProductosCliente;
import com.syrozo.chetumal.cheveorder.models.ResponseApiDto;
import com.syrozo.chetumal.cheveorder.retrofit.BasicAuthInterceptor;
import com.syrozo.chetumal.cheveorder.retrofit.RetrofitApi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fields tie the many asynchronous answers together: the product lists, the order flags and
 * the folio data are written by server callbacks and read by the timer threads and button
 * handlers.
 */
public class ListarProductosClienteAgencia extends AppCompatActivity {

    /**
     * Latest product list from consultarProductosCliente under whatever filter was applied. Each
     * OK answer replaces it. Being static, it outlives this activity instance.
     */
    public static List<ProductosCliente> listaProductos;

    /**
     * tvTotal is more than a label: its text goes out as the order amount in both realizarPedido
     * and insertarPedidoTapachula. Both views are handed to each adapter, and the summary dialog
     * copies them back and forth.
     */
    private TextView tvTotal,tvTotalCajas;
    /**
     * Disabled while the order button's handler and the summary dialog run. Each path back to the
     * list enables it again: the two toasts, the dialog's cancel and its accept.
     */
    private Button btnPedido;
    private RecyclerView recicladorProductos;
    /**
     * Source of the quantities used for the order. It starts empty in onCreate. The first OK
     * product answer makes it the very same list object as listaProductos. Later answers copy
     * quantities out of it by product key instead of replacing it.
     */
    public static List<ProductosCliente> listaProductosExistentes;
    /**
     * Replaced by a new ProductosClienteAdapter on every OK product answer. The summary's cancel
     * button notifies whichever instance is current at that moment.
     */
    private RecyclerView.Adapter adaptador;
    private RecyclerView.LayoutManager adminLayout;
    /**
     * The filter panel is hidden and shown only by changing its layout height: 0 hides it, and the
     * parent's height value shows it.
     */
    private LinearLayout linearFiltros;
    private Spinner spinnerCategorias,spinnerMarcas,spinnerPresentaciones;
    private Button btnCancelarFiltro,btnFiltrar;
    /**
     * True while the filter panel is open. The menu item toggles it, and the cancel and filter
     * buttons set it back to false when they close the panel.
     */
    private boolean estaAbjo = false;
    private boolean realizandoPedido =false;
    // Numbers of the latest brand and presentation requests: an older answer that lands after a
    // newer one is dropped.
    private int consultaMarcas = 0, consultaPresentaciones = 0;
    /**
     * Reassigned each time the summary dialog opens. consultarExistencia reads it when the stock
     * answer arrives, so it always refers to the checkbox of the most recently built dialog.
     */
    private CheckBox cbRecogerAgencia;

    /**
     * True until the first OK product answer. That answer becomes listaProductosExistentes; every
     * later answer has quantities merged in from it instead.
     */
    private Boolean intento = true;
    /**
     * Set by the order response and read by HiloResultado; 0 means no folio yet.
     */
    private int folio1 = 0;
    /**
     * Pickup date and time text taken from "FechaRecogerAgencia" in the first order write. It is
     * shown in the success dialog and also passed to insertarPedidoTapachula.
     */
    private String fechaHora="";
    /**
     * 1 once the order got a folio. HiloCierreProgreso reads it to leave the progress dialog open.
     */
    private int Entro = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout, wires the list, buttons, spinners and filter panel, then starts the
        // four initial loads. Without a user in Singleton it does none of this.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_productos_cliente_agencia);

        // The up arrow reaches onSupportNavigateUp, which behaves like Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every request below reads Singleton.usuario. With no user, the task is cleared and
        // restarted at Principal, and the return skips all view setup.
        if(Singleton.usuario==null){
            Intent i = new Intent(this,Principal.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            return;
        }

        recicladorProductos = findViewById(R.id.recicladorProductos);
        recicladorProductos.setHasFixedSize(true);
        adminLayout = new LinearLayoutManager(this);
        recicladorProductos.setLayoutManager(adminLayout);
        // No views of view type 0 are kept in the pool, so rows that scroll back in are inflated
        // anew instead of being rebound from a recycled view.
        recicladorProductos.getRecycledViewPool().setMaxRecycledViews(0,0);

        tvTotal = findViewById(R.id.tvTotal);
        tvTotalCajas = findViewById(R.id.tvTotalCajas);
        btnPedido = findViewById(R.id.btnPedido);
        btnPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Realizar Pedido
                btnPedido.setEnabled(false);
                // Builds the order from the shared quantity list, not from the rows now visible,
                // so products hidden by a filter still count. Example: quantities 0, 3 and 2 keep
                // two products, with a total of 5 boxes.
                List<ProductosCliente> listaProductosFiltrada = new ArrayList<>();
                for(ProductosCliente pc : listaProductosExistentes) {
                    if(pc.getCantidad()>0)
                        listaProductosFiltrada.add(pc);
                }

                if(listaProductosFiltrada.isEmpty()){
                    Toast.makeText(ListarProductosClienteAgencia.this, "Necesitas agregar productos para poder realizar el pedido", Toast.LENGTH_SHORT).show();
                    btnPedido.setEnabled(true);
                }else{
                    // cantidadTotal is the sum of the kept quantities. The check below enforces
                    // the one-box minimum before the summary opens.
                    int cantidadTotal = 0;
                    for(ProductosCliente pc : listaProductosFiltrada){
                        cantidadTotal+=pc.getCantidad();
                    }
                    if(cantidadTotal>=1) {
                        mostrarResumenDePedido(listaProductosFiltrada);
                    }else{
                        Toast.makeText(ListarProductosClienteAgencia.this, "El pedido minimo es de una caja.", Toast.LENGTH_SHORT).show();
                        btnPedido.setEnabled(true);
                    }
                }
            }
        });
        linearFiltros = findViewById(R.id.linearFiltros);
        spinnerCategorias = findViewById(R.id.spinnerCategorias);
        spinnerMarcas = findViewById(R.id.spinnerMarcas);
        spinnerPresentaciones = findViewById(R.id.spinnerPresentaciones);
        btnCancelarFiltro = findViewById(R.id.btnCancelarFiltro);
        btnFiltrar = findViewById(R.id.btnFiltrar);
        listaProductosExistentes = new ArrayList<>();

        // The filter panel starts collapsed, so estaAbjo=false matches what is on screen.
        ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
        layoutParams.height=0;
        linearFiltros.setLayoutParams(layoutParams);

        // The four requests start together and may answer in any order. Each one fills only its
        // own view, so their order does not matter.
        consultarProductosCliente(-1,-1,-1);
        consultarCategorias();
        consultarMarcas(-1);
        consultarPresentaciones(-1,-1);

        spinnerCategorias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt row that consultarCategorias puts first, so it means no
                // category. In that case brands and presentations reload unfiltered.
                if(position==0){
                    consultarMarcas(-1);
                    consultarPresentaciones(-1,-1);
                }
                else{
                    String catSeleceted = spinnerCategorias.getSelectedItem().toString();
                    // Rows read "key.- name". Splitting on '.', '-' and space leaves the key as
                    // the first token: "12.- Name" gives 12. Only rows after the prompt reach this
                    // line, because the prompt does not start with a number.
                    StringTokenizer st = new StringTokenizer(catSeleceted,".- ");
                    int categoria = Integer.parseInt(st.nextToken().trim());
                    consultarMarcas(categoria);
                    // The presentations are narrowed by category alone; -1 means no brand.
                    consultarPresentaciones(categoria,-1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerMarcas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the brand prompt reloads every presentation, even when a category is
                // selected.
                if(position==0){
                    consultarPresentaciones(-1,-1);
                }
                else{
                    String marSeleceted = spinnerMarcas.getSelectedItem().toString();
                    StringTokenizer st = new StringTokenizer(marSeleceted,".- ");
                    int marca = Integer.parseInt(st.nextToken().trim());
                    // Narrows presentations by brand alone, with -1 for the category. A category
                    // selected at the same time is not passed here.
                    consultarPresentaciones(-1,marca);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Closes the panel and restores the unfiltered state. The new category adapter puts that
        // spinner back on its prompt row, and the reloaded product list keeps chosen quantities
        // through the merge in consultarProductosCliente.
        btnCancelarFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estaAbjo=false;
                ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
                layoutParams.height=0;
                linearFiltros.setLayoutParams(layoutParams);

                //Lista productos como estaba
                consultarProductosCliente(-1,-1,-1);
                consultarCategorias();
                consultarMarcas(-1);
                consultarPresentaciones(-1,-1);
            }
        });

        btnFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each spinner, position 0 is the prompt row and any higher position holds a
                // "key.- name" row.
                int itemCat = spinnerCategorias.getSelectedItemPosition();
                int itemMar = spinnerMarcas.getSelectedItemPosition();
                int itemPre = spinnerPresentaciones.getSelectedItemPosition();

                // With no filter chosen, it shows a toast and leaves the panel open.
                if(itemCat==0 && itemMar==0 && itemPre==0){
                    Toast.makeText(ListarProductosClienteAgencia.this, "No ha seleccionado ningun filtro",Toast.LENGTH_SHORT).show();
                }else {


                // A value of -1 tells consultarProductosCliente to leave that parameter out of the
                // URL.
                int categoria = -1;
                int marca = -1;
                int presentacion = -1;

                if (itemCat > 0) {
                    String catSeleceted = spinnerCategorias.getSelectedItem().toString();
                    StringTokenizer st = new StringTokenizer(catSeleceted, ".- ");
                    categoria = Integer.parseInt(st.nextToken().trim());
                }

                if (itemMar > 0) {
                    String marSeleceted = spinnerMarcas.getSelectedItem().toString();
                    StringTokenizer st2 = new StringTokenizer(marSeleceted, ".- ");
                    marca = Integer.parseInt(st2.nextToken().trim());
                }

                if (itemPre > 0) {
                    String preSeleceted = spinnerPresentaciones.getSelectedItem().toString();
                    StringTokenizer st3 = new StringTokenizer(preSeleceted, ".- ");
                    presentacion = Integer.parseInt(st3.nextToken().trim());
                }

                    // The panel closes only when at least one filter was chosen.
                    estaAbjo=false;
                    ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
                    layoutParams.height=0;
                    linearFiltros.setLayoutParams(layoutParams);

                // The filtered reload replaces the list and adapter. Quantities already entered
                // are carried over through listaProductosExistentes.
                consultarProductosCliente(categoria,marca,presentacion);

                }
            }
        });
    }

    private void consultarPresentaciones(int categoria, int marca){
        // Pre-incrementing gives this call its own number before the request leaves, and the
        // callback compares it with the field. Example: a category pick sends call 4 and the
        // cancel button then sends call 5. If call 4 answers last it is dropped, and the spinner
        // keeps call 5's list.
        final int consulta = ++consultaPresentaciones;
        String url = "consultar_presentaciones";

        // The first parameter added uses '?' and a second uses '&'. Example: categoria 3 and marca
        // 7 give "consultar_presentaciones?categoria=3&marca=7". Categoria -1 with marca 7 gives
        // "?marca=7", and both at -1 give the bare path.
        if(categoria>-1)
            url += "?categoria="+categoria;
        if(marca>-1 && categoria==-1)
            url += "?marca="+marca;
        if(marca>-1 && categoria>-1)
            url += "&marca="+marca;

        System.out.println(url);
        new GenericoVolleyTapachula(ListarProductosClienteAgencia.this, url, "API_PASSWORD_PLACEHOLDER", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                if(consulta != consultaPresentaciones){
                    return;
                }
                System.out.println(respuesta);

                try {
                    final JSONObject json = new JSONObject(respuesta);
                    final String resp = json.getString("Respuesta");

                    // The server reports its outcome in "Respuesta". A status that matches none of
                    // the cases changes nothing on screen.
                    switch (resp){
                        case "OK":

                            JSONArray arrayPresentaciones = json.getJSONArray("Presentaciones");
                            List<Presentacion> listaPresentaciones = new ArrayList<Presentacion>();
                            List<String> listaStringPre = new ArrayList<>();
                            // The prompt row fills index 0. The spinner listeners and the filter
                            // button rely on that to read position 0 as no filter.
                            listaStringPre.add("Selecciona una presentacion");

                            for (int i=0;i<arrayPresentaciones.length();i++){

                                JSONObject jsonPresentacion = arrayPresentaciones.getJSONObject(i);

                                Presentacion pre = new Presentacion();
                                pre.setClvaePresentacion(jsonPresentacion.getInt("clave_prs"));
                                pre.setNombrePresentacion(jsonPresentacion.getString("nombre_prs"));
                                pre.setClaveCategoria(jsonPresentacion.getInt("clave_cat"));
                                pre.setClaveMarca(jsonPresentacion.getInt("clave_mar"));
                                listaPresentaciones.add(pre);
                                // Written as "key.- name", the format the StringTokenizer calls
                                // parse back into a key.
                                listaStringPre.add(pre.getClvaePresentacion()+".- "+pre.getNombrePresentacion());
                            }
                            ArrayAdapter<String> presentacionesAdapter = new ArrayAdapter<>(ListarProductosClienteAgencia.this,
                                    android.R.layout.simple_spinner_item,listaStringPre);
                            // A new adapter replaces the old list, so the presentation spinner's
                            // previous selection is lost.
                            spinnerPresentaciones.setAdapter(presentacionesAdapter);
                            break;

                        case "No conecto con la base de datos":
                            Toast.makeText(ListarProductosClienteAgencia.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                            break;

                        case "Error en base de datos":
                            Toast.makeText(ListarProductosClienteAgencia.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                    System.out.println("ERROR JSON: "+e.getMessage());
                    Toast.makeText(ListarProductosClienteAgencia.this, "Error con json", Toast.LENGTH_SHORT).show();
                }
            }
        }).ejecutar();
    }

    private void consultarMarcas(int categoria){
        // Same numbering scheme as consultarPresentaciones: only the answer to the latest call may
        // replace the brand spinner.
        final int consulta = ++consultaMarcas;
        String url = "consultar_marcas";

        // Only a category can narrow brands; -1 leaves the URL without parameters.
        if(categoria>-1){
            url += "?categoria="+categoria;
        }

        new GenericoVolleyTapachula(ListarProductosClienteAgencia.this, url, "API_PASSWORD_PLACEHOLDER", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                if(consulta != consultaMarcas){
                    return;
                }
                System.out.println(respuesta);

                try {
                    final JSONObject json = new JSONObject(respuesta);
                    final String resp = json.getString("Respuesta");

                    switch (resp){
                        case "OK":

                            JSONArray arrayMarcas = json.getJSONArray("Marcas");
                            List<Marca> listaMarcas = new ArrayList<Marca>();
                            List<String> listaStringMar = new ArrayList<>();
                            // Prompt row at index 0, matching the check in the brand listener.
                            listaStringMar.add("Selecciona una marca");

                            for (int i=0;i<arrayMarcas.length();i++){

                                JSONObject jsonMarca = arrayMarcas.getJSONObject(i);

                                Marca mar = new Marca();
                                mar.setClaveMarca(jsonMarca.getInt("clave_mar"));
                                mar.setNombreMarca(jsonMarca.getString("nombre_marca"));
                                mar.setClaveCategoria(jsonMarca.getInt("clave_cat"));

                                listaMarcas.add(mar);
                                // Same "key.- name" format that the listener and the filter button
                                // parse.
                                listaStringMar.add(mar.getClaveMarca()+".- "+mar.getNombreMarca());
                            }
                            ArrayAdapter<String> marcasAdapter = new ArrayAdapter<>(ListarProductosClienteAgencia.this,
                                    android.R.layout.simple_spinner_item,listaStringMar);
                            spinnerMarcas.setAdapter(marcasAdapter);
                            break;

                        case "No conecto con la base de datos":
                            Toast.makeText(ListarProductosClienteAgencia.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                            break;

                        case "Error en base de datos":
                            Toast.makeText(ListarProductosClienteAgencia.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                    System.out.println("ERROR JSON: "+e.getMessage());
                    Toast.makeText(ListarProductosClienteAgencia.this, "Error con json", Toast.LENGTH_SHORT).show();
                }
            }
        }).ejecutar();
    }

    /**
     * This load has no request number, unlike brands and presentations. Each answer replaces the
     * category adapter in the order it arrives.
     */
    private void consultarCategorias(){
        String url = "consultar_categorias";
        new GenericoVolleyTapachula(ListarProductosClienteAgencia.this, url, "API_PASSWORD_PLACEHOLDER", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                System.out.println(respuesta);

                try {
                    final JSONObject json = new JSONObject(respuesta);
                    final String resp = json.getString("Respuesta");

                    switch (resp){

                        case "OK":

                            JSONArray arrayCategorias = json.getJSONArray("Categorias");
                            List<Categoria> listaCategorias = new ArrayList<Categoria>();
                            List<String> listaStringCat = new ArrayList<>();
                            // Prompt row at index 0, matching the check in the category listener.
                            listaStringCat.add("Selecciona una categoria");

                            for (int i=0;i<arrayCategorias.length();i++){

                                JSONObject jsonCategoria = arrayCategorias.getJSONObject(i);

                                Categoria cat = new Categoria();
                                cat.setClaveCategoria(jsonCategoria.getInt("clave_cat"));
                                cat.setNombreCategoria(jsonCategoria.getString("nombre_cat"));

                                listaCategorias.add(cat);
                                listaStringCat.add(cat.getClaveCategoria()+".- "+cat.getNombreCategoria());
                            }
                            ArrayAdapter<String> categoriasAdapter = new ArrayAdapter<>(ListarProductosClienteAgencia.this,
                                    android.R.layout.simple_spinner_item,listaStringCat);
                            spinnerCategorias.setAdapter(categoriasAdapter);
                            break;

                        case "No conecto con la base de datos":
                            Toast.makeText(ListarProductosClienteAgencia.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                            break;

                        case "Error en base de datos":
                            Toast.makeText(ListarProductosClienteAgencia.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                    System.out.println("ERROR JSON: "+e.getMessage());
                    Toast.makeText(ListarProductosClienteAgencia.this, "Error con json", Toast.LENGTH_SHORT).show();
                }
            }
        }).ejecutar();
    }

    /**
     * Shows a summary dialog built over the filtered products. Its adapter also receives the
     * shared quantity list and updates the dialog's own total views. The dialog cannot be
     * cancelled, so only its two buttons close it, and both copy the dialog's totals back to the
     * main screen.
     */
    private void mostrarResumenDePedido(List<ProductosCliente> listaFiltrada){

        final Dialog dialogoResumen = new Dialog(this);
        dialogoResumen.setCancelable(false);
        dialogoResumen.setTitle("Resumen de pedido");
        dialogoResumen.setContentView(R.layout.resumen_pedido_producto);

        RecyclerView recicladorResumen = dialogoResumen.findViewById(R.id.recicladorResumenPedido);
        recicladorResumen.setHasFixedSize(true);
        RecyclerView.LayoutManager adminLayout = new LinearLayoutManager(this);
        recicladorResumen.setLayoutManager(adminLayout);
        recicladorResumen.getRecycledViewPool().setMaxRecycledViews(0,0);

        final TextView tvTotalResumen = dialogoResumen.findViewById(R.id.tvTotalResumen);
        // The dialog starts with the main screen's totals. The adapter then updates these copies,
        // not the originals.
        tvTotalResumen.setText(tvTotal.getText());
        final TextView tvTotalCajasResumen = dialogoResumen.findViewById(R.id.tvTotalCajasResumen);
        tvTotalCajasResumen.setText(tvTotalCajas.getText());

        RecyclerView.Adapter adaptador = new ProductosClienteAdapter(this,listaFiltrada,tvTotalResumen,tvTotalCajasResumen,listaProductosExistentes);
        recicladorResumen.setAdapter(adaptador);

        Button botonCancelar = dialogoResumen.findViewById(R.id.btnCancelar);
        Button botonAceptar = dialogoResumen.findViewById(R.id.btnAceptar);

        // The field is reassigned so that consultarExistencia reads this dialog's checkbox once
        // the stock answer arrives.
        cbRecogerAgencia = dialogoResumen.findViewById(R.id.cbRecogerAgencia);

        botonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoResumen.dismiss();
                // The totals come back from the dialog before the unfiltered reload, which
                // rebuilds the list with quantities merged from listaProductosExistentes.
                tvTotal.setText(tvTotalResumen.getText());
                tvTotalCajas.setText(tvTotalCajasResumen.getText());

                //Lista productos como estaba
                consultarProductosCliente(-1,-1,-1);
                // Notifies the adapter now in place. The reload above sets a new one when its
                // answer arrives.
                ListarProductosClienteAgencia.this.adaptador.notifyDataSetChanged();
                btnPedido.setEnabled(true);
            }
        });

        botonAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // realizandoPedido blocks a second acceptance while the chain runs. The
                // out-of-stock branch and the failure branches of the stock check and of
                // realizarPedido reset it. The
                // folio branch leaves it set, because the success dialog leads away from this
                // screen.
                if(!realizandoPedido) {

                    realizandoPedido = true;

                    // Copying the dialog's totals into tvTotal here matters, because
                    // realizarPedido later reads that text as the amount.
                    dialogoResumen.dismiss();
                    tvTotal.setText(tvTotalResumen.getText());
                    tvTotalCajas.setText(tvTotalCajasResumen.getText());
                    btnPedido.setEnabled(true);

                    // Order of the steps: HiloProgreso shows the progress dialog after 1 s. The
                    // stock check starts at once and, on OK, chains into realizarPedido and then
                    // insertarPedidoTapachula. HiloCierreProgreso at 2 s closes the progress dialog
                    // unless a folio has already arrived. HiloResultado from 10 s on, once the
                    // order has its answer, closes it and shows the result.
                    new HiloProgreso().start();

                    // Starts the stock check on the summary's list. Everything after it in the
                    // chain runs from server callbacks.
                    consultarExistencia(Singleton.usuario.getAgencia(), listaFiltrada);

                    new HiloCierreProgreso().start();

                    new HiloResultado().start();
                }
            }
        });

        dialogoResumen.show();
    }

    /**
     * Asks the server whether stock covers each product. The body is {"cvecli": client,
     * "productos": [{"cvepro", "canpro", "precio"}]}. If building the JSON throws, the outer catch
     * only logs it and no request is sent.
     */
    private void consultarExistencia(int agencia,List<ProductosCliente> listaFiltrada){
        try {
            String url = "consultar_existencias_producto";

            JSONObject json = new JSONObject();
            json.put("cvecli",Singleton.usuario.getId_cliente_agencia());

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonProducto;
            for(ProductosCliente pc : listaFiltrada){
                jsonProducto = new JSONObject();
                jsonProducto.put("cvepro", pc.getClave());
                jsonProducto.put("canpro", pc.getCantidad());
                // precio is the BigDecimal that consultarProductosCliente set to two decimals.
                jsonProducto.put("precio", pc.getPrecioContado());
                jsonArray.put(jsonProducto);
            }
            json.put("productos",jsonArray);

            System.out.println("SOLICITUD JSON: "+json.toString());

            new GenericoVolleyTapachula(ListarProductosClienteAgencia.this, url, "API_PASSWORD_PLACEHOLDER", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    try {
                        final JSONObject json = new JSONObject(respuesta);
                        final String resp = json.getString("Respuesta");

                        switch (resp){
                            case "Faltan datos":
                                realizandoPedido=false;
                                Toast.makeText(ListarProductosClienteAgencia.this, "Faltaron datos en el servidor", Toast.LENGTH_LONG).show();
                                break;

                            case "OK":
                                // The checkbox is read only when the answer arrives, so its state
                                // at that moment is passed on.
                                realizarPedido(listaFiltrada,cbRecogerAgencia.isChecked());
                                break;

                            case "No hay existencia":
                                JSONArray arrayProductos = json.getJSONArray("Productos");
                                // Builds a plain-text list with a header and one line per short
                                // product. Example: keys 15 and 22 give "CLAVE-DESCRIPCION", then
                                // "15 -desc" and "22 -desc" on separate lines.
                                String productos = "CLAVE-DESCRIPCION\n";

                                for (int i=0;i<arrayProductos.length();i++){
                                    JSONObject jsonProd = arrayProductos.getJSONObject(i);
                                    productos+=jsonProd.getInt("Clave")+" -"+jsonProd.getString("DescripcionCorta")+"\n";
                                }

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ListarProductosClienteAgencia.this);
                                builder1.setCancelable(false);
                                builder1.setTitle("No hay existencia suficiente para los siguientes productos");
                                builder1.setMessage(productos);
                                builder1.setPositiveButton(
                                        "ACEPTAR",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder1.show();
                                realizandoPedido=false;
                                break;

                            case "No conecto con la base de datos":
                                realizandoPedido=false;
                                Toast.makeText(ListarProductosClienteAgencia.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_LONG).show();
                                break;

                            // Any other status clears the flag without a message, so the user can
                            // accept again.
                            default:
                                realizandoPedido=false;
                        }

                    } catch (final JSONException e) {
                        realizandoPedido=false;
                        e.printStackTrace();
                        System.out.println("ERROR JSON: "+e.getMessage());
                        Toast.makeText(ListarProductosClienteAgencia.this, "Error con json", Toast.LENGTH_SHORT).show();
                    }
                }
            }).ejecutarSendJsonRequest(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First write of the order. importe is the text shown in tvTotal, sent as is, so that text
     * must hold the amount when this runs. Only "OK RECOGER AGENCIA" continues: it stores the
     * folio and pickup time for HiloResultado, sets Entro, and forwards to
     * insertarPedidoTapachula. The schedule statuses show the hours the server returns.
     */
    private void realizarPedido(List<ProductosCliente> listaFiltrada,boolean recogerAgencia){
        try {
            String url = "pedido_completo_recoger_agencia";

            JSONObject json = new JSONObject();
            // agencia, distribuidor and clienteAgencia all come from the signed-in user in
            // Singleton.
            json.put("agencia", Singleton.usuario.getAgencia());
            json.put("distribuidor", Singleton.usuario.getId());
            json.put("clienteAgencia",Singleton.usuario.getId_cliente_agencia());
            json.put("importe", tvTotal.getText().toString());
            json.put("tipo", "NORMAL");
            json.put("recogerAgencia", 1);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonProducto;
            for(ProductosCliente pc : listaFiltrada){
                jsonProducto = new JSONObject();
                jsonProducto.put("producto", pc.getClave());
                jsonProducto.put("descripcion", pc.getDescripcionCorta());
                jsonProducto.put("cantidad", pc.getCantidad());
                jsonProducto.put("precio", pc.getPrecioContado());
                jsonArray.put(jsonProducto);
            }
            json.put("productos",jsonArray);

            System.out.println("SOLICITUD JSON: "+json.toString());

            // Only this step uses GenericoVolley; every other request goes through
            // GenericoVolleyTapachula. The folio for the rest of the chain comes from this answer.
            new GenericoVolley(ListarProductosClienteAgencia.this, url, "API_PASSWORD_PLACEHOLDER",new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {

                    System.out.println(respuesta);

                    try {
                        final JSONObject json = new JSONObject(respuesta);
                        final String resp = json.getString("Respuesta");
                        // Each error status clears realizandoPedido and reports with a toast or
                        // dialog. Only "OK RECOGER AGENCIA" carries the chain on.
                        switch (resp){
                            case "No conecto con la base de datos":
                                realizandoPedido=false;
                                Toast.makeText(ListarProductosClienteAgencia.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                                break;
                            case "Faltan datos":
                                realizandoPedido=false;
                                Toast.makeText(ListarProductosClienteAgencia.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                                break;

                            case "Fallo algo":
                                realizandoPedido=false;
                                Toast.makeText(ListarProductosClienteAgencia.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                                break;

                            case "No recupero folio":
                                realizandoPedido=false;
                                Toast.makeText(ListarProductosClienteAgencia.this, "No recupero folio", Toast.LENGTH_SHORT).show();
                                break;

                            case "Error al recuperar folio":
                                realizandoPedido=false;
                                Toast.makeText(ListarProductosClienteAgencia.this, "Error al recuperar folio", Toast.LENGTH_SHORT).show();
                                break;

                            case "OK RECOGER AGENCIA":
                                // folio1 > 0 is what makes HiloResultado show the success dialog.
                                folio1 = json.getInt("Folio");
                                fechaHora = json.getString("FechaRecogerAgencia");
                                Entro = 1;
                                // The same folio, the code "N", the pickup time and the agency,
                                // passed as almacen, go to the second write.
                                insertarPedidoTapachula(folio1,listaFiltrada,"N",true,fechaHora,Singleton.usuario.getAgencia());
                                break;


                            // The order came after the last hour allowed for pickup requests.
                            // HoraMaxSolicitud is shown as is: 18 gives "... es a las 18 horas."
                            case "Exede Hora Solicitud Recoger Agencia":
                                realizandoPedido=false;
                                int horaMaxSolicitud = json.getInt("HoraMaxSolicitud");
                                AlertDialog.Builder builder3 = new AlertDialog.Builder(ListarProductosClienteAgencia.this);
                                builder3.setCancelable(false);
                                builder3.setTitle("Pedido fuera de horario");
                                builder3.setMessage("El horario maximo para solicitar el pedido para recoger en agencia es a las "+horaMaxSolicitud+" horas.");
                                builder3.setPositiveButton(
                                        "ACEPTAR",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder3.show();
                                break;

                            // Every pickup slot is taken. The message is fixed text suggesting a
                            // delivery order or another try tomorrow.
                            case "Hora proxima nula":
                                realizandoPedido=false;
                                int horaMinProxima = json.getInt("HoraMin");
                                int horaMaxProxima = json.getInt("HoraMax");
                                AlertDialog.Builder builder4 = new AlertDialog.Builder(ListarProductosClienteAgencia.this);
                                builder4.setCancelable(false);
                                builder4.setTitle("Horarios agotados");
                                builder4.setMessage("Los horarios para recoger en agencia estan agotados, puedes realizar tu pedido como pedido de entrega o intentar mañana en el horario marcado.");
                                builder4.setPositiveButton(
                                        "ACEPTAR",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder4.show();
                                break;

                            // Outside pickup hours. The message shows the window the server
                            // returned: HoraMin 9 and HoraMax 17 read "de las 9 horas a las 17
                            // horas".
                            case "Exede Hora Recoger Agencia":

                                realizandoPedido=false;
                                int folio = json.getInt("Folio");
                                int horaMin = json.getInt("HoraMin");
                                int horaMax = json.getInt("HoraMax");

                                AlertDialog.Builder builder = new AlertDialog.Builder(ListarProductosClienteAgencia.this);
                                builder.setCancelable(false);
                                builder.setTitle("Fuera de horario.");
                                builder.setMessage("Los horarios para recoger en agencia son de las "+horaMin+" horas a las "+horaMax+" horas, puedes realizar tu pedido como pedido de entrega o intentar mañana en el horario marcado.");
                                builder.setPositiveButton(
                                        "ACEPTAR",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                                break;

                        }
                    } catch (final JSONException e) {
                        realizandoPedido=false;
                        e.printStackTrace();
                        System.out.println("ERROR JSON: "+e.getMessage());
                        Toast.makeText(ListarProductosClienteAgencia.this, "Error con json", Toast.LENGTH_SHORT).show();
                    }
                }
            }).ejecutarSendJsonRequest(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void consultarProductosCliente(int categoria, int marca, int presentacion){
        // The client parameter always starts the query, so each filter below joins with '&'.
        // Example: categoria 3 and presentacion 5 give
        // "...?cliente=<id>&categoria=3&presentacion=5".
        String url = "listar_productos_cliente_recoger_agencia?cliente="+Singleton.usuario.getId_cliente_agencia();

        if(categoria>-1)
            url+="&categoria="+categoria;
        if(marca>-1)
            url+="&marca="+marca;
        if(presentacion>-1)
            url+="&presentacion="+presentacion;

        new GenericoVolleyTapachula(ListarProductosClienteAgencia.this, url, "API_PASSWORD_PLACEHOLDER", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                System.out.println(respuesta);

                try {
                    final JSONObject json = new JSONObject(respuesta);
                    final String resp = json.getString("Respuesta");

                    switch (resp){

                        case "OK":

                            JSONArray arrayProductos = json.getJSONArray("Productos");
                            List<ProductosCliente> listaProductos = new ArrayList<ProductosCliente>();

                            for (int i=0;i<arrayProductos.length();i++){

                                JSONObject jsonProd = arrayProductos.getJSONObject(i);

                                ProductosCliente pc = new ProductosCliente();
                                pc.setClave(jsonProd.getInt("Clave"));
                                pc.setListaPrecios(jsonProd.getInt("ListaPrecios"));
                                pc.setDescripcionCorta(jsonProd.getString("DescripcionCorta"));
                                pc.setDescripcionLarga(jsonProd.getString("DescripcionLarga"));
                                // The price arrives as a double and becomes a BigDecimal rounded
                                // to 2 places with HALF_EVEN. Example: 19.5 becomes 19.50, and
                                // 7.125, exact in binary, becomes 7.12 because ties go to the even
                                // digit.
                                pc.setPrecioContado(new BigDecimal(jsonProd.getDouble("PresioContado")).setScale(2, RoundingMode.HALF_EVEN));
                                pc.setExistencia(jsonProd.getInt("Existencia"));
                                pc.setAlmacen(jsonProd.getInt("Almacen"));
                                pc.setLimiteCajas(jsonProd.getInt("LimiteCajas"));
                                pc.setPedidoAcumulado(jsonProd.getInt("PedidoAcumulado"));

                                listaProductos.add(pc);
                            }
                            // The static list always holds the latest answer, filtered or not.
                            ListarProductosClienteAgencia.listaProductos = listaProductos;
                            // On the first answer both static fields point to one list, so
                            // quantities set on its products are the shared quantities.
                            if(intento){
                                ListarProductosClienteAgencia.listaProductosExistentes = listaProductos;
                                intento=false;
                            }else{ //Va a compara la cantidad que habia en los productos ya agregados y si alguna cantidad es mayo a 0, se agrega a nuestra nueva listaProductos
                                for(int y=0;y<listaProductosExistentes.size();y++){
                                    if(listaProductosExistentes.get(y).getCantidad()>0){
                                        for(ProductosCliente lp : listaProductos){
                                            System.out.println("Clave - "+listaProductosExistentes.get(y).getClave()+" - "+lp.getClave());
                                            if(lp.getClave() == listaProductosExistentes.get(y).getClave()){
                                                lp.setCantidad(listaProductosExistentes.get(y).getCantidad());
                                            }
                                        }
                                    }
                                }
                            }

                            // The new adapter gets the new list, the main total views and the
                            // shared list, and replaces the previous one in the RecyclerView.
                            adaptador = new ProductosClienteAdapter(ListarProductosClienteAgencia.this,listaProductos,tvTotal, tvTotalCajas,listaProductosExistentes);
                            recicladorProductos.setAdapter(adaptador);
                            break;

                        // On these statuses the list and adapter already shown stay as they were.
                        case "Faltan datos":
                            Toast.makeText(ListarProductosClienteAgencia.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                            break;

                        case "No conecto con la base de datos":
                            Toast.makeText(ListarProductosClienteAgencia.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                            break;

                        case "Error en base de datos":
                            Toast.makeText(ListarProductosClienteAgencia.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                    System.out.println("ERROR JSON: "+e.getMessage());
                    Toast.makeText(ListarProductosClienteAgencia.this, "Error con json", Toast.LENGTH_SHORT).show();
                }
            }
        }).ejecutar();
    }

    /**
     * Second write of the order, carrying the folio from realizarPedido. It posts to the same path
     * name through GenericoVolleyTapachula, with different field names. An OK answer triggers the
     * confirmation e-mail; other statuses only show a toast.
     */
    private void insertarPedidoTapachula(int folio, List<ProductosCliente> listaFiltrada, String normal, boolean recogerAgencia, String fechaRecogerAgencia, int almacen){
        try {
            String url = "pedido_completo_recoger_agencia";

            JSONObject json = new JSONObject();
            json.put("folped", folio);
            json.put("cvecli", Singleton.usuario.getId_cliente_agencia());
            json.put("clidgo", Singleton.usuario.getId());
            // The amount is again the current text of tvTotal.
            json.put("impven", tvTotal.getText().toString());
            json.put("tipven", "N");
            json.put("estven", "SOLICITADO");
            json.put("normal", normal);
            json.put("recogerAgencia", 1);
            // A null pickup time is sent as an empty string instead of leaving the field out.
            json.put("fechaRecogerAgencia", fechaRecogerAgencia==null?"":fechaRecogerAgencia);
            // The caller passes the user's agency number as almacen.
            json.put("almacen", almacen);

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonProducto;
            for(ProductosCliente pc : listaFiltrada){
                jsonProducto = new JSONObject();
                jsonProducto.put("cvepro", pc.getClave());
                jsonProducto.put("canpro", pc.getCantidad());
                jsonProducto.put("precio", pc.getPrecioContado());
                jsonArray.put(jsonProducto);
            }
            json.put("productos",jsonArray);

            System.out.println("SOLICITUD JSON: "+json.toString());

            new GenericoVolleyTapachula(ListarProductosClienteAgencia.this, url, "API_PASSWORD_PLACEHOLDER", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    try {
                        final JSONObject json = new JSONObject(respuesta);
                        final String resp = json.getString("Respuesta");

                        switch (resp){
                            case "Faltan datos":
                                Toast.makeText(ListarProductosClienteAgencia.this, "Faltaron datos en el servidor", Toast.LENGTH_LONG).show();
                                break;

                            case "OK":
                                // Uses the folio passed in, the same value as folio1, together
                                // with the client id as text.
                                enviarEmailPedido(folio,Singleton.usuario.getId_cliente_agencia());
                                break;

                            case "No se inserto el valor":
                                Toast.makeText(ListarProductosClienteAgencia.this, "No se inserto valor", Toast.LENGTH_LONG).show();
                                break;

                            case "No conecto con la base de datos":
                                Toast.makeText(ListarProductosClienteAgencia.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_LONG).show();
                        }

                    } catch (final JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: "+e.getMessage());
                        Toast.makeText(ListarProductosClienteAgencia.this, "Error con json", Toast.LENGTH_SHORT).show();
                    }
                }
            }).ejecutarSendJsonRequest(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_filtros; its menu_filtro item toggles the filter panel in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_filtros,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if(id==R.id.menu_filtro){

            // Toggles the panel: close by setting height 0, open by copying the parent's height.
            if(estaAbjo){

                estaAbjo = false;
                ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
                layoutParams.height=0;
                linearFiltros.setLayoutParams(layoutParams);

            }else{

                estaAbjo = true;

                // The cast expects the panel's parent to be a RelativeLayout; any other parent
                // throws ClassCastException.
                RelativeLayout parent = (RelativeLayout) linearFiltros.getParent();
                ViewGroup.LayoutParams parentParams = parent.getLayoutParams();

                ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
                // The parent's layout height value is copied as is. It may be a pixel size or a
                // constant such as MATCH_PARENT.
                layoutParams.height=parentParams.height;
                linearFiltros.setLayoutParams(layoutParams);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up runs the same path as the Back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Adds nothing to the default Back behaviour.
        super.onBackPressed();
    }

    /**
     * Builds the e-mail request from the folio and the client id. The id is text here and goes
     * through Integer.parseInt, so a non-numeric id throws NumberFormatException. Both numbers
     * widen to long.
     */
    private void enviarEmailPedido(int folio,String cvecli){
        EnviarCorreoRequestDto request = new EnviarCorreoRequestDto();

        long fol = folio;

        long cli = Integer.parseInt(cvecli);

        request.setCvecli(cli);
        request.setFolio(fol);

        // Device text is the brand and model joined by " --- ".
        String dispositivo = Build.BRAND + " --- " +
                Build.MODEL ;

        request.setDispositivo(dispositivo);

        enviarEmailRequest(request);
    }

    private void enviarEmailRequest(EnviarCorreoRequestDto request) {
        // A new OkHttp client and Retrofit instance are built on each call. They use
        // BasicAuthInterceptor, 60 s read and connect timeouts, the URLSAC base URL and Gson
        // conversion.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BasicAuthInterceptor())
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.URLSAC))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);
        Call<ResponseApiDto> call = retrofitApi.enviarEmail(request);

        // enqueue sends the request in the background and does not block the UI.
        call.enqueue(new Callback<ResponseApiDto>() {
            @Override
            public void onResponse(Call<ResponseApiDto> call, Response<ResponseApiDto> response) {
                // isSuccessful covers HTTP 2xx codes; any other code shows the generic toast.
                if(response.isSuccessful()){
                    ResponseApiDto respuesta = response.body();

                    // With "success", only the message "Mensaje enviado" counts as sent. Any other
                    // message shows the not-sent toast.
                    if(respuesta.getStatus().equals("success")){

                        if(respuesta.getMessage().equals("Mensaje enviado")){
                            Toast.makeText(ListarProductosClienteAgencia.this, "El correo de confirmación de este pedido ha sido enviado.", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(ListarProductosClienteAgencia.this, "El correo no pudo ser enviado", Toast.LENGTH_SHORT).show();
                        }
                    }

                    if(respuesta.getStatus().equals("error")){

                        // Only the "Request nulo." error opens a dialog, using the first entry of
                        // the error list, so that list must not be empty. Other error messages are
                        // ignored.
                        switch (respuesta.getError().getErrorMessage()){

                            case "Request nulo.":
                                generarDialogo(respuesta.getError().getErrorMessage(),respuesta.getError().getListaErrores().get(0));
                                break;
                        }
                    }
                }else{
                    Toast.makeText(ListarProductosClienteAgencia.this, "Ocurrio un error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseApiDto> call, Throwable t) {
                // Covers failures with no HTTP response, such as a timeout or an unreachable host,
                // and shows the Throwable's message.
                Toast.makeText(ListarProductosClienteAgencia.this, "Error: "+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Non-cancellable alert whose only button closes it. It is used for API error details.
     */
    private void generarDialogo(String titulo,String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(ListarProductosClienteAgencia.this);
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setPositiveButton(
                "Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * A plain thread used only for its 2 s delay. The dialog work goes through runOnUiThread,
     * because views and dialogs must be touched on the main thread.
     */
    class HiloCierreProgreso extends Thread{
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
                ListarProductosClienteAgencia.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Entro becomes 1 only when realizarPedido received a folio. In that case
                        // this thread leaves the progress dialog for HiloResultado to close.
                        if(Entro == 0) {
                            General.detenerProgressDialog();
                        }
                    }
                });
            } catch (InterruptedException e) {
                // An interrupted sleep skips the UI step, so the progress dialog stays for
                // HiloResultado to close.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the final result 10 s after acceptance, or once a later answer comes, and, on OK,
     * clears the task back to MenuPrincipal. Nothing is shown on a screen that is being left.
     */
    class HiloResultado extends Thread{
        @Override
        public void run() {
            try {
                // Ten seconds after acceptance this runs whatever the outcome, and waits for an
                // order whose answer has not come yet. The success dialog appears only if the
                // order response has set folio1; otherwise the progress dialog just closes.
                Thread.sleep(10000);
                ListarProductosClienteAgencia.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While the answer is still on its way and the screen is open, it looks
                        // again shortly.
                        if(realizandoPedido && folio1 == 0 && !isFinishing()) {
                            // Posting this same Runnable on tvTotal checks again every 500 ms
                            // until the flag clears, a folio arrives or the activity is finishing.
                            // Example: an order answer at 11.2 s is checked at 10, 10.5 and 11 s
                            // and taken at 11.5 s.
                            tvTotal.postDelayed(this, 500);
                            return;
                        }
                        // The progress dialog closes whatever the outcome, including after an
                        // error branch cleared the flag.
                        General.detenerProgressDialog();
                        if(folio1>0 && !isFinishing()) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(ListarProductosClienteAgencia.this);
                            builder1.setCancelable(false);
                            builder1.setTitle("Pedido realizado");
                            builder1.setMessage("Tu folio de pedido es: " + folio1 + "\nEl pedido fue marcado para recoger en agencia, esta es tu hora programada para pasar a recoger el pedido: " + fechaHora);
                            builder1.setPositiveButton(
                                    "ACEPTAR",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The clearing flags start a new task at
                                            // MenuPrincipal, so Back cannot return to this order
                                            // screen.
                                            Intent i = new Intent(ListarProductosClienteAgencia.this, MenuPrincipal.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);
                                        }
                                    });
                            builder1.show();
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the progress dialog 1 s after acceptance. Example: if the stock check fails within
     * that second, the dialog still opens at 1 s, and HiloCierreProgreso closes it at 2 s because
     * Entro is still 0.
     */
    class HiloProgreso extends Thread{
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                ListarProductosClienteAgencia.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is shown if the activity is already finishing, so a dialog never
                        // opens on a screen being left.
                        if(!isFinishing()) {
                            General.iniciarProgressDialog(ListarProductosClienteAgencia.this, "Estamos en ello.", "Estamos Procesando su Pedido.");
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
