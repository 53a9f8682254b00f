/*
 * Static helpers for screens: one shared modal progress dialog and a network check. Calls to
 * iniciarProgressDialog must be paired with detenerProgressDialog, since the user cannot dismiss
 * the dialog.
 */
package com.syrozo.chetumal.cheveorder.extras;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class General {

    /**
     * The one progress dialog shown; null while none is.
     */
    private static ProgressDialog progressDialog;

    public static void iniciarProgressDialog(Context contexto, String titulo, String mensaje) {
        // Closing the earlier dialog first keeps at most one on screen; its reference would
        // otherwise be lost.
        detenerProgressDialog();
        progressDialog = ProgressDialog.show(contexto, titulo, mensaje, true, false);
    }

    public static void detenerProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static boolean validarConexionInternet(Context contexto) {
        ConnectivityManager connectivityManager = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = connectivityManager.getActiveNetworkInfo();
        // False when no network is active at all.
        return red != null && red.isConnected();
    }
}
