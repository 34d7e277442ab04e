/*
 * Stands in for the shop's server (the paths in Webservice), which can't be had, and, through
 * Directions, for the Google Directions web service that DirectionFinder asks. A small JDK HTTP
 * server on 127.0.0.1: its data (trays, dishes with their foods and prices, pickup points,
 * promotions, the user, payment names) is read from shop.json beside this class, and orders are
 * kept in memory.
 * Tests call start(0) and point ServerPath.SERVER_PATH at url(); main() is the start command.
 */
package shopserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShopServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject data;
    /** The stored orders, newest first, in the shape HistoryInfo reads. */
    private final List<JsonObject> orders = new ArrayList<>();

    private ShopServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(ShopServer.class.getResourceAsStream("shop.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free port) with a fresh copy of the data. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        int status = 200;
        JsonObject answer;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (method.equals("GET") && path.equals("/api/tray")) {
                answer = ok(trays(q.get("cate")));
            } else if (method.equals("GET") && path.startsWith("/api/dish/")) {
                JsonObject dish = find(data.getAsJsonArray("dishes"), path.substring("/api/dish/".length()));
                answer = dish != null ? ok(dish) : fail("Không tìm thấy món ăn");
            } else if (method.equals("GET") && path.equals("/api/pod")) {
                answer = ok(data.get("pods"));
            } else if (method.equals("GET") && path.equals("/api/promotion")) {
                String code = q.containsKey("code") ? q.get("code").trim() : "";
                JsonArray found = new JsonArray();
                for (JsonElement p : data.getAsJsonArray("promotions")) {
                    if (code.isEmpty() || str(p.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                        found.add(p);
                    }
                }
                answer = ok(found);
            } else if (method.equals("GET") && path.equals("/api/auth/user")) {
                answer = ok(data.get("user"));
            } else if (method.equals("GET") && path.equals("/api/invoice")) {
                answer = ok(GSON.toJsonTree(orders));
            } else if (method.equals("POST") && path.equals("/api/invoice")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = order(JsonParser.parseString(body).getAsJsonObject());
            } else if (method.equals("GET") && path.equals("/maps/api/directions/json")) {
                // Unlike the Google Directions service, no API key is checked here, and the answer
                // is the straight line that Directions builds rather than a route over roads.
                answer = Directions.walkingLine(q);
            } else {
                status = 404;
                answer = fail("Không có " + method + " " + path);
            }
        } catch (Refused r) {
            answer = fail(r.getMessage());
        } catch (RuntimeException r) {
            status = 400;
            answer = fail("Yêu cầu không hợp lệ: " + r.getMessage());
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The category's trays, each as {id, dishs: [its dishes in full]}. */
    private JsonArray trays(String cate) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("trays")) {
            JsonObject tray = e.getAsJsonObject();
            if (str(tray, "cate").equals(cate)) {
                JsonArray dishs = new JsonArray();
                for (JsonElement id : tray.getAsJsonArray("dishes")) {
                    dishs.add(find(data.getAsJsonArray("dishes"), id.getAsString()));
                }
                out.add(obj("id", str(tray, "id"), "dishs", dishs));
            }
        }
        return out;
    }

    /** Prices the order from the data, stores it under a new code and names the code and total. */
    private JsonObject order(JsonObject body) {
        JsonArray items = body.has("items") && body.get("items").isJsonArray() ? body.getAsJsonArray("items") : new JsonArray();
        require(!str(body, "address").trim().isEmpty(), "Đơn hàng chưa có địa chỉ nhận hàng");
        require(items.size() > 0, "Đơn hàng chưa có món nào");
        String payment = str(data.getAsJsonObject("payments"), str(body, "payment_type"));
        require(!payment.isEmpty(), "Không có hình thức thanh toán " + str(body, "payment_type"));
        boolean pickup = str(body, "shipping_type").equals("2");
        JsonObject pod = pickup ? find(data.getAsJsonArray("pods"), str(body, "pod_id")) : null;
        require(!pickup || pod != null, "Không tìm thấy POD " + str(body, "pod_id"));

        long total = 0;
        JsonArray lines = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject food = null;
            for (JsonElement dish : data.getAsJsonArray("dishes")) {
                food = food != null ? food : find(dish.getAsJsonObject().getAsJsonArray("foods"), str(item, "item_id"));
            }
            require(food != null && str(item, "item_type").equals("1"), "Không tìm thấy thực phẩm " + str(item, "item_id"));
            JsonObject price = null;
            for (JsonElement p : food.getAsJsonArray("prices")) {
                if (str(p.getAsJsonObject().getAsJsonObject("preliminary"), "id").equals(str(item, "preliminary_id"))) {
                    price = p.getAsJsonObject();
                }
            }
            require(price != null, str(food, "name") + " không có cách sơ chế " + str(item, "preliminary_id"));
            long quantity = number(str(item, "quantity"), "Số lượng " + str(food, "name"));
            require(quantity > 0, "Số lượng " + str(food, "name") + " phải lớn hơn 0");
            long lineTotal = number(str(price, "price"), "Giá") * quantity;
            total += lineTotal;
            lines.add(obj("name", str(food, "name"), "quantity", String.valueOf(quantity), "total_price", String.valueOf(lineTotal)));
        }

        // A promotion picked by id gives its value; with discount_id "-1" the sent amount is taken.
        long discount = 0;
        String discountId = str(body, "discount_id");
        if (!discountId.isEmpty() && !discountId.equals("-1")) {
            JsonObject promotion = find(data.getAsJsonArray("promotions"), discountId);
            require(promotion != null, "Không tìm thấy khuyến mại " + discountId);
            discount = number(str(promotion, "value"), "Khuyến mại");
        } else if (!str(body, "discount_value").trim().isEmpty()) {
            discount = number(str(body, "discount_value"), "Giảm giá");
        }
        total = Math.max(0, total - discount);

        String code = String.format(Locale.ROOT, "DH%04d", orders.size() + 1);
        orders.add(0, obj("code", code, "name", str(body, "name"), "phone_number", str(body, "phone_number"),
                "address", str(body, "address"), "note", str(body, "note"), "pod", pod,
                "payment_status", str(body, "token").isEmpty() ? "1" : "3", "shipping_time", str(body, "shipping_time"),
                "payment", obj("name", payment), "qrcode", "", "items", lines));
        String money = String.format(Locale.ROOT, "%,d", total).replace(',', '.') + "đ";
        return ok(obj("message", "Đặt hàng thành công! Mã đơn hàng: " + code + ", tổng tiền: " + money, "qrcode", ""));
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A whole number of at least 0, or the request is refused. */
    private static long number(String text, String what) {
        long n = -1;
        try {
            n = Long.parseLong(text.trim());
        } catch (NumberFormatException ignored) {
            // refused below
        }
        require(n >= 0, what + " không hợp lệ: \"" + text + "\"");
        return n;
    }

    private static void require(boolean condition, String refusal) {
        if (!condition) {
            throw new Refused(refusal);
        }
    }

    /** A JSON object from key, value pairs; a value is a JsonElement, a Number, a String or null. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return obj("success", "true", "data", data);
    }

    private static JsonObject fail(String message) {
        return obj("success", "false", "message", message);
    }

    /** An order or request the shop turns down: answered with success "false" and the message. */
    private static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }
}
