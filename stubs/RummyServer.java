/*
 * Stand-in for the game's web server (the PHP endpoints under Constants.BASE_URL), which can't be
 * had here. Written from the app's own calls: it answers each with the fields the app reads, under
 * the names it reads them. Users, messages and notifications come from users.tsv beside this file;
 * online players, open logins and push ids live in memory.
 *
 * Run alone from the project root: java stubs/RummyServer.java [port]
 * then start the app with -Drummy.server=http://127.0.0.1:PORT/
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RummyServer {
    public final HttpServer http;
    final List<String[]> records = new ArrayList<>();
    public volatile int onlinePlayers;
    /** user_id to the parameters of that user's open login */
    public final Map<String, Map<String, String>> openLogins = new ConcurrentHashMap<>();
    /** user_id to the push registration id */
    public final Map<String, String> regIds = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        RummyServer server = new RummyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in on http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
    }

    public RummyServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/users.tsv"))) {
            if (!line.startsWith("#") && !line.isBlank()) {
                records.add(line.split("\t"));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        boolean post = exchange.getRequestMethod().equals("POST");
        String query = post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (endpoint.equals("logo.png")) {
            send(exchange, "image/png", Files.readAllBytes(Paths.get("stubs/logo.png")));
            return;
        }
        // The login form, with its password, comes only as a POST body; the rest only as GET queries
        String json = post == endpoint.equals("user_details.php") ? answer(endpoint, p) : null;
        if (json == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            send(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "user_details.php": {
                String[] u = user(2, p.get("username"));
                if (u == null || !u[3].equals(p.get("password"))) {
                    return json("status", json("user", "invalid"));
                }
                return json("status", json("user", "valid"),
                        "user_details", json("user_id", u[1], "email", u[4]),
                        "accounts_details", json("account_id", u[5], "play_chips", u[6], "real_chips", u[7],
                                "redeemable_balance", u[8], "bonus", u[9], "player_club", u[10],
                                "player_status", u[11], "updated_date", u[12]));
            }
            case "insert_online_player.php":
                onlinePlayers++;
                return json("status", "True");
            case "online_players.php":
                return json("status", json("OnlinePlaye", String.valueOf(onlinePlayers)));
            case "insert_login_history.php":
                if (user(1, p.get("user_id")) == null) {
                    return json("status", "False");
                }
                openLogins.put(p.get("user_id"), p);
                return json("status", "True");
            case "update_login_history.php":
                return json("status", openLogins.remove(p.getOrDefault("user_id", "")) != null ? "True" : "False");
            case "update_firebase_regId.php":
                if (user(1, p.get("userId")) == null || p.get("regId") == null) {
                    return json("status", "False");
                }
                regIds.put(p.get("userId"), p.get("regId"));
                return json("status", "True");
            case "get_unread_message_count.php": {
                String[] u = user(1, p.get("userId"));
                if (u == null || !u[2].equals(p.get("username"))) {
                    return json("response", "false");
                }
                return json("response", "true",
                        "total_unread_message", String.valueOf(unread("message", u[1])),
                        "total_unread_notification", String.valueOf(unread("notification", u[1])));
            }
            default:
                return null;
        }
    }

    /** The user whose field number field equals value, or null */
    private String[] user(int field, String value) {
        for (String[] r : records) {
            if (r[0].equals("user") && r[field].equals(value)) {
                return r;
            }
        }
        return null;
    }

    private int unread(String kind, String userId) {
        int count = 0;
        for (String[] r : records) {
            if (r[0].equals(kind) && r[1].equals(userId) && r[2].equals("unread")) {
                count++;
            }
        }
        return count;
    }

    /** A JSON object of name and value pairs; a value that is itself an object goes in as it is */
    private static String json(String... pairs) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            String value = pairs[i + 1];
            b.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':')
                    .append(value.startsWith("{") ? value : quote(value));
        }
        return b.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
