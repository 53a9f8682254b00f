/*
 * Shows each product of a client's order as a card in a RecyclerView and lets the user change its
 * quantity with a minus button, a plus button, and a long press on plus that asks for an exact
 * number. Each change checks stock and, when the product has one, a daily box limit. It then
 * updates the product in listaProductos and every entry with the same clave in
 * listaProductosExistentes. It also rewrites the running totals, which are kept only as the text
 * of the shared tvTotal and tvTotalCajas views, and assigns both lists to the static fields of
 * ListarProductosCliente. A separate image button opens a dialog that downloads the product
 * picture with Ion.
 */
package com.syrozo.chetumal.cheveorder.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.chetumal.cheveorder.ListarProductosCliente;
import com.syrozo.chetumal.cheveorder.R;
import com.syrozo.chetumal.cheveorder.models.ProductosCliente;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.List;

public class ProductosClienteAdapter extends RecyclerView.Adapter<ProductosClienteAdapter.ProductosClienteViewHolder> {



    //crea un objeto ViewHolder que contendrá cada detalle del recyclerview
    public static class ProductosClienteViewHolder extends RecyclerView.ViewHolder{
        /**
         * The card background signals the quantity: 0xd0acaba8 is set when the quantity is above
         * zero, and 0xd0c99016 when it is zero.
         */
        public CardView cvProducto;
        public LinearLayout tarjetaProducto;
        public TextView tvClaveProducto, tvDescripcionCorta, tvDescripcionLarga, tvExistencia, tvDisponibleCliente,
        tvPrecioContado, tvCantidad;
        public ImageButton btnMenos, btnMas, btnImagen;
        /**
         * Package-private row that onBindViewHolder hides when the product has no box limit
         * (limiteCajas of -1).
         */
        LinearLayout linearPedidoMaximo;

        public ProductosClienteViewHolder(View itemView) {
            super(itemView);
            cvProducto = itemView.findViewById(R.id.cvProducto);
            tarjetaProducto = itemView.findViewById(R.id.tarjetaProducto);
            tvClaveProducto = itemView.findViewById(R.id.tvClaveProducto);
            tvDescripcionCorta = itemView.findViewById(R.id.tvDescripcionCorta);
            tvDescripcionLarga = itemView.findViewById(R.id.tvDescripcionLarga);
            tvExistencia = itemView.findViewById(R.id.tvExistencia);
            linearPedidoMaximo = itemView.findViewById(R.id.linearPedidoMaximo);
            tvDisponibleCliente = itemView.findViewById(R.id.tvDisponibleCliente);
            tvPrecioContado = itemView.findViewById(R.id.tvPrecioContado);
            tvCantidad = itemView.findViewById(R.id.tvCantidad);
            btnMenos = itemView.findViewById(R.id.btnMenos);
            btnMas = itemView.findViewById(R.id.btnMas);
            btnImagen = itemView.findViewById(R.id.btnImagen);
        }
    }

    /**
     * Used to build dialogs, toasts and the Ion request, and to read the URLTAP string resource.
     */
    private Context contexto;
    /**
     * Items are indexed by adapter position and changed in place by the quantity buttons, so the
     * caller's list shows the new quantities.
     */
    private List<ProductosCliente> listaProductos;
    /**
     * Products that were already in the order; their quantities are kept in step with
     * listaProductos by matching getClave() with ==.
     */
    private List<ProductosCliente> listaProductosExistentes;
    /**
     * Both totals are read back from their text and parsed on every click, so they must always
     * hold a plain decimal (tvTotal) and an integer (tvTotalCajas).
     */
    private TextView tvTotal, tvTotalCajas;

    //costructor de la clase para definir una lista con los datos necesarios y mostrarlos en el recyclerview
    public ProductosClienteAdapter(Context contexto, List<ProductosCliente> listaProductos, TextView tvTotal, TextView tvTotalCajas,
                                   List<ProductosCliente> listaProductosExistentes){
        this.contexto = contexto;
        this.listaProductos = listaProductos;
        this.tvTotal = tvTotal;
        this.tvTotalCajas = tvTotalCajas;
        this.listaProductosExistentes = listaProductosExistentes;
    }

