/*
 * Shows a customer's orders as cards in a RecyclerView and lets the user cancel an order or resend
 * its confirmation email from each card. onBindViewHolder fills a card from listaPedidos and
 * attaches listeners; tapping the card opens a popup menu whose cancel item leads either to a
 * confirmation dialog and cancelarPedido (orders with recogerAgencia 0) or to a notice to contact
 * the agency. Cancellation is a chain of callbacks: an "OK" reply to cancelarPedido triggers
 * cancelarPedidoDO, and its "OK" triggers enviarEmailCancelacion. Resending goes through
 * enviarEmail or through enviarEmailPedido and enviarEmailRequest, and user data comes from the
 * shared static Singleton.usuario.
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.Singleton.Singleton;
import com.syrozo.chetumal.cheveorder.Volley.GenericoVolley;
import com.syrozo.chetumal.cheveorder.Volley.GenericoVolleyTapachula;
import com.syrozo.chetumal.cheveorder.Volley.HilosInterfaz;
import com.syrozo.chetumal.cheveorder.models.EnviarCorreoRequestDto;
import com.syrozo.chetumal.cheveorder.models.PedidosCliente;
import com.syrozo.chetumal.cheveorder.models.ResponseApiDto;
import com.syrozo.chetumal.cheveorder.retrofit.BasicAuthInterceptor;
import com.syrozo.chetumal.cheveorder.retrofit.RetrofitApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PedidosClienteAdapter extends RecyclerView.Adapter <PedidosClienteAdapter.PedidosClienteViewHolder> {

    /**
     * Holds the views of one inflated card, looked up once here so that each later bind of a
     * recycled card skips the findViewById calls.
     */
    public static class PedidosClienteViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFolio;
        public TextView tvImporte;
        public TextView tvCajas;
        public TextView tvFechaPedido;
        public TextView tvEstatus;
        public LinearLayout tarjetaPedido;
        public LinearLayout linearRecogerAgencia;
        public TextView tvRecogerAgencia;

        public ImageButton btnReplayEmail;

        public PedidosClienteViewHolder(View itemView) {
            super(itemView);
            tarjetaPedido = itemView.findViewById(R.id.tarjetaPedido);
            tvFolio = itemView.findViewById(R.id.tvFolioPedido);
            tvImporte = itemView.findViewById(R.id.tvImporte);
            tvCajas = itemView.findViewById(R.id.tvCajas);
            tvFechaPedido = itemView.findViewById(R.id.tvFechaPedido);
            tvEstatus = itemView.findViewById(R.id.tvEstatus);
            linearRecogerAgencia = itemView.findViewById(R.id.lineraRecogerAgencia);
            tvRecogerAgencia = itemView.findViewById(R.id.tvRecogerAgencia);

            btnReplayEmail = itemView.findViewById(R.id.btnReplayEmail);
        }
    }

    /**
     * Used for popups, dialogs, toasts and the base URL resource; since AlertDialogs are built
     * from it, it must be a context that can show windows, such as an Activity.
     */
    private Context contexto;
    /**
     * The adapter keeps the list reference it was given; item count and every bound card read from
     * it.
     */
    private List<PedidosCliente> listaPedidos;

    public PedidosClienteAdapter(Context con, List<PedidosCliente> listaPedidos) {
        this.contexto = con;
        this.listaPedidos = listaPedidos;

    }

    @Override
    public PedidosClienteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent gives the card the parent's layout params, while
        // attachToRoot false leaves attaching the view to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_pedido_cliente, parent, false);
        return new PedidosClienteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PedidosClienteViewHolder holder, final int position) {
        holder.tvFolio.setText("Folio: "+listaPedidos.get(position).getId());
        // Formats the amount with two decimals in the default locale, e.g. 1234.5 becomes
        // "1234.50".
        holder.tvImporte.setText(String.format("%.2f", listaPedidos.get(position).getImporte()));
        holder.tvCajas.setText(""+listaPedidos.get(position).getCajas());
        holder.tvFechaPedido.setText(listaPedidos.get(position).getFechaSolicitud());
        holder.tvEstatus.setText(listaPedidos.get(position).getEstatus());

        // A recogerAgencia of 0 marks a delivered order, and any other value marks a pickup at the
        // agency. Both branches set the visibility because holders are recycled; without the GONE
        // branch a card reused from a pickup order would keep showing the pickup row.
        if(listaPedidos.get(position).getRecogerAgencia()==0){
            holder.tvRecogerAgencia.setText("No");
            holder.linearRecogerAgencia.setVisibility(View.GONE);
        } else {
            holder.tvRecogerAgencia.setText("Si");
            holder.linearRecogerAgencia.setVisibility(View.VISIBLE);
        }

        // Setting the listener on every bind replaces the one left by the card's previous order,
        // so the menu acts on the order now shown.
        holder.tarjetaPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored on the tapped card.
                PopupMenu popup = new PopupMenu(contexto, view);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu_pedidos, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the cancel item has an action; any other item just closes the menu.
                        if(item.getItemId()==R.id.menu_cancelar_pedido){
                            AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                            // Not cancelable, so back or an outside touch cannot dismiss the
                            // dialog; the user must pick one of its buttons.
                            builder.setCancelable(false);
                            if(listaPedidos.get(position).getRecogerAgencia()==0){
                                //Es pedido DO: pedir confirmacion antes de cancelarlo
                                builder.setTitle("Cancelar pedido: "+listaPedidos.get(position).getId());
                                builder.setMessage("¿Estas seguro de querer cancelar el pedido con numero de folio "+listaPedidos.get(position).getId()+"?");
                                builder.setPositiveButton("Si, cancelar pedido", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Passes the order folio, the logged-in user's id as the
                                        // distribuidor argument and the order's clienteAgencia;
                                        // nothing is sent until the user confirms here.
                                        cancelarPedido(listaPedidos.get(position).getId(), Singleton.usuario.getId(),listaPedidos.get(position).getClienteAgencia());
                                    }
                                });
                                // A null listener still dismisses the dialog, so this button backs
                                // out without cancelling anything.
                                builder.setNegativeButton("Cancelar", null);
                            } else {
                                //Mostrar dialogo que diga que es un pedido para recoger en agencia y que se cancela en la agencia.
                                builder.setTitle("Cancelar pedido: "+listaPedidos.get(position).getId());
                                builder.setMessage("Este pedido es para recoger en agencia, si desea cancelarlo favor de comunicarce a la agencia.");
                                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                            }
                            builder.show();

                        }
                        // Returning true marks the menu click as handled for every item.
                        return true;
                    }

                });

                popup.show(); //showing popup menu

            }
        });

        // Resending is refused only for orders whose status is exactly "CANCELADO"; any other
        // status goes ahead.
        holder.btnReplayEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Volver a enviar el correo de confirmacion de pedido.
                if(!listaPedidos.get(position).getEstatus().equals("CANCELADO")) {
                    Toast.makeText(contexto, "Reenviando correo...", Toast.LENGTH_SHORT).show();
                    // The try covers the synchronous part of both send paths, such as URL building
                    // in enviarEmail and the Integer.parseInt in enviarEmailPedido; replies that
                    // arrive later are handled in their own callbacks.
                    try {
                        if (listaPedidos.get(position).getRecogerAgencia() == 0) {
                            //es DO
                            enviarEmail(listaPedidos.get(position).getId(), Singleton.usuario.getId_cliente_agencia(), Singleton.usuario.getNombre_representante()+" "+Singleton.usuario.getApellidos_representante());
                        } else {
                            // Pickup orders use the Retrofit request path instead of the URL-based
                            // one above.
                            enviarEmailPedido(listaPedidos.get(position).getId(), Singleton.usuario.getId_cliente_agencia());
                        }
                    } catch (Exception ex) {
                        Toast.makeText(contexto, "Ocurrio un problema con el envio.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(contexto, "Este pedido ha sido cancelado. No hay reenvio.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds the query from the three ids, e.g. folio 15, distribuidor 3, clienteAgencia 42 give
     * "cancelar_pedido?folped=15&clidgo=3&cvecli=42", and passes it with a callback to
     * GenericoVolleyTapachula; ejecutar() starts it and procesoFinalizado later receives the reply
     * text.
     */
    private void cancelarPedido(final int folio, final int distribuidor, final int clienteAgencia){
        String url = "cancelar_pedido?folped="+folio+"&clidgo="+distribuidor+"&cvecli="+clienteAgencia;
        new GenericoVolleyTapachula(contexto, url, "bsrffs2018", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                System.out.println(respuesta);
                JSONObject json;
                try {
                    json = new JSONObject(respuesta);
                    // getString throws JSONException when "Respuesta" is missing, which lands in
                    // the catch below; a value matching none of the cases shows nothing at all.
                    String resp = json.getString("Respuesta");

                    switch(resp){

                        case "OK":
                            // The follow-up cancellation is started before the success dialog is
                            // built, and the dialog does not wait for its reply.
                            cancelarPedidoDO(folio, distribuidor, clienteAgencia);
                            AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                            builder.setCancelable(false);
                            builder.setTitle("Pedido cancelado");
                            builder.setMessage("El pedido con el numero de folio "+folio+" fue cacelado con exito.");
                            builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                        break;

                        case "Pedido en transito":
                            AlertDialog.Builder builder6 = new AlertDialog.Builder(contexto);
                            builder6.setCancelable(false);
                            builder6.setTitle("Pedido en transito");
                            builder6.setMessage("Ya no es posible cancelar el pedido, ya que el pedido se ha programado.");
                            builder6.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder6.show();
                        break;

                        case "Pedido en ruta":
                            AlertDialog.Builder builder4 = new AlertDialog.Builder(contexto);
                            builder4.setCancelable(false);
                            builder4.setTitle("Pedido en ruta");
                            builder4.setMessage("El pedido con el numero de folio "+folio +" ya ha sido enrutado y esta en camino, por este motivo no puede ser cancelado.");
                            builder4.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder4.show();
                        break;

                        case "Pedido cancelado anteriormente":
                            AlertDialog.Builder builder3 = new AlertDialog.Builder(contexto);
                            builder3.setCancelable(false);
                            builder3.setTitle("Pedido cancelado con anterioridad");
                            builder3.setMessage("El pedido con el numero de folio "+folio +" ya habia sido cancelado anteriormente.");
                            builder3.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder3.show();
                        break;

                        case "Exede Hora":
                            // getInt throws JSONException if either key is absent, so a reply
                            // lacking them ends in the "Error con json" toast instead of this
                            // dialog.
                            int horaMinCancel = json.getInt("HoraMin");
                            int horaMaxCancel = json.getInt("HoraMax");

                            AlertDialog.Builder builder2 = new AlertDialog.Builder(contexto);
                            builder2.setCancelable(false);
                            builder2.setTitle("Pedido fuera de hora");
                            // Only the maximum hour read above is shown in the message, e.g.
                            // HoraMax 11 gives "antes de las 11 horas".
                            builder2.setMessage("El pedido con el numero de folio "+folio +" no puede ser cancelado ya que para poder cancelar cualquier pedido se requiere que sea antes de las "+horaMaxCancel+" horas del mismo dia que se realizo el pedido.");
                            builder2.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder2.show();
                        break;

                        case "No existe pedido":
                            AlertDialog.Builder builder5 = new AlertDialog.Builder(contexto);
                            builder5.setCancelable(false);
                            builder5.setTitle("No existe pedido");
                            builder5.setMessage("El pedido con el numero de folio "+folio +" No puede ser cancelado por que no se encontro en la base de datos.");
                            builder5.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder5.show();
                        break;

                        case "Faltan datos":
                            Toast.makeText(contexto, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                        break;

                        case "No se modifico pedido":
                            Toast.makeText(contexto, "No se pudo modificar el pedido en el servidor", Toast.LENGTH_SHORT).show();
                        break;

                        case "Error en consulta":
                            Toast.makeText(contexto, "Error sql en consulta", Toast.LENGTH_SHORT).show();
                        break;

                        case "No recupero diferencia minutos":
                            Toast.makeText(contexto, "No recupero diferencia minutos", Toast.LENGTH_SHORT).show();
                        break;

                        case "No conecto con la base de datos":
                            Toast.makeText(contexto, "No conecto con la base de datos", Toast.LENGTH_SHORT).show();
                        break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("ERROR JSON: "+ e.getMessage());
                    Toast.makeText(contexto, "Error con json", Toast.LENGTH_SHORT).show();
                }

            }
        }).ejecutar();
    }

    /**
     * Runs only after cancelarPedido got "OK". It builds the same folio with different parameter
     * names, e.g. "cancelar_pedido?folped=15&distribuidor=3&cliente_agencia=42", and sends it
     * through GenericoVolley rather than GenericoVolleyTapachula.
     */
    private void cancelarPedidoDO(final int folio, int distribuidor, int clienteAgencia){
        String url = "cancelar_pedido?folped="+folio+"&distribuidor="+distribuidor+"&cliente_agencia="+clienteAgencia;
        new GenericoVolley(contexto, url, "bsrffs2018", new HilosInterfaz() {
            @Override
            public void procesoFinalizado(String respuesta) {
                System.out.println(respuesta);
                JSONObject json;
                try {
                    json = new JSONObject(respuesta);
                    String resp = json.getString("Respuesta");

                    switch(resp){
                        case "OK":
                            // The cancellation email is the last link of the chain and is only
                            // reached when both cancellation replies were "OK".
                            enviarEmailCancelacion(folio, Singleton.usuario.getId_cliente_agencia(),Singleton.usuario.getNombre_representante()+" "+Singleton.usuario.getApellidos_representante());
                            System.out.println("Ok digitaL cancelacion pedido");
                        break;

                        case "Faltan datos":
                            Toast.makeText(contexto, "Faltaron datos en el servidor", Toast.LENGTH_SHORT).show();
                        break;

                        case "No modifico pedido":
                            // This reply is only logged, so the user still sees the success dialog
                            // shown by cancelarPedido.
                            System.out.println("No modifico pedido digita");
                        break;

                        case "No conecto con la base de datos":
                            Toast.makeText(contexto, "No conecto con la base de datos", Toast.LENGTH_SHORT).show();
                        break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("ERROR JSON: "+ e.getMessage());
                    Toast.makeText(contexto, "Error con json", Toast.LENGTH_SHORT).show();
                }

            }
        }).ejecutar();
    }

    @Override
    public int getItemCount() {
        // The card count follows the size of the list held by the adapter.
        return listaPedidos.size();
    }

    /**
     * URLEncoder turns spaces into '+', so ejecutor "Ana Lopez" is sent as "Ana+Lopez", and the
     * device text is the brand and model joined by " --- ". The reply is only logged; the user
     * sees a toast only when it is not valid JSON.
     */
    private void enviarEmailCancelacion(int folio, String cveCli, String ejecutor){
        try {
            String url = "send_email_cancel?folio="+ URLEncoder.encode(""+folio, "UTF-8")+"&cvecli="+URLEncoder.encode(""+cveCli, "UTF-8")+"&ejecutor="+URLEncoder.encode(ejecutor, "UTF-8")+"&dispositivo="+ URLEncoder.encode(Build.BRAND+" --- "+Build.MODEL, "UTF-8");
            new GenericoVolley(contexto, url, "bsrffs2018", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    JSONObject json;
                    try {
                        json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        System.out.println("Respuesta email: " + respuesta);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: " + e.getMessage());
                        Toast.makeText(contexto, "Error con json", Toast.LENGTH_SHORT).show();
                    }

                }
            }).ejecutar();
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is declared by URLEncoder.encode; every Java platform
            // must support UTF-8.
            e.printStackTrace();
        }
    }

    /**
     * Same URL shape as the cancellation email but on the send_email path. Only the reply "Mensaje
     * enviado" produces a toast; other replies, and JSON that cannot be parsed, are only logged.
     */
    private void enviarEmail(int folio, String cveCli, String ejecutor){
        try {
            String url = "send_email?folio="+ URLEncoder.encode(""+folio, "UTF-8")+"&cvecli="+URLEncoder.encode(""+cveCli, "UTF-8")+"&ejecutor="+URLEncoder.encode(ejecutor, "UTF-8")+"&dispositivo="+ URLEncoder.encode(Build.BRAND+" --- "+Build.MODEL, "UTF-8");
            new GenericoVolley(contexto, url, "bsrffs2018", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    JSONObject json;
                    try {
                        json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        System.out.println("Respuesta email: " + respuesta);

                        switch (resp) {
                            case "Mensaje enviado":
                                //Interactuar con la UI para mostrar un elemnto(Toast, Alerta).
                                Toast.makeText(contexto, "El correo de confirmación de este pedido ha sido enviado.", Toast.LENGTH_SHORT).show();

                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: " + e.getMessage());
                    }

                }
            }).ejecutar();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as enviarEmail on the send_email_recoger_agencia path, but the URL carries no
     * dispositivo parameter.
     */
    private void enviarEmailRecogerAgencia(int folio, String cveCli, String ejecutor){
        try {
            String url = "send_email_recoger_agencia?folio="+ URLEncoder.encode(""+folio, "UTF-8")+"&cvecli="+URLEncoder.encode(""+cveCli, "UTF-8")+"&ejecutor="+URLEncoder.encode(ejecutor, "UTF-8");
            new GenericoVolley(contexto, url, "bsrffs2018", new HilosInterfaz() {
                @Override
                public void procesoFinalizado(String respuesta) {
                    System.out.println(respuesta);
                    JSONObject json;
                    try {
                        json = new JSONObject(respuesta);
                        String resp = json.getString("Respuesta");
                        System.out.println("Respuesta email: " + respuesta);

                        switch (resp) {
                            case "Mensaje enviado":
                                //Interactuar con la UI para mostrar un elemnto(Toast, Alerta).
                                Toast.makeText(contexto, "El correo de confirmación de este pedido ha sido enviado.", Toast.LENGTH_SHORT).show();

                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("ERROR JSON: " + e.getMessage());
                    }

                }
            }).ejecutar();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the order's folio and client key into the request body as longs, e.g. cvecli "42"
     * becomes 42L. A non-numeric key makes Integer.parseInt throw NumberFormatException before any
     * request is made, which the caller's catch turns into the "Ocurrio un problema con el envio."
     * toast.
     */
    private void enviarEmailPedido(int folio, String cvecli){
        EnviarCorreoRequestDto request = new EnviarCorreoRequestDto();
        long fol = folio;
        long cli = Integer.parseInt(cvecli);

        request.setCvecli(cli);
        request.setFolio(fol);
        request.setDispositivo(Build.BRAND+" --- "+Build.MODEL);
        enviarEmailRequest(request);
    }

    /**
     * Each call builds its own OkHttpClient with BasicAuthInterceptor and 60-second connect and
     * read timeouts, plus a Retrofit instance whose base URL comes from the URLSAC string
     * resource. Retrofit requires that base URL to end with "/".
     */
    private void enviarEmailRequest(EnviarCorreoRequestDto request){

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor())
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(contexto.getResources().getString(R.string.URLSAC))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);
        Call<ResponseApiDto> call = retrofitApi.enviarEmail(request);

        // enqueue returns at once and runs the request in the background; on Android, Retrofit
        // delivers these callbacks on the main thread, which lets them show Toasts and dialogs.
        call.enqueue(new Callback<ResponseApiDto>(){
            @Override
            public void onResponse(Call<ResponseApiDto> call, Response<ResponseApiDto> response) {
                // isSuccessful covers HTTP codes 200 to 299; any other code shows only the generic
                // "Ocurrio un error" toast.
                if (response.isSuccessful()) {
                    ResponseApiDto respuesta = response.body();
                    // A "success" status toasts either way, telling apart a sent message from one
                    // that was not sent. Statuses other than "success" and "error" show nothing.
                    if(respuesta.getStatus().equals("success")){
                        if(respuesta.getMessage().equals("Mensaje enviado")) {
                            Toast.makeText(contexto, "Se ha reenviado el correo de este pedido.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(contexto, "El correo no pudo ser enviado", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(respuesta.getStatus().equals("error")) {
                        // Only the "Request nulo." error has handling: its message becomes the
                        // dialog title and the first entry of listaErrores the body. Other error
                        // messages are not shown.
                        switch(respuesta.getError().getErrorMessage()){
                            case "Request nulo.":
                                generarDialogo(respuesta.getError().getErrorMessage(), respuesta.getError().getListaErrores().get(0));
                            break;
                        }
                    }
                } else {
                    Toast.makeText(contexto, "Ocurrio un error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseApiDto> call, Throwable t) {
                // Reached on network failures or when the reply cannot be converted, with the
                // exception's message shown in the toast.
                Toast.makeText(contexto, "Error: "+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Generic single-button dialog that the user must close with "Aceptar", since it cannot be
     * cancelled by back or an outside touch.
     */
    private void generarDialogo(String titulo, String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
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
}
