/*
 * Covers customer-service requests in three flows. The first opens a request with photos, gallery
 * images and documents attached. The second follows one's requests with a status filter, and the
 * third shows a request's detail with its attachments and comments. Attachments collect in the
 * static Sac.listaAdjuntosComentario and DetalleSac.listaAuxiliar, which the @Before method clears
 * so each test starts with none. Activity results are delivered by hand with receiveResult to the
 * intents the screens started, and what the app sent is read back from servidor's tickets and
 * documents.
 */
package com.syrozo.chetumal.cheveorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.adapters.SacComentariosAdapter;
import com.syrozo.chetumal.cheveorder.models.SacDetalleDto;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import servidores.ServidoresSimulados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18 opening a ticket with attachments, J19 following my tickets, J20 a ticket's detail.
 */
public class SacTest extends PruebaApp {

    @Before
    public void procesoNuevo() {
        Sac.listaAdjuntosComentario = null;
        DetalleSac.listaAuxiliar = null;
    }

    /**
     * Writes a 40×30 single-colour PNG into the folder, creating it if needed, so decoding and
     * uploads work on real image bytes.
     */
    private File imagen(File carpeta, String nombre) throws Exception {
        carpeta.mkdirs();
        File archivo = new File(carpeta, nombre);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        return archivo;
    }

    /**
     * Delivers the file as ClipData, the form a multiple pick returns.
     */
    private static Intent conArchivo(File archivo) {
        Intent datos = new Intent();
        datos.setClipData(ClipData.newRawUri("archivo", Uri.fromFile(archivo)));
        return datos;
    }

    @Test
    public void nuevaSolicitudConAdjuntosDeCamaraGaleriaYDocumentos() throws Exception {
        iniciarSesion();
        // A camera activity is registered so the capture intent resolves when the camera button is
        // pressed.
        ResolveInfo camara = new ResolveInfo();
        camara.activityInfo = new android.content.pm.ActivityInfo();
        camara.activityInfo.packageName = "camara";
        camara.activityInfo.name = "Camara";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camara);
        Sac sac = abrir(Sac.class);
        Spinner conceptos = sac.findViewById(R.id.spinerConceptoSac);
        // Two concepts load from the server, and selection 1 is the one stored as "Producto
        // danado".
        esperar("conceptos", () -> conceptos.getAdapter() != null && conceptos.getAdapter().getCount() == 2);
        conceptos.setSelection(1);
        escribir(sac, R.id.etDescripcionSac, "Llegaron dos cajas rotas");
        escribir(sac, R.id.etNumeroTelefono, "9831234567");

        sac.findViewById(R.id.btnCamara).performClick();
        // The camera button creates the target file in the pictures folder before starting the
        // capture. The test writes a PNG into it, as a camera would, before returning RESULT_OK.
        Intent foto = siguiente(sac);
        File fotos = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File tomada = fotos.listFiles()[0];
        Files.write(tomada.toPath(), Files.readAllBytes(imagen(app.getCacheDir(), "tomada.png").toPath()));
        shadowOf(sac).receiveResult(foto, Activity.RESULT_OK, null);
        sac.findViewById(R.id.btnCamara).performClick(); // a photo the camera did not write
        shadowOf(sac).receiveResult(siguiente(sac), Activity.RESULT_OK, null);
        // A capture whose file stays empty is rejected with a toast.
        assertEquals("No se pudo agregar la foto", toast());

