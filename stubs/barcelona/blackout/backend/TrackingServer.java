// Stand-in for the studio's tracking backend (a game's server, not rebuilt): an HTTP server on
// 127.0.0.1 that serves newuser, newsession, adimpression and notification as BlackoutManager calls
// them, and keeps every request it got. newuser gives a new id, newsession gives back the caller's
// u; both give the day, the country of the caller's locale (cc), the c7 threshold and, when the
// server has one, a user property (p).
package barcelona.blackout.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TrackingServer {
    /** The c7 threshold in micros that newuser and newsession give. */
    public volatile int c7 = 50000;
    /** The country both give; null takes it from the locale in the caller's user agent. */
    public volatile String cc;
    /** A [name, value] user property both give, or null for none. */
    public volatile String[] property;

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    public TrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Each request received, as "path?query", oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The decoded parameters of each request to the given path, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (String request : requests)
            if (request.startsWith(path + "?"))
                found.add(parse(request.substring(path.length() + 1)));
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query == null ? "" : query);
        synchronized (this) {
            requests.add(path + "?" + (query == null ? "" : query));
        }
        String body = "";
        try {
            if (path.equals("newuser"))
                body = answer(UUID.randomUUID().toString(), params).toString();
            else if (path.equals("newsession"))
                body = answer(params.get("u"), params).toString();
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String id, Map<String, String> params) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("day", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        json.put("cc", cc != null ? cc : countryOf(params.get("ua")));
        json.put("c7", c7);
        String[] p = property;
        if (p != null)
            json.put("p", new JSONArray().put(p[0]).put(p[1]));
        return json;
    }

    // "<bundle>/<version> (Android <os>; <locale>; <model>; Build/<id>)": the locale's country
    private static String countryOf(String userAgent) {
        String[] parts = userAgent == null ? new String[0] : userAgent.split("; ");
        String locale = parts.length > 1 ? parts[1] : "";
        int underscore = locale.indexOf('_');
        return underscore < 0 ? "US" : locale.substring(underscore + 1, Math.min(locale.length(), underscore + 3));
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
