/* Stand-in for the beacon SDK's config at beaconconfig.example/v2/tr/ and its message URL on api.beacon-service.example:9063. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public final class BeaconServer {
    private static final String JSON = "application/json; charset=UTF-8";
    /** Every body accepted at the message URL, in arrival order. */
    public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());

    private BeaconServer() {
    }

    static void register(HttpsServer main, HttpsServer beacon) {
        main.createContext("/v2/tr/", BeaconServer::config);
        beacon.createContext("/v3/beacon-signals", BeaconServer::signals);
    }

    private static void config(HttpExchange exchange) throws IOException {
        JsonObject app = app(exchange);
        if (app == null) {
            StubServers.reply(exchange, 401, JSON, "{\"error\":\"unauthorized\"}");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("data", app.get("data"));
        StubServers.reply(exchange, 200, JSON, answer.toString());
    }

    private static void signals(HttpExchange exchange) throws IOException {
        String body = StubServers.body(exchange);
        if (!"POST".equals(exchange.getRequestMethod()) || app(exchange) == null) {
            StubServers.reply(exchange, 401, JSON, "{\"error\":\"unauthorized\"}");
            return;
        }
        JsonObject posted = new JsonParser().parse(body).getAsJsonObject();
        JsonObject client = posted.getAsJsonObject("clientData");
        int count = 0;
        for (JsonElement bucket : posted.getAsJsonArray("beaconSignals")) {
            count += bucket.getAsJsonArray().size();
        }
        RECEIVED.add(body);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("uniqueId", client.get("uniqueId"));
        answer.add("beaconMode", client.get("beaconMode"));
        answer.addProperty("signalCount", count);
        StubServers.reply(exchange, 200, JSON, answer.toString());
    }

    /** The configured app whose "appId:secret" is in the Basic auth header, or null. */
    private static JsonObject app(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        File file = new File(System.getProperty("stub.data", "stubs/data"), "beacon-config.json");
        JsonArray apps = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("apps");
        for (JsonElement element : apps) {
            JsonObject app = element.getAsJsonObject();
            if (pair.equals(app.get("appId").getAsString() + ":" + app.get("secret").getAsString())) return app;
        }
        return null;
    }
}
