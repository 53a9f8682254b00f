/*
 * Lets a client file a service request made of a concept chosen from a server-supplied list, a
 * description, a phone number and any number of photos or documents. onCreate binds the views,
 * wires the buttons and asks the server for the concepts, which fill the spinner. The camera,
 * gallery and document buttons start pickers, and onActivityResult turns each result into bytes in
 * the shared static attachment list; the attachments dialog can remove marked entries from that
 * same list. Saving disables the button, shows progress and lets HiloGuardar call guardarSac on
 * the UI thread after a delay. guardarSac builds the request from the form, the logged-in user and
 * the attachment list, and insertarSac posts it and restores the form when the answer or the
 * failure arrives.
 */
package com.syrozo.chetumal.cheveorder;

import android.app.Dialog;
import android.content.ClipData;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.adapters.ArchivosAdjuntosDialogoAdapter;
import com.syrozo.chetumal.cheveorder.extras.General;
import com.syrozo.chetumal.cheveorder.models.ArchivoComentarioDto;
import com.syrozo.chetumal.cheveorder.models.ConsultarConceptosResponseDto;
import com.syrozo.chetumal.cheveorder.models.InsertarSacRequestDto;
import com.syrozo.chetumal.cheveorder.models.ListaConceptosDto;
import com.syrozo.chetumal.cheveorder.models.ResponseApiDto;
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
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Sac extends AppCompatActivity {
    /**
     * Its items are "cvedca.-valdca" strings built by consultarConceptosSac, and guardarSac reads
     * the number in front of the first '.' or '-' back out of the selected one.
     */
    Spinner spinnerConcepto;
    EditText etDescripcion;
    private RecyclerView rvAdjuntos;
    private ImageButton btnRegresar, btnCamara, btnGaleria, btnDocumentos, btnVerAdjuntos;
    /**
     * Made visible when a save starts and hidden again by both callbacks of insertarSac.
     */
    private LinearLayout llCargando;
    private ImageView imageFoto;
    Button btnGuardar;
    ArrayAdapter<String> adapter;
    EditText etNumeroTelefono;

    /**
     * Each picker button passes its own code, so onActivityResult can tell the camera, gallery and
     * document results apart.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_IMAGE_GALLERY = 2;
    static final int REQUEST_FILE_DOCUMENT = 3;
    /**
     * Absolute path of the file the camera writes into; createImageFile sets it before the camera
     * starts, and it is read back when the camera result arrives.
     */
    String currentPhotoPath;

    /**
     * Concepts from the last successful query, in the same order as the spinner items built from
     * them; each query replaces it.
     */
    public static List<ListaConceptosDto> listaConceptos;
    /**
     * Stays null until the first attachment is added or the attachments dialog is opened, and
     * guardarSac sends it as it is. A registered request takes it back to null.
     */
    public static List<ArchivoComentarioDto> listaAdjuntosComentario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sac);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spinnerConcepto=findViewById(R.id.spinerConceptoSac);
        etDescripcion=findViewById(R.id.etDescripcionSac);
        etNumeroTelefono = findViewById(R.id.etNumeroTelefono);
        btnCamara = findViewById(R.id.btnCamara);
        btnGaleria = findViewById(R.id.btnGaleria);
        btnVerAdjuntos = findViewById(R.id.btnVerAdjuntos);
        btnDocumentos = findViewById(R.id.btnDocumentos);
        btnGuardar = findViewById(R.id.botonGuardar);
        llCargando=findViewById(R.id.llCargando);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the concepts loaded there is none to file the request under.
                if (spinnerConcepto.getSelectedItem() == null) {
                    Toast.makeText(Sac.this, "No se han cargado los conceptos", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is disabled before the delayed save starts, so a second tap cannot
                // queue a second request while the progress dialog is up. The answer enables it
                // again.
                btnGuardar.setClickable(false);
                llCargando.setVisibility(View.VISIBLE);
                General.iniciarProgressDialog(Sac.this, "Estamos en ello.", "Espere un momento por favor.");
                // The save runs on HiloGuardar, which waits three seconds and then calls
                // guardarSac on the UI thread.
                new HiloGuardar().start();
            }
        });

        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //Verifica que exista una aplicación de cámara para manejar la intención
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    //Crea un archivo donde deba llegar la foto
                    File imagenArchivo = null;
                    try {
                        imagenArchivo = createImageFile();
                    } catch (IOException ex) {
                        //Si ocurrio un error.
                        Log.e("Error", ex.toString());
                    }
                    //Continua solo si el File fue creado correctamente
                    if (imagenArchivo != null) {
                        // The authority must match a FileProvider declared in the app manifest.
                        // The camera app writes the full-size photo through this URI, so the image
                        // is later decoded from currentPhotoPath rather than from the returned
                        // data.
                        Uri fotoUri = FileProvider.getUriForFile(Sac.this, "com.syrozo.ffs.cheveorder.chetumal.fileprovider", imagenArchivo);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fotoUri);
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            }
        });

        btnGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limited to images; with multiple selection the chosen URIs come back as
                // ClipData, which onActivityResult walks item by item.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); //Permite seleccionar varias fotos
                startActivityForResult(photoPickerIntent, REQUEST_IMAGE_GALLERY);
            }
        });

        btnDocumentos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CATEGORY_OPENABLE restricts the picker to documents that can be opened as a
                // stream, of any MIME type; getRealPathFromURI later turns each one into a file
                // path.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, REQUEST_FILE_DOCUMENT);
            }
        });

        //Ver adjuntos
        btnVerAdjuntos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not cancelable, so only the close icon or a successful removal dismisses it.
                final Dialog dialog = new Dialog(Sac.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialogo_ver_adjuntos);

                ImageView ivCerrarDialogo = dialog.findViewById(R.id.ivCerrarDialogo);
                RecyclerView recicladorArchivosDialogo = dialog.findViewById(R.id.recicladorArchivosDialogo);
                Button btnEliminarArchivosAdjuntos = dialog.findViewById(R.id.btnEliminarArchivosAdjuntos);

                recicladorArchivosDialogo.setHasFixedSize(true);
                RecyclerView.LayoutManager adminLayoutArchivos = new GridLayoutManager(Sac.this, 2);
                recicladorArchivosDialogo.setLayoutManager(adminLayoutArchivos);
                recicladorArchivosDialogo.getRecycledViewPool().setMaxRecycledViews(0, 0); //Para desabilitar el cache
                // Creating the list here gives the adapter and the removal step an empty list to
                // work on when nothing has been attached yet.
                if (listaAdjuntosComentario == null) {
                    listaAdjuntosComentario = new ArrayList<>();
                }

                // The adapter receives the attachment list itself, so it shows exactly the entries
                // that guardarSac would send.
                RecyclerView.Adapter adaptadorArchivos = new ArchivosAdjuntosDialogoAdapter(Sac.this, listaAdjuntosComentario);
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
                        // Rebuilds the attachment list from the entries that are not marked.
                        // DetalleSac.listaAuxiliar is read as one flag per attachment, matched by
                        // position, and a 1 marks that attachment for removal. With flags [0, 1,
                        // 1] over three attachments, only the first is kept and contador ends at
                        // 2.
                        List<ArchivoComentarioDto> listaNuevoAdjustos = new ArrayList<>();
                        if (DetalleSac.listaAuxiliar != null && !DetalleSac.listaAuxiliar.isEmpty()) {
                            int contador = 0;
                            for (int i = 0; i < DetalleSac.listaAuxiliar.size(); i++) {
                                Integer aux = DetalleSac.listaAuxiliar.get(i);
                                if (aux == 1) {
                                    contador++;
                                } else {
                                    listaNuevoAdjustos.add(listaAdjuntosComentario.get(i));
                                }
                            }
                            // A flag list with no 1 in it leaves the attachments untouched and the
                            // dialog open.
                            if (contador <= 0) {
                                Toast.makeText(Sac.this, "No ha seleccionado archivos para quitarlos de la lista de adjuntos.", Toast.LENGTH_SHORT).show();
                            } else {
                                // The list is replaced rather than edited in place. The flags are
                                // cleared because their positions no longer match the shorter
                                // list.
                                listaAdjuntosComentario = listaNuevoAdjustos;
                                Toast.makeText(Sac.this, "Se quitaron " + contador + " archivos de la lista de adjuntos.", Toast.LENGTH_SHORT).show();
                                DetalleSac.listaAuxiliar = null;
                                dialog.dismiss();
                            }

                        } else {
                            Toast.makeText(Sac.this, "No ha seleccionado archivos para quitarlos de la lista.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }
        });

        // Asked for last, once every view is bound, because its callback fills the spinner and
        // anchors its snackbars on btnGuardar.
        consultarConceptosSac();
    }

    /**
     * Fetches the concept catalogue asynchronously and fills the spinner with it. Until this
     * succeeds the spinner has no items, and the save button refuses to start a save.
     */
    private void consultarConceptosSac() {
        // Basic-auth interceptor with 60-second connect and read timeouts; insertarSac builds an
        // identical client for its own call.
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
        Call<ConsultarConceptosResponseDto> call = retrofitApi.consultarConceptos();
        call.enqueue(new Callback<ConsultarConceptosResponseDto>() {
            @Override
            public void onResponse(Call<ConsultarConceptosResponseDto> call, Response<ConsultarConceptosResponseDto> response) {
                if (response.isSuccessful()) {
                    ConsultarConceptosResponseDto respuesta = response.body();
                    // Only the exact success message fills the spinner; a success status carrying
                    // any other message shows the generic error snackbar instead.
                    if (respuesta.getResponse().getStatus().equals("success")) {
                        System.out.println("Respuesta " + respuesta.getResponse().getMessage());
                        if (respuesta.getResponse().getMessage().equals("consulta Conceptos Exitosa")) {
                            listaConceptos = respuesta.getListaConceptos();
                            List<String> listaStringConceptos = new ArrayList<>();
                            for (int i = 0; i < listaConceptos.size(); i++) {
                                // For example, cvedca 5 with valdca "Fuga" becomes the item
                                // "5.-Fuga".
                                listaStringConceptos.add(listaConceptos.get(i).getCvedca() + ".-" + listaConceptos.get(i).getValdca());
                            }
                            ArrayAdapter<String> estatusAdapter = new ArrayAdapter<>(Sac.this, android.R.layout.simple_spinner_item,
                                    listaStringConceptos);
                            spinnerConcepto.setAdapter(estatusAdapter);
                        } else {
                            //El mensaje no coincide con el esperado
                            Snackbar snackbar = Snackbar.make(btnGuardar, "Ocurrio un error", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                    // Checked separately from the success branch. An empty catalogue arrives as an
                    // error status with this message and is shown in a dialog titled with the
                    // error message, with the first listed error as its text.
                    if (respuesta.getResponse().getStatus().equals("error") && respuesta.getResponse().getMessage().equals("No se encuentran conceptos")) {
                        generarDialogo(respuesta.getResponse().getError().getErrorMessage(), respuesta.getResponse().getError().getListaErrores().get(0));
                    }

                } else {
                    // An HTTP error code and a transport failure both end in the same generic
                    // snackbar, and the spinner stays empty.
                    Snackbar snackbar = Snackbar.make(btnGuardar, "Ocurrio un error", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ConsultarConceptosResponseDto> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(btnGuardar, "Ocurrio un error", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        });

    }

    /**
     * Shows a blocking message: not cancelable, so it closes only through its Aceptar button.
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
     * Reads the form and hands a filled request to insertarSac. It runs on the UI thread from
     * HiloGuardar, after the save button has checked that a concept is selected.
     */
    private void guardarSac() {
        String descripcion = etDescripcion.getText().toString().trim();
        String telefono = etNumeroTelefono.getText().toString().trim();
        // The logged-in user's client id is parsed as an int; the same value is sent again as
        // cveusr further down.
        int cvecli = Integer.parseInt(Singleton.usuario.getId_cliente_agencia());
        // Requires a loaded concept list, which the save button checks. getSelectedItem() returns
        // null when the spinner has no items.
        String conSel = spinnerConcepto.getSelectedItem().toString();
        // The delimiter string makes '.' and '-' each separate tokens, so "5.-Fuga" yields "5"
        // first, which becomes cvedca 5.
        StringTokenizer st = new StringTokenizer(conSel, ".-");
        int cvedca = Integer.parseInt(st.nextToken().trim());
        // Trimmed fields that are empty go out as empty strings.
        if (descripcion == null || descripcion.isEmpty()) {
            descripcion = "";
        }
        if (telefono == null || telefono.isEmpty()) {
            telefono = "";

        }
        System.out.println("cvedca " + cvedca + " cvecli " + cvecli );
        InsertarSacRequestDto request = new InsertarSacRequestDto();
        request.setCvecli(cvecli);
        request.setCvedca(cvedca);
        request.setOtrsac(descripcion);
        request.setTelefono(telefono);
        Integer cliage = Integer.parseInt(Singleton.usuario.getId_cliente_agencia());
        request.setCveusr(cliage);
        request.setListaArchivos(listaAdjuntosComentario);
        insertarSac(request);
    }

    /**
     * Posts the request with the same client setup as the concepts query; the answer decides
     * whether the user goes back to the main menu or stays on the form.
     */
    private void insertarSac(InsertarSacRequestDto request) {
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
        Call<ResponseApiDto> call = retrofitApi.insertarSac(request);
        call.enqueue(new Callback<ResponseApiDto>() {
            @Override
            public void onResponse(Call<ResponseApiDto> call, Response<ResponseApiDto> response) {
                // The progress dialog is stopped and the form given back first in both callbacks,
                // whatever the outcome.
                General.detenerProgressDialog();
                btnGuardar.setClickable(true);
                llCargando.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ResponseApiDto respuesta = response.body();
                    // The success dialog appears only for the exact "SAC Registrado" message; any
                    // other success message just restores the form.
                    if (respuesta.getStatus().equals("success")) {
                        System.out.println("Respuesta " + respuesta.getMessage());
                        if (respuesta.getMessage().equals("SAC Registrado")) {
                            // The attachments went with this request; the next one starts without them.
                            listaAdjuntosComentario = null;
                            AlertDialog.Builder builder = new AlertDialog.Builder(Sac.this);
                            builder.setCancelable(false);
                            builder.setTitle("Sac realizado exitosamente");
                            builder.setMessage("Tu solicitud de atencion fue registrada exitosamente");
                            builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // These flags clear the existing task, so MenuPrincipal
                                    // becomes the only activity and going back does not return to
                                    // this form.
                                    Intent intent = new Intent(Sac.this, MenuPrincipal.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            });
                            builder.show();
                        }
                    }
                    if (respuesta.getStatus().equals("error")) {
                        // Only these four server messages open a dialog; any other error message
                        // leaves the user with the re-enabled form and no notice.
                        switch (respuesta.getError().getErrorMessage()) {
                            case "Request nulo.":
                            case "Cliente nulo.":
                            case "Concepto nulo.":
                            case "Cliente no encontrado.":
                                generarDialogo(respuesta.getError().getErrorMessage(), respuesta.getError().getListaErrores().get(0));
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // An HTTP error code keeps the attachment list, so a retry sends the same
                    // files again.
                    Snackbar snackbar = Snackbar.make(btnGuardar, "Ocurrio un error", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseApiDto> call, Throwable t) {
                General.detenerProgressDialog();
                btnGuardar.setClickable(true);
                llCargando.setVisibility(View.GONE);
                Toast.makeText(Sac.this,
                        "Error de conexión con el servidor.",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * onBackPressed closes this activity; the value returned comes from the superclass.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed(); // Regresa a la actividad anterior desde el botón del Action Bar
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Each picker result adds zero or more entries to listaAdjuntosComentario. A cancelled picker
     * returns a result code other than RESULT_OK, and nothing is added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            System.out.println("Valor Data " + data);
            Matrix matrix = new Matrix();

            // Every camera photo is turned a quarter turn clockwise before scaling, whatever
            // orientation it was taken in.
            matrix.postRotate(90);
            // The camera wrote into the file made by createImageFile; if nothing decodable is
            // there, the toast is shown and no entry is added.
            Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);
            if (bitmap == null) {
                Toast.makeText(this, "No se pudo agregar la foto", Toast.LENGTH_SHORT).show();
                return;
            }
            if (listaAdjuntosComentario == null) {
                listaAdjuntosComentario = new ArrayList<>();
            }
            ArchivoComentarioDto archivo = new ArchivoComentarioDto();
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            // A 4000x3000 photo becomes 3000x4000 after the rotation and 810x1080 after
            // reducirImagen.
            byte[] byteArray = reducirImagen(rotatedBitmap);
            archivo.setArchivo(byteArray);
            SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Names take the form clientId_timestamp_n.png, where n is the list size before this
            // entry is added, so photos taken within the same second still get distinct names.
            archivo.setNomdoc(Singleton.usuario.getId_cliente_agencia() + "_" + sf.format(date) + "_" + listaAdjuntosComentario.size() + ".png");
            listaAdjuntosComentario.add(archivo);
        }
        if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            // The items come from the multiple-selection result; a single pick comes in the data.
            ClipData mClipData = data.getClipData();
            if (mClipData == null) {
                mClipData = ClipData.newRawUri("", data.getData());
            }
            for (int i = 0; i < mClipData.getItemCount(); i++) {
                ClipData.Item item = mClipData.getItemAt(i);
                Uri photoUri = item.getUri();
                if (photoUri != null) {
                    System.out.println("uri " + photoUri.getPath());
                    // A failure on one image only shows a toast; the loop carries on with the
                    // remaining items.
                    try {
                        ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), photoUri);
                        Bitmap bitmap = ImageDecoder.decodeBitmap(source);
                        if (listaAdjuntosComentario == null) {
                            listaAdjuntosComentario = new ArrayList<>();
                        }
                        // Gallery images are not rotated, only scaled and re-encoded as PNG, and
                        // they are named the same way as camera photos.
                        byte[] arregloBytsImagen = reducirImagen(bitmap);
                        ArchivoComentarioDto archivo = new ArchivoComentarioDto();
                        archivo.setArchivo(arregloBytsImagen);
                        SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyHHmmss");
                        Date date = new Date();
                        archivo.setNomdoc(Singleton.usuario.getId_cliente_agencia()+"_"+sf.format(date)+"_"+listaAdjuntosComentario.size()+".png");
                        listaAdjuntosComentario.add(archivo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "No se pudo agregar la imagen", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
        if (requestCode == REQUEST_FILE_DOCUMENT && resultCode == RESULT_OK) {
            ClipData mClipData = data.getClipData();
            if (mClipData == null) {
                mClipData = ClipData.newRawUri("", data.getData());
            }
            for (int i = 0; i < mClipData.getItemCount(); i++) {
                ClipData.Item item = mClipData.getItemAt(i);
                Uri documentUri = item.getUri();
                if (documentUri != null) {
                    // Documents are read through a file path. For a provider without a DATA column
                    // this path points to the copy that getRealPathFromURI placed in the cache.
                    String direccion = getRealPathFromURI(documentUri);
                    System.out.println("direccion " + direccion);
                    File file = new File(direccion);
                    System.out.println("direccion 2: " + file.getAbsolutePath());
                    System.out.println("nombre archivo : " + file.getName());
                    System.out.println(" tamaño archivo : " + file.length());
                    byte[] arreglo = convertirArchivoArregloByte(file);
                    if (arreglo == null) {
                        Toast.makeText(this, "No se pudo leer el archivo", Toast.LENGTH_SHORT).show();
                    } else if (arreglo.length > 10 * 1024 * 1024) {
                        Toast.makeText(this, "Execede los 10 MB", Toast.LENGTH_SHORT).show();
                    } else {
                        if (listaAdjuntosComentario == null) {
                            listaAdjuntosComentario = new ArrayList<>();
                        }
                        ArchivoComentarioDto archivo = new ArchivoComentarioDto();
                        archivo.setArchivo(arreglo);
                        // Documents keep their own file name, unlike images, which get generated
                        // names.
                        archivo.setNomdoc(file.getName());
                        listaAdjuntosComentario.add(archivo);
                    }
                }
            }

        }


    }

    /**
     * Creates a new, empty, uniquely named JPEG file in the app's external Pictures directory and
     * remembers its path. createTempFile adds characters to the prefix so that the name is unique,
     * so two photos started within the same second do not share a file.
     */
    private File createImageFile() throws IOException {
        //Crea un nombre de imagen
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Reads the whole file into an array sized from file.length() with a single read call. Returns
     * null when the file cannot be opened or read, and the caller reports that with a toast.
     */
    private byte[] convertirArchivoArregloByte(File file) {
        byte[] b = new byte[(int) file.length()];
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            fileInputStream.read(b);
            return b;
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
        } catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * When the resolver returns no cursor, the URI's own path is used. Otherwise the MediaStore
     * DATA column of the first row is used; a provider without one (the document picker's) gets a
     * copy of the document in the cache, under its own name.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = idx < 0 ? null : cursor.getString(idx);
            if (result == null) {
                // The display name goes through File.getName, so only its last segment is kept and
                // the copy lands directly in the cache directory; "a/b.pdf" becomes "b.pdf".
                File copia = new File(getCacheDir(), new File(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName());
                copia.delete(); // a failed copy leaves no older document of the same name behind
                try (InputStream entrada = getContentResolver().openInputStream(contentURI)) {
                    Files.copy(entrada, copia.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                result = copia.getAbsolutePath();
            }
            cursor.close();
        }
        return result;
    }


    /**
     * Runs on its own thread only to wait three seconds, then posts guardarSac back to the UI
     * thread, which reads the views and starts the network call. If the sleep is interrupted,
     * guardarSac is not called.
     */
    class HiloGuardar extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(3000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        guardarSac();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales the bitmap so that its longer side is 1080 pixels, keeps the aspect ratio with
     * integer division and returns the result as PNG bytes. Images smaller than that are enlarged
     * to the same size.
     */
    private byte[] reducirImagen(Bitmap nuevoMapaBits) {


        int inWidth = nuevoMapaBits.getWidth();

        int inHeight= nuevoMapaBits.getHeight();


        int outWidth;

        int outHeight;

        // A square image takes the else branch and becomes 1080x1080. A 4000x3000 image gives a
        // width of 1080 and a height of 3000*1080/4000 = 810.
        if (inWidth > inHeight) {

            outWidth = 1080;

            outHeight = (inHeight * 1080) / inWidth;

        } else {

            outHeight = 1080;

            outWidth = (inWidth * 1080) / inHeight;

        }


        Bitmap mapaBitsImagenPerfilReducido = Bitmap.createScaledBitmap(nuevoMapaBits, outWidth, outHeight, true);


        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // PNG is lossless, so the quality argument of 90 does not change the output.
        mapaBitsImagenPerfilReducido.compress(Bitmap.CompressFormat.PNG, 90, stream);

        byte[] arregloImagen = stream.toByteArray();
        System.out.println("RESPUESTAXXX: Tamaño foto: "+arregloImagen.length);
        return arregloImagen;

    }
}
