// Stand-in for the app's backend and backup servers, which cannot be had here: a small HTTP server on
// 127.0.0.1 that records the posted tokens and stores uploaded contacts per device id, returning them
// on download. It never reports a purchase.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerStandIn {
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> contacts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appdata/demo/paid/paid.php", exchange -> {
            tokens.put(deviceId(exchange), body(exchange));
            reply(exchange, "{}");
        });
        server.createContext("/appdata/user/paid/uploadcontacts.php", exchange -> {
            storeContacts(deviceId(exchange), body(exchange));
            reply(exchange, "{}");
        });
        server.createContext("/appdata/user/paid/downloadcontacts.php", exchange ->
                reply(exchange, contacts.getOrDefault(deviceId(exchange), "{\"contacts\":[]}")));
        server.start();
    }

    /** The address that the app's settings point at, in place of the servers the code names. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stores {"contacts":[{"name":..,"contact_number":..}]} for a device, as an upload does. */
    public void storeContacts(String deviceId, String contactsJson) {
        contacts.put(deviceId, contactsJson);
    }

    /** The JSON last posted to paid.php for a device, or null. */
    public String postedToken(String deviceId) {
        return tokens.get(deviceId);
    }

    public void stop() {
        server.stop(0);
    }

    private static String deviceId(HttpExchange exchange) {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        return query.substring(query.indexOf("device_id=") + "device_id=".length());
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
