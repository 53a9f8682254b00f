/*
 * Lists the comments of a ticket as cards with author, timestamp and text, and nests inside each
 * card a second list of that comment's attachments. The nested list is driven by a new
 * SacAdjuntosAdapter built on every bind with tipo "detalles", so download links and image
 * requests made from comments carry that value. Comments whose document list is null get no nested
 * adapter.
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.models.ListaAdjuntosSacDto;
import com.syrozo.chetumal.cheveorder.models.SacDetalleDto;

import java.text.SimpleDateFormat;
import java.util.List;

public class SacComentariosAdapter extends RecyclerView.Adapter<SacComentariosAdapter.SacComentariosViewHolder> {
    private List<SacDetalleDto> listaComentarios;
    /**
     * Holds the document list of whichever comment was bound most recently; each bind replaces it.
     */
    private List<ListaAdjuntosSacDto> listaAdjuntos;
    private Context contexto;

    public SacComentariosAdapter(Context contexto, List<SacDetalleDto> listaDetalle) {
        this.contexto = contexto;
        this.listaComentarios = listaDetalle;
    }

    public class SacComentariosViewHolder extends RecyclerView.ViewHolder {
        Context context;
        public CardView cvComentario;
        public LinearLayout tarjetaComentario;
        public TextView tvUsuario;
        public TextView tvFecha;
        public TextView tvComentario;
        public RecyclerView.Adapter adaptador;
        public RecyclerView recicladorComentarios;
        public RecyclerView.LayoutManager adminLayout;

        public SacComentariosViewHolder(View itemView) {
            super(itemView);
            cvComentario = itemView.findViewById(R.id.cvComentario);
            tarjetaComentario = itemView.findViewById(R.id.tarjetaComentario);
            tvUsuario = itemView.findViewById(R.id.tvUsuario);
            tvFecha = itemView.findViewById(R.id.tvFecha);
            tvComentario = itemView.findViewById(R.id.tvComentario);
            // Each card gets its own nested RecyclerView, with its layout manager set once here;
            // only the adapter changes from one bind to the next.
            recicladorComentarios = itemView.findViewById(R.id.recicladorAdjuntosComentarios);
            // A fixed size tells the RecyclerView that changes in adapter contents do not change
            // its own size.
            recicladorComentarios.setHasFixedSize(true);
            adminLayout = new LinearLayoutManager(context);
            recicladorComentarios.setLayoutManager(adminLayout);
        }
    }

    @Override
    public SacComentariosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_comentarios_tck, parent, false);
        return new SacComentariosViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SacComentariosViewHolder holder, int position) {
        // Timestamps show day/month/four-digit year and 24-hour time with seconds, in the device's
        // default locale and time zone.
        SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        holder.tvFecha.setText(sf.format(listaComentarios.get(position).getFecdck()));
        holder.tvUsuario.setText(listaComentarios.get(position).getUsralt());
        holder.tvComentario.setText(listaComentarios.get(position).getDesdck());
        if(listaComentarios.get(position).getListaDocumentos() != null) {
            listaAdjuntos = listaComentarios.get(position).getListaDocumentos();
            // A fresh adapter on each bind makes the nested list show the documents of the comment
            // now in this card.
            holder.adaptador = new SacAdjuntosAdapter(contexto, listaAdjuntos, "detalles");
            holder.recicladorComentarios.setAdapter(holder.adaptador);
        } else {
            // A reused card drops the documents of the comment it showed before.
            holder.adaptador = null;
            holder.recicladorComentarios.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() { return listaComentarios.size(); }



}
