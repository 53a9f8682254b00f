/*
 * Home screen after login: buttons to each section plus two lists, the client's announcements and
 * cash balances. onCreate checks the session, binds the seven buttons through abrirCon, then
 * starts two independent requests that may finish in either order. consultarAnuncios asks the SAC
 * server through Retrofit; consultarSaldos asks the ordering server through GenericoVolley. The
 * balances go into the static Singleton.saldos list, while the announcements only feed their
 * adapter. Each request reports its own failure with a Toast and leaves the other list untouched.
 */
package com.syrozo.chetumal.cheveorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.Volley.GenericoVolley;
import com.syrozo.chetumal.cheveorder.Volley.HilosInterfaz;
import com.syrozo.chetumal.cheveorder.adapters.AdeudosClienteAdapter;
import com.syrozo.chetumal.cheveorder.adapters.AnunciosAdapter;
import com.syrozo.chetumal.cheveorder.models.ClienteRequestDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarListaAnunciosResponseDto;
import com.syrozo.chetumal.cheveorder.models.SaldoEfectivo;
import com.syrozo.chetumal.cheveorder.retrofit.BasicAuthInterceptor;
import com.syrozo.chetumal.cheveorder.retrofit.RetrofitApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main menu: the client's announcements and balances, and a button to every screen.
 */
public class MenuPrincipal extends AppCompatActivity {

    /**
     * Each list gets its adapter only when its own request succeeds; until then it shows nothing.
     */
    private RecyclerView recicladorAnuncios, recicladorAdeudos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);

        //Validar que ya inicio sessión
        if (Singleton.usuario == null) {
            Intent intent = new Intent(this, Principal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Needed: both requests parse Singleton.usuario and would throw without a session.
            return;
        }

        // Each id must name a Button in activity_menu_principal, or findViewById gives null and
        // setOnClickListener throws.
        abrirCon(R.id.btnProductos, ListarProductosCliente.class);
        abrirCon(R.id.btnProductosAgencia, ListarProductosClienteAgencia.class);
        abrirCon(R.id.btnPedidos, ListaPedidosCliente.class);
        abrirCon(R.id.btnPromociones, ListarPromocionesCliente.class);
        abrirCon(R.id.btnPerfil, Perfil.class);
        abrirCon(R.id.btnSac, Sac.class);
        abrirCon(R.id.btnSeguimientoSac, SeguimientoSac.class);

        recicladorAnuncios = findViewById(R.id.recicladorAnuncios);
        recicladorAnuncios.setLayoutManager(new LinearLayoutManager(this));
        recicladorAdeudos = findViewById(R.id.recicladorAdeudos);
        recicladorAdeudos.setLayoutManager(new LinearLayoutManager(this));

        consultarAnuncios();
        consultarSaldos();
    }

    /**
     * Opens the screen with a plain Intent, with no extras or flags, so this menu stays under it
     * on the back stack; pantalla is final so the listener can capture it.
     */
    private void abrirCon(int idBoton, final Class<?> pantalla) {
        Button boton = findViewById(idBoton);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuPrincipal.this, pantalla));
            }
        });
    }

    private void consultarAnuncios() {
        // A new client per call; every request passes through BasicAuthInterceptor and waits up to
        // 60 seconds to connect and 60 more to read.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor())
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Retrofit rejects a base URL that does not end in "/", so R.string.URLSAC must end in
        // one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.URLSAC))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);
        ClienteRequestDto request = new ClienteRequestDto();
        // The id is held as text: "15" becomes 15, while a non-numeric id throws
        // NumberFormatException out of onCreate.
        request.setCvecli(Integer.parseInt(Singleton.usuario.getId_cliente_agencia()));
        Call<ConsultarListaAnunciosResponseDto> call = retrofitApi.consultarListaAnuncios(request);
        // enqueue returns at once; on Android Retrofit calls back on the main thread, so
        // setAdapter is allowed there.
        call.enqueue(new Callback<ConsultarListaAnunciosResponseDto>() {
            @Override
            public void onResponse(Call<ConsultarListaAnunciosResponseDto> call, Response<ConsultarListaAnunciosResponseDto> response) {
                // Both an HTTP 2xx and a "success" status are needed; HTTP 200 with another status
                // still shows the error Toast.
                if (response.isSuccessful() && response.body().getResponse().getStatus().equals("success")) {
                    recicladorAnuncios.setAdapter(new AnunciosAdapter(MenuPrincipal.this, response.body().getListaAnuncios()));
                } else {
                    Toast.makeText(MenuPrincipal.this, "Ocurrio un error al consultar los anuncios", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ConsultarListaAnunciosResponseDto> call, Throwable t) {
                // Reached on network errors, timeouts or a body Gson cannot convert.
                Toast.makeText(MenuPrincipal.this, "Ocurrio un error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void consultarSaldos() {
        // Relative to R.string.URLPEDIDOS, which GenericoVolley puts in front.
        String consulta = "consultar_saldos?cliente=" + Singleton.usuario.getId_cliente_agencia();
        new GenericoVolley(this, consulta, "YOUR_API_KEY", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                try {
                    JSONObject json = new JSONObject(respuesta);
                    switch (json.getString("Respuesta")) {
                        case "OK":
                            JSONArray arraySaldos = json.getJSONArray("Saldos");
                            // Cleared only on "OK", so a reload does not duplicate entries and an
                            // error answer keeps the last balances.
                            Singleton.saldos.clear();
                            for (int indice = 0; indice < arraySaldos.length(); indice++) {
                                JSONObject jsonSaldo = arraySaldos.getJSONObject(indice);
                                // The JSON keys map in this order to SaldoEfectivo's arguments. If
                                // one element fails to parse, the ones before it stay in
                                // Singleton.saldos and no adapter is set.
                                Singleton.saldos.add(new SaldoEfectivo(jsonSaldo.getInt("cvesal"), jsonSaldo.getDouble("saldo"),
                                        jsonSaldo.getDouble("pagado"), jsonSaldo.getDouble("credito_total"), jsonSaldo.getString("fecha_alta")));
                            }
                            // The adapter receives the shared list itself, not a copy made here.
                            recicladorAdeudos.setAdapter(new AdeudosClienteAdapter(MenuPrincipal.this, Singleton.saldos));
                            break;
                        case "Faltan datos":
                            Toast.makeText(MenuPrincipal.this, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(MenuPrincipal.this, "Ocurrio un error en el servidor", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    // Also reached when the request itself failed, since the error's text is no
                    // JSON.
                    e.printStackTrace();
                    Toast.makeText(MenuPrincipal.this, "Error con json", Toast.LENGTH_SHORT).show();
                }
            }
        }).ejecutar();
    }
}
