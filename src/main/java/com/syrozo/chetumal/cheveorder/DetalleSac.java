/*
 * Shows the detail of one case, whose key and summary come in the launching intent's extras. It
 * loads the header, the attachments and the comment thread from the server, and lets the user post
 * a comment with photos, gallery images or documents attached. onCreate reads the extras, wires
 * the views and requests the detail. The send button starts HiloComentario, which calls
 * insertarComentario after a delay; a registered comment clears the form and reloads the detail.
 * Attachments from the camera, the gallery or documents arrive through onActivityResult and build
 * up in the static listaAdjuntosComentario; a dialog removes entries flagged in listaAuxiliar.
 */
package com.syrozo.chetumal.cheveorder;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.adapters.ArchivosAdjuntosDialogoAdapter;
import com.syrozo.chetumal.cheveorder.adapters.SacAdjuntosAdapter;
import com.syrozo.chetumal.cheveorder.adapters.SacComentariosAdapter;
import com.syrozo.chetumal.cheveorder.extras.General;
import com.syrozo.chetumal.cheveorder.models.ArchivoComentarioDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarDetalleSacRequestDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarDetalleSacResponseDto;
import com.syrozo.chetumal.cheveorder.models.InsertarComentarioSacRequestDto;
import com.syrozo.chetumal.cheveorder.models.ListaAdjuntosSacDto;
import com.syrozo.chetumal.cheveorder.models.ListaEstatusDto;
import com.syrozo.chetumal.cheveorder.models.ResponseApiDto;
import com.syrozo.chetumal.cheveorder.models.SacDetalleDto;
import com.syrozo.chetumal.cheveorder.retrofit.BasicAuthInterceptor;
import com.syrozo.chetumal.cheveorder.retrofit.RetrofitApi;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The public static lists belong to the class, not to one screen, so any instance and any code
 * holding the class sees and replaces the same lists.
 */
public class DetalleSac extends AppCompatActivity {
    private TextView tvResumen, tvAdjuntos, tvCvetck,tvResumenTck,tvFechaTck,
            spinnerEstado;
    private EditText etComentario;
    private Button btnResumen, btnAdjuntos, btnEnviar, btnActualizar;
    private RecyclerView.Adapter adaptador;
    private RecyclerView rvAdjuntos, recicladorComentarios;
    /**
     * Attachments already stored on the server for this case. They are replaced on each successful
     * detail load and shown in rvAdjuntos.
     */
    public static List<ListaAdjuntosSacDto> listaAdjuntos;
    /**
     * Flags by position, matching listaAdjuntosComentario: a value of 1 marks that attachment for
     * removal in the dialog. This class only reads the list and sets it to null after a removal.
     */
    public static List<Integer> listaAuxiliar;
    private RecyclerView.LayoutManager adminLayout;
    public static List<ListaEstatusDto> listaEstatus;
    /**
     * desdck holds the trimmed comment saved at click time; HiloComentario reads it from this
     * field about three seconds later.
     */
    String resumenSac="",desdck;
    /**
     * Stays null when the intent has no extras, and tvCvetck then shows "CLAVE: null".
     */
    private Long cvesac;
    private ImageButton btnRegresar,btnCamara,btnGaleria,btnVerAdjuntos,btnDocumentos;
    public static List<SacDetalleDto> listaComentarios ;
    public static List<ArchivoComentarioDto> listaAdjuntosComentario;
    private LinearLayout llimagen;
    private Context context;
    private LinearLayout llArea, llResponsable, llTiempo, llCargando, llfecha;
    /**
     * The chained assignment sets both statck and posicion to 0.
     */
    public Integer statck, posicion = statck = 0;
    public static SacDetalleDto sac = null;
    private Boolean noti= false,actualizarFecha = true;
    private ImageView imageFoto;

