/*
 * Part of the servers' stand-in (stubs/servidores): the ordering server (GenericoVolley). Accounts,
 * registration, orders with their folios, cancellations, e-mails and balances.
 */
package servidores;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class ServidorPedidos extends Manejador {

    private static final DateTimeFormatter TURNO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    Respuesta atender(Estado e, Peticion p) throws Exception {
        // The password comes in a JSON body, never in the query, which server and proxy logs keep.
        p.parametros.remove("password");
        JSONObject cuerpo = p.json();
        if (cuerpo != null && cuerpo.has("password")) {
            p.parametros.put("password", cuerpo.getString("password"));
        }
        switch (p.operacion) {
            case "user_info": {
                if (p.faltan("token", "email", "password", "imei")) {
                    return Respuesta.json(r("Faltan datos"));
                }
                JSONObject usuario = primero(e.lista("usuarios"), "email", p.p("email"));
                if (usuario == null || !usuario.getString("password").equals(p.p("password"))) {
                    return Respuesta.json(r("No existe usuario"));
                }
                return Respuesta.json(r("OK").put("Usuario", publico(usuario)));
            }
            case "user_info_by_facebook_id": {
                if (p.faltan("token", "facebook", "imei")) {
                    return Respuesta.json(r("Faltan datos"));
                }
                JSONObject usuario = p.p("facebook").equals("0") ? null : primero(e.lista("usuarios"), "id_facebook", p.p("facebook"));
                return Respuesta.json(usuario == null ? r("No existe usuario") : r("OK").put("Usuario", publico(usuario)));
            }
            case "verificar_email_facebook":
                return Respuesta.json(r(verificar(e, p)));
            case "registro_distribuidor":
                return Respuesta.json(r(registrar(e, p)));
            case "actualizar_distribuidor":
                return Respuesta.json(actualizar(e, p));
            case "listar_pedidos_cliente": {
                if (p.faltan("cliente", "distribuidor")) {
                    return Respuesta.json(r("Faltan datos"));
                }
                JSONArray lista = new JSONArray();
                JSONArray propios = donde(e.pedidos, "distribuidor", p.p("distribuidor"));
                for (int i = 0; i < propios.length(); i++) {
                    JSONObject pedido = new JSONObject(propios.getJSONObject(i).toString());
                    pedido.remove("productos");
                    pedido.remove("fecha_recoger");
                    lista.put(pedido);
                }
                return Respuesta.json(r("OK").put("Pedidos", lista));
            }
            case "pedido_completo":
            case "pedido_completo_recoger_agencia":
                return Respuesta.json(pedido(e, cuerpo, p.operacion.equals("pedido_completo_recoger_agencia")));
            case "cancelar_pedido": {
                if (p.faltan("folped", "distribuidor", "cliente_agencia")) {
                    return Respuesta.json(r("Faltan datos"));
                }
                JSONObject pedido = primero(donde(e.pedidos, "distribuidor", p.p("distribuidor")), "id", p.p("folped"));
                if (pedido == null || pedido.getString("estatus").equals("CANCELADO")) {
                    return Respuesta.json(r("No modifico pedido"));
                }
                pedido.put("estatus", "CANCELADO");
                return Respuesta.json(r("OK"));
            }
            case "send_email":
            case "send_email_cancel": {
                if (p.faltan("folio", "cvecli", "ejecutor", "dispositivo")) {
                    return Respuesta.json(r("Faltan datos"));
                }
                e.correos.add(correo(e, p.p("folio"), p.p("cvecli"), p.operacion.equals("send_email_cancel"),
                        "Realizado por: " + p.p("ejecutor") + "\nDispositivo: " + p.p("dispositivo")));
                return Respuesta.json(r("Mensaje enviado"));
            }
            case "consultar_saldos": {
                if (p.faltan("cliente")) {
                    return Respuesta.json(r("Faltan datos"));
                }
                return Respuesta.json(r("OK").put("Saldos", propios(e.lista("saldos"), "cliente", p.p("cliente"))));
            }
            default:
                return Respuesta.codigo(404);
        }
    }

    /**
     * The account without what only the server keeps (the device it is bound to).
     */
    private static JSONObject publico(JSONObject usuario) throws JSONException {
        JSONObject copia = new JSONObject(usuario.toString());
        copia.remove("imei");
        return copia;
    }

    private static String verificar(Estado e, Peticion p) throws JSONException {
        if (p.faltan("token", "facebook", "email", "imei")) {
            return "Faltan datos";
        }
        JSONArray usuarios = e.lista("usuarios");
        if (primero(usuarios, "imei", p.p("imei")) != null) {
            return "Imei repetido";
        }
        boolean emailExiste = primero(usuarios, "email", p.p("email")) != null;
        if (p.p("facebook").equals("0")) {
            return emailExiste ? "Email ya existe" : "OK";
        }
        if (primero(usuarios, "id_facebook", p.p("facebook")) != null) {
            return "Facebook ya existe";
        }
        return emailExiste ? "Email facebook ya existe" : "OK Facebook";
    }

    private static String registrar(Estado e, Peticion p) throws JSONException {
        if (p.faltan("nombre", "apellidos", "email", "negocio", "telefono", "facebook", "password", "calle", "numero", "colonia",
                "ciudad", "estado", "pais", "codigopostal", "latitud", "longitud", "agencia", "cliente", "codigo", "imei")) {
            return "Faltan datos";
        }
        JSONObject cliente = null;
        JSONArray clientes = donde(e.lista("clientes"), "agencia", p.p("agencia"));
        for (int i = 0; i < clientes.length(); i++) {
            JSONObject candidato = clientes.getJSONObject(i);
            if (String.valueOf(candidato.get("cliente")).equals(p.p("cliente")) && candidato.getString("codigo").equals(p.p("codigo"))) {
                cliente = candidato;
            }
        }
        if (cliente == null) {
            return "Fallo algo";
        }
        JSONArray usuarios = e.lista("usuarios");
        if (primero(usuarios, "email", p.p("email")) != null) {
            return "email repetido";
        }
        long facebook = p.p("facebook").equals("null") ? 0 : Long.parseLong(p.p("facebook"));
        if (facebook != 0 && primero(usuarios, "id_facebook", facebook) != null) {
            return "id_facebook repetido";
        }
        JSONObject anterior = primero(usuarios, "id_cliente_agencia", p.p("cliente"));
        if (anterior != null) {
            if (anterior.getString("password").equals(p.p("password"))) {
                return "password igual";
            }
            //La cuenta nueva toma el lugar de la anterior del mismo cliente
            for (int i = 0; i < usuarios.length(); i++) {
                if (usuarios.getJSONObject(i) == anterior) {
                    usuarios.remove(i);
                    break;
                }
            }
        }
        String ahora = e.ahora().format(Estado.FECHA_HORA);
        JSONObject usuario = new JSONObject()
                .put("id", Estado.siguiente(usuarios, "id"))
                .put("agencia", Integer.parseInt(p.p("agencia")))
                .put("id_facebook", facebook)
                .put("id_cliente_agencia", p.p("cliente"))
                .put("numero_interior", "")
                .put("fecha_alta", ahora)
                .put("estatus", 1)
                .put("imei", p.p("imei"));
        datosPersonales(usuario, p, ahora);
        usuarios.put(usuario);
        return "OK";
    }

    private static JSONObject actualizar(Estado e, Peticion p) throws JSONException {
        if (p.faltan("id", "nombre", "apellidos", "email", "negocio", "password", "calle", "numero", "colonia", "ciudad", "estado",
                "pais", "codigopostal", "latitud", "longitud")) {
            return r("Faltan datos");
        }
        JSONObject usuario = primero(e.lista("usuarios"), "id", p.p("id"));
        if (usuario == null) {
            return r("No existe usuario");
        }
        datosPersonales(usuario, p, e.ahora().format(Estado.FECHA_HORA));
        return r("OK").put("Usuario", publico(usuario));
    }

    private static void datosPersonales(JSONObject usuario, Peticion p, String ahora) throws JSONException {
        usuario.put("nombre_representante", p.p("nombre"))
                .put("apellidos_representante", p.p("apellidos"))
                .put("razon_social", p.p("negocio"))
                .put("email", p.p("email"))
                .put("password", p.p("password"))
                .put("calle", p.p("calle"))
                .put("numero", p.p("numero"))
                .put("localidad", p.p("colonia"))
                .put("ciudad", p.p("ciudad"))
                .put("estado", p.p("estado"))
                .put("pais", p.p("pais"))
                .put("codigo_postal", p.p("codigopostal"))
                .put("latitud", Double.parseDouble(p.p("latitud")))
                .put("longitud", Double.parseDouble(p.p("longitud")))
                .put("fecha_modificacion", ahora);
    }

    private static JSONObject pedido(Estado e, JSONObject cuerpo, boolean recogerAgencia) throws JSONException {
        if (cuerpo == null || !cuerpo.has("agencia") || !cuerpo.has("distribuidor") || !cuerpo.has("clienteAgencia")
                || !cuerpo.has("importe") || cuerpo.optJSONArray("productos") == null || cuerpo.getJSONArray("productos").length() == 0) {
            return r("Faltan datos");
        }
        if (primero(e.lista("usuarios"), "id", cuerpo.get("distribuidor")) == null) {
            return r("Fallo algo");
        }
        LocalDateTime ahora = e.ahora();
        JSONObject respuesta;
        String turno = null;
        if (recogerAgencia) {
            JSONObject horario = e.horario("recoger_agencia");
            if (ahora.getHour() >= horario.getInt("hora_max_solicitud")) {
                return r("Exede Hora Solicitud Recoger Agencia").put("HoraMaxSolicitud", horario.getInt("hora_max_solicitud"));
            }
            if (ahora.getHour() < horario.getInt("hora_inicio_solicitud")) {
                return r("Exede Hora Recoger Agencia").put("Folio", 0)
                        .put("HoraMin", horario.getInt("hora_min")).put("HoraMax", horario.getInt("hora_max"));
            }
            turno = turnoLibre(e, horario, ahora);
            if (turno == null) {
                return r("Hora proxima nula").put("HoraMin", horario.getInt("hora_min")).put("HoraMax", horario.getInt("hora_max"));
            }
            respuesta = r("OK RECOGER AGENCIA").put("FechaRecogerAgencia", turno);
        } else if (cuerpo.optInt("recogerAgencia") == 1) {
            //Un pedido a domicilio marcado para recoger toma el siguiente turno libre
            JSONObject horario = e.horario("recoger_agencia");
            turno = turnoLibre(e, horario, ahora);
            if (turno == null) {
                return r("Recoger en agencia no disponible").put("HoraMinAlmacen", horario.getInt("hora_min"))
                        .put("HoraMaxAlmacen", horario.getInt("hora_max"));
            }
            respuesta = r("OK RECOGER AGENCIA").put("FechaRecogerAgencia", turno);
        } else {
            JSONObject horario = e.horario("horario_entrega");
            if (ahora.getHour() >= horario.getInt("hora_min") && ahora.getHour() < horario.getInt("hora_max")) {
                respuesta = r("OK");
            } else {
                //Fuera del horario de entrega el pedido queda como recarga
                respuesta = r("OK Exede Hora").put("HoraMin", horario.getInt("hora_min")).put("HoraMax", horario.getInt("hora_max"));
            }
        }
        long folio = Estado.siguiente(e.pedidos, "id");
        JSONArray productos = cuerpo.getJSONArray("productos");
        int cajas = 0;
        for (int i = 0; i < productos.length(); i++) {
            cajas += productos.getJSONObject(i).getInt("cantidad");
        }
        e.pedidos.put(new JSONObject()
                .put("id", folio)
                .put("agencia", cuerpo.getInt("agencia"))
                .put("distribuidor", cuerpo.getInt("distribuidor"))
                .put("cliente_agencia", cuerpo.getInt("clienteAgencia"))
                .put("importe", cuerpo.getDouble("importe"))
                .put("fecha_solicitud", ahora.format(Estado.FECHA_HORA))
                .put("estatus", "SOLICITADO")
                .put("cajas", cajas)
                .put("recoger_agencia", turno == null ? 0 : 1)
                .put("fecha_recoger", turno == null ? "" : turno)
                .put("productos", productos));
        return respuesta.put("Folio", folio);
    }

    /**
     * The first pickup slot of today, from now on and inside the agency's hours, that still has
     * room; null when none has.
     */
    private static String turnoLibre(Estado e, JSONObject horario, LocalDateTime ahora) throws JSONException {
        int minutos = horario.getInt("minutos_turno");
        LocalDateTime turno = ahora.toLocalDate().atTime(horario.getInt("hora_min"), 0);
        LocalDateTime cierre = ahora.toLocalDate().atTime(horario.getInt("hora_max"), 0);
        for (; turno.isBefore(cierre); turno = turno.plusMinutes(minutos)) {
            if (turno.isBefore(ahora)) {
                continue;
            }
            String texto = turno.format(TURNO);
            int ocupados = 0;
            JSONArray mismos = donde(e.pedidos, "fecha_recoger", texto);
            for (int i = 0; i < mismos.length(); i++) {
                if (!mismos.getJSONObject(i).getString("estatus").equals("CANCELADO")) {
                    ocupados++;
                }
            }
            if (ocupados < horario.getInt("pedidos_turno")) {
                return texto;
            }
        }
        return null;
    }

    /**
     * Composes the e-mail of an order for the client's account.
     */
    static String correo(Estado e, String folio, String cvecli, boolean cancelacion, String pie) throws JSONException {
        JSONObject usuario = primero(e.lista("usuarios"), "id_cliente_agencia", cvecli);
        JSONObject pedido = primero(e.pedidos, "id", folio);
        StringBuilder texto = new StringBuilder();
        texto.append("Para: ").append(usuario == null ? "cliente " + cvecli : usuario.getString("email")).append('\n');
        texto.append("Asunto: ").append(cancelacion ? "Cancelacion del pedido " : "Pedido ").append(folio).append('\n');
        if (pedido != null) {
            texto.append("Estatus: ").append(pedido.getString("estatus")).append('\n');
            JSONArray productos = pedido.getJSONArray("productos");
            for (int i = 0; i < productos.length(); i++) {
                JSONObject producto = productos.getJSONObject(i);
                texto.append(producto.optInt("cantidad")).append(" x ").append(producto.optString("descripcion")).append('\n');
            }
            texto.append("Importe: ").append(pedido.getDouble("importe")).append('\n');
            if (!pedido.getString("fecha_recoger").isEmpty()) {
                texto.append("Recoger en agencia: ").append(pedido.getString("fecha_recoger")).append('\n');
            }
        }
        return texto.append(pie).toString();
    }
}
