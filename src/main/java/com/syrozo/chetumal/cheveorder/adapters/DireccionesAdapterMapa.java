/*
 * Lists addresses as cards for the map screen, with the same card layout and text joining as
 * DireccionesAdapter. A tap passes the Direccion and its one-line text to
 * MapaUbicarCliente.colocarMarca. The adapter must therefore be built with a MapaUbicarCliente as
 * its context. Any other context makes the cast in the click listener throw ClassCastException.
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.MapaUbicarCliente;
import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.models.Direccion;

import java.util.List;

public class DireccionesAdapterMapa extends RecyclerView.Adapter<DireccionesAdapterMapa.DireccionesViewHolder> {

    private List<Direccion> listaDirecciones;
    private Context contexto;

    public DireccionesAdapterMapa(Context contexto, List<Direccion> listaDirecciones) {
        this.contexto = contexto;
        this.listaDirecciones = listaDirecciones;
    }

    public static class DireccionesViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout tarjetaDireccion;
        public TextView tvDireccion;

        public DireccionesViewHolder(View itemView) {
            super(itemView);

            tarjetaDireccion = itemView.findViewById(R.id.tarjetaDireccion);
            tvDireccion = itemView.findViewById(R.id.tvDireccion);
        }
    }


    @Override
    public DireccionesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_direccion, parent, false);
        return new DireccionesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DireccionesViewHolder holder, int position) {
        final Direccion dir = listaDirecciones.get(position);
        // Trimming before each append keeps single spaces between parts. With numero empty, "Calle
        // 3" and colonia "Norte" give "Calle 3 Norte" rather than two spaces.
        String direccion = dir.getCalle().trim();
        direccion = direccion.trim() + " " + dir.getNumero();
        direccion = direccion.trim() + " " + dir.getColonia();
        direccion = direccion.trim() + " " + dir.getCiudadMunicipio();
        direccion = direccion.trim() + " " + dir.getEstado();
        direccion = direccion.trim() + " " + dir.getPais();
        // The last trim drops the space left when the country is empty.
        direccion = direccion.trim();
        holder.tvDireccion.setText(direccion);

        // A final copy lets the listener capture the text, since direccion is reassigned above.
        final String finalDireccion = direccion;

        holder.tarjetaDireccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context's type is only checked here, when a card is tapped, not when the
                // adapter is built.
                MapaUbicarCliente act = (MapaUbicarCliente) contexto;
                act.colocarMarca(dir, finalDireccion);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one card per address in the list.
        return listaDirecciones.size();
    }


}