    /**
     * Order matters here: the extras are read before any view shows the key or summary, and the
     * detail request is sent only after every view and listener exists, because its callbacks
     * write to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_sac);
        // The flags clear the current task before login starts, so this screen is removed from the
        // back stack; onCreate itself keeps running after startActivity.
        if (Singleton.usuario == null){
            Intent in = new Intent(DetalleSac.this, LogIn.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
        // Must come before the key and summary are shown and before the detail request, because
        // both read cvesac and resumenSac.
        revisaDatosBundle();
        btnResumen = findViewById(R.id.btnResumen);
        btnAdjuntos = findViewById(R.id.btnAdjuntos);
        btnRegresar = findViewById(R.id.btnRegresar);
        btnEnviar = findViewById(R.id.btnEnviar);
        btnCamara = findViewById(R.id.btnCamara);
        btnGaleria = findViewById(R.id.btnGaleria);
        btnVerAdjuntos = findViewById(R.id.btnVerAdjuntos);
        btnDocumentos = findViewById(R.id.btnDocumentos);

        tvResumen=findViewById(R.id.tvDetalleTicket);
        tvCvetck = findViewById(R.id.tvClaveTicket);
        tvCvetck.setText("CLAVE: " + cvesac);
        tvResumenTck = findViewById(R.id.tvResumenTck);
        tvResumenTck.setText(resumenSac);
        tvFechaTck = findViewById(R.id.tvFechaTck);
        tvAdjuntos = findViewById(R.id.tvAdjuntos);

        recicladorComentarios = findViewById(R.id.recicladorComentarios);
        recicladorComentarios.setHasFixedSize(true);
        // A LayoutManager can belong to only one RecyclerView, so a fresh one is made for each
        // list and adminLayout is reassigned.
        adminLayout = new LinearLayoutManager(this);
        recicladorComentarios.setLayoutManager(adminLayout);
        spinnerEstado = findViewById(R.id.spinnerEstatus);

        etComentario = findViewById(R.id.etComentario);

        rvAdjuntos = findViewById(R.id.recicladorAdjuntos);
        rvAdjuntos.setHasFixedSize(true);
        adminLayout = new LinearLayoutManager(this);
        rvAdjuntos.setLayoutManager(adminLayout);

        llimagen =findViewById(R.id.llImagen);
        imageFoto = findViewById(R.id.imageFoto);

        llCargando = findViewById(R.id.llCargando);
        // Because the list is static, this drops any attachments left by an earlier instance of
        // the screen.
        listaAdjuntosComentario = new ArrayList<>();

        //desplegar Resumen
        btnResumen.setOnClickListener(new View.OnClickListener() {
            // The summary and attachment panels are exclusive: opening the summary hides the
            // attachments and resets their icon, and the attachment button does the reverse.
            @Override
            public void onClick(View v) {
                if (tvResumen.getVisibility() == View.GONE){
                    tvResumen.setVisibility(View.VISIBLE);
                    btnResumen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_mostrar,0, 0, 0);
                    rvAdjuntos.setVisibility(View.GONE);
                    btnAdjuntos.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_mostrar_mas,0, 0, 0);
                }else{
                    tvResumen.setVisibility(View.GONE);
                    btnResumen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mostrar_mas,0, 0, 0);
                }
            }
        });

        //desplegar adjuntos
        btnAdjuntos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rvAdjuntos.getVisibility() == View.GONE){
                    tvResumen.setVisibility(View.GONE);
                    btnResumen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mostrar_mas,0, 0, 0);
                    rvAdjuntos.setVisibility(View.VISIBLE);
                    btnAdjuntos.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_no_mostrar,0, 0, 0);
                }else{
                    rvAdjuntos.setVisibility(View.GONE);
                    btnAdjuntos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mostrar_mas,0, 0, 0);
                }
            }
        });

        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetalleSac.this,SeguimientoSac.class);
                startActivity(intent);
            }
        });

        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // With no camera app to handle the intent, resolveActivity returns null and the
                // click does nothing.
                if (takePictureIntent.resolveActivity(DetalleSac.this.getPackageManager()) != null) {
                    File imagenArchivo = null;
                    try {
                        imagenArchivo = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("Error", ex.toString());
                    }
                    // Continue only if the File was successfully created
                    if (imagenArchivo != null) {
                        // The camera app writes the full-size photo to this content Uri.
                        // onActivityResult then reads that file through currentPhotoPath. The
                        // authority must match a configured FileProvider, or getUriForFile throws.
                        Uri fotoUri = FileProvider.getUriForFile(DetalleSac.this, "com.syrozo.ffs.cheveorder.chetumal.fileprovider", imagenArchivo);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fotoUri);
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            }
        });

        btnGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                // With multiple selection the picker may return its items in ClipData rather than
                // in getData; onActivityResult handles both.
                photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(photoPickerIntent, REQUEST_IMAGE_GALLERY);
            }
        });

        btnVerAdjuntos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Dialog dialog = new Dialog(DetalleSac.this);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back and outside touches do not close the dialog; it closes only from the close
                // icon or after a removal.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialogo_ver_adjuntos);

                ImageView ivCerrarDialogo = dialog.findViewById(R.id.ivCerrarDialogo);

                RecyclerView recicladorArchivosDialogo = dialog.findViewById(R.id.recicladorArchivosDialogo);

                Button btnEliminarArchivosAdjuntos = dialog.findViewById(R.id.btnEliminarArchivosAdjuntos);

                recicladorArchivosDialogo.setHasFixedSize(true);
                RecyclerView.LayoutManager adminLayoutArchivos = new GridLayoutManager(DetalleSac.this,2);
                recicladorArchivosDialogo.setLayoutManager(adminLayoutArchivos);
                // Keeping zero recycled views for view type 0 makes every grid cell get created
                // and bound again instead of reused.
                recicladorArchivosDialogo.getRecycledViewPool().setMaxRecycledViews(0,0);

                if(listaAdjuntosComentario == null){
                    listaAdjuntosComentario = new ArrayList<>();
                }
                // The adapter receives the current list object. A removal below replaces the field
                // with a new list, but by then the dialog has been dismissed.
                RecyclerView.Adapter adaptadorArchivos =  new ArchivosAdjuntosDialogoAdapter(DetalleSac.this, listaAdjuntosComentario);
                recicladorArchivosDialogo.setAdapter(adaptadorArchivos);


                ivCerrarDialogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                btnEliminarArchivosAdjuntos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //quitar de la lista los nuevos archivos

                        List<ArchivoComentarioDto> listaNuevoAdjustos = new ArrayList<>();
                        // Walks listaAuxiliar by index and keeps every attachment whose flag is
                        // not 1. Example: flags [0,1,0] over three files keep files 0 and 2,
                        // contador ends at 1 and the toast reports one file removed. When nothing
                        // is flagged, the list is left untouched.
                        int contador= 0;
                        if (listaAuxiliar!= null && !listaAuxiliar.isEmpty()){
                            for (int i = 0; i < listaAuxiliar.size(); i++){
                                Integer aux = listaAuxiliar.get(i);
                                if(aux ==1){
                                    contador++;
                                }else{
                                    listaNuevoAdjustos.add(listaAdjuntosComentario.get(i));
                                }
                            }

                            if (contador <=0){
                                Toast.makeText(DetalleSac.this,"No ha seleccionado archivos para quitarlos de la lista de adjuntos.",Toast.LENGTH_SHORT).show();
                            }else{
                                // A new list replaces the old one. listaAuxiliar goes to null so
                                // flags meant for the old positions are not applied to the shorter
                                // list.
                                listaAdjuntosComentario = listaNuevoAdjustos;
                                Toast.makeText(DetalleSac.this,"Se quitaron "+contador+" archivos de la lista de adjuntos.",Toast.LENGTH_SHORT).show();
                                listaAuxiliar = null;
                                dialog.dismiss();
                            }
                        }
                        else {
                            Toast.makeText(DetalleSac.this,"No ha seleccionado archivos para quitarlos de la lista.",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                dialog.show();
            }
        });

        // The detail is fetched on every creation of the screen, including a return to it through
        // a fresh instance.
        ConsultarDetalleSacRequestDto request  = new ConsultarDetalleSacRequestDto();
        request.setCvetck(cvesac);

        consultar_detalle_sac(request);

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An input of only spaces trims to an empty string and is rejected as a missing
                // comment.
                desdck = etComentario.getText().toString().trim();

                if (desdck == null || desdck.isEmpty())
                {
                    Toast.makeText(DetalleSac.this,"El comentario es requerido",Toast.LENGTH_LONG).show();
                    return;
                }

                // With no connection, a dialog is shown and no request is made, so the button
                // stays clickable.
                boolean validarInternet = General.validarConexionInternet(getBaseContext());
                if (!validarInternet){
                    generarDialogo("No hay conexión","No tienes conexión a internet.");
                }
                else{

                    // The button is disabled so a comment is not sent twice. It becomes clickable
                    // again when the server answers, or the request fails.
                    btnEnviar.setClickable(false);

                    llCargando.setVisibility(View.VISIBLE);
                    General.iniciarProgressDialog(DetalleSac.this,
                            "Estamos en ello.",
                            "Espere un momento por favor.");

                    // HiloComentario waits off the UI thread and then builds and sends the request
                    // on the UI thread. desdck was already stored in the field at click time.
                    new HiloComentario().start();

                }
            }
        });



    }

    /**
     * A new thread is started for each accepted click. Only the delay runs off the UI thread;
     * building and sending the request runs on it. If the sleep is interrupted, no request is
     * sent.
     */
    class HiloComentario extends Thread {