    //inicializa el adapter asignandole el template creado para mostrar los datos
    @Override
    public ProductosClienteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the card itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_producto_cliente, parent, false);
        return new ProductosClienteViewHolder(v);
    }

    //utilizado para aplicar las modificaciones al template segun la lista de datos
    @Override
    public void onBindViewHolder(final ProductosClienteViewHolder holder, final int position) {
        // Appending "" turns the value into a String, so setText never gets an int that it would
        // read as a resource id.
        holder.tvClaveProducto.setText(listaProductos.get(position).getClave() + "");
        holder.tvDescripcionCorta.setText(listaProductos.get(position).getDescripcionCorta());
        holder.tvDescripcionLarga.setText(listaProductos.get(position).getDescripcionLarga());
        holder.tvExistencia.setText(listaProductos.get(position).getExistencia() + "");

        // A limit of -1 means no daily box limit, so the remaining-allowance row is hidden.
        if(listaProductos.get(position).getLimiteCajas() == -1){
            holder.tvDisponibleCliente.setText("-1");
            if (holder.linearPedidoMaximo == null) System.out.println("es nulo");
            holder.linearPedidoMaximo.setVisibility(View.GONE);
        } else {
            // Remaining allowance is the limit minus what was already ordered today, e.g. limit 10
            // and 4 already ordered shows 6.
            holder.tvDisponibleCliente.setText(listaProductos.get(position).getLimiteCajas() - listaProductos.get(position).getPedidoAcumulado() +"");
            holder.linearPedidoMaximo.setVisibility(View.VISIBLE);
        }

        // getPrecioContado is a BigDecimal, printed with two decimals in the default locale.
        holder.tvPrecioContado.setText(String.format("%.2f",listaProductos.get(position).getPrecioContado()));
        holder.tvCantidad.setText(listaProductos.get(position).getCantidad()+"");

        //establecer los clicks en los botones de suma y resta
        holder.btnMenos.setOnClickListener(new View.OnClickListener() {
            // Every listener captures the position given at bind time and acts on that index until
            // the holder is bound again.
            @Override
            public void onClick(View view) {
                //ejecutar el proceso apra calcular total del pedido
                BigDecimal total = new BigDecimal(tvTotal.getText().toString()).setScale(2, RoundingMode.HALF_EVEN);
                // At zero the click does nothing, so the quantity can never go negative.
                int cantidad = listaProductos.get(position).getCantidad();

                if(cantidad>0){
                    //hacer la resta
                    cantidad--;
                    // Example: total 150.00, price 25.50, quantity 3 gives quantity 2, total
                    // 124.50, and one box fewer in tvTotalCajas.
                    total = total.subtract(listaProductos.get(position).getPrecioContado()).setScale(2, RoundingMode.HALF_EVEN);
                    listaProductos.get(position).setCantidad(cantidad);

                    //actualizar solamente los que ya viene agregados
                    for(int y = 0; y< listaProductosExistentes.size(); y++){
                        if(listaProductosExistentes.get(y).getClave() == listaProductos.get(position).getClave()){
                            listaProductosExistentes.get(y).setCantidad(cantidad);
                        }
                    }

                    tvTotal.setText(total+"");
                    tvTotalCajas.setText((Integer.parseInt(tvTotalCajas.getText().toString())-1)+"");
                    holder.tvCantidad.setText(cantidad+"");

                    // Back at zero, the card takes the zero-quantity color again.
                    if(cantidad == 0)
                        holder.cvProducto.setCardBackgroundColor(0xd0c99016);
                    else
                        holder.cvProducto.setCardBackgroundColor(0xd0acaba8);

                    // Gives ListarProductosCliente the same list references, now holding the new
                    // quantities.
                    ListarProductosCliente.listaProductos = listaProductos;
                    ListarProductosCliente.listaProductosExistentes = listaProductosExistentes;
                }
            }
        });

        // Stock is checked before the daily limit, so when both would be exceeded only the stock
        // toast is shown.
        holder.btnMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ejecutar el proceso apra calcular total del pedido
                BigDecimal total = new BigDecimal(tvTotal.getText().toString()).setScale(2, RoundingMode.HALF_EVEN);
                int cantidad = listaProductos.get(position).getCantidad();
                int existencia = listaProductos.get(position).getExistencia();
                int limiteCajas = listaProductos.get(position).getLimiteCajas();
                int pedidoActual = listaProductos.get(position).getPedidoAcumulado();

                //hacer suma
                if(cantidad+1 <= existencia){
                    // No limit: the only bound is stock, already checked above.
                    if(limiteCajas == -1){
                        cantidad++;
                        total = total.add(listaProductos.get(position).getPrecioContado()).setScale(2, RoundingMode.HALF_EVEN);
                        listaProductos.get(position).setCantidad(cantidad);

                        //actualizar solamente los que ya viene agregados
                        for(int y = 0; y< listaProductosExistentes.size(); y++){
                            if(listaProductosExistentes.get(y).getClave() == listaProductos.get(position).getClave()){
                                listaProductosExistentes.get(y).setCantidad(cantidad);
                            }
                        }

                        tvTotal.setText(total+"");
                        tvTotalCajas.setText((Integer.parseInt(tvTotalCajas.getText().toString())+1)+"");
                        holder.tvCantidad.setText(cantidad+"");
                        holder.cvProducto.setCardBackgroundColor(0xd0acaba8);

                        ListarProductosCliente.listaProductos = listaProductos;
                        ListarProductosCliente.listaProductosExistentes = listaProductosExistentes;

                    } else if(cantidad+1+pedidoActual <= limiteCajas ){
                        cantidad++;
                        total = total.add(listaProductos.get(position).getPrecioContado()).setScale(2, RoundingMode.HALF_EVEN);
                        listaProductos.get(position).setCantidad(cantidad);

                        //actualizar solamente los que ya viene agregados
                        for(int y = 0; y< listaProductosExistentes.size(); y++){
                            if(listaProductosExistentes.get(y).getClave() == listaProductos.get(position).getClave()){
                                System.out.println("clave entro " + listaProductosExistentes.get(y).getClave() + " - " + listaProductos.get(position).getClave());
                                listaProductosExistentes.get(y).setCantidad(cantidad);
                            }
                        }

                        tvTotal.setText(total+"");
                        tvTotalCajas.setText((Integer.parseInt(tvTotalCajas.getText().toString())+1)+"");
                        holder.tvCantidad.setText(cantidad+"");
                        holder.cvProducto.setCardBackgroundColor(0xd0acaba8);

                        ListarProductosCliente.listaProductos = listaProductos;
                        ListarProductosCliente.listaProductosExistentes = listaProductosExistentes;
                    } else {
                        //no se puede seguir agregando (limite excedido)

                        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                        // Not cancelable, so only the Aceptar button closes the warning.
                        builder.setCancelable(false);
                        builder.setTitle("Limite excedido");
                        // With nothing ordered today the message only states the limit; otherwise
                        // it also gives the remaining allowance, limiteCajas - pedidoActual.
                        if(pedidoActual == 0){
                            builder.setMessage("Estimado cliente para este producto el limite es de " + limiteCajas + " cajas por día.");
                        } else {
                            builder.setMessage("Estimado cliente para este producto el limite es de " + limiteCajas + " cajas, actualmente tu " +
                                    "has pedido " + pedidoActual + " cajas, por lo tanto ya no puedes agregar mas de " + (limiteCajas - pedidoActual) + " cajas el día de hoy.");
                        }
                        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                            }
                        });
                        builder.show();
                    }
                } else {
                    //insuficiente
                    Toast.makeText(contexto, "Existencia insuficiente", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // A long press on plus asks for an exact quantity instead of stepping by one.
        holder.btnMas.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                final EditText etCantidad = new EditText(contexto);
                etCantidad.setHint("Cantidad");
                // The number keyboard only limits what can be typed; an empty field still reaches
                // parseInt and ends in the NumberFormatException handler below.
                etCantidad.setInputType(InputType.TYPE_CLASS_NUMBER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT

                );
                etCantidad.setLayoutParams(lp);

                AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                builder.setCancelable(false);
                builder.setTitle("Cantidad");
                // The EditText is the whole content of the dialog, filling it through the
                // MATCH_PARENT params.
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
                        // The try catches an empty entry or a number too large for an int; then
                        // nothing is changed and a toast is shown.
                        try{
                            BigDecimal total = new BigDecimal(tvTotal.getText().toString()).setScale(2, RoundingMode.HALF_EVEN);
                            int cantidad = listaProductos.get(position).getCantidad();
                            int existencia = listaProductos.get(position).getExistencia();
                            int nuevaCantidad = Integer.parseInt(etCantidad.getText().toString());
                            int limiteCajas = listaProductos.get(position).getLimiteCajas();
                            int pedidoActual = listaProductos.get(position).getPedidoAcumulado();

                            // Zero clears the product: the old amount, price times the old
                            // quantity, is removed from the total and the old quantity from the
                            // boxes, e.g. price 25.50 and quantity 4 takes 102.00 and 4 boxes off.
                            if(nuevaCantidad<=0){
                                //una cantidad menor a uno deja el producto en cero
                                nuevaCantidad = 0;
                                //hacer la resta
                                total = total.subtract(listaProductos.get(position).getPrecioContado().multiply(new BigDecimal(cantidad))).setScale(2, RoundingMode.HALF_EVEN);
                                listaProductos.get(position).setCantidad(nuevaCantidad);

                                //actualizar solamente los que ya viene agregados
                                for(int y = 0; y< listaProductosExistentes.size(); y++){
                                    if(listaProductosExistentes.get(y).getClave() == listaProductos.get(position).getClave()){
                                        listaProductosExistentes.get(y).setCantidad(nuevaCantidad);
                                    }
                                }

                                tvTotal.setText(total+"");
                                tvTotalCajas.setText((Integer.parseInt(tvTotalCajas.getText().toString())-cantidad)+"");
                                holder.tvCantidad.setText(nuevaCantidad+"");
                                holder.cvProducto.setCardBackgroundColor(0xd0c99016);

                                ListarProductosCliente.listaProductos = listaProductos;
                                ListarProductosCliente.listaProductosExistentes = listaProductosExistentes;


                            }
                            else if(nuevaCantidad > existencia){
                                Toast.makeText(contexto, "Existencia insuficiente", Toast.LENGTH_SHORT).show();
                            }
                            else if (limiteCajas == -1){
                                //agregar normalmente
                                total = total.subtract(listaProductos.get(position).getPrecioContado().multiply(new BigDecimal(cantidad))).setScale(2, RoundingMode.HALF_EVEN);
                                total = total.add(listaProductos.get(position).getPrecioContado().multiply(new BigDecimal(nuevaCantidad))).setScale(2, RoundingMode.HALF_EVEN);
                                listaProductos.get(position).setCantidad(nuevaCantidad);

                                //actualizar solamente los que ya viene agregados
                                for(int y = 0; y< listaProductosExistentes.size(); y++){
                                    if(listaProductosExistentes.get(y).getClave() == listaProductos.get(position).getClave()){
                                        listaProductosExistentes.get(y).setCantidad(nuevaCantidad);
                                    }
                                }

                                tvTotal.setText(total+"");
                                // The box total is changed in two writes; the second parses the
                                // text left by the first, so it goes from old total - cantidad to
                                // that + nuevaCantidad, e.g. 10 with 2 to 5 becomes 13.
                                tvTotalCajas.setText((Integer.parseInt(tvTotalCajas.getText().toString())-cantidad)+"");
                                tvTotalCajas.setText((Integer.parseInt(tvTotalCajas.getText().toString())+nuevaCantidad)+"");
                                holder.tvCantidad.setText(nuevaCantidad+"");
                                holder.cvProducto.setCardBackgroundColor(0xd0acaba8);

                                ListarProductosCliente.listaProductos = listaProductos;
                                ListarProductosCliente.listaProductosExistentes = listaProductosExistentes;

                            } else if(nuevaCantidad > limiteCajas-pedidoActual){
                                //mostrar mensaje de limite excedido

                                AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                                builder.setCancelable(false);
                                builder.setTitle("Limite excedido");
                                if(pedidoActual == 0){
                                    builder.setMessage("Estimado cliente para este producto el limite es de " + limiteCajas + " cajas por día.");
                                } else {
                                    builder.setMessage("Estimado cliente para este producto el limite es de " + limiteCajas + " cajas, actualmente tu " +
                                            "has pedido " + pedidoActual + " cajas, por lo tanto ya no puedes agregar mas de " + (limiteCajas - pedidoActual) + " cajas el día de hoy.");
                                }
                                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();

                                    }
                                });
                                builder.show();
                            }
                            else {
                                //agregar normalmente
                                total = total.subtract(listaProductos.get(position).getPrecioContado().multiply(new BigDecimal(cantidad))).setScale(2, RoundingMode.HALF_EVEN);
                                total = total.add(listaProductos.get(position).getPrecioContado().multiply(new BigDecimal(nuevaCantidad))).setScale(2, RoundingMode.HALF_EVEN);
                                listaProductos.get(position).setCantidad(nuevaCantidad);

                                //actualizar solamente los que ya viene agregados
                                for(int y = 0; y< listaProductosExistentes.size(); y++){
                                    if(listaProductosExistentes.get(y).getClave() == listaProductos.get(position).getClave()){
                                        listaProductosExistentes.get(y).setCantidad(nuevaCantidad);
                                    }
                                }

                                tvTotal.setText(total+"");
                                tvTotalCajas.setText((Integer.parseInt(tvTotalCajas.getText().toString())-cantidad)+"");
                                tvTotalCajas.setText((Integer.parseInt(tvTotalCajas.getText().toString())+nuevaCantidad)+"");
                                holder.tvCantidad.setText(nuevaCantidad+"");
                                holder.cvProducto.setCardBackgroundColor(0xd0acaba8);

                                ListarProductosCliente.listaProductos = listaProductos;
                                ListarProductosCliente.listaProductosExistentes = listaProductosExistentes;
                            }



                        }catch(NumberFormatException e){
                            // Nothing was written before the parse can fail, so the totals and
                            // lists stay as they were.
                            Toast.makeText(contexto, "Solo se permiten cantidades enteras", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.show();
                return true;
            }
        });

        // Opens a dialog with the product's name, its new description and its picture.
        holder.btnImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogoImagen = new Dialog(contexto);
                dialogoImagen.setCancelable(false);
                // The content view must be set before findViewById, which looks only inside the
                // dialog's own layout.
                dialogoImagen.setContentView(R.layout.imagen_dialogo);

                ImageButton closeButton = dialogoImagen.findViewById(R.id.ibClose);
                TextView nombreImagen = dialogoImagen.findViewById(R.id.tvNombreImagen);
                final ImageView imagen = dialogoImagen.findViewById(R.id.imagen);
                TextView descricionImagen = dialogoImagen.findViewById(R.id.tvDescripcionNueva);

                nombreImagen.setText(listaProductos.get(position).getDescripcionCorta());
                descricionImagen.setText(listaProductos.get(position).getNuevaDescripcion());

                try {
                    // The image URL is the URLTAP resource followed by load_image?imagen= and the
                    // URL-encoded short description.
                    Ion.with(contexto)
                            .load(contexto.getResources().getString(R.string.URLTAP)
                                    + "load_image?imagen="
                                    + URLEncoder.encode(listaProductos.get(position).getDescripcionCorta(), "UTF-8"))
                            .withBitmap()
                            .asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap result) {
                                    // The callback runs after the dialog is already shown, so the
                                    // image appears once the download finishes, or a failure is told.
                                    if (e != null) {
                                        Toast.makeText(contexto, "No se pudo cargar la imagen", Toast.LENGTH_SHORT).show();
                                    }
                                    imagen.setImageBitmap(result);
                                }
                            });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Since the dialog is not cancelable, this button is the only way to close it.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogoImagen.dismiss();
                    }
                });

                // Shown at once; the picture is filled in later by the Ion callback.
                dialogoImagen.show();
            }
        });

        //color segun cantidad
        if(listaProductos.get(position).getCantidad()>0)
            holder.cvProducto.setCardBackgroundColor(0xd0acaba8);
        else
            holder.cvProducto.setCardBackgroundColor(0xd0c99016);

    }

    //regresa el tamaño de la lista
    @Override
    public int getItemCount() {
        // The count follows listaProductos, the same list the buttons change.
        return listaProductos.size();
    }

}
