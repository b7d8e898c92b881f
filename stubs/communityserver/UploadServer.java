// Stand-in for the community upload server: takes the mod's record batches on 127.0.0.1 and prints
// them. Usage: UploadServer PORT KEY
package communityserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public final class UploadServer {
    private UploadServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], System.out::println);
        System.out.println("Upload server listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Port 0 takes a free port. Each line of what is received goes to out. */
    public static HttpServer start(int port, String key, Consumer<String> out) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/client/upload", exchange -> {
            try (exchange) {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405);
                } else if (!key.equals(exchange.getRequestHeaders().getFirst("X-Mystic-Upload-Key"))) {
                    out.accept("Refused an upload without the key");
                    reply(exchange, 401);
                } else {
                    JsonObject payload = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    out.accept("Received " + payload.getAsJsonArray("records").size() + " records");
                    for (JsonElement element : payload.getAsJsonArray("records")) {
                        JsonObject record = element.getAsJsonObject();
                        out.accept("  " + record.get("realm").getAsString() + " | " + record.get("displayName").getAsString()
                                + " | " + record.get("unitPrice").getAsDouble());
                    }
                    reply(exchange, 200);
                }
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
    }
}
