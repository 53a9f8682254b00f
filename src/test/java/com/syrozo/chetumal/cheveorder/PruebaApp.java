package com.syrozo.chetumal.cheveorder;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.ion.Ion;
import com.syrozo.chetumal.cheveorder.Singleton.Singleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import servidores.Estado;
import servidores.ServidoresSimulados;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the servers' stand-in laid anew for each test, the device's IMEI, and
 * waiting for the answers that come back over the loopback. Real graphics, as the attachments'
 * ImageDecoder needs, for every test, so that all share one host (and one servers' stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PruebaApp {

    static final String IMEI = "356938035643809";
    static final String EMAIL = "lupita@ejemplo.mx";
    static final String PASSWORD = "secreta123";

    Application app;
    Estado servidor;

    @Before
    public void prepararDispositivo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servidor = ServidoresSimulados.iniciar(Uri.parse(app.getString(R.string.URLPEDIDOS)).getPort());
        servidor.ahora = java.time.LocalDateTime.of(2026, 12, 16, 10, 0); // a Wednesday, inside every schedule
        // Each test is a new process: the app's process-wide state starts anew, the image loader's
        // too (an image still on its way when the last test ended would otherwise never arrive).
        Singleton.usuario = null;
        Singleton.saldos.clear();
        Field instancias = Ion.class.getDeclaredField("instances");
        instancias.setAccessible(true);
        ((Map<?, ?>) instancias.get(null)).clear();
        System.clearProperty("facebook.cuenta");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ponerImei(IMEI);
    }

    @After
    public void cerrarDialogos() {
        ShadowDialog.reset();
    }

    void ponerImei(String imei) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(imei);
    }

    static <T extends Activity> T abrir(Class<T> pantalla) {
        return Robolectric.buildActivity(pantalla).setup().get();
    }

    static <T extends Activity> T abrir(Class<T> pantalla, Intent intent) {
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, or fails after 20 s.
     */
    static void esperar(String que, BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("No llego: " + que + " (toast: " + toast() + ", dialogo: " + textoDialogo() + ")");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in through LogIn as the seeded client, as the app does.
     */
    void iniciarSesion() {
        LogIn logIn = abrir(LogIn.class);
        escribir(logIn, R.id.etEmail, EMAIL);
        escribir(logIn, R.id.etPassword, PASSWORD);
        logIn.findViewById(R.id.btnEmail).performClick();
        esperarSiguiente(logIn); // MenuPrincipal
    }

    static void escribir(Activity pantalla, int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The latest dialog shown, passing over progress dialogs: an order's threads outlive their
     * test and may show one later.
     */
    static Dialog dialogo() {
        List<Dialog> mostrados = ShadowDialog.getShownDialogs();
        for (int i = mostrados.size() - 1; i >= 0; i--) {
            if (!(mostrados.get(i) instanceof ProgressDialog)) {
                return mostrados.get(i);
            }
        }
        return null;
    }

    /**
     * Title and message of the latest dialog, "title|message".
     */
    static String textoDialogo() {
        Dialog dialogo = dialogo();
        if (dialogo == null) {
            return null;
        }
        if (dialogo instanceof android.app.AlertDialog) {
            return shadowOf((android.app.AlertDialog) dialogo).getTitle() + "|" + shadowOf((android.app.AlertDialog) dialogo).getMessage();
        }
        TextView titulo = dialogo.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView mensaje = dialogo.findViewById(android.R.id.message);
        return (titulo == null ? "" : titulo.getText()) + "|" + (mensaje == null ? "" : mensaje.getText());
    }

    /**
     * Waits for a dialog whose title or message holds the text.
     */
    static void esperarDialogo(String contiene) {
        esperar("dialogo " + contiene, () -> textoDialogo() != null && textoDialogo().contains(contiene) && dialogo().isShowing());
    }

    static void aceptarDialogo() {
        Dialog dialogo = dialogo();
        if (dialogo instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent siguiente(Activity pantalla) {
        return shadowOf(pantalla).getNextStartedActivity();
    }

    /**
     * Waits until the activity has started another, and returns the intent.
     */
    static Intent esperarSiguiente(Activity pantalla) {
        Intent[] intent = new Intent[1];
        esperar("siguiente pantalla", () -> (intent[0] = siguiente(pantalla)) != null);
        return intent[0];
    }

    /**
     * The item views of a list, laid out at a size that shows all of them.
     */
    static View fila(RecyclerView lista, int posicion) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        lista.layout(0, 0, 480, 20000);
        return lista.getLayoutManager().findViewByPosition(posicion);
    }

    static int filas(RecyclerView lista) {
        return lista.getAdapter() == null ? -1 : lista.getAdapter().getItemCount();
    }
}
