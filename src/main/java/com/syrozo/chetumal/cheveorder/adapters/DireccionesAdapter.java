/*
 * Lists addresses as tappable cards for the registration and profile screens. Each bind joins the
 * address parts into one line. A tap hands the Direccion and that text back to colocarDireccion on
 * the hosting activity when the context is RegistroFinal or Perfil. In any other context, the tap
 * does nothing.
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.Perfil;
import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.RegistroFinal;
import com.syrozo.chetumal.cheveorder.models.Direccion;

import java.util.List;

public class DireccionesAdapter extends RecyclerView.Adapter<DireccionesAdapter.DireccionesViewHolder> {

    private List<Direccion> listaDirecciones;
    private Context contexto;

    public DireccionesAdapter(Context contexto, List<Direccion> listaDirecciones) {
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
        // Each step trims before appending, so an empty part adds no double space. For example,
        // calle "Av 5", an empty numero and colonia "Centro" give "Av 5 Centro". A null part other
        // than calle appears as the text "null".
        String direccion = dir.getCalle().trim();
        direccion = direccion.trim() + " " + dir.getNumero();
        direccion = direccion.trim() + " " + dir.getColonia();
        direccion = direccion.trim() + " " + dir.getCiudadMunicipio();
        direccion = direccion.trim() + " " + dir.getEstado();
        direccion = direccion.trim() + " " + dir.getPais();
        // The last trim removes the space left behind when the final part, the country, is empty.
        direccion = direccion.trim();
        holder.tvDireccion.setText(direccion);

        // A final copy is needed because direccion is reassigned above and so cannot be captured
        // by the listener.
        final String finalDireccion = direccion;

        holder.tarjetaDireccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two checks are independent, each calling its own activity's colocarDireccion
                // with the same arguments.
                if (contexto instanceof RegistroFinal) {
                    RegistroFinal act = (RegistroFinal) contexto;
                    act.colocarDireccion(dir, finalDireccion);
                }
                if (contexto instanceof Perfil) {
                    Perfil act = (Perfil) contexto;
                    act.colocarDireccion(dir, finalDireccion);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one card per address.
        return listaDirecciones.size();
    }


}
