// Replacement for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that
// answers the app's routes from an in-memory store. Routes are keyed by the path after the
// project prefix (/YinianProject/, /AlbumProject/, /AppProject/, /project/), e.g. "yinian/Login".
package replacement;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** A route: the request's form and query parameters in, the JSON reply's object out. */
    public interface Route {
        Object handle(Map<String, String> params);
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    public final Store store = new Store();
    /** Files the server serves under /files/, by name. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /** The paths asked for, in order. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer http;

    public ReplacementServer() {
        AccountRoutes.install(this, store);
        HomeRoutes.install(this, store);
        PageRoutes.install(this);
        AlbumRoutes.install(this, store);
        AlbumAdminRoutes.install(this, store);
        WallRoutes.install(this, store);
        TimelineRoutes.install(this, store);
        CloudRoutes.install(this, store);
        PointsRoutes.install(this, store);
        MessageRoutes.install(this, store);
        AlbumSettingRoutes.install(this, store);
        PostRoutes.install(this, store);
        AlbumRightsRoutes.install(this, store);
        ShareRoutes.install(this, store);
        ShopRoutes.install(this, store);
        NewsRoutes.install(this, store);
        OfficialRoutes.install(this, store);
        CompassRoutes.install(this, store);
        StatisticsRoutes.install(this);
        ChatRoutes.install(this, store);
        TransferRoutes.install(this, store);
        UploadRoutes.install(this, store);
        GroupRoutes.install(this, store);
        ProfileRoutes.install(this, store);
        OldMessageRoutes.install(this, store);
        BackupRoutes.install(this, store);
        AwardRoutes.install(this, store);
        TimeMarkRoutes.install(this, store);
        CardRoutes.install(this, store);
        BannerRoutes.install(this, store);
        GiftRoutes.install(this, store);
        ThemeRoutes.install(this, store);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on the given port (0: a free one) and returns the base URL, e.g. http://127.0.0.1:8765. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        // Files are served under /files/, and at /KEY too: the address the old photo wall gets (WallRoutes).
        if (exchange.getRequestURI().getPath().startsWith("/files/") || files.containsKey(exchange.getRequestURI().getPath().substring(1))) {
            String name = exchange.getRequestURI().getPath().replaceFirst("^/(files/)?", "");
            // A CDN-form address (HOST.com/KEY) serves the file stored under its key.
            byte[] file = files.containsKey(name) || !name.contains(".com/") ? files.get(name) : files.get(name.substring(name.indexOf(".com/") + 5));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null) {
                    out.write(file);
                }
            }
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            respond(exchange, upload(readAll(exchange.getRequestBody()), type.replaceFirst(".*boundary=", "")));
            return;
        }
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        String key = exchange.getRequestURI().getPath().replaceFirst("^/[^/]+/", "");
        Route route = routes.get(key);
        Object reply;
        try {
            reply = route != null ? route.handle(params) : error("404", "unknown route: " + key);
        } catch (RuntimeException e) {
            reply = error("500", String.valueOf(e.getMessage()));
        }
        respond(exchange, reply);
    }

    private void respond(HttpExchange exchange, Object reply) throws IOException {
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A Qiniu form upload (multipart: token, key, file): keeps the file under its key (or its hash
     * when no key is given), served at /files/KEY, and answers Qiniu's {"hash", "key"}.
     */
    private Map<String, Object> upload(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        byte[] file = parts.getOrDefault("file", new byte[0]);
        String hash = Integer.toHexString(java.util.Arrays.hashCode(file)) + file.length;
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        files.put(key, file);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("hash", hash);
        reply.put("key", key);
        return reply;
    }

    /** The URL the server serves a stored file at. */
    public String fileUrl(String key) {
        return url() + "/files/" + key;
    }

    /** The app's reply shape: code "0" is success (util.ReqUtils), data a list. */
    public static Map<String, Object> ok(Object... data) {
        Map<String, Object> reply = error("0", "success");
        for (Object item : data) {
            ((ArrayList<Object>) reply.get("data")).add(item);
        }
        return reply;
    }

    public static Map<String, Object> error(String code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", new ArrayList<Object>());
        return reply;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Runs the server as its own process: java replacement.ReplacementServer [port] */
    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer();
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8765));
    }
}
