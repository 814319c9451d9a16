/*
 * Stand-in for SunHome's back end (the app's HTTP hosts, which these machines can't reach): a small
 * JDK HTTP server on 127.0.0.1 with in-memory state seeded from the JSON files in stubs/server/data.
 * The app reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort), so every host
 * the app names is served here by path. Each area of the app has its own routes class.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One request as the routes see it: path, decoded query and form parameters, body. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String host, String path, Map<String, String> params, String body) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** Answers one path. A String or byte[] is sent as it is, anything else as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public static final File DATA = new File(System.getProperty("sunhome.server.data", "stubs/server/data"));

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    /** Every request served, in order, for tests to read. */
    public final List<Request> log = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        for (Class<?> area : Areas.ALL) {
            try {
                areas.put(area, area.getConstructor(StubServer.class).newInstance(this));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area.getName(), e);
            }
        }
    }

    /** Starts a server on a free port and points the JVM's HTTP proxy at it. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(0);
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The routes object of one area, for state shared between areas and for tests. */
    public <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** Registers a route for every request whose path ends with {@code pathEnd}. */
    public void route(String pathEnd, Route route) {
        routes.put(pathEnd, route);
    }

    /** Reads stubs/server/data/NAME.json. */
    public static JsonObject data(String name) {
        try {
            return JsonParser.parseString(Files.readString(new File(DATA, name + ".json").toPath())).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The usual answer {ret, desc, data}. */
    public static Map<String, Object> answer(int ret, String desc, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", ret);
        m.put("desc", desc);
        if (data != null) {
            m.put("data", data instanceof JsonElement ? data : GSON.toJsonTree(data));
        }
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return answer(0, "成功", data);
    }

    /** The answer that asks the app to log in again. */
    public static Map<String, Object> relogin() {
        return answer(-2, "登录信息已失效，请重新登录", null);
    }

    /** True when the request's customerId and authMark name a signed-in user (see AccountRoutes). */
    public boolean signedIn(Request request) {
        return area(AccountRoutes.class).signedIn(request);
    }

    public static Map<String, Object> fail(String desc) {
        return answer(-1, desc, null);
    }

    /** A seed record as a map: whole numbers as Integer, other numbers as Double, null as null, the rest as text. */
    public static Map<String, Object> record(JsonElement json) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> f : json.getAsJsonObject().entrySet()) {
            JsonElement v = f.getValue();
            if (v.isJsonNull()) {
                m.put(f.getKey(), null);
            } else if (v.getAsJsonPrimitive().isNumber()) {
                double d = v.getAsDouble();
                m.put(f.getKey(), d == Math.rint(d) ? (Object) (int) d : d);
            } else {
                m.put(f.getKey(), v.getAsString());
            }
        }
        return m;
    }

    /** Great-circle distance in metres between two positions (haversine). */
    public static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    public Request lastRequest(String pathEnd) {
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).path.endsWith(pathEnd)) {
                    return log.get(i);
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            String path = uri.getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            parse(uri.getRawQuery(), params);
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parse(body, params);
            }
            Request request = new Request(host, URLDecoder.decode(path, StandardCharsets.UTF_8), params, body);
            synchronized (log) {
                log.add(request);
            }
            Route route = null;
            int longest = 0;
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (request.path.endsWith(e.getKey()) && e.getKey().length() > longest) {
                    route = e.getValue();
                    longest = e.getKey().length();
                }
            }
            if (route == null) {
                send(exchange, 404, "text/plain", ("no route for " + request.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object result;
            synchronized (this) {
                result = route.handle(request);
            }
            if (result instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) result);
            } else if (result instanceof String) {
                send(exchange, 200, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