        sac.findViewById(R.id.btnGaleria).performClick();
        shadowOf(sac).receiveResult(siguiente(sac), Activity.RESULT_OK, conArchivo(imagen(app.getCacheDir(), "galeria.png")));
        sac.findViewById(R.id.btnGaleria).performClick(); // a single pick comes without clip data
        shadowOf(sac).receiveResult(siguiente(sac), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imagen(app.getCacheDir(), "una.png"))));

        // The document picker's provider gives no file path, only the document's name and bytes.
        File documento = new File(fotos, "factura.txt");
        Files.write(documento.toPath(), "factura 123".getBytes());
        sac.findViewById(R.id.btnDocumentos).performClick();
        Uri contenido = FileProvider.getUriForFile(app, "com.syrozo.ffs.cheveorder.chetumal.fileprovider", documento);
        shadowOf(sac).receiveResult(siguiente(sac), Activity.RESULT_OK, new Intent().setData(contenido));
        // Four attachments: one photo, two gallery images (one through clip data, one through
        // plain data) and one document. The empty capture is not counted.
        assertEquals(4, Sac.listaAdjuntosComentario.size());

        // Saving sends the concept, description and attachments in pick order, so the document is
        // fourth. Its bytes are stored on the server under its cvedoc.
        sac.findViewById(R.id.botonGuardar).performClick();
        esperarDialogo("Tu solicitud de atencion fue registrada exitosamente");
        JSONObject ticket = servidor.tickets.getJSONObject(0);
        assertEquals("Producto danado", ticket.getString("valdca"));
        assertEquals("Llegaron dos cajas rotas", ticket.getString("otrsac"));
        JSONArray adjuntos = ticket.getJSONArray("adjuntos");
        assertEquals(4, adjuntos.length());
        assertEquals("factura.txt", adjuntos.getJSONObject(3).getString("nomdoc"));
        assertEquals("factura 123", new String(servidor.documentos.get(adjuntos.getJSONObject(3).getLong("cvedoc"))));
        // Accepting the success dialog returns to MenuPrincipal.
        aceptarDialogo();
        assertEquals(MenuPrincipal.class.getName(), siguiente(sac).getComponent().getClassName());

        Sac otra = abrir(Sac.class); // the next request starts without the last one's attachments
        esperar("conceptos", () -> ((Spinner) otra.findViewById(R.id.spinerConceptoSac)).getAdapter() != null);
        otra.findViewById(R.id.botonGuardar).performClick();
        esperarDialogo("Tu solicitud de atencion fue registrada exitosamente");
        // The second request is saved with no attachments, so the list was emptied after the
        // first.
        assertEquals(0, servidor.tickets.getJSONObject(1).getJSONArray("adjuntos").length());
    }

    @Test
    public void verAdjuntosPermiteQuitarLosSeleccionados() throws Exception {
        iniciarSesion();
        Sac sac = abrir(Sac.class);
        // Two documents, one without an extension, are added through clip data.
        for (String nombre : new String[]{"uno.txt", "dos"}) {
            File documento = new File(app.getCacheDir(), nombre);
            Files.write(documento.toPath(), nombre.getBytes());
            sac.findViewById(R.id.btnDocumentos).performClick();
            shadowOf(sac).receiveResult(siguiente(sac), Activity.RESULT_OK, conArchivo(documento));
        }
        sac.findViewById(R.id.btnVerAdjuntos).performClick();
        Dialog adjuntos = dialogo();
        // Removing with nothing selected only warns. Tapping a card selects it, and removing then
        // drops that first file, leaving "dos".
        adjuntos.findViewById(R.id.btnEliminarArchivosAdjuntos).performClick();
        assertEquals("No ha seleccionado archivos para quitarlos de la lista.", toast());

        RecyclerView archivos = adjuntos.findViewById(R.id.recicladorArchivosDialogo);
        fila(archivos, 0).findViewById(R.id.tarjetaAdjuntosDialogo).performClick();
        adjuntos.findViewById(R.id.btnEliminarArchivosAdjuntos).performClick();
        assertEquals("Se quitaron 1 archivos de la lista de adjuntos.", toast());
        assertEquals(1, Sac.listaAdjuntosComentario.size());
        assertEquals("dos", Sac.listaAdjuntosComentario.get(0).getNomdoc());

        sac.findViewById(R.id.btnDocumentos).performClick(); // a document gone before it is read
        shadowOf(sac).receiveResult(siguiente(sac), Activity.RESULT_OK, conArchivo(new File(app.getCacheDir(), "borrado.txt")));
        assertEquals("No se pudo leer el archivo", toast());
    }

    @Test
    public void nuevaSolicitudDeUnClienteSinAltaMuestraElError() throws Exception {
        iniciarSesion();
        // Without the first client on the server, saving fails with a not-found dialog for client
        // 1001. No request is stored, and the button and the loading view return to their idle
        // state.
        servidor.lista("clientes").remove(0);
        Sac sac = abrir(Sac.class);
        Spinner conceptos = sac.findViewById(R.id.spinerConceptoSac);
        esperar("conceptos", () -> conceptos.getAdapter() != null);
        sac.findViewById(R.id.botonGuardar).performClick();
        esperarDialogo("Cliente no encontrado.|El cliente 1001 no esta registrado.");
        assertEquals(0, servidor.tickets.length());
        assertTrue(sac.findViewById(R.id.botonGuardar).isClickable());
        assertEquals(View.GONE, sac.findViewById(R.id.llCargando).getVisibility());

        // With an empty concept list the screen warns on load and refuses to save.
        servidor.datos.put("conceptos_sac", new JSONArray());
        Sac sinConceptos = abrir(Sac.class);
        esperarDialogo("No se encuentran conceptos");
        sinConceptos.findViewById(R.id.botonGuardar).performClick();
        assertEquals("No se han cargado los conceptos", toast());
    }

    /**
     * A ticket of the seeded client, as insertar_sac keeps it, with a PNG attached.
     */
    private void ticket(int cvesac, int estatus, String resumen) throws Exception {
        // The document key is 100 plus the request key, so request 1 gets document 101, which the
        // detail test finds in the download URL. stack holds the status code.
        long cvedoc = 100 + cvesac;
        servidor.documentos.put(cvedoc, Files.readAllBytes(imagen(app.getCacheDir(), "foto.png").toPath()));
        servidor.tickets.put(new JSONObject().put("cvesac", cvesac).put("cvecli", 1001).put("cvedca", 1).put("valdca", "Pedido incompleto")
                .put("otrsac", resumen).put("telefono", "").put("usralt", "Lupita Canul Pech").put("fecsac", "2026-12-15 09:00:00").put("stack", estatus)
                .put("adjuntos", new JSONArray().put(new JSONObject().put("cvedoc", cvedoc).put("cvesac", cvesac).put("nomdoc", "foto.png").put("extdoc", "png")))
                .put("comentarios", new JSONArray()));
    }

    @Test
    public void seguimientoListaYFiltraPorEstatus() throws Exception {
        // Status 1 shows as "POR REVISAR". Status 4 is the one the filter later keeps.
        ticket(1, 1, "Faltan cajas");
        ticket(2, 4, "Cambio de producto");
        iniciarSesion();
        SeguimientoSac pantalla = abrir(SeguimientoSac.class);
        RecyclerView tickets = pantalla.findViewById(R.id.recicladorSac);
        esperar("tickets", () -> filas(tickets) == 2);
        assertEquals("POR REVISAR", texto(fila(tickets, 0), R.id.tvEstatus));

        // Opening the filter panel sets SeguimientoSac.estaAbjo, and while it is open tapping a
        // request starts nothing.
        shadowOf(pantalla).clickMenuItem(R.id.menu_filtro);
        assertTrue(SeguimientoSac.estaAbjo);
        fila(tickets, 0).findViewById(R.id.cvSac).performClick();
        assertEquals(null, siguiente(pantalla));

        ((Spinner) pantalla.findViewById(R.id.spinnerFiltroEstatus)).setSelection(3);
        // Filtering with selection 3 leaves only the status-4 request and closes the panel.
        pantalla.findViewById(R.id.btnFiltrar).performClick();
        esperar("filtrados", () -> filas(tickets) == 1);
        assertEquals("Cambio de producto", texto(fila(tickets, 0), R.id.tvResumen));
        assertEquals(false, SeguimientoSac.estaAbjo);

        // Tapping a request opens DetalleSac with its cvesac as a long extra.
        fila(tickets, 0).findViewById(R.id.cvSac).performClick();
        Intent detalle = siguiente(pantalla);
        assertEquals(DetalleSac.class.getName(), detalle.getComponent().getClassName());
        assertEquals(2L, detalle.getLongExtra("cvesac", 0));

        // Cancelling the filter lists both requests again.
        shadowOf(pantalla).clickMenuItem(R.id.menu_filtro);
        pantalla.findViewById(R.id.btnCancelarFiltro).performClick();
        esperar("todos", () -> filas(tickets) == 2);
    }

    @Test
    public void detalleMuestraAdjuntosYAgregaComentarios() throws Exception {
        ticket(1, 2, "Faltan cajas");
        iniciarSesion();
        Intent intent = new Intent(app, DetalleSac.class).putExtra("Resumen", "Faltan cajas").putExtra("cvesac", 1L);
        DetalleSac detalle = abrir(DetalleSac.class, intent);
        RecyclerView adjuntos = detalle.findViewById(R.id.recicladorAdjuntos);
        esperar("detalle", () -> filas(adjuntos) == 1);
        // Status 2 shows as "EN CURSO". The summary field shows the concept, not the Resumen
        // extra.
        assertEquals("EN CURSO", texto(detalle.getWindow().getDecorView(), R.id.spinnerEstatus));
        assertEquals("Pedido incompleto", texto(detalle.getWindow().getDecorView(), R.id.tvResumenTck));

        // Download hands the document's URL, ending with cvedoc 101, to a viewer. The view button
        // shows the image in a dialog once it has been fetched.
        fila(adjuntos, 0).findViewById(R.id.bajarAdjunto).performClick();
        Intent descarga = siguiente(detalle);
        assertEquals(Intent.ACTION_VIEW, descarga.getAction());
        assertTrue(descarga.getData().toString().endsWith("descargar_documento_encabezado?cvedoc=101"));
        fila(adjuntos, 0).findViewById(R.id.verAdjunto).performClick();
        Dialog imagen = dialogo();
        esperar("imagen adjunta", () -> ((ImageView) imagen.findViewById(R.id.imagen)).getDrawable() != null);
        imagen.findViewById(R.id.ibClose).performClick();

        detalle.findViewById(R.id.btnGaleria).performClick(); // a single pick comes without clip data
        shadowOf(detalle).receiveResult(siguiente(detalle), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imagen(app.getCacheDir(), "una.png"))));
        escribir(detalle, R.id.etComentario, "Siguen faltando dos cajas");
        // Sending uploads the comment together with the picked image. The server stores one
        // document for it, and the new card shows the text and the user's name.
        detalle.findViewById(R.id.btnEnviar).performClick();
        RecyclerView comentarios = detalle.findViewById(R.id.recicladorComentarios);
        esperar("comentario", () -> filas(comentarios) == 1);
        assertEquals(1, servidor.tickets.getJSONObject(0).getJSONArray("comentarios").getJSONObject(0).getJSONArray("listaDocumentos").length());
        assertEquals("Siguen faltando dos cajas", texto(fila(comentarios, 0), R.id.tvComentario));
        assertEquals("Lupita Canul Pech", texto(fila(comentarios, 0), R.id.tvUsuario));

        // Binds one holder first to a comment with a document list, then to one without. The
        // reused card must end with no inner adapter rather than keep the previous comment's
        // documents.
        SacDetalleDto conDocumentos = new SacDetalleDto();
        conDocumentos.setFecdck(new Date());
        conDocumentos.setListaDocumentos(new ArrayList<>());
        SacDetalleDto sinDocumentos = new SacDetalleDto();
        sinDocumentos.setFecdck(new Date());
        SacComentariosAdapter tarjetas = new SacComentariosAdapter(detalle, Arrays.asList(conDocumentos, sinDocumentos));
        SacComentariosAdapter.SacComentariosViewHolder reusada = tarjetas.onCreateViewHolder(comentarios, 0);
        tarjetas.onBindViewHolder(reusada, 0);
        tarjetas.onBindViewHolder(reusada, 1); // a card reused for a comment without documents
        assertNull(reusada.recicladorComentarios.getAdapter());

        // Going back opens SeguimientoSac.
        detalle.findViewById(R.id.btnRegresar).performClick();
        assertEquals(SeguimientoSac.class.getName(), siguiente(detalle).getComponent().getClassName());
    }

    @Test
    public void detallePideElComentario() throws Exception {
        ticket(1, 2, "Faltan cajas");
        iniciarSesion();
        DetalleSac detalle = abrir(DetalleSac.class, new Intent(app, DetalleSac.class).putExtra("Resumen", "Faltan cajas").putExtra("cvesac", 1L));
        // An empty comment is refused by toast.
        detalle.findViewById(R.id.btnEnviar).performClick();
        assertEquals("El comentario es requerido", toast());

        // A request key the server does not have brings a no-match dialog.
        DetalleSac inexistente = abrir(DetalleSac.class, new Intent(app, DetalleSac.class).putExtra("Resumen", "").putExtra("cvesac", 9L));
        esperarDialogo("No se encontraron coincidencias.|No existe el ticket 9.");

        escribir(detalle, R.id.etComentario, "Siguen faltando dos cajas");
        ServidoresSimulados.detener(); // the network fails while the comment is sent
        detalle.findViewById(R.id.btnEnviar).performClick();
        // After the failed send the button is clickable again and the loading view becomes
        // INVISIBLE.
        esperar("envio fallido", () -> detalle.findViewById(R.id.btnEnviar).isClickable());
        assertEquals(View.INVISIBLE, detalle.findViewById(R.id.llCargando).getVisibility());
    }
}
