/*
 * Part of the servers' stand-in (stubs/servidores): the in-memory state of the three servers,
 * seeded from the data file. Requests change it; tests read it, and set its clock.
 */
package servidores;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Estado {

    static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * The data file as read, and changed by the requests: clientes, usuarios, productos (their
     * existencia), and the rest of its lists.
     */
    public final JSONObject datos;
    /**
     * The ordering server's orders: id, agencia, distribuidor, cliente_agencia, importe,
     * fecha_solicitud, estatus, cajas, recoger_agencia, fecha_recoger, productos.
     */
    public final JSONArray pedidos = new JSONArray();
    /**
     * The branch server's sales: folped, cvecli, clidgo, impven, estatus, normal (N, or R for a
     * top-up), fecha, recoger, productos [{cvepro, canpro, precio}].
     */
    public final JSONArray ventas = new JSONArray();
    /**
     * SAC tickets: cvesac, cvecli, cvedca, otrsac, telefono, cveusr, fecsac, stack, adjuntos,
     * comentarios.
     */
    public final JSONArray tickets = new JSONArray();
    /**
     * The bytes of every stored document, by cvedoc.
     */
    public final Map<Long, byte[]> documentos = new HashMap<>();
    /**
     * The e-mails composed, oldest first.
     */
    public final List<String> correos = new ArrayList<>();
    /**
     * "cvecli/cvemsn" of each announcement a client deleted.
     */
    final Set<String> anunciosEliminados = new HashSet<>();

    /**
     * The servers' clock; null: the machine's.
     */
    public LocalDateTime ahora;

    long siguienteDocumento = 1;

    private Estado(JSONObject datos) throws JSONException {
        this.datos = datos;
        String reloj = datos.optString("ahora", "");
        ahora = reloj.isEmpty() ? null : LocalDateTime.parse(reloj);
    }

    static Estado cargar(File archivo) throws IOException {
        try {
            return new Estado(new JSONObject(new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Datos no validos: " + archivo, e);
        }
    }

    public LocalDateTime ahora() {
        return ahora != null ? ahora : LocalDateTime.now();
    }

    public JSONArray lista(String nombre) throws JSONException {
        return datos.getJSONArray(nombre);
    }

    public JSONObject horario(String nombre) throws JSONException {
        return datos.getJSONObject(nombre);
    }

    /**
     * The next number after the largest of that field in the array.
     */
    static long siguiente(JSONArray arreglo, String campo) throws JSONException {
        long mayor = 0;
        for (int i = 0; i < arreglo.length(); i++) {
            mayor = Math.max(mayor, arreglo.getJSONObject(i).getLong(campo));
        }
        return mayor + 1;
    }
}
