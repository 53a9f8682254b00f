/*
 * Lists the client's SAC tickets from the SAC server and lets them be filtered by status. Every
 * load goes through consultar, which binds a new SacUsuarioAdapter and, the first time a response
 * carries statuses, fills the spinner with their names. mostrarFiltros shows or hides the filter
 * panel by changing its height, and the options menu toggles it. Filtrar sends consultarSacFiltros
 * with the picked status, Cancelar reloads the unfiltered list, and both hide the panel first.
 * estaAbjo mirrors whether the panel is shown.
 */
package com.syrozo.chetumal.cheveorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.adapters.SacUsuarioAdapter;
import com.syrozo.chetumal.cheveorder.models.ConsultarListaSacRequestDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarListaSacResponseDto;
import com.syrozo.chetumal.cheveorder.models.ListaEstatusSacDto;
import com.syrozo.chetumal.cheveorder.retrofit.BasicAuthInterceptor;
import com.syrozo.chetumal.cheveorder.retrofit.RetrofitApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client's SAC tickets, filtered by status from a panel that the options menu opens.
 */
public class SeguimientoSac extends AppCompatActivity {

    /**
     * True while the filter panel is down; no ticket opens then.
     */
    public static boolean estaAbjo = false;

    private RecyclerView recicladorSac;
    private LinearLayout linearFiltros;
    private Spinner spinnerFiltroEstatus;
    /**
     * Empty until the first response with statuses; spinner position n maps to element n because
     * the names are built in the same order.
     */
    private List<ListaEstatusSacDto> listaEstatus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguimiento_sac);
        // The up arrow ends in onSupportNavigateUp, which acts as Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Validar que ya inicio sessión
        if (Singleton.usuario == null) {
            Intent intent = new Intent(this, Principal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Needed: nuevaConsulta reads Singleton.usuario.
            return;
        }

        recicladorSac = findViewById(R.id.recicladorSac);
        recicladorSac.setLayoutManager(new LinearLayoutManager(this));
        linearFiltros = findViewById(R.id.linearFiltros);
        spinnerFiltroEstatus = findViewById(R.id.spinnerFiltroEstatus);
        Button btnFiltrar = findViewById(R.id.btnFiltrar);
        Button btnCancelarFiltro = findViewById(R.id.btnCancelarFiltro);
        // Starts with the panel hidden and resets the static flag, which would otherwise keep the
        // value left by an earlier instance of this screen.
        mostrarFiltros(false);

        btnFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner gives -1 when nothing is selected; before statuses arrive
                // listaEstatus is empty, so every position fails the check and a Toast is shown.
                int posicion = spinnerFiltroEstatus.getSelectedItemPosition();
                if (posicion < 0 || posicion >= listaEstatus.size()) {
                    Toast.makeText(SeguimientoSac.this, "No ha seleccionado ningun filtro", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The panel closes when the request is sent, not when the answer comes.
                mostrarFiltros(false);
                ConsultarListaSacRequestDto request = nuevaConsulta();
                request.setStatck(listaEstatus.get(posicion).getStatck());
                // Both calls return ConsultarListaSacResponseDto, so the one callback in consultar
                // serves them.
                consultar(retrofitApi().consultarSacFiltros(request));
            }
        });

        btnCancelarFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarFiltros(false);
                consultar(retrofitApi().consultarListaSAC(nuevaConsulta()));
            }
        });

        // First load, unfiltered; it is the one expected to bring the statuses for the spinner.
        consultar(retrofitApi().consultarListaSAC(nuevaConsulta()));
    }

    private ConsultarListaSacRequestDto nuevaConsulta() {
        ConsultarListaSacRequestDto request = new ConsultarListaSacRequestDto();
        // "15" gives 15; a non-numeric id throws NumberFormatException.
        request.setCvecli(Integer.parseInt(Singleton.usuario.getId_cliente_agencia()));
        return request;
    }

    /**
     * Builds a new client and Retrofit instance on every call, with the same interceptor,
     * 60-second timeouts and R.string.URLSAC base as MenuPrincipal.
     */
    private RetrofitApi retrofitApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor())
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.URLSAC))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(RetrofitApi.class);
    }

    private void consultar(Call<ConsultarListaSacResponseDto> call) {
        call.enqueue(new Callback<ConsultarListaSacResponseDto>() {
            @Override
            public void onResponse(Call<ConsultarListaSacResponseDto> call, Response<ConsultarListaSacResponseDto> response) {
                // Needs both an HTTP 2xx and a "success" status; anything else ends in the Toast
                // below.
                if (response.isSuccessful() && response.body().getResponse().getStatus().equals("success")) {
                    ConsultarListaSacResponseDto respuesta = response.body();
                    recicladorSac.setAdapter(new SacUsuarioAdapter(SeguimientoSac.this, respuesta.getListaSac()));
                    // Filled only once, so later filtered answers keep the spinner and its
                    // selection. A first answer with no statuses leaves it empty until a later one
                    // brings them.
                    if (respuesta.getListaEstatus() != null && listaEstatus.isEmpty()) {
                        listaEstatus = respuesta.getListaEstatus();
                        List<String> nombres = new ArrayList<>();
                        for (ListaEstatusSacDto estatus : listaEstatus) {
                            nombres.add(estatus.getNombre());
                        }
                        spinnerFiltroEstatus.setAdapter(new ArrayAdapter<>(SeguimientoSac.this, android.R.layout.simple_spinner_item, nombres));
                    }
                } else {
                    Toast.makeText(SeguimientoSac.this, "Ocurrio un error al consultar", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ConsultarListaSacResponseDto> call, Throwable t) {
                Toast.makeText(SeguimientoSac.this, "Ocurrio un error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the panel at its parent's declared height or hides it at height 0. The parent must be
     * a RelativeLayout or the cast throws. A parent of 200 px gives a 200 px panel, while a parent
     * set to match_parent or wrap_content passes that value on.
     */
    private void mostrarFiltros(boolean mostrar) {
        estaAbjo = mostrar;
        ViewGroup.LayoutParams layoutParams = linearFiltros.getLayoutParams();
        layoutParams.height = mostrar ? ((RelativeLayout) linearFiltros.getParent()).getLayoutParams().height : 0;
        linearFiltros.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filtros, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filtro) {
            // Each press flips the state; the flag, not the panel's height, decides the new state.
            mostrarFiltros(!estaAbjo);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes this activity, returning to the screen that opened it.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
