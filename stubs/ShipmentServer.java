// Stand-in for the shipment server, which can't be had here: serves the endpoints that network.ApiService
// calls. Start: java stubs/ShipmentServer.java PORT DIR. Photos are stored in DIR/photos and answered with
// their URL; each shipment record is appended as one JSON line to DIR/shipments.jsonl.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;

public class ShipmentServer {
    public static void main(String[] args) throws IOException {
        Path dir = Files.createDirectories(Path.of(args[1], "photos")).getParent();
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/api/ping", exchange -> answer(exchange, "{\"success\":true}"));
        server.createContext("/api/photos", exchange -> {
            // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            int nameStart = body.indexOf("filename=\"") + 10;
            String name = Path.of(body.substring(nameStart, body.indexOf('"', nameStart))).getFileName().toString();
            int start = body.indexOf("\r\n\r\n", nameStart) + 4;
            int end = body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
            Files.write(dir.resolve("photos").resolve(name), body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/photos/" + name;
            answer(exchange, "{\"success\":true,\"data\":{\"photoUrl\":\"" + url + "\"}}");
        });
        server.createContext("/api/shipments", exchange -> {
            String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace('\n', ' ');
            Files.writeString(dir.resolve("shipments.jsonl"), record + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer(exchange, "{\"success\":true}");
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }
}
