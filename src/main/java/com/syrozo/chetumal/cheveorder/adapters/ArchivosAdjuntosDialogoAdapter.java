/*
 * Lists a comment's attached files as selectable cards, showing each file name and a preview for
 * PNG files. A parallel list of 0/1 flags, one per attachment, holds the selection. Tapping a card
 * flips its flag and border color. It then assigns the flag list to the static
 * DetalleSac.listaAuxiliar, so that screen can read which attachments the user chose.
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.DetalleSac;
import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.models.ArchivoComentarioDto;

import java.util.ArrayList;
import java.util.List;

public class ArchivosAdjuntosDialogoAdapter extends RecyclerView.Adapter {

    private Context contexto;
    private List<ArchivoComentarioDto> listaAdjuntosComentario;
    /**
     * Selection flags by position, where 0 means not selected and 1 means selected; binding reads
     * one entry per attachment position.
     */
    private List<Integer> listaAuxiliar;

    public ArchivosAdjuntosDialogoAdapter(Context contexto, List<ArchivoComentarioDto> listaAdjuntosComentario) {
        this.contexto = contexto;
        this.listaAdjuntosComentario = listaAdjuntosComentario;

        listaAuxiliar = new ArrayList<Integer>();

        // Every attachment starts unselected, with one flag per attachment present when the
        // adapter is built.
        for (ArchivoComentarioDto lista : this.listaAdjuntosComentario) {
            listaAuxiliar.add(0);
        }
    }

    public class ArchivoAdjuntoViewHolder extends RecyclerView.ViewHolder {

        public CardView cvArchivoAdjuntoDialogo;
        public LinearLayout tarjetaAdjuntosDialogo;
        public ImageView ivImagenPrincipal;
        public TextView tvNombreArchivo;
        public LinearLayout llSelectColor;

        public ArchivoAdjuntoViewHolder(View itemView) {
            super(itemView);
            cvArchivoAdjuntoDialogo = itemView.findViewById(R.id.cvArchivoAdjuntoDialogo);
            tarjetaAdjuntosDialogo = itemView.findViewById(R.id.tarjetaAdjuntosDialogo);
            ivImagenPrincipal = itemView.findViewById(R.id.ivImagenPrincipal);
            llSelectColor = itemView.findViewById(R.id.llSelectColor);
            tvNombreArchivo = itemView.findViewById(R.id.tvNombreArchivo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_archivo_adjunto, parent, false);
        return new ArchivoAdjuntoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates ArchivoAdjuntoViewHolder for every
        // view type.
        final ArchivoAdjuntoViewHolder archivoAdjuntoViewHolder = (ArchivoAdjuntoViewHolder) holder;
        archivoAdjuntoViewHolder.tvNombreArchivo.setText(listaAdjuntosComentario.get(position).getNomdoc());

        // The extension keeps its dot, so "foto.PNG" gives ".PNG"; a name without a dot has none.
        int punto = listaAdjuntosComentario.get(position).getNomdoc().lastIndexOf(".");
        String extension = punto < 0 ? "" : listaAdjuntosComentario.get(position).getNomdoc().substring(punto);
        System.out.println("Extencion: " + extension);
        // Only PNG files get a preview decoded from the stored bytes; a reused card drops the one
        // it showed.
        if (extension.toLowerCase().equals(".png")) {
            // The stored bytes are decoded in full on every bind. BitmapFactory returns null for
            // data it cannot decode, which leaves the preview empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(listaAdjuntosComentario.get(position).getArchivo(), 0, listaAdjuntosComentario.get(position).getArchivo().length);
            archivoAdjuntoViewHolder.ivImagenPrincipal.setImageBitmap(bitmap);
        } else {
            archivoAdjuntoViewHolder.ivImagenPrincipal.setImageDrawable(null);
        }
        // The border follows the item's mark, also on a reused card.
        archivoAdjuntoViewHolder.llSelectColor.setBackgroundResource(listaAuxiliar.get(position) == 0 ? R.drawable.botones_borde : R.drawable.botones_borde_verde);

        // The listener captures this position and this holder, and each rebind replaces it.
        archivoAdjuntoViewHolder.tarjetaAdjuntosDialogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Escribiendo aqui");
                // Flips the flag: 0 turns the border green and stores 1, while 1 restores the
                // plain border and stores 0. Two taps therefore leave the card unselected again.
                if (listaAuxiliar.get(position) == 0) {
                    archivoAdjuntoViewHolder.llSelectColor.setBackgroundResource(R.drawable.botones_borde_verde);
                    listaAuxiliar.set(position, 1);
                } else {
                    archivoAdjuntoViewHolder.llSelectColor.setBackgroundResource(R.drawable.botones_borde);
                    listaAuxiliar.set(position, 0);
                }
                // Assigns the adapter's own list rather than a copy, so DetalleSac also sees later
                // taps; it is set there only once a card has been tapped.
                DetalleSac.listaAuxiliar = listaAuxiliar;
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one card per attachment.
        return listaAdjuntosComentario.size();
    }

}
