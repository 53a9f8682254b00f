/*
 * Part of the servers' stand-in (stubs/servidores): the customer-service (SAC) server, JSON for
 * Retrofit and Gson with basic auth on every call, and its images base (/sacimg/), which serves
 * announcement images and stored attachments without auth.
 */
package servidores;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

class ServidorSac extends Manejador {

    /**
     * ISO 8601, which Gson's default date adapter reads.
     */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private final boolean imagenes;

    ServidorSac(boolean imagenes) {
        this.imagenes = imagenes;
    }

    @Override
    Respuesta atender(Estado e, Peticion p) throws Exception {
        if (imagenes) {
            return p.operacion.equals("load_image") ? imagen(e, p) : Respuesta.codigo(404);
        }
        if (p.operacion.equals("descargar_documento_encabezado")) {
            byte[] documento = p.faltan("cvedoc") ? null : e.documentos.get(Long.parseLong(p.p("cvedoc")));
            return documento == null ? Respuesta.codigo(404) : Respuesta.bytes(documento, "application/octet-stream");
        }
        String esperada = "Basic " + Base64.getEncoder().encodeToString(
                (e.datos.getString("sac_usuario") + ":" + e.datos.getString("sac_password")).getBytes(StandardCharsets.UTF_8));
        if (!esperada.equals(p.autorizacion)) {
            return Respuesta.codigo(401);
        }
        JSONObject cuerpo = p.json();
        switch (p.operacion) {
            case "consultar_lista_anuncios":
                return Respuesta.json(anuncios(e, cuerpo));
            case "eliminar_de_lista_anuncios":
                return Respuesta.json(eliminarAnuncio(e, cuerpo));
            case "consultar_conceptos_sac": {
                JSONArray conceptos = e.lista("conceptos_sac");
                if (conceptos.length() == 0) {
                    return Respuesta.json(new JSONObject().put("response", error("No se encuentran conceptos", "No hay conceptos de SAC dados de alta.")));
                }
                return Respuesta.json(new JSONObject().put("response", exito("consulta Conceptos Exitosa")).put("listaConceptos", conceptos));
            }
            case "insertar_sac":
                return Respuesta.json(insertarSac(e, cuerpo));
            case "consultar_lista_sac":
            case "consltar_sac_filtro":
                return Respuesta.json(listaSac(e, cuerpo));
            case "consultar_detalle_sac":
                return Respuesta.json(detalle(e, cuerpo));
            case "insertar_comentario":
                return Respuesta.json(insertarComentario(e, cuerpo));
            case "enviar_email": {
                if (cuerpo == null || cuerpo.isNull("folio") || cuerpo.isNull("cvecli")) {
                    return Respuesta.json(error("Request nulo.", "No se recibio el folio y el cliente del pedido."));
                }
                e.correos.add(ServidorPedidos.correo(e, cuerpo.get("folio").toString(), cuerpo.get("cvecli").toString(), false,
                        "Dispositivo: " + cuerpo.optString("dispositivo")));
                return Respuesta.json(exito("Mensaje enviado"));
            }
            default:
                return Respuesta.codigo(404);
        }
    }

    static JSONObject exito(String mensaje) throws JSONException {
        return new JSONObject().put("status", "success").put("message", mensaje);
    }

    static JSONObject error(String mensaje, String detalle) throws JSONException {
        return new JSONObject().put("status", "error").put("message", mensaje)
                .put("error", new JSONObject().put("errorMessage", mensaje).put("listaErrores", new JSONArray().put(detalle)));
    }

    private static String iso(LocalDateTime fecha) {
        return fecha.atZone(ZoneId.systemDefault()).format(ISO);
    }

    private static JSONObject anuncios(Estado e, JSONObject cuerpo) throws JSONException {
        if (cuerpo == null || cuerpo.isNull("cvecli")) {
            return new JSONObject().put("response", error("Request nulo.", "No se recibio el cliente."));
        }
        LocalDate hoy = e.ahora().toLocalDate();
        JSONArray lista = new JSONArray();
        JSONArray anuncios = e.lista("anuncios");
        for (int i = 0; i < anuncios.length(); i++) {
            JSONObject anuncio = anuncios.getJSONObject(i);
            LocalDate inicio = LocalDate.parse(anuncio.getString("fecini"));
            LocalDate fin = LocalDate.parse(anuncio.getString("fecfin"));
            if (!hoy.isBefore(inicio) && !hoy.isAfter(fin)
                    && !e.anunciosEliminados.contains(cuerpo.get("cvecli") + "/" + anuncio.get("cvemsn"))) {
                lista.put(new JSONObject(anuncio.toString())
                        .put("fecini", iso(inicio.atStartOfDay()))
                        .put("fecfin", iso(fin.atStartOfDay())));
            }
        }
        return new JSONObject().put("response", exito("Consulta Exitosa")).put("listaAnuncios", lista);
    }

