/*
 * Reuses GenericoVolley's GET, POST and error handling unchanged; only the base that relative
 * paths are appended to differs.
 */
package com.syrozo.chetumal.cheveorder.Volley;

import android.content.Context;

import com.syrozo.chetumal.cheveorder.R;

/**
 * GenericoVolley against the branch server, base URL R.string.URLTAP.
 */
public class GenericoVolleyTapachula extends GenericoVolley {

    public GenericoVolleyTapachula(Context contexto, String url, String token, HilosInterfaz hilosInterfaz) {
        super(contexto.getString(R.string.URLTAP), contexto, url, hilosInterfaz);
    }
}
