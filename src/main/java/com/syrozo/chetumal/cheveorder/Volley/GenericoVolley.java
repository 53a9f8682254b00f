package com.syrozo.chetumal.cheveorder.Volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syrozo.chetumal.cheveorder.R;

import org.json.JSONObject;

/**
 * Sends one request to the ordering server (base URL R.string.URLPEDIDOS) and hands the answer,
 * as text, to the HilosInterfaz on the main thread. A failed request hands over the error's text,
 * which is no JSON, so the callers' JSONException branches report it.
 */
public class GenericoVolley {

    private static RequestQueue colaPeticiones;

    private final Context contexto;
    private final String url;
    private final HilosInterfaz hilosInterfaz;

    /**
     * The token is the one the callers also write into their URLs where the server asks for it.
     */
    public GenericoVolley(Context contexto, String url, String token, HilosInterfaz hilosInterfaz) {
        this(contexto.getString(R.string.URLPEDIDOS), contexto, url, hilosInterfaz);
    }

    protected GenericoVolley(String urlBase, Context contexto, String url, HilosInterfaz hilosInterfaz) {
        this.contexto = contexto;
        this.url = urlBase + url;
        this.hilosInterfaz = hilosInterfaz;
    }

    /**
     * GET of the base URL plus the url given.
     */
    public void ejecutar() {
        enviar(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String respuesta) {
                hilosInterfaz.procesoFinalizado(respuesta);
            }
        }, error()));
    }

    /**
     * POST of the JSON to the base URL plus the url given.
     */
    public void ejecutarSendJsonRequest(JSONObject json) {
        enviar(new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject respuesta) {
                hilosInterfaz.procesoFinalizado(respuesta.toString());
            }
        }, error()));
    }

    private Response.ErrorListener error() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hilosInterfaz.procesoFinalizado(String.valueOf(error));
            }
        };
    }

    private void enviar(Request<?> peticion) {
        // Sent once: a repeated POST would place the same order twice.
        peticion.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        synchronized (GenericoVolley.class) {
            if (colaPeticiones == null) {
                colaPeticiones = Volley.newRequestQueue(contexto.getApplicationContext());
            }
        }
        colaPeticiones.add(peticion);
    }
}
