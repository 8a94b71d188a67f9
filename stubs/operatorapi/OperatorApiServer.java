/*
 * Stand-in for the operator's HTTP API (the server behind HttpService's BASE_URL), which can't be
 * had here. It serves the endpoints the app calls on 127.0.0.1, from operator-data.json beside it,
 * the customers registered with it and each request's fields (one request at a time, on the
 * server's own thread). Payment is a billing service: an
 * order is recorded and shown, and never marked paid.
 */
package operatorapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OperatorApiServer {

    private final HttpServer server;
    private final JsonArray categories;
    /** Registered customers by user id. */
    private final Map<String, JsonObject> customers = new LinkedHashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public static OperatorApiServer start(int port) throws IOException {
        return new OperatorApiServer(port);
    }

    private OperatorApiServer(int port) throws IOException {
        try (InputStream in = OperatorApiServer.class.getResourceAsStream("operator-data.json")) {
            categories = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("categories");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the app as its BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = parseForm(exchange.getRequestURI().getRawQuery());
        fields.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/api/login":
                JsonObject customer = customers.get(fields.get("user_name"));
                if (customer != null && customer.get("password").getAsString().equals(fields.get("user_password"))) {
                    JsonObject user = customer.deepCopy();
                    user.remove("password");
                    answer.addProperty("status", "ok");
                    answer.add("user", user);
                } else {
                    answer.addProperty("status", "error");
                    answer.addProperty("msg", "Invalid user id or password.");
                }
                break;
            case "/api/insertCustomer":
                String userId = fields.getOrDefault("u_user_id", "");
                if (userId.isEmpty() || customers.containsKey(userId)) {
                    answer.addProperty("status", "Failed");
                    answer.addProperty("msg", "User id " + userId + " is already taken.");
                } else {
                    JsonObject newCustomer = new JsonObject();
                    newCustomer.addProperty("id", customers.size() + 1);
                    newCustomer.addProperty("user_id", userId);
                    newCustomer.addProperty("name", fields.get("u_name"));
                    newCustomer.addProperty("email", fields.get("u_email"));
                    newCustomer.addProperty("phone", fields.get("phone"));
                    newCustomer.addProperty("password", fields.get("u_password"));
                    customers.put(userId, newCustomer);
                    answer.addProperty("status", "Success");
                    answer.addProperty("msg", "Registered as " + userId + ".");
                }
                break;
            case "/api/getCategories/":
                JsonArray list = new JsonArray();
                for (JsonElement category : categories) {
                    list.add(pick(category, "id", "company_name"));
                }
                answer.add("categories", list);
                break;
            case "/api/getPackages/":
                JsonArray packs = new JsonArray();
                for (JsonElement category : categories) {
                    if (category.getAsJsonObject().get("id").getAsString().equals(fields.get("id"))) {
                        for (JsonElement pack : category.getAsJsonObject().getAsJsonArray("pakages")) {
                            packs.add(pick(pack, "id", "package_name", "packs"));
                        }
                    }
                }
                answer.add("pakages", packs);
                break;
            case "/api/packagesDetail/":
                answer.add("pkg_detail", packPart(fields.get("pkgid"), "pkg_detail"));
                break;
            case "/api/cartDetail":
                answer.add("acarte_packs", packPart(fields.get("package_id"), "acarte_packs"));
                break;
            case "/api/payment":
                Map<String, String> order = new HashMap<>(fields);
                orders.add(order);
                int orderId = orders.size();
                JsonObject payment = new JsonObject();
                payment.addProperty("order_id", orderId);
                payment.addProperty("action_url", baseUrl().replace("/api/", "/order/") + orderId);
                answer.add("payment", payment);
                break;
            default:
                if (path.startsWith("/order/")) {
                    showOrder(exchange, path.substring("/order/".length()));
                } else {
                    send(exchange, 404, "text/plain", "Not found: " + path);
                }
                return;
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    /** A copy of the named fields of an entry of the data file. */
    private static JsonObject pick(JsonElement entry, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            copy.add(key, entry.getAsJsonObject().get(key));
        }
        return copy;
    }

    /** The named part of the pack with that id, empty when there is none. */
    private JsonArray packPart(String packId, String part) {
        for (JsonElement category : categories) {
            for (JsonElement pack : category.getAsJsonObject().getAsJsonArray("pakages")) {
                if (pack.getAsJsonObject().get("id").getAsString().equals(packId)) {
                    return pack.getAsJsonObject().getAsJsonArray(part);
                }
            }
        }
        return new JsonArray();
    }

    private void showOrder(HttpExchange exchange, String id) throws IOException {
        int index = id.matches("\\d+") ? Integer.parseInt(id) - 1 : -1;
        Map<String, String> order = index >= 0 && index < orders.size() ? orders.get(index) : null;
        if (order == null) {
            send(exchange, 404, "text/plain", "No order " + id);
        } else {
            send(exchange, 200, "text/html", "<h1>Order " + id + "</h1><p>Amount: " + order.get("total_cost")
                    + " USD</p><p>Channels: " + order.getOrDefault("channels_list", "") + "</p><p>Status: unpaid</p>");
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in alone; the port is the first argument (8080 when none). */
    public static void main(String[] args) throws IOException {
        OperatorApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Operator API stand-in at " + server.baseUrl());
    }
}
