/*
 * Stand-in for Baidu Map's geocoding web API (GET /geocoder/v2/), which can't be reached here. It is
 * not the real service: it looks the address up in stubs/geocoder.txt (a line each: address,
 * longitude, latitude) and answers status 0 with that location, or status 1 for an unknown address.
 * Run from the repo root: java stubs/BaiduGeocoder.java [port]   (8090 by default), then start the
 * service with -Dbaidu.map.url=http://localhost:8090
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class BaiduGeocoder {

    public static void main(String[] args) throws Exception {
        Path table = Path.of("stubs", "geocoder.txt");
        Map<String, String[]> locations = new HashMap<>();
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            String[] fields = line.split(",");
            if (fields.length == 3) {
                locations.put(fields[0].trim(), new String[]{fields[1].trim(), fields[2].trim()});
            }
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/geocoder/v2/", exchange -> {
            String address = "";
            String query = exchange.getRequestURI().getRawQuery();
            // Only address is read; ak and output are ignored here, whereas Baidu's service
            // rejects a request without a valid key.
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("address=")) {
                    address = URLDecoder.decode(pair.substring("address=".length()), StandardCharsets.UTF_8);
                }
            }
            // Lookup is an exact match on the trimmed table text, whereas Baidu's geocoder also
            // resolves addresses written differently.
            String[] location = locations.get(address);
            String body = location == null
                    ? "{\"status\":1,\"msg\":\"address not found\"}"
                    : "{\"status\":0,\"result\":{\"location\":{\"lng\":" + location[0] + ",\"lat\":" + location[1] + "}}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        System.out.println("geocoder stand-in on port " + port + " with " + locations.size() + " addresses");
    }
}
