// Stand-in for the SDK's server, at the address in the SDK's settings file: each endpoint answers
// {code, msg, data}; every request is printed and kept. Sign-in is a plain stand-in (no accounts system).
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkServer {
    /** Every request handled: its query params and its path (key "path"). */
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** The game-box config, read from stubs/gamebox.json at start; box_icon is a path on this server. */
    public static JSONObject box;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger NEXT_USER_ID = new AtomicInteger(10000);
    /** The SMS codes issued, per phone number, until a bind uses them. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static HttpServer sServer;

    public static synchronized void start() throws IOException, JSONException {
        if (sServer != null) {
            return;
        }
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get("src/main/assets/dkm_config.properties"))) {
            settings.load(in);
        }
        URI address = URI.create(settings.getProperty("server"));
        box = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gamebox.json")), StandardCharsets.UTF_8));
        sServer = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        sServer.createContext("/", SdkServer::handle);
        sServer.start();
        System.out.println("[sdk server] listening at " + address);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new TreeMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(decode(keyValue[0]), keyValue.length > 1 ? decode(keyValue[1]) : "");
        }
        System.out.println("[sdk server] " + path + " " + params);
        Map<String, String> record = new TreeMap<>(params);
        record.put("path", path);
        requests.add(record);

        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.equals("/icon.png")) {
                type = "image/png";
                body = Files.readAllBytes(Paths.get("stubs/gamebox_icon.png"));
            } else if (path.equals("/agreement")) {
                type = "text/html; charset=utf-8";
                body = "<html><body><h1>用户协议</h1><p>使用本游戏即表示同意本协议。</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                body = answer(path, params, base).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static JSONObject answer(String path, Map<String, String> params, String base) throws JSONException {
        String phone = params.get("phone");
        JSONObject data = new JSONObject();
        switch (path) {
            case "/init":
            case "/event":
                return result(0, "", data);
            case "/box":
                data = new JSONObject(box.toString());
                if (data.optString("box_icon").startsWith("/")) {
                    data.put("box_icon", base + data.getString("box_icon"));
                }
                return result(0, "", data);
            case "/code":
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return result(1, "手机号码格式不正确", data);
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[sdk server] SMS to " + phone + ": " + code);
                return result(0, "", data);
            case "/guest_bind":
            case "/bind_ext":
                if (phone == null || !codes.remove(phone, params.get("code"))) {
                    return result(1, "验证码错误", data);
                }
                return login(params.get("user_id"));
            case "/account_bind":
                String name = params.get("user_name");
                if (name == null || name.isEmpty() || accounts.putIfAbsent(name, params.getOrDefault("password", "")) != null) {
                    return result(1, "该账号不可用", data);
                }
                return login(params.get("user_id"));
            default:
                return result(404, "未知接口", data);
        }
    }

    /** A login result: the given user id, or a new one, with a fresh token. */
    private static JSONObject login(String userId) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("user_id", userId == null || userId.isEmpty() ? String.valueOf(NEXT_USER_ID.incrementAndGet()) : userId);
        data.put("token", UUID.randomUUID().toString());
        return result(0, "", data);
    }

    private static JSONObject result(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
