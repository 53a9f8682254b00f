/*
 * Part of the servers' stand-in (stubs/servidores): what every base path shares. It reads the
 * operation, the query and the body, answers under the state's lock, and sends JSON, bytes or an
 * HTTP error code.
 */
package servidores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

abstract class Manejador implements HttpHandler {

    /**
     * One answer: an HTTP code, a content type and a body.
     */
    static class Respuesta {
        final int codigo;
        final String tipo;
        final byte[] cuerpo;

        Respuesta(int codigo, String tipo, byte[] cuerpo) {
            this.codigo = codigo;
            this.tipo = tipo;
            this.cuerpo = cuerpo;
        }

        static Respuesta json(JSONObject json) {
            return new Respuesta(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Respuesta bytes(byte[] cuerpo, String tipo) {
            return new Respuesta(200, tipo, cuerpo);
        }

        static Respuesta codigo(int codigo) {
            return new Respuesta(codigo, "text/plain; charset=utf-8", ("HTTP " + codigo).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A request as the handlers read it.
     */
    static class Peticion {
        String operacion;
        Map<String, String> parametros = new HashMap<>();
        byte[] cuerpo;
        String autorizacion;

        String p(String nombre) {
            return parametros.get(nombre);
        }

        /**
         * True when any of these parameters is missing or empty.
         */
        boolean faltan(String... nombres) {
            for (String nombre : nombres) {
                String valor = parametros.get(nombre);
                if (valor == null || valor.trim().isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The body as a JSON object, or null when it is empty or "null".
         */
        JSONObject json() throws JSONException {
            String texto = new String(cuerpo, StandardCharsets.UTF_8).trim();
            return texto.isEmpty() || texto.equals("null") ? null : new JSONObject(texto);
        }
    }

    abstract Respuesta atender(Estado estado, Peticion peticion) throws Exception;

    @Override
    public void handle(HttpExchange intercambio) throws IOException {
        Respuesta respuesta;
        try {
            Peticion peticion = new Peticion();
            String ruta = intercambio.getRequestURI().getPath();
            peticion.operacion = ruta.substring(intercambio.getHttpContext().getPath().length());
            String consulta = intercambio.getRequestURI().getRawQuery();
            if (consulta != null) {
                for (String par : consulta.split("&")) {
                    int igual = par.indexOf('=');
                    if (igual > 0) {
                        peticion.parametros.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
                    }
                }
            }
            peticion.cuerpo = leer(intercambio.getRequestBody());
            peticion.autorizacion = intercambio.getRequestHeaders().getFirst("Authorization");
            Estado estado = ServidoresSimulados.estado();
            synchronized (estado) {
                respuesta = atender(estado, peticion);
            }
        } catch (Exception e) {
            e.printStackTrace();
            respuesta = Respuesta.codigo(500);
        }
        intercambio.getResponseHeaders().set("Content-Type", respuesta.tipo);
        intercambio.sendResponseHeaders(respuesta.codigo, respuesta.cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(respuesta.cuerpo);
        }
    }

    static byte[] leer(InputStream entrada) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] bloque = new byte[8192];
        int leidos;
        while ((leidos = entrada.read(bloque)) > 0) {
            bytes.write(bloque, 0, leidos);
        }
        return bytes.toByteArray();
    }

    /**
     * {"Respuesta": texto}, the form of every answer of the ordering and branch servers.
     */
    static JSONObject r(String texto) throws JSONException {
        return new JSONObject().put("Respuesta", texto);
    }

    /**
     * The objects of the array whose field campo equals valor (compared as text).
     */
    static JSONArray donde(JSONArray arreglo, String campo, Object valor) throws JSONException {
        JSONArray resultado = new JSONArray();
        for (int i = 0; i < arreglo.length(); i++) {
            JSONObject objeto = arreglo.getJSONObject(i);
            if (String.valueOf(objeto.opt(campo)).equals(String.valueOf(valor))) {
                resultado.put(objeto);
            }
        }
        return resultado;
    }

    /**
     * Copies of the objects whose field campo equals valor, without that field.
     */
    static JSONArray propios(JSONArray arreglo, String campo, Object valor) throws JSONException {
        JSONArray encontrados = donde(arreglo, campo, valor);
        JSONArray copias = new JSONArray();
        for (int i = 0; i < encontrados.length(); i++) {
            JSONObject copia = new JSONObject(encontrados.getJSONObject(i).toString());
            copia.remove(campo);
            copias.put(copia);
        }
        return copias;
    }

    static JSONObject primero(JSONArray arreglo, String campo, Object valor) throws JSONException {
        JSONArray encontrados = donde(arreglo, campo, valor);
        return encontrados.length() == 0 ? null : encontrados.getJSONObject(0);
    }
}
