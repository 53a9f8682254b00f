/*
 * Shows the logged-in customer's products with quantities, filters them by category, brand and
 * presentation, and submits the chosen lines as an order. onCreate sends the user to Principal
 * when Singleton.usuario is null. Otherwise it loads the product list and the three filter
 * spinners, whose selections reload one another and the list. The order button keeps lines with a
 * quantity above zero and runs verificarDiasVisita, mostrarResumenDePedido, consultarExistencia,
 * realizarPedido, insertarPedidoTapachula and enviarEmail in that order; each step starts from the
 * previous step's reply, except the stock check, which starts from the summary's Aceptar button.
 * listaProductosExistentes carries quantities across reloads, and realizandoPedido, folio and
 * Entro link the reply callbacks to the timer threads that drive the progress dialog.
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
import com.syrozo.chetumal.cheveorder.models.Marca;
import com.syrozo.chetumal.cheveorder.models.Presentacion;
import com.syrozo.chetumal.cheveorder.models.ProductosCliente;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call here follows the same pattern: build a path or a JSON body, hand it to
 * GenericoVolley or GenericoVolleyTapachula with a HilosInterfaz callback, then branch in
 * procesoFinalizado on the reply's "Respuesta" text. Reply texts that no case names fall through
 * without any action.
 */
public class ListarProductosCliente extends AppCompatActivity{

    private RecyclerView recicladorProductos;
    /**
     * Holds the adapter of the main list. Each OK reply of consultarProductosCliente replaces it,
     * and the summary's Cancelar handler calls notifyDataSetChanged on whichever adapter is stored
     * here at that moment.
     */
    private RecyclerView.Adapter adaptador;
    private RecyclerView.LayoutManager adminLayout;

