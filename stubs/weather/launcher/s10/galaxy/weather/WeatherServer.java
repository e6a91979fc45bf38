/*
 * Stand-in for the OpenWeatherMap "current weather" service
 * (https://api.openweathermap.org/data/2.5/weather), used only when starting
 * the app locally and in tests. It answers GET .../weather?lat=..&lon=..&units=..
 * with the nearest place from places.csv, in the shape of the real answer.
 */
package launcher.s10.galaxy.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    private final HttpServer server;

    private WeatherServer(HttpServer server) {
        this.server = server;
    }

    public static WeatherServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", WeatherServer::handle);
        server.start();
        return new WeatherServer(server);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/weather";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 404;
        String body = "{\"cod\":\"404\",\"message\":\"not found\"}";
        // Any appid key in the query is ignored here, unlike the real service, which answers 401
        // without a valid one.
        if (exchange.getRequestURI().getPath().endsWith("/weather")) {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            body = answer(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")), query.get("units"));
            code = 200;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Nearest place by great-circle distance, temperature converted to the asked units.
    static String answer(double lat, double lon, String units) throws IOException {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(WeatherServer.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] p = line.split(",");
                if (p.length < 6) continue;
                double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(Double.parseDouble(p[1]));
                double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(Math.toRadians(lon - Double.parseDouble(p[2])));
                double distance = Math.acos(Math.max(-1, Math.min(1, cos)));
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = p;
                }
            }
        }
        double temp = Double.parseDouble(best[3]);
        if ("imperial".equals(units)) temp = temp * 9 / 5 + 32;
        else if (!"metric".equals(units)) temp = temp + 273.15;
        // The answer carries only name, main.temp and weather[0].main and icon, a subset of the
        // real response, which also has fields such as coord, wind and sys.
        return String.format(Locale.ROOT, "{\"name\":\"%s\",\"main\":{\"temp\":%.2f},\"weather\":[{\"main\":\"%s\",\"icon\":\"%s\"}]}", best[0], temp, best[4], best[5]);
    }
}
