package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend servers (the real ones can't be had). One HTTP server on
 * 127.0.0.1:18080; each server URL string of the app is one path on it. Form operations are picked
 * by OPERATIONNAME (first "path:op", then "op"); the SDKs' JSON APIs are routed by their path.
 * Replies are computed from the request and the in-memory {@link Store}, seeded from seed.json.
 * Tests call {@link #start()} (idempotent) and {@link #reset()}; {@link #main} runs it alone.
 */
public final class Backend {
    /** The port the build chose for this checkout (build/android-resources.sh), else 18080. */
    public static final int PORT = port();

    /** One operation: reads the request, changes the store, returns the reply body. */
    public interface Operation {
        String handle(Request request) throws Exception;
    }

    private static Backend running;

    private final HttpServer server;
    private final Map<String, Operation> routes = new HashMap<>();
    public volatile Store store = Store.seeded();

    private Backend() throws IOException {
        SignInOps.register(this);
        HomeOps.register(this);
        WalletOps.register(this);
        CashCollectionOps.register(this);
        AepsOps.register(this);
        TravelOps.register(this);
        RechargeOps.register(this);
        LibraryOps.register(this);
        TransferOps.register(this);
        CardPaymentOps.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        // Each exchange on its own thread: a client that stalls mid-request holds up no other.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    private static int port() {
        try {
            return Integer.parseInt(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("target", "backend.port")), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return 18080;
        }
    }

    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not bind 127.0.0.1:" + PORT, e);
            }
            running.server.start();
        }
        return running;
    }

    /** Starts the stand-in if needed and puts the seed data back. */
    public static Backend reset() {
        Backend backend = start();
        backend.store = Store.seeded();
        return backend;
    }

    public static void main(String[] args) {
        start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + PORT + "/");
    }

    /** Registers an operation under an OPERATIONNAME, a "path:OPERATIONNAME" or a JSON path. */
    public void on(String key, Operation operation) {
        routes.put(key, operation);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Request request = new Request(exchange, store);
            String op = request.param("OPERATIONNAME");
            Operation operation = routes.get(request.path);
            if (operation == null && op != null) {
                operation = routes.get(request.path + ":" + op);
                if (operation == null) {
                    operation = routes.get(op);
                }
            }
            if (operation == null) {
                status = 404;
                body = "no operation " + request.path + " " + op;
            } else {
                synchronized (this) {
                    body = operation.handle(request);
                }
                status = request.status;
                exchange.getResponseHeaders().putAll(request.replyHeaders);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: its path, method, raw body and form/query fields. */
    public static final class Request {
        public final String path;
        public final String method;
        public final String body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Store store;
        /** The request's headers; an operation may set the reply's status and headers. */
        public final com.sun.net.httpserver.Headers headers;
        public int status = 200;
        public final Map<String, java.util.List<String>> replyHeaders = new HashMap<>();

        Request(HttpExchange exchange, Store store) throws IOException {
            this.store = store;
            headers = exchange.getRequestHeaders();
            path = exchange.getRequestURI().getPath();
            method = exchange.getRequestMethod();
            body = read(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parse(body);
            } else if (type.startsWith("multipart/form-data")) {
                parseParts(body, type.substring(type.indexOf("boundary=") + 9));
            }
        }

        /** The text fields of a multipart form (its file parts stay in the body). */
        private void parseParts(String body, String boundary) {
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head > 0 && name.find() && !part.substring(0, head).contains("filename=")) {
                    params.put(name.group(1), part.substring(head + 4).replaceAll("\r\n$", ""));
                }
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty() || query.startsWith("{") || query.startsWith("[")) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        /** The member the standard keys (mcode) name, or null. */
        public JsonObject member() {
            return store.memberByCode(param("mcode"));
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** {"op":[row]}: the shape the form API's callers parse. */
    public static String reply(String op, JsonObject row) {
        return obj(op, array(row)).toString();
    }

    public static JsonObject ok(String status) {
        return obj("ResponseCode", "1", "ResponseStatus", status);
    }

    public static JsonObject fail(String status) {
        return obj("ResponseCode", "0", "ResponseStatus", status);
    }

    /** An object of name, value pairs; a value is a JsonElement, or else its string. */
    public static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value
                    : new com.google.gson.JsonPrimitive(String.valueOf(value)));
        }
        return object;
    }

    public static JsonArray array(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }
}
