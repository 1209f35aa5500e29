// Stand-in for the app's servers (users, favourites, playlists, versions, themes, lyrics, LRC matching):
// one small HTTP server on 127.0.0.1 doing the work on the files of stubs/data and in memory.
// Requests reach it through the URL rewriter of rewrite(), which keeps the host name as the first part of
// the path, so that each host can be told apart and made to fail.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    public static final File dataDir = new File("stubs/data");
    /**
     * Hosts named here answer 503 to every request; it is a concurrent set so it can be changed
     * while requests are being handled.
     */
    public final Set<String> failingHosts = ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<Integer, List<JSONObject>> favorites = new ConcurrentHashMap<>();

    public StubServer() throws IOException {
        // Port 0 lets the system choose a free port, which rewrite reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** http(s)://host/path becomes http://127.0.0.1:port/host/path. */
    public String rewrite(String url) {
        return url.replaceFirst("^https?://", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Splitting "/h/x/y.json" into three gives "", "h" and "x/y.json"; the rest is
            // percent-decoded only after the split.
            String[] parts = exchange.getRequestURI().getRawPath().split("/", 3);
            String host = parts[1];
            String path = parts.length > 2 ? URLDecoder.decode(parts[2], "UTF-8") : "";
            String method = exchange.getRequestMethod();
            // The body is read for every request, before any route is chosen.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (failingHosts.contains(host)) {
                send(exchange, 503, "unavailable");
            } else if (path.endsWith("service_api/api/Users") && method.equals("POST")) {
                send(exchange, 200, login(form(body)).toString());
            } else if (path.endsWith("service_api/api/Users") && method.equals("PUT")) {
                send(exchange, 200, register(form(body)).toString());
            } else if (path.endsWith("service_api/api/Favorites") && method.equals("PUT")) {
                send(exchange, 200, syncFavorites(new JSONArray(body)).toString());
            } else if (path.endsWith("LRCProject/LRCSrv.asmx/getMatchLRCWithLang")) {
                // quote turns the chosen name into a JSON string literal with its quotes, as the
                // app expects.
                send(exchange, 200, JSONObject.quote(matchLrc(form(body))));
            } else {
                // Paths resolve relative to stubs/data; anything but a GET of an existing file
                // gets 404.
                File file = new File(dataDir, path);
                if (method.equals("GET") && file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "not found");
                }
            }
        } catch (JSONException e) {
            // Malformed JSON in a body, or a failed JSON read, answers 400 with the error text.
            send(exchange, 400, e.toString());
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty key are skipped; a later duplicate key overwrites
            // the earlier one.
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static JSONObject result(int code, String message, Object result) throws JSONException {
        return new JSONObject().put("Code", code).put("Message", message).put("Result", result == null ? JSONObject.NULL : result);
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        JSONObject user = users.get(form.get("Email"));
        if (user == null || !user.getString("Password").equals(form.get("Password"))) {
            return result(1005, "Wrong e-mail or password", null);
        }
        return result(0, "OK", user);
    }

    public synchronized JSONObject register(Map<String, String> form) throws JSONException {
        // An e-mail already registered answers Code 1007 and stores nothing.
        if (users.containsKey(form.get("Email"))) return result(1007, "User exists", null);
        // IDs count up from the number of users, so the first user gets 1; MemType and Status are
        // stored as integers, other fields as sent.
        JSONObject user = new JSONObject(form).put("ID", users.size() + 1).put("MemType", Integer.parseInt(form.get("MemType"))).put("Status", Integer.parseInt(form.get("Status")));
        users.put(form.get("Email"), user);
        return result(0, "OK", user);
    }

    // Replaces the user's rows by the uploaded songs (a row without a file only names the user) and answers them
    private JSONObject syncFavorites(JSONArray rows) throws JSONException {
        // The user id comes from the first row; an empty array falls back to user 0.
        int userId = rows.length() > 0 ? rows.getJSONObject(0).optInt("UserID") : 0;
        List<JSONObject> kept = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            if (!rows.getJSONObject(i).optString("FileName").isEmpty()) kept.add(rows.getJSONObject(i));
        }
        // Only an upload holding at least one song replaces the stored list; otherwise the stored
        // list is answered unchanged.
        if (!kept.isEmpty()) favorites.put(userId, kept);
        return result(0, "OK", new JSONArray(favorites.getOrDefault(userId, new ArrayList<>())));
    }

    // Of the LRC names given, the one whose last time tag is nearest the media's duration (ms)
    private static String matchLrc(Map<String, String> form) throws IOException {
        long duration = Long.parseLong(form.get("MediaDuraton"));
        String best = "";
        long bestGap = Long.MAX_VALUE;
        for (String name : form.get("LRCs").split("\\|")) {
            File file = new File(dataDir, "LRCProject/LRC/" + name + ".lrc");
            if (!file.isFile()) continue;
            long last = 0;
            Matcher m = Pattern.compile("\\[(\\d+):(\\d+)").matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            while (m.find()) last = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
            // A strict comparison keeps the earlier name on a tie; names without a file are
            // skipped, and if none exists the answer is "".
            if (Math.abs(last - duration) < bestGap) {
                bestGap = Math.abs(last - duration);
                best = name;
            }
        }
        return best;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        // Every reply, JSON or file bytes alike, is labelled as UTF-8 plain text.
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
