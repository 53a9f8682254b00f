/*
 * Shows announcements as cards with a date range and a name, plus either an image loaded over HTTP
 * with Ion or a text description. Each card has two buttons, and each asks for confirmation in a
 * dialog. Minimize only drops the item from the local list. Delete builds a request from the
 * current user's client id and the announcement key, removes the item, and sends the request
 * through Retrofit with basic auth. Server replies are reported by toast, or by an error dialog
 * through generarDialogo when the error message is one of a known set.
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.models.EliminarDeListaAnunciosRequestDto;
import com.syrozo.chetumal.cheveorder.models.ListaAnunciosDto;
import com.syrozo.chetumal.cheveorder.models.ResponseApiDto;
import com.syrozo.chetumal.cheveorder.retrofit.BasicAuthInterceptor;
import com.syrozo.chetumal.cheveorder.retrofit.RetrofitApi;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AnunciosAdapter extends RecyclerView.Adapter<AnunciosAdapter.AnunciosViewHolder> {

    /**
     * This is the caller's list itself, so the removals done by the buttons change it directly.
     */
    private List<ListaAnunciosDto> listaAnuncios;
    private Context contexto;

    public AnunciosAdapter(Context contexto, List<ListaAnunciosDto> listaAnuncios) {
        this.contexto = contexto;
        this.listaAnuncios = listaAnuncios;
    }

    public class AnunciosViewHolder extends RecyclerView.ViewHolder {

        public CardView cvAnuncio;
        public LinearLayout tarjetaAnuncio;
        public LinearLayout tarjetaInfo;
        public LinearLayout llNombre;
        public LinearLayout llDes;
        public TextView tvNombre;
        public TextView tvDesc;
        public TextView tvFecha;
        public ImageButton imageMinimizar;
        public ImageButton imageEliminar;
        public ImageView imageAnuncio;

        public AnunciosViewHolder(View itemView) {
            super(itemView);
            cvAnuncio = itemView.findViewById(R.id.cvAnuncio);
            tarjetaAnuncio = itemView.findViewById(R.id.tarjetaAnuncio);
            tarjetaInfo = itemView.findViewById(R.id.tarjetaInfo);
            llNombre = itemView.findViewById(R.id.llNombre);
            llDes = itemView.findViewById(R.id.llDes);
            tvNombre = itemView.findViewById(R.id.tvNombre);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvFecha = itemView.findViewById(R.id.tvFecha);
            imageMinimizar = itemView.findViewById(R.id.imageMinimizar);
            imageEliminar = itemView.findViewById(R.id.imageEliminar);
            imageAnuncio = itemView.findViewById(R.id.imageAnuncio);
        }
    }

    @Override
    public AnunciosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_anuncios, parent, false);
        return new AnunciosViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AnunciosViewHolder holder, final int position) {
        // A new formatter is made on each bind. The range reads as two day/month/year dates joined
        // by " AL ".
        SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
        holder.tvFecha.setText(sf.format(listaAnuncios.get(position).getFecini()) + " AL " + sf.format(listaAnuncios.get(position).getFecfin()));
        holder.tvNombre.setText(listaAnuncios.get(position).getNommsn());
        // getImagen decides between image and text: the image branch hides the description and
        // shows the image view, and the other branch does the reverse. A reused card therefore
        // always ends with the right view visible.
        if (listaAnuncios.get(position).getImagen()) {
            String anuncio = listaAnuncios.get(position).getNomimg();
            // nombre runs up to the last dot and extencion starts after it, so "a.b.png" gives
            // "a.b" and "png"; a name with no dot has no extension.
            int punto = anuncio.lastIndexOf(".");
            String nombre = punto < 0 ? anuncio : anuncio.substring(0, punto);
            String extencion = punto < 0 ? "" : anuncio.substring(punto + 1);
            System.out.println("NOMBRE :" + nombre);
            holder.tvDesc.setVisibility(View.GONE);
            holder.imageAnuncio.setVisibility(View.VISIBLE);
            try {
                // The URL is the base string resource plus the file name without its extension,
                // the announcement key as fold, the extension as ext, and tipo anuncios. For
                // "a.b.png" with key 7, it asks for imagen=a.b, fold=7 and ext=png.
                Ion.with(contexto)
                        .load(contexto.getResources().getString(R.string.URLSACIMG) + "load_image?imagen=" + nombre + "&fold=" + listaAnuncios.get(position).getCvemsn() + "&ext=" + extencion + "&tipo=anuncios")
                        .withBitmap().asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        holder.imageAnuncio.setImageBitmap(result);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.imageAnuncio.setVisibility(View.GONE);
            holder.tvDesc.setText(listaAnuncios.get(position).getDesmsn());
        }

        // Minimizing only removes the item from the in-memory list and sends nothing to the
        // server, so the item returns whenever the list is loaded again.
        holder.imageMinimizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                // Because the dialog is not cancellable, it closes only through its buttons.
                builder.setCancelable(false);
                builder.setTitle("Minimizar el anuncio: " + listaAnuncios.get(position).getNommsn());
                builder.setMessage("Al minimizar este anuncio desaparecerá, pero será visible en su nuevo ingreso a la app.");
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listaAnuncios.remove(position);
                        // notifyDataSetChanged rebinds the visible cards, which also sets new
                        // listeners carrying the shifted positions.
                        notifyDataSetChanged();
                    }
                });
                // A null listener makes Cancelar simply close the dialog.
                builder.setNegativeButton("Cancelar", null);
                builder.show();
            }
        });

        holder.imageEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                builder.setCancelable(false);
                builder.setTitle("Eliminar el anuncio: " + listaAnuncios.get(position).getNommsn());
                builder.setMessage("Al eliminar  este anuncio desaparecerá, ya NO será visible en su nuevo ingreso a la app.");
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The request is filled in before the removal, because it reads the
                        // announcement key at this position.
                        EliminarDeListaAnunciosRequestDto request = new EliminarDeListaAnunciosRequestDto();
                        // The client id is stored as text on the shared user and parsed to an
                        // Integer; a non-numeric value throws NumberFormatException here.
                        Integer cliage = Integer.parseInt(Singleton.usuario.getId_cliente_agencia());
                        request.setCvecli(cliage);
                        request.setCvemsn(listaAnuncios.get(position).getCvemsn());
                        // The card disappears at once, before the server answers, and a failed
                        // call does not put it back.
                        listaAnuncios.remove(position);
                        notifyDataSetChanged();
                        actualizarAnuncio(request);
                    }
                });
                builder.setNegativeButton("Cancelar", null);
                builder.show();
            }
        });
    }

    /**
     * Builds a fresh Retrofit client for each call and sends the request asynchronously. Retrofit
     * delivers onResponse and onFailure on the Android main thread, which is what lets them show
     * toasts and dialogs.
     */
    private void actualizarAnuncio(EliminarDeListaAnunciosRequestDto request) {
        // Every request passes through BasicAuthInterceptor and may wait up to 60 seconds to
        // connect and 60 seconds for each read.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor())
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // The base URL comes from a string resource, and Gson maps the JSON reply into
        // ResponseApiDto.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(contexto.getResources().getString(R.string.URLSAC))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);

        Call<ResponseApiDto> call = retrofitApi.actualizarAnuncio(request);

        call.enqueue(new Callback<ResponseApiDto>() {
            @Override
            public void onResponse(Call<ResponseApiDto> call, Response<ResponseApiDto> response) {
                // isSuccessful covers HTTP 2xx replies; any other status shows the generic query
                // error toast.
                if (response.isSuccessful()) {
                    ResponseApiDto respuesta = response.body();
                    // The success toast needs both the status and this exact message text, so a
                    // success with any other message shows nothing.
                    if (respuesta.getStatus().equals("success") && respuesta.getMessage().equals("Anuncio Actualizado")) {
                        Toast.makeText(contexto, "Anuncio retirado", Toast.LENGTH_SHORT).show();
                    }
                    if (respuesta.getStatus().equals("error")) {
                        // Only these four error messages open a dialog, titled with the message
                        // and showing the first entry of the error list. Any other error message
                        // is passed over without notice.
                        switch (respuesta.getError().getErrorMessage()) {
                            case "Request nulo.":
                            case "Anuncio nulo.":
                            case "Datos erroneos.":
                            case "Cliente nulo.":
                                generarDialogo(respuesta.getError().getErrorMessage(), respuesta.getError().getListaErrores().get(0));
                                break;

                        }
                    }
                } else {
                    Toast.makeText(contexto, "Ocurrio un error al consultar", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseApiDto> call, Throwable t) {
                // onFailure covers network errors and replies that could not be converted.
                Toast.makeText(contexto, "Ocurrio un error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a non-cancellable dialog with a single Aceptar button, which only dismisses it.
     */
    private void generarDialogo(String errorTitle, String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setCancelable(false);
        builder.setTitle(errorTitle);
        builder.setMessage(errorMessage);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public int getItemCount() {
        // There is one card per announcement still in the list.
        return listaAnuncios.size();
    }
}