    private static JSONObject eliminarAnuncio(Estado e, JSONObject cuerpo) throws JSONException {
        if (cuerpo == null) {
            return error("Request nulo.", "No se recibio la solicitud.");
        }
        if (cuerpo.isNull("cvemsn")) {
            return error("Anuncio nulo.", "No se recibio el anuncio.");
        }
        if (cuerpo.isNull("cvecli")) {
            return error("Cliente nulo.", "No se recibio el cliente.");
        }
        if (primero(e.lista("anuncios"), "cvemsn", cuerpo.get("cvemsn")) == null) {
            return error("Datos erroneos.", "No existe el anuncio " + cuerpo.get("cvemsn") + ".");
        }
        e.anunciosEliminados.add(cuerpo.get("cvecli") + "/" + cuerpo.get("cvemsn"));
        return exito("Anuncio Actualizado");
    }

    private static JSONObject insertarSac(Estado e, JSONObject cuerpo) throws JSONException {
        if (cuerpo == null) {
            return error("Request nulo.", "No se recibio la solicitud.");
        }
        if (cuerpo.isNull("cvecli")) {
            return error("Cliente nulo.", "No se recibio el cliente.");
        }
        if (cuerpo.isNull("cvedca")) {
            return error("Concepto nulo.", "No se recibio el concepto.");
        }
        JSONObject concepto = primero(e.lista("conceptos_sac"), "cvedca", cuerpo.get("cvedca"));
        if (primero(e.lista("clientes"), "cliente", cuerpo.get("cvecli")) == null) {
            return error("Cliente no encontrado.", "El cliente " + cuerpo.get("cvecli") + " no esta registrado.");
        }
        if (concepto == null) {
            return error("Concepto nulo.", "No existe el concepto " + cuerpo.get("cvedca") + ".");
        }
        long cvesac = Estado.siguiente(e.tickets, "cvesac");
        e.tickets.put(new JSONObject()
                .put("cvesac", cvesac)
                .put("cvecli", cuerpo.getInt("cvecli"))
                .put("cvedca", cuerpo.getInt("cvedca"))
                .put("valdca", concepto.getString("valdca"))
                .put("otrsac", cuerpo.optString("otrsac"))
                .put("telefono", cuerpo.optString("telefono"))
                .put("usralt", usuario(e, cuerpo.get("cvecli")))
                .put("fecsac", e.ahora().format(Estado.FECHA_HORA))
                .put("stack", 1)
                .put("adjuntos", guardarArchivos(e, cvesac, cuerpo.optJSONArray("listaArchivos")))
                .put("comentarios", new JSONArray()));
        return exito("SAC Registrado");
    }

    /**
     * The name of the client's account, or the client number when it has none.
     */
    private static String usuario(Estado e, Object cvecli) throws JSONException {
        JSONObject usuario = primero(e.lista("usuarios"), "id_cliente_agencia", cvecli);
        return usuario == null ? String.valueOf(cvecli)
                : usuario.getString("nombre_representante") + " " + usuario.getString("apellidos_representante");
    }

