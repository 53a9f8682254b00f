/*
 * Lists the attachments of a ticket, each with a download button and, for images only, an active
 * view button. Download hands a URL built from the R.string.URLSAC base and the document key to
 * whatever app handles ACTION_VIEW. View opens a dialog and fetches the picture with Ion from the
 * R.string.URLSACIMG base, passing the name, the extension, a folder key and the tipo given at
 * construction. SacComentariosAdapter creates this adapter with tipo "detalles".
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.models.ListaAdjuntosSacDto;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class SacAdjuntosAdapter extends RecyclerView.Adapter<SacAdjuntosAdapter.SacAdjuntosViewHolder> {

    private List<ListaAdjuntosSacDto> listaAdjuntos;
    private Context context;
    /**
     * Sent unchanged as the tipo query value of every image request this adapter makes.
     */
    private String tipo;

    public SacAdjuntosAdapter(Context context, List<ListaAdjuntosSacDto> listaAdjuntos, String tipo){
        this.context = context;
        this.listaAdjuntos = listaAdjuntos;
        this.tipo = tipo;
    }

    public static class SacAdjuntosViewHolder extends RecyclerView.ViewHolder{

        public CardView cvAdjuntos;
        public TextView tvNombreAdjunto;
        public ImageButton bajarAdjunto;
        public ImageButton verAdjunto;

        public SacAdjuntosViewHolder(View itemView){
            super(itemView);
            cvAdjuntos = itemView.findViewById(R.id.cvAdjunto);
            tvNombreAdjunto = itemView.findViewById(R.id.tvNombreAdjunto);
            bajarAdjunto = itemView.findViewById(R.id.bajarAdjunto);
            verAdjunto = itemView.findViewById(R.id.verAdjunto);
        }
    }

    @Override
    public SacAdjuntosViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_adjuntos, parent, false);
        return new SacAdjuntosViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SacAdjuntosViewHolder holder, final int position){
        holder.tvNombreAdjunto.setText(listaAdjuntos.get(position).getNomdoc());
        holder.bajarAdjunto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(listaAdjuntos.get(position).getCvedoc());
            }
        });

        // Only the exact lowercase extensions png, jpg and jpeg enable viewing; "PNG" or "gif"
        // leave the button dimmed and without a listener.
        if(listaAdjuntos.get(position).getExtdoc().equals("png") || listaAdjuntos.get(position).getExtdoc().equals("jpg") || listaAdjuntos.get(position).getExtdoc().equals("jpeg")){
            holder.verAdjunto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ticket key cvesac is what reaches viewFile, where it becomes the fold
                    // query value.
                    viewFile(listaAdjuntos.get(position).getCvesac(), listaAdjuntos.get(position).getNomdoc());
                }
            });
            // The listener and the alpha are set in both branches because holders are reused. A
            // card that showed an image must lose its listener when it now shows, say, a pdf.
            // Alpha is on a 0 to 255 scale: 255 is opaque and 120 is dimmed.
            holder.verAdjunto.setAlpha(255);
        }else {
            holder.verAdjunto.setOnClickListener(null);
            holder.verAdjunto.setAlpha(120);
        }
    }

    @Override
    public int getItemCount(){
        return listaAdjuntos.size();
    }

    /**
     * Builds the download address by appending the query to the base string, so key 42 gives the
     * base plus "descargar_documento_encabezado?cvedoc=42", and lets the system choose the app
     * that opens it.
     */
    private void downloadFile(Long cvedoc){
        Uri uri = Uri.parse(context.getResources().getString(R.string.URLSAC)+"descargar_documento_encabezado?cvedoc="+cvedoc);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public void viewFile(Long cvedoc, String nomdoc){
        // The dialog cannot be cancelled, so the close button is the only way out of the picture
        // view.
        final Dialog dialogoImagen = new Dialog(context);
        dialogoImagen.setCancelable(false);
        dialogoImagen.setContentView(R.layout.imagen_dialogo);
        ImageButton closeButton = dialogoImagen.findViewById(R.id.ibClose);
        final ImageView imagen = dialogoImagen.findViewById(R.id.imagen);
        TextView descricionImagen = dialogoImagen.findViewById(R.id.tvDescripcionNueva);

        descricionImagen.setText(nomdoc);
        // The name is the text before the last dot and the extension is the text after it.
        // "foto.v2.png" gives "foto.v2" and "png"; a name without a dot has no extension.
        int punto = nomdoc.lastIndexOf(".");
        String nombre = punto < 0 ? nomdoc : nomdoc.substring(0, punto);
        String extencion = punto < 0 ? "" : nomdoc.substring(punto + 1);
        try {
            // Ion loads in the background. A failed load is told; the callback sets whatever
            // bitmap it receives.
            Ion.with(context).load(context.getResources().getString(R.string.URLSACIMG)+"load_image?imagen="+nombre+"&fold="+cvedoc+"&ext="+extencion+"&tipo="+tipo)
                    .withBitmap().asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap result) {
                    if (e != null) {
                        Toast.makeText(context, "No se pudo cargar la imagen", Toast.LENGTH_SHORT).show();
                    }
                    imagen.setImageBitmap(result);
                }
            });
        }catch (Exception e)
        {
            // Catches only errors thrown while the request is being built; failures of the
            // background load arrive in the callback instead.
            e.printStackTrace();
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoImagen.dismiss();
            }
        });

        dialogoImagen.show();
    }

}