    /**
     * Replaced by every OK product reply, including filtered ones, so it always holds the latest
     * list the server sent for the current filter.
     */
    public static List<ProductosCliente> listaProductos;
    /**
     * The order is built only from this list, never from the filtered list on screen. The first OK
     * product reply makes it the same list object as the one shown. Later replies only copy
     * quantities out of it, and it is passed as the last argument to every ProductosClienteAdapter
     * created here.
     */
    public static List<ProductosCliente> listaProductosExistentes;
    private TextView tvTotal, tvTotalCajas;
    private Button btnPedido, btnCancelarFiltro, btnFiltrar;
    /**
     * True while the filter panel is expanded. The menu item toggles it, and Cancelar filtro and
     * Filtrar set it back to false when they collapse the panel.
     */
    private boolean estaAbjo = false;
    /**
     * Shared by the summary's Aceptar handler, the reply callbacks of consultarExistencia and
     * realizarPedido, and HiloResultado, which keeps waiting while it is true and no folio has
     * arrived.
     */
    private boolean realizandoPedido = false;
    // Numbers of the latest brand and presentation requests: an older answer that lands after a
    // newer one is dropped.
    private int consultaMarcas = 0, consultaPresentaciones = 0;
    /**
     * The panel is hidden and shown by changing its layout height between 0 and the parent's
     * height, not by changing its visibility.
     */
    private LinearLayout linearFiltros;
    private Spinner spinnerCategorias, spinnerMarcas, spinnerPresentaciones;
    /**
     * True until the first OK product reply. That reply seeds listaProductosExistentes; later
     * replies take the merge branch instead.
     */
    private Boolean intento = true;
    /**
     * Stays 0 until an OK reply from realizarPedido. HiloResultado shows a folio only when it is
     * above 0.
     */
    private int folio = 0;
    private String fechaHora = "";
    /**
     * Set to 1 by that same OK reply; HiloCierreProgreso reads it.
     */
    private int Entro = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_productos_cliente);

        // Shows the up arrow in the action bar; onSupportNavigateUp turns a tap on it into a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a logged-in user the screen cannot build its requests. It restarts Principal on
        // a cleared task and returns, so none of the views or listeners below are set up.
        if(Singleton.usuario == null){
            Intent intent = new Intent(this, Principal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // Starts empty, so a tap on the order button before the first product reply finds no lines
        // and shows the "Necesitas agregar productos" toast.
        listaProductosExistentes = new ArrayList<>();

        //RECYCLER PRODUCTOS
        recicladorProductos = findViewById(R.id.recicladorProductos);
        recicladorProductos.setHasFixedSize(true);

        adminLayout = new LinearLayoutManager(this);
        recicladorProductos.setLayoutManager(adminLayout);
        // Allowing zero recycled views for view type 0 means rows of that type are never taken
        // back from the shared pool; each bind gets a holder that has not shown another product.
        recicladorProductos.getRecycledViewPool().setMaxRecycledViews(0,0);

        tvTotal = findViewById(R.id.tvTotal);
        tvTotalCajas = findViewById(R.id.tvTotalCajas);

        btnPedido = findViewById(R.id.btnPedido);
        btnPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled at once so repeated taps cannot start several checks. Each branch that
                // stops short of an order sets it back to true, such as the empty-list toast below
                // and the rejection replies in verificarDiasVisita.
                btnPedido.setEnabled(false);

                List<ProductosCliente> listaProductosFiltrada = new ArrayList<>();

                // Keeps only lines the user gave a quantity. For example, products with quantities
                // 0, 3 and 0 leave one line. The kept objects are the same instances held in
                // listaProductosExistentes, so later changes to them show up in both lists.
                for (ProductosCliente pc:listaProductosExistentes) {
                    if(pc.getCantidad() > 0){
                        listaProductosFiltrada.add(pc);
                    }
                }

                if(listaProductosFiltrada.isEmpty()){

                    Toast.makeText(ListarProductosCliente.this, "Necesitas agregar productos para poder realizar el pedido", Toast.LENGTH_SHORT).show();

                    btnPedido.setEnabled(true);

                }else{

                    // Sums the boxes over the kept lines. For example, 2 + 3 gives 5, which passes
                    // the one-box minimum and moves on to the visit-day check.
                    int cantidadTotal = 0;

                    for (ProductosCliente pc:listaProductosFiltrada) {
                        cantidadTotal += pc.getCantidad();
                    }

                    if(cantidadTotal >= 1){
                        verificarDiasVisita(listaProductosFiltrada);
                    }else{
                        Toast.makeText(ListarProductosCliente.this, "El pedido minimo es de una caja.", Toast.LENGTH_SHORT).show();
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

        // The filter panel starts collapsed by giving it zero height. The menu item in
        // onOptionsItemSelected opens it.
        ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
        layoutParams.height = 0;
        linearFiltros.setLayoutParams(layoutParams);

        // -1 means "no filter" for each argument here; every query method adds a parameter only
        // for values above -1.
        consultarProductosCliente(-1, -1, -1);

        consultarCategorias();

        consultarMarcas(-1);

        consultarPresentaciones(-1, -1);

        spinnerCategorias.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int posicion, long id) {

                // Position 0 is always the prompt item that the loaders put first, so choosing it
                // means "all categories". Brands and presentations are then reloaded unfiltered.
                if(posicion == 0){
                    consultarMarcas(-1);

                    consultarPresentaciones(-1, -1);
                }else{
                    // Items read "<clave>.- <nombre>". With '.', '-' and ' ' as delimiters the
                    // first token is the key; for example, "12.- Cerveza" gives 12.
                    String catSeleceted = spinnerCategorias.getSelectedItem().toString();
                    StringTokenizer st = new StringTokenizer(catSeleceted,".- ");
                    int categoria = Integer.parseInt(st.nextToken().trim());

                    // A category narrows the brand spinner to that category, and the presentation
                    // spinner to the category alone, with no brand.
                    consultarMarcas(categoria);

                    consultarPresentaciones(categoria, -1);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerMarcas.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int posicion, long id) {
                // The prompt item at position 0 reloads every presentation. A real brand reloads
                // presentations by brand only, passing categoria -1, so consultarPresentaciones
                // builds "?marca=<clave>".
                if(posicion == 0){

                    consultarPresentaciones(-1, -1);
                }else{
                    String marSeleceted = spinnerMarcas.getSelectedItem().toString();
                    StringTokenizer st = new StringTokenizer(marSeleceted,".- ");
                    int marca = Integer.parseInt(st.nextToken().trim());

                    consultarPresentaciones(-1, marca);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnCancelarFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the panel and drops every filter: the product list and all three
                // spinners are reloaded with no parameters. Quantities already entered are kept by
                // the merge in consultarProductosCliente.
                estaAbjo = false;
                ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
                layoutParams.height = 0;
                linearFiltros.setLayoutParams(layoutParams);

                consultarProductosCliente(-1, -1, -1);

                consultarCategorias();

                consultarMarcas(-1);

                consultarPresentaciones(-1, -1);
            }
        });

        btnFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each position is 0 while its spinner still shows its prompt item.
                int itemCat = spinnerCategorias.getSelectedItemPosition();
                int itemMar = spinnerMarcas.getSelectedItemPosition();
                int itemPre = spinnerPresentaciones.getSelectedItemPosition();
                // With all three at the prompt nothing is reloaded and the panel stays open.
                if(itemCat == 0 && itemMar == 0 && itemPre == 0){
                    Toast.makeText(ListarProductosCliente.this, "No ha seleccionado ningun filtro", Toast.LENGTH_SHORT).show();
                }else {
                    // Each key stays -1 unless its spinner holds a real item. For example,
                    // category "3.- X" with the other two at the prompt calls
                    // consultarProductosCliente(3, -1, -1).
                    int categoria = -1, marca = -1, presentacion = -1;
                    if(itemCat > 0){
                        String catSeleceted = spinnerCategorias.getSelectedItem().toString();
                        StringTokenizer st = new StringTokenizer(catSeleceted,".- ");
                        categoria = Integer.parseInt(st.nextToken().trim());
                    }
                    if(itemMar > 0){
                        String marSeleceted = spinnerMarcas.getSelectedItem().toString();
                        StringTokenizer st = new StringTokenizer(marSeleceted,".- ");
                        marca = Integer.parseInt(st.nextToken().trim());
                    }
                    if(itemPre > 0){
                        String preSeleceted = spinnerPresentaciones.getSelectedItem().toString();
                        StringTokenizer st = new StringTokenizer(preSeleceted,".- ");
                        presentacion = Integer.parseInt(st.nextToken().trim());
                    }
                    // The panel collapses only when a filter is applied. Only the product list is
                    // reloaded; the spinners keep their current items.
                    estaAbjo = false;
                    ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
                    layoutParams.height = 0;
                    linearFiltros.setLayoutParams(layoutParams);

                    consultarProductosCliente(categoria, marca, presentacion);
                }
            }
        });

    }

    /**
     * Builds the query from whichever keys are above -1. For example, (2, -1) gives
     * "consultar_presentaciones?categoria=2"; (-1, 5) gives "?marca=5"; (2, 5) gives
     * "?categoria=2&marca=5"; (-1, -1) leaves the path bare.
     */
    private void consultarPresentaciones(int categoria, int marca) {
        // The number of this request is copied into a final local, so the callback can compare it
        // with the field, which may have moved on by the time the reply arrives.
        final int consulta = ++consultaPresentaciones;

        String url = "consultar_presentaciones";

        if(categoria > -1){
            url = url + "?categoria=" + categoria;
        }

        if (marca > -1 && categoria == -1) {
            url = url + "?marca=" + marca;
        }

        if(marca > -1 && categoria > -1){
            url = url + "&marca=" + marca;
        }

        System.out.println(url);

        GenericoVolleyTapachula gvt = new GenericoVolleyTapachula(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                // For example, requests 1 and 2 are in flight and the reply to 1 lands last: 1
                // differs from 2, so that reply is dropped and the spinner keeps the items for the
                // newer selection.
                if(consulta != consultaPresentaciones){
                    return;
                }
                System.out.println(respuesta);
                try{
                    JSONObject json = new JSONObject(respuesta);
                    String resp = json.getString("Respuesta");
                    switch (resp){
                        case "OK":
                            JSONArray arrayPresentaciones = json.getJSONArray("Presentaciones");
                            List<Presentacion> listaPresentaciones = new ArrayList<>();
                            List<String> listaStringPre = new ArrayList<>();
                            Presentacion pre = null;

                            // The prompt sits at index 0. That is why the listeners treat position
                            // 0 as "no filter" and parse a key only from positions above 0.
                            listaStringPre.add("Selecciona una presentacion");

                            for (int indice = 0; indice < arrayPresentaciones.length(); indice++){
                                JSONObject jsonPresentacion = arrayPresentaciones.getJSONObject(indice);
                                pre = new Presentacion();
                                pre.setClvaePresentacion(jsonPresentacion.getInt("clave_prs"));
                                pre.setNombrePresentacion(jsonPresentacion.getString("nombre_prs"));
                                pre.setClaveCategoria(jsonPresentacion.getInt("clave_cat"));
                                pre.setClaveMarca(jsonPresentacion.getInt("clave_mar"));

                                listaPresentaciones.add(pre);

                                // The "<clave>.- " prefix must stay as it is: the listeners and
                                // the Filtrar button take the first token of this text as the key.
                                listaStringPre.add(pre.getClvaePresentacion()+".- "+pre.getNombrePresentacion());

                            }

                            // Setting a new adapter replaces the spinner's items and its current
                            // selection.
                            ArrayAdapter<String> presentacionesAdapter = new ArrayAdapter<>(ListarProductosCliente.this, android.R.layout.simple_spinner_item, listaStringPre);
                            spinnerPresentaciones.setAdapter(presentacionesAdapter);

                            break;
                        case "Error en base de datos":
                            Toast.makeText(ListarProductosCliente.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                            break;
                        case "No conecto con la base de datos":
                            Toast.makeText(ListarProductosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    System.out.println("ERROR JSON: "+e.getMessage());
                    Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gvt.ejecutar();
    }

    /**
     * Works like consultarPresentaciones with one optional key: for example, categoria 4 gives
     * "consultar_marcas?categoria=4", and -1 gives the bare path.
     */
    private void consultarMarcas(int categoria) {
        final int consulta = ++consultaMarcas;

        String url = "consultar_marcas";

        if(categoria > -1){
            url = url + "?categoria=" + categoria;
        }

        GenericoVolleyTapachula gvt = new GenericoVolleyTapachula(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                // Drops replies to older brand requests, in the same way as the presentation
                // check.
                if(consulta != consultaMarcas){
                    return;
                }
                System.out.println(respuesta);
                try{
                    JSONObject json = new JSONObject(respuesta);
                    String resp = json.getString("Respuesta");
                    switch (resp){
                        case "OK":
                            JSONArray arrayMarcas = json.getJSONArray("Marcas");
                            List<Marca> listaMarcas = new ArrayList<>();
                            List<String> listaStringMar = new ArrayList<>();
                            Marca mar = null;

                            // Same prompt-at-index-0 rule as the presentation spinner; the brand
                            // listener relies on it.
                            listaStringMar.add("Selecciona una marca");

                            for (int indice = 0; indice < arrayMarcas.length(); indice++){
                                JSONObject jsonMarca = arrayMarcas.getJSONObject(indice);
                                mar = new Marca();
                                mar.setClaveMarca(jsonMarca.getInt("clave_mar"));
                                mar.setNombreMarca(jsonMarca.getString("nombre_marca"));
                                mar.setClaveCategoria(jsonMarca.getInt("clave_cat"));

                                listaMarcas.add(mar);

                                // Keeps the "<clave>.- <nombre>" format that the brand listener
                                // and the Filtrar button parse.
                                listaStringMar.add(mar.getClaveMarca()+".- "+mar.getNombreMarca());

                            }

                            ArrayAdapter<String> marcasAdapter = new ArrayAdapter<>(ListarProductosCliente.this, android.R.layout.simple_spinner_item, listaStringMar);
                            spinnerMarcas.setAdapter(marcasAdapter);

                            break;
                        case "Error en base de datos":
                            Toast.makeText(ListarProductosCliente.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                            break;
                        case "No conecto con la base de datos":
                            Toast.makeText(ListarProductosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    System.out.println("ERROR JSON: "+e.getMessage());
                    Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gvt.ejecutar();

    }

    /**
     * Takes no parameters and keeps no request counter; it runs from onCreate and from Cancelar
     * filtro, and each reply simply replaces the category items.
     */
    private void consultarCategorias() {

        String url = "consultar_categorias";

        GenericoVolleyTapachula gvt = new GenericoVolleyTapachula(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                System.out.println(respuesta);
                try{
                    JSONObject json = new JSONObject(respuesta);
                    String resp = json.getString("Respuesta");
                    switch (resp){
                        case "OK":
                            JSONArray arrayCategorias = json.getJSONArray("Categorias");
                            List<Categoria> listaCategorias = new ArrayList<>();
                            List<String> listaStringCat = new ArrayList<>();
                            Categoria cat = null;

                            // The prompt item goes first, so position 0 of the category spinner
                            // means "all categories" to its listener.
                            listaStringCat.add("Selecciona una categoria");

                            for (int indice = 0; indice < arrayCategorias.length(); indice++){
                                JSONObject jsonCategoria = arrayCategorias.getJSONObject(indice);
                                cat = new Categoria();
                                cat.setClaveCategoria(jsonCategoria.getInt("clave_cat"));
                                cat.setNombreCategoria(jsonCategoria.getString("nombre_cat"));

                                listaCategorias.add(cat);

                                listaStringCat.add(cat.getClaveCategoria()+".- "+cat.getNombreCategoria());

                            }

                            ArrayAdapter<String> categoriasAdapter = new ArrayAdapter<>(ListarProductosCliente.this, android.R.layout.simple_spinner_item, listaStringCat);
                            spinnerCategorias.setAdapter(categoriasAdapter);

                            break;
                        case "Error en base de datos":
                            Toast.makeText(ListarProductosCliente.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                            break;
                        case "No conecto con la base de datos":
                            Toast.makeText(ListarProductosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    System.out.println("ERROR JSON: "+e.getMessage());
                    Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gvt.ejecutar();

    }

    /**
     * Asks the server whether the customer may order today and maps the reply text to a code
     * before acting on it. Only "Hoy si" continues to the order summary. The other known replies
     * show a message and give the order button back. The customer key and the agency are
     * URL-encoded because they are placed in the query string.
     */
    private void verificarDiasVisita(final List<ProductosCliente> listaFiltrada) {
        try {

            String url = "dias_visita?cvecli=" + URLEncoder.encode(Singleton.usuario.getId_cliente_agencia(),"UTF-8") +
                    "&agencia=" + URLEncoder.encode(Singleton.usuario.getAgencia()+"","UTF-8");

            GenericoVolleyTapachula gvt = new GenericoVolleyTapachula(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    try {
                        JSONObject json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        // The reply text picks the code; for example, "Hoy no" gives 3. A text
                        // that is not listed keeps -1, which matches no case below.
                        int estado = -1;
                        switch (resp){
                            case "Faltan datos":
                                estado = 0;
                                break;
                            case "No tiene dias de visita":
                                estado = 1;
                                break;
                            case "Hoy si":
                                estado = 2;
                                break;
                            case "Hoy no":
                                estado = 3;
                                break;
                            case "Error en consulta":
                                estado = 4;
                                break;
                            case "No conecto con la base de datos":
                                estado = 5;
                                break;
                        }
                        switch (estado){
                            case 0:
                                Toast.makeText(ListarProductosCliente.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                                btnPedido.setEnabled(true);
                                break;
                            case 1:

                                // The dialog cannot be cancelled, so its ACEPTAR button is the way
                                // out, and that button re-enables the order button.
                                AlertDialog.Builder builder = new AlertDialog.Builder(ListarProductosCliente.this);
                                builder.setCancelable(false);
                                builder.setTitle("Dia de visita");
                                builder.setMessage("Tu usuario no tiene asignado dias de visita, es necesario que se ponga en contacto con la agencia o con su preventa" +
                                        " para comunicar que no tiene asignados ningun dia de visita.");
                                builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        btnPedido.setEnabled(true);
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.show();

                                break;
                            case 2:

                                // On "Hoy si" the order button stays disabled; the summary's
                                // Cancelar or Aceptar gives it back.
                                mostrarResumenDePedido(listaFiltrada);

                                break;
                            case 3:
                                List<String> arrayDias = new ArrayList<>();
                                JSONArray arrayJson = json.getJSONArray("DiasVisita");
                                // Builds the message from the day names in the reply. For example,
                                // ["Lunes", "Jueves"] gives "Tus dias de visita son: Lunes,
                                // Jueves, por ese motivo hoy no puedes realizar tu pedido."
                                String cadena = "Tus dias de visita son: ";
                                for (int indice = 0; indice < arrayJson.length(); indice++){
                                    arrayDias.add(arrayJson.getString(indice));
                                    cadena = cadena + arrayJson.getString(indice) +", ";
                                }
                                cadena = cadena + "por ese motivo hoy no puedes realizar tu pedido.";

                                AlertDialog.Builder builder2 = new AlertDialog.Builder(ListarProductosCliente.this);
                                builder2.setCancelable(false);
                                builder2.setTitle("Dia de visita");
                                builder2.setMessage(cadena);
                                builder2.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        btnPedido.setEnabled(true);
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder2.show();

                                break;
                            case 4:
                                Toast.makeText(ListarProductosCliente.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                                btnPedido.setEnabled(true);
                                break;
                            case 5:
                                Toast.makeText(ListarProductosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                                btnPedido.setEnabled(true);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: "+e.getMessage());
                        Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                        btnPedido.setEnabled(true);
                    }
                }
            });
            gvt.ejecutar();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            btnPedido.setEnabled(true);
        }
    }

    /**
     * Opens a dialog that cannot be cancelled, with its own list of the chosen lines and its own
     * total labels. Its two buttons either return to the product list or start the stock check
     * that leads to the order.
     */
    private void mostrarResumenDePedido(final List<ProductosCliente> listaFiltrada) {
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
        // The summary labels start from the main screen's figures and are handed to the adapter
        // below. The buttons later copy them back to the main labels.
        tvTotalResumen.setText(tvTotal.getText());

        final TextView tvTotalCajasResumen = dialogoResumen.findViewById(R.id.tvTotalCajasResumen);
        tvTotalCajasResumen.setText(tvTotalCajas.getText());

        // Gets the same ProductosCliente objects as listaProductosExistentes, together with that
        // list itself, so whatever changes happen to these lines in the summary also apply to the
        // lines the main screen orders from.
        RecyclerView.Adapter adaptador = new ProductosClienteAdapter(this, listaFiltrada, tvTotalResumen, tvTotalCajasResumen, listaProductosExistentes);
        recicladorResumen.setAdapter(adaptador);

        Button botonCancelar = dialogoResumen.findViewById(R.id.btnCancelar);
        Button botonAceptar = dialogoResumen.findViewById(R.id.btnAceptar);
        final CheckBox cbRecogerAgencia = dialogoResumen.findViewById(R.id.cbRecogerAgencia);

        botonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the summary totals back, then reloads the unfiltered list. The merge in
                // consultarProductosCliente carries the quantities from listaProductosExistentes
                // into the new rows.
                dialogoResumen.dismiss();
                tvTotal.setText(tvTotalResumen.getText());
                tvTotalCajas.setText(tvTotalCajasResumen.getText());
                consultarProductosCliente(-1,-1,-1);
                // Refers to the activity's field, not the local adapter of the summary list. The
                // product reply replaces this adapter anyway when it arrives.
                ListarProductosCliente.this.adaptador.notifyDataSetChanged();
                btnPedido.setEnabled(true);
            }
        });

        botonAceptar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // realizandoPedido blocks a second Aceptar while the order is in flight. It goes
                // back to false only on the no-stock reply or on a failure reply of the stock check
                // or of realizarPedido. On success it stays true.
                if(!realizandoPedido){
                    realizandoPedido = true;
                    // Copying the summary totals into tvTotal must happen before the stock check:
                    // realizarPedido and insertarPedidoTapachula send the text of tvTotal as the
                    // order amount.
                    dialogoResumen.dismiss();
                    tvTotal.setText(tvTotalResumen.getText());
                    tvTotalCajas.setText(tvTotalCajasResumen.getText());
                    // The order button is given back at once. A second pass through the summary
                    // still cannot send a second order while realizandoPedido is true.
                    btnPedido.setEnabled(true);
                    // These threads follow the clock, not the requests. At 1 s HiloProgreso opens
                    // the progress dialog. At 2 s HiloCierreProgreso closes it unless the OK reply
                    // has already set Entro to 1. From 8 s on, once the order has its answer,
                    // HiloResultado closes it and shows the folio if one was stored; a later reply
                    // is waited for. The order of the start() calls does not change when each one
                    // fires.
                    new HiloProgreso().start();
                    new HiloCierreProgreso().start();
                    new HiloResultado().start();
                    consultarExistencia(Singleton.usuario.getAgencia(), listaFiltrada, cbRecogerAgencia.isChecked());
                }
            }
        });

        dialogoResumen.show();
    }

    /**
     * Registers the order and branches on the reply. Each success reply sends the same lines to
     * insertarPedidoTapachula with the folio returned here. "OK" uses "N" and its folio is shown
     * later by HiloResultado. "OK RECOGER AGENCIA" uses "N" plus the pickup date. "OK Exede Hora"
     * uses "R". Every failure reply clears realizandoPedido.
     */
    private void realizarPedido(final List<ProductosCliente> listaFiltrada, boolean recogerAgencia) {

        try {

            // Sends the order as one JSON POST through GenericoVolley. insertarPedidoTapachula
            // posts to a path with the same name through GenericoVolleyTapachula, using the folio
            // this call returns.
            String url = "pedido_completo";
            JSONObject json = new JSONObject();

            json.put("agencia", Singleton.usuario.getAgencia());
            json.put("distribuidor", Singleton.usuario.getId());
            json.put("clienteAgencia", Singleton.usuario.getId_cliente_agencia());
            // The amount is whatever tvTotal shows at call time, not a sum made here.
            json.put("importe", tvTotal.getText().toString());
            json.put("tipo", "NORMAL");
            // The checkbox state travels as 1 or 0, not as a JSON boolean.
            json.put("recogerAgencia", recogerAgencia ? 1 : 0);
            JSONArray jsonArray = new JSONArray();
            for (ProductosCliente pc: listaFiltrada) {
                JSONObject jsonProducto = new JSONObject();
                jsonProducto.put("producto", pc.getClave());
                jsonProducto.put("descripcion", pc.getDescripcionCorta());
                jsonProducto.put("cantidad", pc.getCantidad());
                jsonProducto.put("precio", pc.getPrecioContado());
                jsonArray.put(jsonProducto);
            }
            json.put("productos", jsonArray);

            System.out.println("SOLICITUD JSON: "+json.toString());
            
            GenericoVolley gv = new GenericoVolley(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    try {
                        JSONObject json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        switch (resp){
                            case "Faltan datos":

                                realizandoPedido = false;
                                Toast.makeText(ListarProductosCliente.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();

                                break;
                            case "Recoger en agencia no disponible":

                                realizandoPedido = false;
                                // These keys are required: if either is missing, getInt throws and
                                // the catch below shows the JSON toast.
                                int horaMinAlmacen = json.getInt("HoraMinAlmacen");
                                int horaMaxAlmacen = json.getInt("HoraMaxAlmacen");
                                AlertDialog.Builder builder3 = new AlertDialog.Builder(ListarProductosCliente.this);
                                builder3.setCancelable(false);
                                builder3.setTitle("Horarios agotados");
                                builder3.setMessage("Los horarios para recoger en agencia estan agotados, por favor marcalo para entrega normal.");
                                builder3.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder3.show();

                                break;
                            case "OK":

                                // folio and Entro are what the timer threads read. Entro = 1 keeps
                                // HiloCierreProgreso from closing the progress dialog at 2 s, and
                                // folio > 0 makes HiloResultado show the folio at 8 s. Only this
                                // case sets them; the other success cases show their own dialog
                                // right away.
                                folio = json.getInt("Folio");
                                Entro = 1;
                                insertarPedidoTapachula(folio, listaFiltrada, "N", false, null, Singleton.usuario.getAgencia());

                                break;
                            case "OK RECOGER AGENCIA":

                                // A local that exists only in this branch; the pickup date is
                                // forwarded to insertarPedidoTapachula and shown in the dialog.
                                int folioRecogerAgencia = json.getInt("Folio");
                                String fechaHora = json.getString("FechaRecogerAgencia");

                                insertarPedidoTapachula(folioRecogerAgencia, listaFiltrada, "N", true, fechaHora, Singleton.usuario.getAgencia());

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ListarProductosCliente.this);
                                builder1.setCancelable(false);
                                builder1.setTitle("Pedido realizado");
                                builder1.setMessage("Tu folio de pedido es: "+folioRecogerAgencia+"\nEl pedido fue marcado para recoger en agencia, esta es tu hora programada para pasar a recoger el pedido: "+fechaHora);
                                builder1.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        // Returns to MenuPrincipal on a cleared task, so this
                                        // screen and its order state are not reached again with
                                        // Back.
                                        Intent intent = new Intent(ListarProductosCliente.this, MenuPrincipal.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                                builder1.show();

                                break;
                            case "OK Exede Hora":

                                int folioRecarga = json.getInt("Folio");

                                // Same lines and folio as the other success cases, but marked "R"
                                // instead of "N".
                                insertarPedidoTapachula(folioRecarga, listaFiltrada, "R", false, null, Singleton.usuario.getAgencia());

                                // Required keys: if either is missing, getInt throws after
                                // insertarPedidoTapachula has already been called, and the catch
                                // then clears realizandoPedido.
                                int horaMin = json.getInt("HoraMin");
                                int horaMax = json.getInt("HoraMax");

                                AlertDialog.Builder builder2 = new AlertDialog.Builder(ListarProductosCliente.this);
                                builder2.setCancelable(false);
                                builder2.setTitle("Pedido realizado como recarga");
                                builder2.setMessage("Tu folio de pedido es: "+folioRecarga);
                                builder2.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        Intent intent = new Intent(ListarProductosCliente.this, MenuPrincipal.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                                builder2.show();

                                break;

                            case "Fallo algo":
                                realizandoPedido = false;
                                Toast.makeText(ListarProductosCliente.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case "No conecto con la base de datos":
                                realizandoPedido = false;
                                Toast.makeText(ListarProductosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                                break;
                            case "No recupero folio":
                                realizandoPedido = false;
                                Toast.makeText(ListarProductosCliente.this, "No recupero folio", Toast.LENGTH_SHORT).show();
                                break;
                            case "Error al recuperar folio":
                                realizandoPedido = false;
                                Toast.makeText(ListarProductosCliente.this, "Error al recuperar folio", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be read clears the flag, so the user can try again
                        // from a new summary.
                        realizandoPedido = false;
                        e.printStackTrace();
                        System.out.println("ERROR JSON: "+e.getMessage());
                        Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            gv.ejecutarSendJsonRequest(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one order line as a GET to registrar_detalle_pedido, with every value URL-encoded into
     * the query. Only the OK reply is silent; the others toast.
     */
    private void insertarDetallePedido(int folio, ProductosCliente pc) {
        try {

            String url = "registrar_detalle_pedido?folio="+URLEncoder.encode(folio+"","UTF-8") + "&producto="+URLEncoder.encode(pc.getClave()+"","UTF-8") +
                    "&descripcion_producto="+URLEncoder.encode(pc.getDescripcionCorta(),"UTF-8") + "&cantidad="+URLEncoder.encode(pc.getCantidad()+"","UTF-8") +
                    "&precio="+URLEncoder.encode(pc.getPrecioContado()+"","UTF-8");
            GenericoVolley gv = new GenericoVolley(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    try {
                        JSONObject json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        switch (resp){
                            case "Faltan datos":
                                Toast.makeText(ListarProductosCliente.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case "OK":
                                System.out.println("INSERTADP: "+pc);

                                break;
                            case "Fallo algo":
                                Toast.makeText(ListarProductosCliente.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case "No conecto con la base de datos":
                                Toast.makeText(ListarProductosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: "+e.getMessage());
                        Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            gv.ejecutar();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the product query from the customer key plus any filter above -1. For example, (3,
     * -1, 7) gives "listar_productos_cliente?cliente=<id>&categoria=3&presentacion=7".
     */
    private void consultarProductosCliente(int categoria, int marca, int presentacion){

            String url = "listar_productos_cliente?cliente="+Singleton.usuario.getId_cliente_agencia();
            if(categoria > - 1){
                url = url +"&categoria="+categoria;
            }
            if( marca > -1){
                url = url +"&marca="+marca;
            }
            if( presentacion > -1){
                url = url +"&presentacion="+presentacion;
            }

            GenericoVolleyTapachula gvt = new GenericoVolleyTapachula(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    try {
                        JSONObject json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        switch (resp){
                            case "Faltan datos":
                                Toast.makeText(ListarProductosCliente.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case "OK":
                                JSONArray arrayProductos = json.getJSONArray("Productos");
                                List<ProductosCliente> listaProductos = new ArrayList<>();
                                ProductosCliente pc = null;
                                for (int indice = 0; indice < arrayProductos.length(); indice++){
                                    JSONObject jsonProd = arrayProductos.getJSONObject(indice);
                                    pc = new ProductosCliente();
                                    pc.setClave(jsonProd.getInt("Clave"));
                                    pc.setListaPrecios(jsonProd.getInt("ListaPrecios"));
                                    pc.setDescripcionCorta(jsonProd.getString("DescripcionCorta"));
                                    pc.setDescripcionLarga(jsonProd.getString("DescripcionLarga"));
                                    // The double is turned into a BigDecimal and rounded to cents
                                    // with HALF_EVEN. For example, 12.5 becomes 12.50, and an
                                    // exact half such as 0.125 becomes 0.12, because ties go to
                                    // the even digit.
                                    pc.setPrecioContado(new BigDecimal(jsonProd.getDouble("PresioContado")).setScale(2, RoundingMode.HALF_EVEN));
                                    pc.setExistencia(jsonProd.getInt("Existencia"));
                                    pc.setAlmacen(jsonProd.getInt("Almacen"));
                                    pc.setLimiteCajas(jsonProd.getInt("LimiteCajas"));
                                    pc.setPedidoAcumulado(jsonProd.getInt("PedidoAcumulado"));

                                    listaProductos.add(pc);
                                }
                                // The static field always gets the newest list, even when it is a
                                // filtered one.
                                ListarProductosCliente.listaProductos = listaProductos;


                                // The first OK reply makes both fields point at one list, so
                                // quantities typed on it are already in listaProductosExistentes.
                                if(intento){
                                    listaProductosExistentes = listaProductos;
                                    intento = false;
                                }else{
                                    // Conserva las cantidades ya capturadas en la nueva lista
                                    for (int indice = 0; indice < listaProductosExistentes.size(); indice++) {
                                        if(listaProductosExistentes.get(indice).getCantidad() > 0){
                                            for (ProductosCliente lp: listaProductos) {
                                                System.out.println("Clave - "+listaProductosExistentes.get(indice).getClave()+" - "+lp.getClave());
                                                if(lp.getClave() == listaProductosExistentes.get(indice).getClave()){
                                                    lp.setCantidad(listaProductosExistentes.get(indice).getCantidad());
                                                }
                                            }
                                        }
                                    }
                                }

                                // Each reply gets a fresh adapter, and the field is updated so the
                                // summary's Cancelar handler notifies the adapter currently shown.
                                adaptador = new ProductosClienteAdapter(ListarProductosCliente.this, listaProductos, tvTotal, tvTotalCajas, listaProductosExistentes);
                                recicladorProductos.setAdapter(adaptador);

                                break;
                            case "Error en base de datos":
                                Toast.makeText(ListarProductosCliente.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case "No conecto con la base de datos":
                                Toast.makeText(ListarProductosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: "+e.getMessage());
                        Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            gvt.ejecutar();

    }

    /**
     * Second step of a successful order: it posts the same lines with the folio from
     * realizarPedido and the customer and user keys. "normal" carries "N" or "R" from the caller,
     * and the pickup flag and date are sent as given. Only its OK reply goes on to enviarEmail.
     */
    private void insertarPedidoTapachula(int folio, final List<ProductosCliente> listaFiltrada, String normal, boolean recogerAgencia, String fechaRecogerAgencia, int almacen) {
        try {

            String url = "pedido_completo";
            JSONObject json = new JSONObject();
            json.put("folped",folio);
            json.put("cvecli",Singleton.usuario.getId_cliente_agencia());
            json.put("clidgo",Singleton.usuario.getId());
            json.put("impven", tvTotal.getText().toString());
            // tipven is sent as "N" on every call; only the "normal" key carries the caller's
            // choice.
            json.put("tipven","N");
            json.put("estven", "SOLICITADO");
            json.put("normal", normal);
            if(recogerAgencia){
                json.put("recogerAgencia", 1);
            }else{
                json.put("recogerAgencia", 0);
            }
            // A missing date is sent as an empty string, so the key is present in every request.
            if(fechaRecogerAgencia == null){
                fechaRecogerAgencia = "";
            }
            json.put("fechaRecogerAgencia", fechaRecogerAgencia);
            // Every caller in this class passes Singleton.usuario.getAgencia() here.
            json.put("almacen", almacen);
            JSONArray jsonArray = new JSONArray();
            for (ProductosCliente pc:listaFiltrada) {
                JSONObject jsonProducto = new JSONObject();
                jsonProducto.put("cvepro", pc.getClave());
                jsonProducto.put("canpro", pc.getCantidad());
                jsonProducto.put("precio", pc.getPrecioContado());
                jsonArray.put(jsonProducto);
            }
            json.put("productos", jsonArray);
            System.out.println("SOLICITUD JSON: "+json.toString());

            GenericoVolleyTapachula gv = new GenericoVolleyTapachula(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    try {
                        JSONObject json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        switch (resp){
                            case "Faltan datos":
                                Toast.makeText(ListarProductosCliente.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case "No se inserto el valor":
                                Toast.makeText(ListarProductosCliente.this, "No se inserto valor", Toast.LENGTH_SHORT).show();
                                break;
                            case "OK":
                                // folio here is this method's parameter, which hides the field of
                                // the same name. The email uses the folio of this order, with the
                                // representative's first and last names joined by a space.
                                enviarEmail(folio, Singleton.usuario.getId_cliente_agencia(), Singleton.usuario.getNombre_representante()+" "+Singleton.usuario.getApellidos_representante());
                                break;
                            case "No conecto con la base de datos":
                                Toast.makeText(ListarProductosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: "+e.getMessage());
                        Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            gv.ejecutarSendJsonRequest(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one order line as a GET to insertar_detalle_pedido through GenericoVolleyTapachula,
     * with every value URL-encoded. An OK reply is only logged.
     */
    private void insertarDetallePedidoTapachula(int folio, ProductosCliente pc) {
        try {

            String url = "insertar_detalle_pedido?folped="+URLEncoder.encode(folio+"","UTF-8") + "&cvepro="+URLEncoder.encode(pc.getClave()+"","UTF-8") +
                    "&canpro="+URLEncoder.encode(pc.getCantidad()+"","UTF-8") + "&precio="+URLEncoder.encode(pc.getPrecioContado()+"","UTF-8");
            GenericoVolleyTapachula gvt = new GenericoVolleyTapachula(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    try {
                        JSONObject json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        switch (resp){
                            case "Faltan datos":
                                Toast.makeText(ListarProductosCliente.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case "No se inserto el valor":
                                Toast.makeText(ListarProductosCliente.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                                break;
                            case "OK":
                                System.out.println("INSERTADP: "+pc);
                                break;
                            case "No conecto con la base de datos":
                                Toast.makeText(ListarProductosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: "+e.getMessage());
                        Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            gvt.ejecutar();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filtros, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item toggles the filter panel. Expanding copies the parent RelativeLayout's
        // height parameter as it stands, which may be a pixel size or a constant such as
        // MATCH_PARENT, rather than measuring anything.
        if (item.getItemId() == R.id.menu_filtro) {
            if(estaAbjo){
                estaAbjo = false;
                ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
                layoutParams.height = 0;
                linearFiltros.setLayoutParams(layoutParams);
            }else{
                estaAbjo = true;
                RelativeLayout parent = (RelativeLayout) linearFiltros.getParent();
                ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
                ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
                layoutParams.height = parentParams.height;
                linearFiltros.setLayoutParams(layoutParams);
            }
        }
        // Returns the superclass result, so the item is still handled by the default processing
        // after the toggle.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like a back press.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends a GET to send_email with the folio, the customer key, the name of the person ordering
     * and the device as "BRAND --- MODEL", all URL-encoded. The reply is only logged; a reply that
     * cannot be read shows the JSON toast and changes nothing else.
     */
    private void enviarEmail(int folio, String id_cliente_agencia, String nombreEjecutor){
        try {

            String url = "send_email?folio="+URLEncoder.encode(""+ folio,"UTF-8") +
                    "&cvecli="+URLEncoder.encode(""+ id_cliente_agencia,"UTF-8") +
                    "&ejecutor="+URLEncoder.encode(nombreEjecutor,"UTF-8") +
                    "&dispositivo="+URLEncoder.encode(Build.BRAND + " --- " + Build.MODEL,"UTF-8");

            GenericoVolley gv = new GenericoVolley(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    try {
                        JSONObject json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        System.out.println("Respuesta email: "+respuesta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: "+e.getMessage());
                        Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            gv.ejecutar();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the chosen lines with the customer key, and realizarPedido runs only on an OK reply.
     * Every other outcome, including the stock shortage and unknown replies, clears
     * realizandoPedido so Aceptar can be pressed again from a new summary.
     */
    private void consultarExistencia(int agencia, final List<ProductosCliente> listaFiltrada, final boolean recogerAgencia) {
        try {
            String url = "consultar_existencias_producto";
            JSONObject json = new JSONObject();
            json.put("cvecli", Singleton.usuario.getId_cliente_agencia());

            JSONArray jsonArray = new JSONArray();
            for (ProductosCliente pc : listaFiltrada) {
                JSONObject jsonProducto = new JSONObject();
                jsonProducto.put("cvepro", pc.getClave());
                jsonProducto.put("canpro", pc.getCantidad());
                jsonProducto.put("precio", pc.getPrecioContado());
                jsonArray.put(jsonProducto);
            }
            json.put("productos", jsonArray);
            System.out.println("SOLICITUD JSON: " + json.toString());

            GenericoVolleyTapachula gvt = new GenericoVolleyTapachula(this, url, "API_KEY_PLACEHOLDER", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    try {
                        JSONObject json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        switch (resp) {
                            case "Faltan datos":
                                realizandoPedido = false;
                                Toast.makeText(ListarProductosCliente.this, "Faltaron datos en el servidor", Toast.LENGTH_LONG).show();
                                break;
                            case "OK":
                                realizarPedido(listaFiltrada, recogerAgencia);
                                break;

                            case "No hay existencia":

                                JSONArray arrayProductos = json.getJSONArray("Productos");
                                // Lists the products that are short as one line each under a
                                // header. For example, one product gives "CLAVE-DESCRIPCION\n101
                                // -X\n".
                                String productos = "CLAVE-DESCRIPCION\n";
                                for (int indice = 0; indice < arrayProductos.length(); indice++) {
                                    JSONObject jsonProd = arrayProductos.getJSONObject(indice);
                                    productos = productos + jsonProd.getInt("Clave") + " -" + jsonProd.getString("DescripcionCorta") + "\n";
                                }

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ListarProductosCliente.this);
                                builder1.setCancelable(false);
                                builder1.setTitle("No hay existencia suficiente para los siguientes productos");
                                builder1.setMessage(productos);
                                builder1.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder1.show();

                                // Cleared right after the dialog is shown, without waiting for
                                // ACEPTAR.
                                realizandoPedido = false;

                                break;

                            case "No conecto con la base de datos":
                                realizandoPedido = false;
                                Toast.makeText(ListarProductosCliente.this, "Error en el servidor, no conecto con la bd", Toast.LENGTH_LONG).show();
                                break;
                            // A reply text not named above still releases the order guard.
                            default:
                                realizandoPedido = false;
                        }
                    } catch (JSONException e) {
                        realizandoPedido = false;
                        e.printStackTrace();
                        System.out.println("ERROR JSON: " + e.getMessage());
                        Toast.makeText(ListarProductosCliente.this, "Error con json", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            gvt.ejecutarSendJsonRequest(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * After one second, opens the shared progress dialog on the UI thread through
     * General.iniciarProgressDialog, unless the activity is already finishing.
     */
    class HiloProgreso extends Thread{

        @Override
        public void run() {
            try {
                sleep(1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()) {
                            General.iniciarProgressDialog(ListarProductosCliente.this,"Estamos en ello.", "Estamos Procesando su Pedido.");
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * From 8 s on, once the order has its answer, closes the progress dialog. If realizarPedido's
     * OK reply stored a folio, it shows the folio with a button that returns to MenuPrincipal on a
     * cleared task. Nothing is shown on a screen that is being left.
     */
    class HiloResultado extends Thread{

        @Override
        public void run() {
            try {
                // sleep pauses this worker thread, not the UI thread. The check that follows runs
                // through runOnUiThread, so it reads the fields on the same thread the reply
                // callbacks use to update the screen.
                sleep(8000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While the order's answer is still on its way and the screen is open, it
                        // looks again shortly.
                        if(realizandoPedido && folio == 0 && !isFinishing()) {
                            // Re-posts this same Runnable on tvTotal's queue every 500 ms. For
                            // example, an OK reply at 9.2 s is seen by the check at 9.5 s, after
                            // waiting at 8.0, 8.5 and 9.0 s.
                            tvTotal.postDelayed(this, 500);
                            return;
                        }
                        // Closes the progress dialog whether or not a folio arrived, including
                        // when the activity is finishing.
                        General.detenerProgressDialog();

                        if(folio > 0 && !isFinishing()){
                            AlertDialog.Builder builder = new AlertDialog.Builder(ListarProductosCliente.this);
                            builder.setCancelable(false);
                            builder.setTitle("Pedido realizado");
                            builder.setMessage("Tu folio de pedido es: "+ folio);
                            builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    Intent intent = new Intent(ListarProductosCliente.this, MenuPrincipal.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            });
                            builder.show();
                        }


                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * At 2 s closes the progress dialog only while Entro is still 0, meaning no OK reply yet.
     * Otherwise HiloResultado closes it at 8 s.
     */
    class HiloCierreProgreso extends Thread{

        @Override
        public void run() {

            try {
                sleep(2000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, an OK reply at 1.5 s sets Entro to 1, so this check leaves
                        // the dialog open for HiloResultado. A failure reply or no reply by 2 s
                        // leaves Entro at 0, and the dialog is closed here.
                        if(Entro == 0){
                            General.detenerProgressDialog();
                        }
                    }
                });


            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
