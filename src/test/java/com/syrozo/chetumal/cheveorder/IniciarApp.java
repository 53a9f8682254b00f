/*
 * Runs the app once to get a screenshot. It reads the ordering server's base URL from resources
 * and starts local servers on that URL's port. It then builds Principal through its full lifecycle
 * and renders its window into a 480x800 PNG. The servers are stopped even when a step throws.
 */
package com.syrozo.chetumal.cheveorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import servidores.ServidoresSimulados;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, as README says (mvn -q test -Dtest=IniciarApp): the servers'
 * stand-in, then Principal under Robolectric, whose first screen goes to target/principal.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.URLPEDIDOS);
        // Only the port is taken from the URL, so the servers listen where the app already points.
        ServidoresSimulados.iniciar(Uri.parse(base).getPort());
        try {
            Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
            // Runs pending main-thread work so anything posted during startup is in place before
            // drawing.
            shadowOf(Looper.getMainLooper()).idle();
            View pantalla = principal.getWindow().getDecorView();
            // The decor view is not attached to a real display, so it is measured and laid out by
            // hand at the bitmap's 480x800 size before it is drawn.
            pantalla.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            pantalla.layout(0, 0, 480, 800);
            Bitmap imagen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            pantalla.draw(new Canvas(imagen));
            File archivo = new File("target/principal.png");
            try (FileOutputStream salida = new FileOutputStream(archivo)) {
                imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
            }
            System.out.println("Principal: " + archivo.getAbsolutePath());
        } finally {
            ServidoresSimulados.detener();
        }
    }
}