        @Override
        public void run() {
            try {
                Thread.sleep(3000);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InsertarComentarioSacRequestDto request = new InsertarComentarioSacRequestDto();
                        request.setCvesac(cvesac);
                        request.setDesdck(desdck);
                        // parseInt throws NumberFormatException if the id is not a valid int.
                        Integer cvecli = Integer.parseInt(Singleton.usuario.getId_cliente_agencia());
                        request.setCvecli(cvecli);
                        // This passes the list object held in the field when the runnable runs, so
                        // attachments added or removed during the delay are part of the request.
                        request.setListaArchivos(listaAdjuntosComentario);
                        insertarComentario(request);
                    }
                });

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new OkHttp client and Retrofit instance are built on each call, with basic auth added by
     * the interceptor and 180-second connect and read timeouts, compared with 60 seconds in
     * consultar_detalle_sac. The call is enqueued, so the callbacks run on the main thread and may
     * touch views.
     */
    private void insertarComentario(InsertarComentarioSacRequestDto request) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor())
                .readTimeout(180, TimeUnit.SECONDS)
                .connectTimeout(180, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.URLSAC))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);

        Call<ResponseApiDto> call = retrofitApi.insertarComentario(request);

        call.enqueue(new Callback<ResponseApiDto>() {
            @Override
            public void onResponse(Call<ResponseApiDto> call, Response<ResponseApiDto> response) {

                // The progress dialog, the loading overlay and the button are reset before the
                // answer is inspected, so every outcome below leaves the button clickable again.
                // INVISIBLE keeps the overlay's layout space, unlike GONE.
                General.detenerProgressDialog();
                llCargando.setVisibility(View.INVISIBLE);
                btnEnviar.setClickable(true);
                if (response.isSuccessful()) {
                    ResponseApiDto respuesta = response.body();

                    // Only this exact message counts as saved. A success with any other text shows
                    // the snackbar, and the comment text and attachments stay as they were for a
                    // retry.
                    if (respuesta.getStatus().equals("success")) {
                        if (respuesta.getMessage().equals("Comentario Registrado")) {
                            Toast.makeText(DetalleSac.this,"Se guardo comentario con extio",Toast.LENGTH_SHORT).show();
                            etComentario.setText("");
                            // A new list lets the next comment start with no attachments; the
                            // reload that follows brings in the saved comment and its files.
                            listaAdjuntosComentario = new ArrayList<>();

                            ConsultarDetalleSacRequestDto request = new ConsultarDetalleSacRequestDto();
                            request.setCvetck(cvesac);
                            consultar_detalle_sac(request);

                        } else {
                            Snackbar mySnackbar = Snackbar.make(btnEnviar, "Ocurrio un error", Snackbar.LENGTH_LONG);
                            mySnackbar.show();
                        }
                    }
                    // The status is checked again on its own, so a status that is neither
                    // "success" nor "error" shows nothing at all.
                    if (respuesta.getStatus().equals("error")) {
                        //1.- Obtener el mensaje de error, listaErrores
                        //2.- Mostrar un diálogo con los errores.

                        switch (respuesta.getError().getErrorMessage()) {
                            // Only these three messages open a dialog, titled with the message and
                            // showing the first entry of listaErrores; any other error message is
                            // ignored silently.
                            case "Cliente nulo.":
                            case "Request nulo.":
                            case "Clave nulo.":
                                generarDialogo(respuesta.getError().getErrorMessage(), respuesta.getError().getListaErrores().get(0));
                                break;
                        }
                    }

                } else {
                    Snackbar mySnackbar = Snackbar.make(btnEnviar, "Ocurrio un error", Snackbar.LENGTH_LONG);
                    mySnackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseApiDto> call, Throwable t) {
                General.detenerProgressDialog();
                llCargando.setVisibility(View.INVISIBLE);
                btnEnviar.setClickable(true);
                Snackbar mySnackbar = Snackbar.make(btnEnviar, "Ocurrio un error", Snackbar.LENGTH_LONG);
                mySnackbar.show();
            }
        });
    }

    /**
     * Shows the progress dialog before the call, and both callbacks stop it. On the exact success
     * message it fills the attachment list, the summary, the status, the date, the name and the
     * comment thread from one response.
     */
    private void consultar_detalle_sac(ConsultarDetalleSacRequestDto request) {
        General.iniciarProgressDialog(DetalleSac.this,"Estamos en ello.",
                "Espere un momento por favor.");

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

        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);

        Call<ConsultarDetalleSacResponseDto> call = retrofitApi.consultarDetalleSac(request);

        call.enqueue(new Callback<ConsultarDetalleSacResponseDto>() {
            @Override
            public void onResponse(Call<ConsultarDetalleSacResponseDto> call, Response<ConsultarDetalleSacResponseDto> response) {

                General.detenerProgressDialog();
                if (response.isSuccessful()) {
                    ConsultarDetalleSacResponseDto respuesta = response.body();
                    System.out.println("respuesta detalle " + respuesta.getResponse().getMessage());
                    if (respuesta.getResponse().getStatus().equals("success")) {
                        if (respuesta.getResponse().getMessage().equals("Consulta Detalle Exitosa.")) {

                            System.out.println("detalle ticket " + respuesta.getDetalleSac());
                            // adaptador is shared by both lists; after a successful load it holds
                            // the comments adapter.
                            listaAdjuntos = respuesta.getEncabezadoSac().getListaAdjuntos();
                            adaptador = new SacAdjuntosAdapter(DetalleSac.this, listaAdjuntos, "");
                            rvAdjuntos.setAdapter(adaptador);
                            tvResumen.setText(respuesta.getEncabezadoSac().getDestck());
                            // spinnerEstado is a TextView here, so the status is shown as plain
                            // text.
                            spinnerEstado.setText(respuesta.getEncabezadoSac().getStatck());


                            // Formats with the device's default locale and time zone, for example
                            // 5 March 2024 becomes 05/03/2024.
                            SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
                            tvFechaTck.setText(sf.format(respuesta.getEncabezadoSac().getFecalt()));
                            // This replaces the summary that came in the extras with the server's
                            // value.
                            tvResumenTck.setText(respuesta.getEncabezadoSac().getNomtck());

                            listaComentarios = respuesta.getDetalleSac();
                            adaptador = new SacComentariosAdapter(DetalleSac.this,listaComentarios);
                            recicladorComentarios.setAdapter(adaptador);

                        } else {
                            Snackbar mySnackbar = Snackbar.make(btnEnviar, "Ocurrio un error al encontrar información", Snackbar.LENGTH_LONG);
                            mySnackbar.show();
                        }
                    }
                    if (respuesta.getResponse().getStatus().equals("error")) {
                        //1.- Obtener el mensaje de error, listaErrores
                        //2.- Mostrar un dialogo con los errores.

                        switch(respuesta.getResponse().getError().getErrorMessage()){

                            // Same rule as for comments: these four messages open a dialog with
                            // the first listed error, and any other error message shows nothing.
                            case "Rol nulo.":
                            case "Usuario nulo.":
                            case "Request nulo.":
                            case "No se encontraron coincidencias.":
                                generarDialogo(respuesta.getResponse().getError().getErrorMessage(),respuesta.getResponse().getError().getListaErrores().get(0));
                                break;
                        }
                    }

                } else {
                    Snackbar mySnackbar = Snackbar.make(btnEnviar, "Ocurrio un error al conectarse", Snackbar.LENGTH_LONG);
                    mySnackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ConsultarDetalleSacResponseDto> call, Throwable t) {
                General.detenerProgressDialog();
                Toast.makeText(DetalleSac.this, "Error de conexión con el servidor", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a modal alert that only its Aceptar button can close, because cancelable is false.
     */
    private void generarDialogo(String titulo, String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Bundle.getLong returns 0 when the key is missing but extras exist. When there are no extras
     * at all, cvesac stays null.
     */
    private void revisaDatosBundle() {
        Bundle misDatos = getIntent().getExtras();
        if (misDatos != null) {
            resumenSac = misDatos.getString("Resumen");
            cvesac = misDatos.getLong("cvesac");
        }
    }

    /**
     * Left empty, so the system back button does nothing here. btnRegresar is the only way out,
     * and it starts SeguimientoSac without finishing this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Camara
     */
    static final int REQUEST_IMAGE_CAPTURE = 1,
                     REQUEST_IMAGE_GALLERY = 2,
                     REQUEST_FILE_DOCUMENT = 3;
    /**
     * Set by createImageFile just before the camera starts, and read in onActivityResult to decode
     * the photo. It lives only in this field.
     */
    String currentPhotoPath;
    private Uri mImageUri;

    /*Creacion de la imagen capturada*/
    private File createImageFile() throws IOException {
        // createTempFile adds random characters between the prefix and the suffix, so two photos
        // in the same second still get distinct files. They go in the app-specific external
        // Pictures directory, which FileProvider must expose.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  //* prefijo *//*
                ".jpg",         //* sufffix *//*
                storageDir      //* directory *//*
        );
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Three independent branches keyed on the request code. Each one runs only on RESULT_OK, so a
     * cancelled camera or picker leaves the attachment list unchanged. Every accepted item is
     * appended to listaAdjuntosComentario, and a list that is null is created first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            System.out.println("Valor Data "+ data);
            Matrix matrix = new Matrix();
            // Every camera photo is turned by 90 degrees, whatever the orientation it was taken
            // in.
            matrix.postRotate(90);
            Bitmap bitmap  = BitmapFactory.decodeFile(currentPhotoPath);
            // decodeFile returns null when the file is missing or cannot be decoded, and then
            // nothing is added.
            if(bitmap == null){
                Toast.makeText(this, "No se pudo agregar la foto", Toast.LENGTH_SHORT).show();
                return;
            }
            if(listaAdjuntosComentario == null){
                listaAdjuntosComentario = new ArrayList<>();
            }
            ArchivoComentarioDto archivo = new ArchivoComentarioDto();

            // The matrix gives a rotated copy, so width and height swap: a 4000x3000 shot becomes
            // 3000x4000, and reducirImagen then brings it to 810x1080.
            Bitmap nuevoMapaBits = Bitmap.createBitmap(bitmap,
                    0,
                    0
                    ,bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);
            byte[] byteArray = reducirImagen(nuevoMapaBits);
            archivo.setArchivo(byteArray);
            SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The name has the form <client id>_<ddMMyyyyHHmmss>_<index>.png. The index is the
            // list size before adding, so two images taken in the same second still get different
            // names. The .png extension matches the format used by reducirImagen.
            archivo.setNomdoc(Singleton.usuario.getId_cliente_agencia()+"_"+sf.format(date)+"_"+listaAdjuntosComentario.size()+".png");
            listaAdjuntosComentario.add(archivo);
        }

        if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            // A single pick comes in the data, without clip data.
            ClipData mClipData = data.getClipData();
            if(mClipData == null){
                // If getData is also null, the single item has a null Uri and is skipped by the
                // check below.
                mClipData = ClipData.newRawUri("", data.getData());
            }
            for (int i = 0; i < mClipData.getItemCount(); i++)
            {
                ClipData.Item item = mClipData.getItemAt(i);
                Uri photoUri = item.getUri();
                if (photoUri!= null){
                    System.out.println("uri "+ photoUri.getPath());
                    try {
                        // ImageDecoder needs API level 28 or higher.
                        ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), photoUri);
                        Bitmap bitmap  = ImageDecoder.decodeBitmap(source);
                        if(listaAdjuntosComentario == null){
                            listaAdjuntosComentario = new ArrayList<>();
                        }
                        byte[] arregloBytsImagen = reducirImagen(bitmap);
                        ArchivoComentarioDto archivo = new ArchivoComentarioDto();
                        archivo.setArchivo(arregloBytsImagen);

                        SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyHHmmss");
                        Date date = new Date();

                       // The size index keeps names apart when several images come from the same
                       // pick in one second. Example: with two files already listed, two picked
                       // images become _2.png and _3.png.
                       archivo.setNomdoc(Singleton.usuario.getId_cliente_agencia()+"_"+sf.format(date)+"_"+listaAdjuntosComentario.size()+".png");
                       listaAdjuntosComentario.add(archivo);

                    }catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "No se pudo agregar la imagen", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        }

        /*Elegir archivo Documento Pdf*/
        if (requestCode == REQUEST_FILE_DOCUMENT && resultCode == RESULT_OK) {
            ClipData mClipData = data.getClipData();
            if(mClipData == null){
                mClipData = ClipData.newRawUri("", data.getData());
            }
            for (int i = 0; i < mClipData.getItemCount(); i++)
            {
                ClipData.Item item = mClipData.getItemAt(i);
                Uri documentUri = item.getUri();
                if (documentUri!= null){
                    // The document is turned into a real file path, copied into the cache when the
                    // provider gives no path, and then read whole into memory.
                    String direccion = getRealPathFromURI(documentUri);
                    System.out.println("direccion " + direccion);
                    File file = new File(direccion);
                    System.out.println("direccion 2: "+file.getAbsolutePath());
                    System.out.println("nombre archivo : "+file.getName());
                    System.out.println(" tamaño archivo : "+file.length());
                    byte[] arreglo = convertirArchivoArregloByte(file);
                    if (arreglo == null) {
                        Toast.makeText(DetalleSac.this, "No se pudo leer el archivo", Toast.LENGTH_SHORT).show();
                    }
                    else if (arreglo.length > 10 * 1024 * 1024) {
                        Toast.makeText(DetalleSac.this, "Execede los 10 MB", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        if(listaAdjuntosComentario == null){
                            listaAdjuntosComentario = new ArrayList<>();
                        }
                        ArchivoComentarioDto archivo = new ArchivoComentarioDto();
                        archivo.setArchivo(arreglo);
                        // Documents keep their own file name, unlike images, which get the
                        // generated client-and-time name.
                        archivo.setNomdoc(file.getName());
                        listaAdjuntosComentario.add(archivo);
                    }

                }
            }
        }
    }

    /*Converti archivo (PDF) a arreglo de bytes*/
    private byte[] convertirArchivoArregloByte(File file) {
        // The buffer is sized from file.length(), which is 0 for a missing file; opening the
        // stream then throws FileNotFoundException and the method returns null.
        byte[] b = new byte[(int) file.length()];
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            fileInputStream.read(b);
            return b;
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
        }
        catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
        }
        return null;
    }


    /*Obtener la RutaAbsoluta del archivo Elegido mediante el Uri*/
    private String getRealPathFromURI (Uri contentUri) {
        // With no cursor the Uri's own path is returned. Otherwise the DATA column of the first
        // row is used as the file path; a provider without one (the document picker's) gets a
        // copy of the document in the cache, under its own name.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        // A null cursor means the resolver could not query the Uri, so its raw path is used as is.
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = idx < 0 ? null : cursor.getString(idx);
            if (path == null) {
                // getName keeps only the last segment of the display name, so the copy is placed
                // directly in the cache directory.
                File copia = new File(getCacheDir(), new File(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName());
                copia.delete(); // a failed copy leaves no older document of the same name behind
                try (InputStream entrada = getContentResolver().openInputStream(contentUri)) {
                    Files.copy(entrada, copia.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The path is returned even when the copy failed. The earlier delete leaves no
                // file there, so the caller's read returns null and it shows "No se pudo leer el
                // archivo".
                path = copia.getAbsolutePath();
            }
            cursor.close();
            return  path;
        }
    }

    /*Reducir la imagen a 1080 pixeles*/
    private byte[] reducirImagen(Bitmap nuevoMapaBits) {

        //Reduccion de la imagen Mantener el aspecto de la imagen
        int outWidth;
        // The longer side becomes 1080 and the other scales with integer division: 4000x3000 gives
        // 1080x810, 3000x4000 gives 810x1080 and a square takes the else branch to 1080x1080.
        // Smaller images are scaled up as well, so 540x400 becomes 1080x800.
        int outHeight;
        int inWidth = nuevoMapaBits.getWidth();
        int inHeight = nuevoMapaBits.getHeight();

        if (inWidth > inHeight) {
            outWidth = 1080;
            outHeight = (inHeight * 1080) / inWidth;
        } else {
            outHeight = 1080;
            outWidth = (inWidth * 1080) / inHeight;
        }

        Bitmap mapaBitsImagenPerfilReducido = Bitmap.createScaledBitmap(nuevoMapaBits, outWidth, outHeight, true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 90 has no effect; the bytes are the full PNG of
        // the resized bitmap.
        mapaBitsImagenPerfilReducido.compress(Bitmap.CompressFormat.PNG,90, stream);
        byte[] arregloImagen = stream.toByteArray();
        System.out.println("RESPUESTAXXX: Tamaño foto: "+arregloImagen.length);
        return arregloImagen;
    }



}
