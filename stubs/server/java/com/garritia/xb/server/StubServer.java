package com.garritia.xb.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The test-only replacement of the app's backend (the real one can't be had): an in-process HTTP
 * server on a free loopback port (the JDK's HttpServer), its socket channel on the next port
 * (Java-WebSocket), the in-memory store, the verify codes. It is no part of the app: tests and
 * the start command start it and point the app at it with the JVM property xb.server (see
 * ApiUrls.serverOverride()).
 *
 * Answers use the envelope that bean.AbsResponse parses:
 *   {"header":{"code":0,"description":"成功"},"data":...}; a refusal has a non-zero code.
 *
 * How to add routes: each area keeps its endpoints in its own file beside this one, e.g.
 *
 *   public class QuestionRoutes {
 *       public static void register(StubServer server) {
 *           server.route("GET", StubServer.API + "/issue/{id}/list", call -> {
 *               long id = call.varLong("id");              // path variable
 *               String page = call.param("pageNum");        // query, form, JSON or multipart field
 *               return server.store.where("questions", q -> q.get("uId").getAsLong() == id);
 *           });                                             // return value = "data"
 *       }                                                   // throw new ApiError("...") = refusal
 *   }
 *
 * and adds one line to registerRoutes() below. Starting data for a table goes in
 * stubs/server/data/seed/TABLE.json (a JSON array of rows), see Store. A stand-in for another
 * service that answers without the envelope returns new Raw(status, body); a route that returns
 * a byte[] answers with those bytes (a file).
 */
public class StubServer {

    /** Path prefix of the API (ApiUrls.getApiBase() ends in /v1). */
    public static final String API = "/v1";

    /** The areas' route files, each registered with one line. */
    private void registerRoutes() {
        SessionRoutes.register(this);
        WeiboRoutes.register(this);
        ProfileRoutes.register(this);
        MineRoutes.register(this);
        QuestionRoutes.register(this);
        ChampionRoutes.register(this);
        StartRoutes.register(this);
        MessageRoutes.register(this);
        CallRoutes.register(this);
    }

    /** Answers a route: the value becomes the envelope's data (null for none). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An answer sent as it is, without the envelope (for stand-ins of other services). */
    public static class Raw {
        final int status;
        final Object body;

        public Raw(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public final Store store = new Store();
    public final VerifyCodes verifyCodes = new VerifyCodes();
    public final Gson gson = new GsonBuilder().serializeNulls().create();

    private final List<Route> routes = new ArrayList<>();
    private final List<BiConsumer<Long, String>> socketListeners = new ArrayList<>();
    private HttpServer http;
    private SocketChannel socket;

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(regex + "/?");
        }
    }

    public StubServer() {
        registerRoutes();
    }

    /** Adds a route; method is GET, POST, PUT or DELETE, path may hold {name} variables. */
    public synchronized void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** Starts on a free loopback port P (socket channel on P+1); returns this. */
    public StubServer start() throws IOException, InterruptedException {
        while (true) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            int port = http.getAddress().getPort();
            try (ServerSocket probe = new ServerSocket(port + 1, 1, http.getAddress().getAddress())) {
                probe.setReuseAddress(true);
            } catch (IOException busy) {
                http.stop(0);
                continue;
            }
            socket = new SocketChannel(port + 1);
            for (BiConsumer<Long, String> listener : socketListeners) {
                socket.onMessage(listener);
            }
            break;
        }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        socket.startAndWait();
        System.out.println("[server] listening on " + origin());
        return this;
    }

    public void stop() {
        http.stop(0);
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The origin to put into xb.server, e.g. http://127.0.0.1:40123. */
    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public SocketChannel socket() {
        return socket;
    }

    /** Listens to what clients send on the socket channel, (uid, text); routes call it when registering. */
    public synchronized void onSocketMessage(BiConsumer<Long, String> listener) {
        socketListeners.add(listener);
        if (socket != null) {
            socket.onMessage(listener);
        }
    }

    /** The envelope of a good answer. */
    public JsonObject ok(Object data) {
        return envelope(0, "成功", data);
    }

    public JsonObject envelope(int code, String description, Object data) {
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        header.addProperty("description", description);
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        answer.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        JsonElement answer;
        int status = 200;
        try {
            Call call = new Call(method, path, exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
            Route route = match(call);
            if (route == null) {
                status = 404;
                answer = envelope(404, "no route " + method + " " + path, null);
            } else {
                readParams(call, exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"));
                Object data = route.handler.handle(call);
                if (data instanceof byte[]) {
                    // a file (an uploaded image) goes out as its bytes
                    System.out.println("[server] " + method + " " + path + " -> 200 file");
                    exchange.sendResponseHeaders(200, ((byte[]) data).length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write((byte[]) data);
                    }
                    return;
                }
                if (data instanceof Raw) {
                    status = ((Raw) data).status;
                    answer = gson.toJsonTree(((Raw) data).body);
                } else {
                    answer = ok(data);
                }
            }
        } catch (ApiError refused) {
            answer = envelope(refused.code, refused.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = envelope(500, String.valueOf(e), null);
        }
        JsonElement header = answer.isJsonObject() ? answer.getAsJsonObject().get("header") : null;
        System.out.println("[server] " + method + " " + path + " -> " + status + " " + (header == null ? "" : header));
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Routes without variables first, so /user/search wins over /user/{id}. */
    private synchronized Route match(Call call) {
        List<Route> ordered = new ArrayList<>();
        for (Route route : routes) {
            if (route.names.isEmpty()) {
                ordered.add(route);
            }
        }
        for (Route route : routes) {
            if (!route.names.isEmpty()) {
                ordered.add(route);
            }
        }
        for (Route route : ordered) {
            Matcher m = route.pattern.matcher(call.path);
            if (route.method.equals(call.method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    call.vars.put(route.names.get(i), decode(m.group(i + 1)));
                }
                return route;
            }
        }
        return null;
    }

    private void readParams(Call call, String query, String contentType) {
        putPairs(call.params, query);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            putPairs(call.params, call.text());
        } else if (type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> entry : call.json().entrySet()) {
                JsonElement value = entry.getValue();
                call.params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.read(call, contentType);
        }
    }

    private static void putPairs(Map<String, String> params, String pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            // "=value" is a field sent under an empty name (the app hides some names): key ""
            if (eq >= 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            } else if (!pair.isEmpty()) {
                params.put(decode(pair), "");
            }
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