    /**
     * Stores the bytes of each file (Gson sends byte[] as an array of numbers) and returns their
     * list as the app reads it: cvedoc, cvesac, nomdoc, extdoc.
     */
    private static JSONArray guardarArchivos(Estado e, long cvesac, JSONArray archivos) throws JSONException {
        JSONArray lista = new JSONArray();
        for (int i = 0; archivos != null && i < archivos.length(); i++) {
            JSONObject archivo = archivos.getJSONObject(i);
            JSONArray numeros = archivo.getJSONArray("archivo");
            byte[] bytes = new byte[numeros.length()];
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) numeros.getInt(j);
            }
            long cvedoc = e.siguienteDocumento++;
            e.documentos.put(cvedoc, bytes);
            String nombre = archivo.getString("nomdoc");
            lista.put(new JSONObject().put("cvedoc", cvedoc).put("cvesac", cvesac).put("nomdoc", nombre)
                    .put("extdoc", nombre.substring(nombre.lastIndexOf('.') + 1).toLowerCase()));
        }
        return lista;
    }

    private static JSONObject listaSac(Estado e, JSONObject cuerpo) throws JSONException {
        if (cuerpo == null || cuerpo.isNull("cvecli")) {
            return new JSONObject().put("response", error("Request nulo.", "No se recibio el cliente."));
        }
        JSONArray lista = new JSONArray();
        JSONArray propios = donde(e.tickets, "cvecli", cuerpo.get("cvecli"));
        for (int i = 0; i < propios.length(); i++) {
            JSONObject ticket = propios.getJSONObject(i);
            String fecha = ticket.getString("fecsac").substring(0, 10);
            if ((cuerpo.isNull("statck") || ticket.getInt("stack") == cuerpo.getInt("statck"))
                    && (cuerpo.isNull("cvetip") || ticket.getInt("cvedca") == cuerpo.getInt("cvetip"))
                    && (cuerpo.isNull("fecIni") || fecha.compareTo(cuerpo.getString("fecIni")) >= 0)
                    && (cuerpo.isNull("fecFin") || fecha.compareTo(cuerpo.getString("fecFin")) <= 0)) {
                lista.put(new JSONObject()
                        .put("cvesac", ticket.getLong("cvesac"))
                        .put("fecsac", iso(LocalDateTime.parse(ticket.getString("fecsac"), Estado.FECHA_HORA)))
                        .put("otrsac", ticket.getString("otrsac"))
                        .put("valdca", ticket.getString("valdca"))
                        .put("stack", ticket.getInt("stack")));
            }
        }
        return new JSONObject().put("response", exito("Consulta Exitosa")).put("listaSac", lista)
                .put("listaEstatus", e.lista("estatus_sac"));
    }

    private static JSONObject detalle(Estado e, JSONObject cuerpo) throws JSONException {
        if (cuerpo == null || cuerpo.isNull("cvetck")) {
            return new JSONObject().put("response", error("Request nulo.", "No se recibio el ticket."));
        }
        JSONObject ticket = primero(e.tickets, "cvesac", cuerpo.get("cvetck"));
        if (ticket == null) {
            return new JSONObject().put("response", error("No se encontraron coincidencias.", "No existe el ticket " + cuerpo.get("cvetck") + "."));
        }
        JSONObject estatus = primero(e.lista("estatus_sac"), "statck", ticket.get("stack"));
        JSONObject encabezado = new JSONObject()
                .put("nomtck", ticket.getString("valdca"))
                .put("destck", ticket.getString("otrsac"))
                .put("usralt", ticket.getString("usralt"))
                .put("fecalt", iso(LocalDateTime.parse(ticket.getString("fecsac"), Estado.FECHA_HORA)))
                .put("statck", estatus == null ? String.valueOf(ticket.get("stack")) : estatus.getString("nombre"))
                .put("listaAdjuntos", ticket.getJSONArray("adjuntos"));
        JSONArray comentarios = new JSONArray();
        JSONArray propios = ticket.getJSONArray("comentarios");
        for (int i = 0; i < propios.length(); i++) {
            JSONObject comentario = new JSONObject(propios.getJSONObject(i).toString());
            comentario.put("fecdck", iso(LocalDateTime.parse(comentario.getString("fecdck"), Estado.FECHA_HORA)));
            comentarios.put(comentario);
        }
        return new JSONObject().put("response", exito("Consulta Detalle Exitosa.")).put("encabezadoSac", encabezado)
                .put("detalleSac", comentarios);
    }

    private static JSONObject insertarComentario(Estado e, JSONObject cuerpo) throws JSONException {
        if (cuerpo == null) {
            return error("Request nulo.", "No se recibio la solicitud.");
        }
        if (cuerpo.isNull("cvecli")) {
            return error("Cliente nulo.", "No se recibio el cliente.");
        }
        if (cuerpo.isNull("cvesac")) {
            return error("Clave nulo.", "No se recibio la clave del ticket.");
        }
        JSONObject ticket = primero(e.tickets, "cvesac", cuerpo.get("cvesac"));
        if (ticket == null) {
            return error("No se encontraron coincidencias.", "No existe el ticket " + cuerpo.get("cvesac") + ".");
        }
        JSONArray comentarios = ticket.getJSONArray("comentarios");
        comentarios.put(new JSONObject()
                .put("cvedck", Estado.siguiente(comentarios, "cvedck"))
                .put("fecdck", e.ahora().format(Estado.FECHA_HORA))
                .put("desdck", cuerpo.optString("desdck"))
                .put("usralt", usuario(e, cuerpo.get("cvecli")))
                .put("listaDocumentos", guardarArchivos(e, ticket.getLong("cvesac"), cuerpo.optJSONArray("listaArchivos"))));
        return exito("Comentario Registrado");
    }

    /**
     * load_image?imagen&fold&ext&tipo: an announcement's image (tipo "anuncios", fold its cvemsn)
     * or a ticket's stored attachment (fold its cvesac).
     */
    private static Respuesta imagen(Estado e, Peticion p) throws Exception {
        if (p.faltan("imagen", "fold", "ext")) {
            return Respuesta.codigo(404);
        }
        String nombre = p.p("imagen") + "." + p.p("ext");
        if ("anuncios".equals(p.p("tipo"))) {
            JSONObject anuncio = primero(e.lista("anuncios"), "cvemsn", p.p("fold"));
            if (anuncio == null || !anuncio.getString("nomimg").equals(nombre)) {
                return Respuesta.codigo(404);
            }
            return Respuesta.bytes(Files.readAllBytes(ServidorTapachula.imagen(nombre).toPath()), "image/" + p.p("ext"));
        }
        JSONObject ticket = primero(e.tickets, "cvesac", p.p("fold"));
        if (ticket != null) {
            JSONArray documentos = new JSONArray(ticket.getJSONArray("adjuntos").toString());
            JSONArray comentarios = ticket.getJSONArray("comentarios");
            for (int i = 0; i < comentarios.length(); i++) {
                JSONArray propios = comentarios.getJSONObject(i).getJSONArray("listaDocumentos");
                for (int j = 0; j < propios.length(); j++) {
                    documentos.put(propios.get(j));
                }
            }
            JSONObject documento = primero(documentos, "nomdoc", nombre);
            if (documento != null) {
                return Respuesta.bytes(e.documentos.get(documento.getLong("cvedoc")), "image/" + p.p("ext"));
            }
        }
        return Respuesta.codigo(404);
    }
}
