package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executors;

/**
 * What the stand-in servers under stubs/server (content, Facebook, Instagram) share: starting one
 * on daemon threads, and answering a request with a body or a bare 404.
 */
public class StandInServers {

    /**
     * Serves every path with the handler on daemon threads named threadName, and starts it.
     */
    public static void serve(HttpServer server, HttpHandler handler, String threadName) {
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /**
     * Answers 200 with the body as the given type, or, for a null body, an empty 404.
     */
    public static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
