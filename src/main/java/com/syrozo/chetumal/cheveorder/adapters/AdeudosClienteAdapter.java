/*
 * Shows a list of cash balance records as cards in a RecyclerView. onCreateViewHolder inflates one
 * card layout per holder, the holder looks up its text views once, and onBindViewHolder fills them
 * from the record at the given position. The adapter keeps a reference to the caller's list rather
 * than a copy. Changes to that list therefore show only after the RecyclerView is told to refresh.
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.models.SaldoEfectivo;

import java.util.List;

public class AdeudosClienteAdapter extends RecyclerView.Adapter<AdeudosClienteAdapter.AdeudosClienteViewHolder> {

    private Context contexto;
    private List<SaldoEfectivo> listaAdeudos;

    public AdeudosClienteAdapter(Context contexto, List<SaldoEfectivo> listaAdeudos) {
        this.contexto = contexto;
        this.listaAdeudos = listaAdeudos;
    }

    /**
     * Caches the card's views, so each rebind only sets text instead of searching the layout
     * again.
     */
    public static class AdeudosClienteViewHolder extends RecyclerView.ViewHolder {
        public CardView cvAdeudo;
        public LinearLayout tarjetaAdeudo;
        public TextView tvClaveAdeudo;
        public TextView tvFechaAlta;
        public TextView tvSaldo;
        public TextView tvPagado;
        public TextView tvCreditoTotal;


        public AdeudosClienteViewHolder(View itemView) {
            super(itemView);
            cvAdeudo = itemView.findViewById(R.id.cvAdeudo);
            tarjetaAdeudo = itemView.findViewById(R.id.tarjetaAdeudo);
            tvClaveAdeudo = itemView.findViewById(R.id.tvClaveAdeudo);
            tvFechaAlta = itemView.findViewById(R.id.tvFechaAlta);
            tvSaldo = itemView.findViewById(R.id.tvSaldo);
            tvPagado = itemView.findViewById(R.id.tvPagado);
            tvCreditoTotal = itemView.findViewById(R.id.tvCreditoTotal);
        }
    }


    @Override
    public AdeudosClienteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the card itself, while
        // the parent still supplies the layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_adeudo_cliente, parent, false);
        return new AdeudosClienteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdeudosClienteViewHolder holder, int position) {
        // Concatenating with an empty string turns the balance key into text, whatever its type.
        holder.tvClaveAdeudo.setText("" + listaAdeudos.get(position).getCvesal());
        holder.tvFechaAlta.setText(listaAdeudos.get(position).getFechaAlta());
        // Each amount is rounded to two decimals by String.format in the device's default locale.
        // So 1234.5 shows as "1234.50", or as "1234,50" where a comma is the decimal mark.
        holder.tvSaldo.setText(String.format("%.2f", listaAdeudos.get(position).getSaldo()));
        holder.tvPagado.setText(String.format("%.2f", listaAdeudos.get(position).getPagado()));
        holder.tvCreditoTotal.setText(String.format("%.2f", listaAdeudos.get(position).getCreditoTotal()));
    }

    @Override
    public int getItemCount() {
        // There is one card per record, and an empty list shows no cards.
        return listaAdeudos.size();
    }


}
