/* Stand-in for the navigation SDK's service on api.beacon-service.example:9063: config per app id and secret, the venue's POIs, and the POI a set of beacon signals places the user at. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NavigationServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern CHILDREN = Pattern.compile("/navigation/pois/([^/]+)/children");
    private NavigationServer() {
    }

    static void register(HttpsServer beacon) {
        beacon.createContext("/navigation/", NavigationServer::handle);
    }

    private static JsonObject read(String name) throws IOException {
        File file = new File(System.getProperty("stub.data", "stubs/data"), name);
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            // Read on every request, so a test may point stub.data at other files.
            JsonObject config = read("navigation-config.json");
            JsonObject venue = read("navigation-venue.json");
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            JsonObject app = app(config, exchange.getRequestHeaders().getFirst("authorization"));
            if (app == null) {
                StubServers.reply(exchange, 401, JSON, "{\"message\":\"unknown app id or secret\"}");
                return;
            }
            JsonObject navigation = app.getAsJsonObject("navigation");
            Matcher children = CHILDREN.matcher(path);
            if ("GET".equals(method) && path.equals("/navigation/config")) {
                JsonObject data = new JsonObject();
                data.add("navigation", navigation);
                StubServers.reply(exchange, 200, JSON, envelope(data));
            } else if ("GET".equals(method) && children.matches()) {
                String poiId = children.group(1);
                JsonObject place = venue.getAsJsonObject("venue");
                if (!poiId.equals(navigation.get("mallPoiId").getAsString()) || !poiId.equals(place.get("id").getAsString())) {
                    StubServers.reply(exchange, 404, JSON, "{\"message\":\"no such venue\"}");
                    return;
                }
                JsonArray data = new JsonArray();
                data.add(place);
                data.addAll(venue.getAsJsonArray("pois"));
                StubServers.reply(exchange, 200, JSON, envelope(data));
            } else if ("POST".equals(method) && path.equals("/navigation/location")) {
                JsonObject body = new JsonParser().parse(StubServers.body(exchange)).getAsJsonObject();
                StubServers.reply(exchange, 200, JSON, envelope(locate(venue, body.getAsJsonArray("beaconSignals"))));
            } else {
                StubServers.reply(exchange, 404, JSON, "{\"message\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            StubServers.reply(exchange, 400, JSON, "{\"message\":\"bad request\"}");
        }
    }

    /** The app whose id and secret the Basic authorization names, or null. */
    private static JsonObject app(JsonObject config, String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) return null;
        for (JsonElement e : config.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("appId").getAsString().equals(pair.substring(0, colon))
                    && app.get("secret").getAsString().equals(pair.substring(colon + 1))) return app;
        }
        return null;
    }

    /** One row per signal list: the POIs of the known beacons heard, strongest signal first. */
    private static JsonArray locate(JsonObject venue, JsonArray signalLists) {
        JsonArray rows = new JsonArray();
        if (signalLists == null) return rows;
        for (JsonElement list : signalLists) {
            List<JsonObject> signals = new ArrayList<>();
            for (JsonElement s : list.getAsJsonArray()) signals.add(s.getAsJsonObject());
            signals.sort((a, b) -> b.get("rssi").getAsInt() - a.get("rssi").getAsInt());
            JsonArray row = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject s : signals) {
                String poiId = beaconPoi(venue, s);
                if (poiId == null || seen.contains(poiId)) continue;
                seen.add(poiId);
                JsonObject place = new JsonObject();
                place.addProperty("id", poiId);
                row.add(place);
            }
            rows.add(row);
        }
        return rows;
    }

    private static String beaconPoi(JsonObject venue, JsonObject signal) {
        if (!signal.has("serviceUUID")) return null;
        for (JsonElement e : venue.getAsJsonArray("beacons")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("serviceUUID").getAsString().equalsIgnoreCase(signal.get("serviceUUID").getAsString())
                    && b.get("majorId").getAsInt() == signal.get("majorId").getAsInt()
                    && b.get("minorId").getAsInt() == signal.get("minorId").getAsInt()) return b.get("poiId").getAsString();
        }
        return null;
    }

    private static String envelope(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer.toString();
    }
}
