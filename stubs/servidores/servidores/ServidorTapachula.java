/*
 * Part of the servers' stand-in (stubs/servidores): the branch server (GenericoVolleyTapachula).
 * Catalogue, stock and today's boxes per client, visit days, sales, cancellations, product images
 * and promotions.
 */
package servidores;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;

class ServidorTapachula extends Manejador {

    private static final String[] DIAS = {"Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado", "Domingo"};

    @Override
    Respuesta atender(Estado e, Peticion p) throws Exception {
        switch (p.operacion) {
            case "consultar_categorias":
                return Respuesta.json(r("OK").put("Categorias", e.lista("categorias")));
            case "consultar_marcas":
                return Respuesta.json(r("OK").put("Marcas", filtrar(e.lista("marcas"), p, "categoria", "clave_cat")));
            case "consultar_presentaciones":
                return Respuesta.json(r("OK").put("Presentaciones",
                        filtrar(filtrar(e.lista("presentaciones"), p, "categoria", "clave_cat"), p, "marca", "clave_mar")));
            case "listar_productos_cliente":
            case "listar_productos_cliente_recoger_agencia":
                return Respuesta.json(productos(e, p));
            case "dias_visita":
                return Respuesta.json(diasVisita(e, p));
            case "consultar_existencias_producto":
                return Respuesta.json(existencias(e, p.json()));
            case "pedido_completo":
            case "pedido_completo_recoger_agencia":
                return Respuesta.json(r(vender(e, p.json())));
            case "cancelar_pedido":
                return Respuesta.json(cancelar(e, p));
            case "load_image": {
                JSONObject producto = primero(e.lista("productos"), "corta", p.p("imagen"));
                if (producto == null || !producto.has("imagen")) {
                    return Respuesta.codigo(404);
                }
                return Respuesta.bytes(Files.readAllBytes(imagen(producto.getString("imagen")).toPath()), "image/png");
            }
            case "listar_promociones_cliente": {
                if (p.faltan("cliente")) {
                    return Respuesta.json(r("Faltan datos"));
                }
                return Respuesta.json(r("OK").put("Promociones", propios(e.lista("promociones"), "cliente", p.p("cliente"))));
            }
            default:
                return Respuesta.codigo(404);
        }
    }

    static File imagen(String nombre) {
        return new File(ServidoresSimulados.DATOS.getParentFile(), "imagenes/" + nombre);
    }

    /**
     * The objects whose campo equals the parameter, or all of them when the parameter is absent.
     */
    private static JSONArray filtrar(JSONArray arreglo, Peticion p, String parametro, String campo) throws JSONException {
        return p.faltan(parametro) ? arreglo : donde(arreglo, campo, p.p(parametro));
    }

    private static JSONObject productos(Estado e, Peticion p) throws JSONException {
        if (p.faltan("cliente")) {
            return r("Faltan datos");
        }
        JSONArray productos = filtrar(filtrar(filtrar(e.lista("productos"), p, "categoria", "categoria"), p, "marca", "marca"), p, "presentacion", "presentacion");
        JSONArray lista = new JSONArray();
        for (int i = 0; i < productos.length(); i++) {
            JSONObject producto = productos.getJSONObject(i);
            lista.put(new JSONObject()
                    .put("Clave", producto.getInt("clave"))
                    .put("ListaPrecios", producto.getInt("lista_precios"))
                    .put("DescripcionCorta", producto.getString("corta"))
                    .put("DescripcionLarga", producto.getString("larga"))
                    .put("PresioContado", producto.getDouble("precio"))
                    .put("Existencia", producto.getInt("existencia"))
                    .put("Almacen", producto.getInt("almacen"))
                    .put("LimiteCajas", producto.getInt("limite_cajas"))
                    .put("PedidoAcumulado", cajasDeHoy(e, p.p("cliente"), producto.getInt("clave"))));
        }
        return r("OK").put("Productos", lista);
    }

    /**
     * The boxes of that product that the client ordered today and did not cancel.
     */
    static int cajasDeHoy(Estado e, String cvecli, int cvepro) throws JSONException {
        int cajas = 0;
        String hoy = e.ahora().toLocalDate().toString();
        JSONArray propias = donde(e.ventas, "cvecli", cvecli);
        for (int i = 0; i < propias.length(); i++) {
            JSONObject venta = propias.getJSONObject(i);
            if (venta.getString("fecha").equals(hoy) && !venta.getString("estatus").equals("CANCELADO")) {
                JSONArray productos = donde(venta.getJSONArray("productos"), "cvepro", cvepro);
                for (int j = 0; j < productos.length(); j++) {
                    cajas += productos.getJSONObject(j).getInt("canpro");
                }
            }
        }
        return cajas;
    }

