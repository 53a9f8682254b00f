/*
 * Stand-in for the three servers the app talks to (ordering, branch and SAC), which can't be had
 * here: one HTTP server on this machine's loopback, one base path each (/pedidos/, /tapachula/,
 * /sac/ and /sacimg/), working on in-memory state seeded from stubs/servidores/datos.json.
 */
package servidores;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServidoresSimulados {

    public static final File DATOS = new File("stubs/servidores/datos.json");

    private static HttpServer servidor;
    private static ExecutorService hilos;
    private static Estado estado;

    /**
     * Starts the servers on 127.0.0.1:puerto unless they run already, and lays their state anew
     * from the data file. Returns that state.
     */
    public static synchronized Estado iniciar(int puerto) throws IOException {
        estado = Estado.cargar(DATOS);
        if (servidor == null) {
            servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
            servidor.createContext("/pedidos/", new ServidorPedidos());
            servidor.createContext("/tapachula/", new ServidorTapachula());
            servidor.createContext("/sac/", new ServidorSac(false));
            servidor.createContext("/sacimg/", new ServidorSac(true));
            hilos = Executors.newFixedThreadPool(4);
            servidor.setExecutor(hilos);
            servidor.start();
        }
        return estado;
    }

    public static synchronized void detener() {
        if (servidor != null) {
            servidor.stop(0);
            hilos.shutdownNow();
            servidor = null;
        }
    }

    static synchronized Estado estado() {
        return estado;
    }
}
