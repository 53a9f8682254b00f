/*
 * Shows each promotion as a card whose quantity the user raises or lowers, keeping an order total
 * in step. The total lives only as the text of tvTotal, which the caller owns. Every change parses
 * that text, adds or subtracts the promotion price times the change in quantity, and writes it
 * back, so the text must always parse as a double. Each change also writes the quantity into the
 * model object and assigns the whole list to the static ListarPromocionesCliente.listaPromociones,
 * so that class sees the current quantities. A card takes one color when its quantity is zero and
 * another when it is above zero.
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.ListarPromocionesCliente;
import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.models.PromocionesCliente;

import java.util.List;
import java.util.Locale;

public class PromocionesClienteAdapter extends RecyclerView.Adapter<PromocionesClienteAdapter.PromocionesClienteViewHolder> {

    /**
     * Quantities are written onto the elements of this list itself, and this same list reference
     * is what gets published to ListarPromocionesCliente.
     */
    private List<PromocionesCliente> listaPromociones;
    private Context contexto;
    /**
     * The caller's total label. It is read and rewritten on every quantity change, so its text
     * must stay a plain number such as 51.0 or 51.00 for Double.parseDouble.
     */
    private TextView tvTotal;

    public PromocionesClienteAdapter(Context contexto, List<PromocionesCliente> listaPromociones, TextView tvTotal) {
        this.contexto = contexto;
        this.listaPromociones = listaPromociones;
        this.tvTotal = tvTotal;
    }

    /**
     * Looks up the card's views once per inflated card, so each bind only sets values on them.
     */
    public static class PromocionesClienteViewHolder extends RecyclerView.ViewHolder {

        public CardView cvPromocion;
        public LinearLayout tarjetaCliente;
        public TextView tvClavePromocion;
        public TextView tvPromocion;
        public TextView tvProducto;
        public TextView tvPrecioLista;
        public TextView tvPrecioPromocion;
        public TextView tvCantidadProducto;
        public TextView tvCantidad;
        public ImageButton btnMenos;
        public ImageButton btnMas;

        public PromocionesClienteViewHolder(View itemView) {
            super(itemView);
            cvPromocion = itemView.findViewById(R.id.cvPromocion);
            tarjetaCliente = itemView.findViewById(R.id.tarjetaPromocion);
            tvClavePromocion = itemView.findViewById(R.id.tvClavePromocion);
            tvPromocion = itemView.findViewById(R.id.tvPromocion);
            tvProducto = itemView.findViewById(R.id.tvProducto);
            tvPrecioLista = itemView.findViewById(R.id.tvPrecioLista);
            tvPrecioPromocion = itemView.findViewById(R.id.tvPrecioPromocion);
            tvCantidadProducto = itemView.findViewById(R.id.tvCantidadProducto);
            tvCantidad = itemView.findViewById(R.id.tvCantidad);
            btnMenos = itemView.findViewById(R.id.btnMenos);
            btnMas = itemView.findViewById(R.id.btnMas);
        }
    }

    @Override
    public PromocionesClienteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_promocion_cliente, parent, false);
        return new PromocionesClienteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PromocionesClienteViewHolder holder, final int position) {
        // Appending "" turns the numeric key and quantities into text; an int passed straight to
        // setText would be taken as a string resource id.
        holder.tvClavePromocion.setText(listaPromociones.get(position).getClave()+"");
        holder.tvPromocion.setText(listaPromociones.get(position).getPromocion());
        holder.tvProducto.setText(listaPromociones.get(position).getProducto());
        // Prices are shown with two decimals, so 25.5 becomes 25.50.
        holder.tvPrecioLista.setText(String.format("%.2f", listaPromociones.get(position).getPrecioLista()));
        holder.tvPrecioPromocion.setText(String.format("%.2f", listaPromociones.get(position).getPrecioPromocion()));
        holder.tvCantidadProducto.setText(listaPromociones.get(position).getCantidadProducto()+"");
        holder.tvCantidad.setText(listaPromociones.get(position).getCantidad()+"");

        // Minus lowers the quantity by one and the total by one promotion price. For example,
        // quantity 2 at 25.50 with total 51.00 becomes quantity 1 and total 25.50. At zero the tap
        // does nothing, so the quantity never goes negative.
        holder.btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double total = Double.parseDouble(tvTotal.getText().toString());
                int cantidad = listaPromociones.get(position).getCantidad();
                if(cantidad>0) {
                    cantidad--;
                    total = total - listaPromociones.get(position).getPrecioPromocion();
                    listaPromociones.get(position).setCantidad(cantidad);
                    // With a point whatever the locale, as the next tap parses it.
                    tvTotal.setText(String.format(Locale.ROOT, "%.2f", total));
                    holder.tvCantidad.setText(cantidad + "");
                    // Reaching zero switches the card to the empty color at once, without waiting
                    // for a rebind.
                    if (cantidad == 0) {
                        holder.cvPromocion.setCardBackgroundColor(0xd0c99016);
                    } else {
                        holder.cvPromocion.setCardBackgroundColor(0xd0acaba8);
                    }
                    ListarPromocionesCliente.listaPromociones = listaPromociones;
                }
            }
        });

        // Plus raises the quantity by one, with no upper limit, and adds one promotion price to
        // the total.
        holder.btnMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double total = Double.parseDouble(tvTotal.getText().toString());
                int cantidad = listaPromociones.get(position).getCantidad();
                cantidad++;
                total = total + listaPromociones.get(position).getPrecioPromocion();
                listaPromociones.get(position).setCantidad(cantidad);
                // Writes the total with Double.toString, for example 76.5, which
                // Double.parseDouble reads back on the next tap.
                tvTotal.setText(total+"");
                holder.tvCantidad.setText(cantidad + "");
                // After a plus the quantity is at least one, so the card always takes the
                // non-empty color here.
                holder.cvPromocion.setCardBackgroundColor(0xd0acaba8);
                ListarPromocionesCliente.listaPromociones = listaPromociones;
            }
        });

        // A long press opens a dialog for typing the quantity outright. Returning true consumes
        // the press, so the plain plus click does not also fire.
        holder.btnMas.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final EditText etCantidad = new EditText(contexto);
                etCantidad.setHint("Cantidad");
                etCantidad.setInputType(2);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                etCantidad.setLayoutParams(lp);

                AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                // The dialog cannot be cancelled, so it closes only through its two buttons.
                builder.setCancelable(false);
                builder.setTitle("Cantidad");
                builder.setView(etCantidad);
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A parse error in either the total or the typed text lands in the catch,
                        // which only shows a toast and changes nothing. An empty field or a value
                        // too large for an int throws there too.
                        try {
                            double total = Double.parseDouble(tvTotal.getText().toString());
                            int cantidad = listaPromociones.get(position).getCantidad();
                            int nuevaCantidad = Integer.parseInt(etCantidad.getText().toString());
                            // Zero or a negative entry clears the promotion: the old quantity's
                            // value comes off the total and the quantity is stored as 0.
                            if (nuevaCantidad <= 0) {
                                nuevaCantidad = 0;
                                total = total - (listaPromociones.get(position).getPrecioPromocion() * cantidad);
                                listaPromociones.get(position).setCantidad(nuevaCantidad);
                                tvTotal.setText(total + "");
                                holder.tvCantidad.setText(nuevaCantidad + "");
                                holder.cvPromocion.setCardBackgroundColor(0xd0c99016);
                                ListarPromocionesCliente.listaPromociones = listaPromociones;
                            } else {
                                // Swaps the old line value for the new one. For example, price 10,
                                // old quantity 2 and new quantity 5 give total − 20 + 50, a net
                                // +30.
                                total = total - (listaPromociones.get(position).getPrecioPromocion() * cantidad);
                                total = total + (listaPromociones.get(position).getPrecioPromocion() * nuevaCantidad);
                                listaPromociones.get(position).setCantidad(nuevaCantidad);
                                tvTotal.setText(total + "");
                                holder.tvCantidad.setText(nuevaCantidad + "");
                                holder.cvPromocion.setCardBackgroundColor(0xd0acaba8);
                                ListarPromocionesCliente.listaPromociones = listaPromociones;
                            }
                        } catch (NumberFormatException ex) {
                            Toast.makeText(contexto, "Solo se permiten cantidades enteras", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.show();
                return true;
            }
        });

        // The color is set from the model on every bind because holders are reused; without this,
        // a recycled card would keep the color of the promotion it showed before.
        if (listaPromociones.get(position).getCantidad() > 0) {
            holder.cvPromocion.setCardBackgroundColor(0xd0acaba8);
        } else {
            holder.cvPromocion.setCardBackgroundColor(0xd0c99016);
        }
    }

    @Override
    public int getItemCount() { return listaPromociones.size(); }
}