    private static JSONObject diasVisita(Estado e, Peticion p) throws JSONException {
        if (p.faltan("cvecli", "agencia")) {
            return r("Faltan datos");
        }
        JSONObject cliente = primero(donde(e.lista("clientes"), "agencia", p.p("agencia")), "cliente", p.p("cvecli"));
        if (cliente == null || cliente.getJSONArray("dias_visita").length() == 0) {
            return r("No tiene dias de visita");
        }
        JSONArray dias = cliente.getJSONArray("dias_visita");
        String hoy = DIAS[e.ahora().getDayOfWeek().getValue() - 1];
        for (int i = 0; i < dias.length(); i++) {
            if (dias.getString(i).equals(hoy)) {
                return r("Hoy si");
            }
        }
        return r("Hoy no").put("DiasVisita", dias);
    }

    private static JSONObject existencias(Estado e, JSONObject cuerpo) throws JSONException {
        if (cuerpo == null || !cuerpo.has("cvecli") || cuerpo.optJSONArray("productos") == null) {
            return r("Faltan datos");
        }
        JSONArray faltantes = new JSONArray();
        JSONArray pedidos = cuerpo.getJSONArray("productos");
        for (int i = 0; i < pedidos.length(); i++) {
            JSONObject pedido = pedidos.getJSONObject(i);
            JSONObject producto = primero(e.lista("productos"), "clave", pedido.get("cvepro"));
            if (producto == null || pedido.getInt("canpro") > producto.getInt("existencia")) {
                faltantes.put(new JSONObject().put("Clave", pedido.getInt("cvepro"))
                        .put("DescripcionCorta", producto == null ? "" : producto.getString("corta")));
            }
        }
        return faltantes.length() == 0 ? r("OK") : r("No hay existencia").put("Productos", faltantes);
    }

    private static String vender(Estado e, JSONObject cuerpo) throws JSONException {
        if (cuerpo == null || !cuerpo.has("folped") || !cuerpo.has("cvecli") || !cuerpo.has("clidgo")
                || cuerpo.optJSONArray("productos") == null || cuerpo.getJSONArray("productos").length() == 0) {
            return "Faltan datos";
        }
        if (primero(e.ventas, "folped", cuerpo.get("folped")) != null) {
            return "No se inserto el valor";
        }
        JSONArray productos = cuerpo.getJSONArray("productos");
        for (int i = 0; i < productos.length(); i++) {
            JSONObject producto = primero(e.lista("productos"), "clave", productos.getJSONObject(i).get("cvepro"));
            if (producto == null || productos.getJSONObject(i).getInt("canpro") > producto.getInt("existencia")) {
                return "No se inserto el valor";
            }
        }
        moverExistencia(e, productos, -1);
        e.ventas.put(new JSONObject()
                .put("folped", cuerpo.getLong("folped"))
                .put("cvecli", cuerpo.getString("cvecli"))
                .put("clidgo", cuerpo.getInt("clidgo"))
                .put("impven", cuerpo.optString("impven"))
                .put("estatus", cuerpo.optString("estven", "SOLICITADO"))
                .put("normal", cuerpo.optString("normal"))
                .put("fecha", e.ahora().toLocalDate().toString())
                .put("recoger", cuerpo.optInt("recogerAgencia"))
                .put("productos", productos));
        return "OK";
    }

    private static void moverExistencia(Estado e, JSONArray productos, int signo) throws JSONException {
        for (int i = 0; i < productos.length(); i++) {
            JSONObject producto = primero(e.lista("productos"), "clave", productos.getJSONObject(i).get("cvepro"));
            producto.put("existencia", producto.getInt("existencia") + signo * productos.getJSONObject(i).getInt("canpro"));
        }
    }

    private static JSONObject cancelar(Estado e, Peticion p) throws JSONException {
        if (p.faltan("folped", "clidgo", "cvecli")) {
            return r("Faltan datos");
        }
        JSONObject venta = primero(donde(e.ventas, "cvecli", p.p("cvecli")), "folped", p.p("folped"));
        if (venta == null) {
            return r("No existe pedido");
        }
        switch (venta.getString("estatus")) {
            case "CANCELADO":
                return r("Pedido cancelado anteriormente");
            case "EN TRANSITO":
                return r("Pedido en transito");
            case "EN RUTA":
                return r("Pedido en ruta");
        }
        JSONObject horario = e.horario("horario_cancelacion");
        LocalDateTime ahora = e.ahora();
        if (!venta.getString("fecha").equals(ahora.toLocalDate().toString())
                || ahora.getHour() < horario.getInt("hora_min") || ahora.getHour() >= horario.getInt("hora_max")) {
            return r("Exede Hora").put("HoraMin", horario.getInt("hora_min")).put("HoraMax", horario.getInt("hora_max"));
        }
        venta.put("estatus", "CANCELADO");
        moverExistencia(e, venta.getJSONArray("productos"), 1);
        return r("OK");
    }
}
