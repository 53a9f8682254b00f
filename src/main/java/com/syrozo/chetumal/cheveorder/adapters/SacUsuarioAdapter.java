/*
 * Lists the tickets a user has created as cards that show date, summary, key and a colored status
 * strip. The numeric status code from getStack chooses both the strip color and the label: 1 is
 * POR REVISAR, 2 EN CURSO, 3 PENDIENTE and 4 LISTO. Tapping a card opens DetalleSac with the
 * summary and the key cvesac as extras, unless the static flag SeguimientoSac.estaAbjo is true at
 * that moment.
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.DetalleSac;
import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.SeguimientoSac;
import com.syrozo.chetumal.cheveorder.models.ListaSacCreadosDto;

import java.text.SimpleDateFormat;
import java.util.List;

public class SacUsuarioAdapter extends RecyclerView.Adapter<SacUsuarioAdapter.SacUsuarioViewHolder>{

    private List<ListaSacCreadosDto> listaSac;
    private Context contexto;
    /**
     * The label the status switch writes and onBindViewHolder reads right after. As an adapter
     * field, it carries over from one bind to the next.
     */
    private String estatus;

    public SacUsuarioAdapter(Context contexto, List<ListaSacCreadosDto> listaSac){
        this.contexto = contexto;
        this.listaSac = listaSac;
    }

    public class SacUsuarioViewHolder extends RecyclerView.ViewHolder{

        public CardView cvSac;
        public LinearLayout tarejtaSac;
        public LinearLayout tarjetaStatus;
        public TextView tvFecha;
        public TextView tvResumen;
        public TextView tvInformador;
        public TextView tvTipo;
        public TextView tvDepartamento;
        public TextView tvEstatus;
        public TextView tvClaveTicket;

        public SacUsuarioViewHolder(View itemView){
            super(itemView);
            cvSac = itemView.findViewById(R.id.cvSac);
            tarejtaSac = itemView.findViewById(R.id.tarjetaSac);
            tarjetaStatus = itemView.findViewById(R.id.tarjetaStatus);
            tvFecha = itemView.findViewById(R.id.tvFecha);
            tvResumen = itemView.findViewById(R.id.tvResumen);
            tvEstatus = itemView.findViewById(R.id.tvEstatus);
            tvClaveTicket = itemView.findViewById(R.id.tvClaveSac);
        }
    }

    @Override
    public SacUsuarioViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_sac_usuario, parent, false);
        return new SacUsuarioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SacUsuarioViewHolder holder, final int position){
        // Dates show as day/month/four-digit year only, in the device's default locale and time
        // zone.
        SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
        holder.tvFecha.setText(sf.format(listaSac.get(position).getFecsac()));
        holder.tvResumen.setText(listaSac.get(position).getOtrsac());
        // Appending "" turns the key into text, so setText does not treat the number as a resource
        // id.
        holder.tvClaveTicket.setText(listaSac.get(position).getCvesac()+"");
        //Colocar estatus del ticket
        switch (listaSac.get(position).getStack()){
            case 1:{
                holder.tarjetaStatus.setBackgroundColor(Color.rgb(255,51,41));
                estatus = "POR REVISAR";

                break;
            }
            case 2:{
                holder.tarjetaStatus.setBackgroundColor(Color.rgb(255,204,41));
                estatus = "EN CURSO";
                break;
            }
            case 3:{
                holder.tarjetaStatus.setBackgroundColor(Color.rgb(41,158,255));
                estatus = "PENDIENTE";
                break;
            }case 4:{
                holder.tarjetaStatus.setBackgroundColor(Color.rgb(4,193,67));
                estatus = "LISTO";
                break;
            }
            // A code outside 1 to 4 changes neither the strip nor estatus. The card keeps the
            // strip color its reused view last had, and the label shows whatever estatus last
            // held, which is null if no earlier bind set it.
            default:{
                break;
            }
        }
        holder.tvEstatus.setText(estatus);
        //Redirigir al detalle
        holder.cvSac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read when the card is tapped, not when it is bound, so its value at
                // that moment decides; when it is true the tap does nothing.
                if(SeguimientoSac.estaAbjo == false) {
                    Intent intento = new Intent(contexto, DetalleSac.class);
                    // DetalleSac receives the extras Resumen, the summary text, and cvesac, the
                    // ticket key. Both are read at the position captured when the card was bound.
                    intento.putExtra("Resumen", listaSac.get(position).getOtrsac());
                    intento.putExtra("cvesac", listaSac.get(position).getCvesac());
                    contexto.startActivity(intento);
                }
            }
        });
    }

    @Override
    public int getItemCount(){ return listaSac.size(); }
}
