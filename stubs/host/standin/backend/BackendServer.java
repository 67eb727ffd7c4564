// Stand-in for the app's backend (the HTTP API behind NetConfig.API_BASE_URL / BASE_URL): a small working
// replacement with in-memory state, on 127.0.0.1, for tests and the start command. Not the real service.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Replies are {code, newCode, msg, data, content}: code "1000" = OK; the payload is given under both
 * "data" and "content" (the app reads either, depending on the screen). Business errors are HTTP 200.
 */
public class BackendServer {
    public interface PushListener {
        /** A push message for the phone whose push id is {@code did} (the app's PushReceiver.onMessage payload); called on a server thread. */
        void push(String did, String message);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    public final Accounts accounts = new Accounts(this);
    public final Devices devices = new Devices(this);
    public final Services services = new Services(this);
    private final Map<String, Function<Map<String, String>, Answer>> routes = new HashMap<>();
    private final List<PushListener> pushListeners = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private volatile boolean verbose;

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    private BackendServer() {
        accounts.routes(routes);
        devices.routes(routes);
        services.routes(routes);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last sent to this phone number or e-mail (as the SMS/mail would bring it), or null. */
    public String lastCode(String account) {
        return accounts.lastCode(account);
    }

    public Devices.Device addDevice(String sn, String wmac, String bmac, String qrContent) {
        return devices.add(sn, wmac, bmac, qrContent);
    }

    /** Logs every request, answer, push and sent code to stdout (the start command turns it on). */
    public void setVerbose(boolean on) {
        verbose = on;
    }

    public void addPushListener(PushListener l) {
        pushListeners.add(l);
    }

    public void removePushListener(PushListener l) {
        pushListeners.remove(l);
    }

    void push(String did, String message) {
        log("push to " + did + ": " + message);
        for (PushListener l : pushListeners) l.push(did, message);
    }

    void log(String s) {
        if (verbose) System.out.println("[backend] " + s);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString().replaceFirst("\\?.*", "").replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceAll("/{2,}", "/");
            if (path.startsWith("/H5Pages/translate-app/feedback")) {
                send(ex, 200, "text/html", Services.feedbackPage(path.endsWith("-en.html")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/resource/")) {
                byte[] zip = devices.resourceBytes(path.substring("/resource/".length()));
                if (zip == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/zip", zip);
                return;
            }
            Function<Map<String, String>, Answer> route = routes.get(path);
            if (route == null && path.endsWith("/queryIMAccountStatus")) route = routes.get("/queryIMAccountStatus");
            Map<String, String> p = params(ex);
            log(ex.getRequestMethod() + " " + path + " " + p);
            Answer a = route == null ? Answer.fail("404", "no such api: " + path) : route.apply(p);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", a.code);
            body.put("newCode", a.code);
            body.put("msg", a.msg);
            body.put("data", a.data);
            body.put("content", a.data);
            String json = GSON.toJson(body);
            log("  -> " + json);
            send(ex, route == null ? 404 : 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query string + body: form fields (what the app's Retrofit calls send, PUT too) or a flat JSON object. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") || body.startsWith("{")) {
            Map<String, Object> m = GSON.fromJson(body, new TypeToken<Map<String, Object>>() { }.getType());
            if (m != null) m.forEach((k, v) -> p.put(k, v == null ? "" : v instanceof String ? (String) v : GSON.toJson(v)));
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static final class Answer {
        final String code, msg;
        final Object data;

        Answer(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        static Answer ok(Object data) {
            return new Answer("1000", "success", data);
        }

        static Answer fail(String code, String msg) {
            return new Answer(code, msg, null);
        }
    }

    static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Usage: BackendServer [port | --port port] [--device sn,wmac,bmac,qr[,alias[,appVersion]]]... [--interpreter name[,ring]]...
     * [--callconf direction,mode,number]... [--resource type,enginNum,resourceNum,name]...
     * [--online sn]...  Port 0 or none = any free port. Nothing is seeded beyond what the args say. An interpreter answers
     * a call at once, or with ",ring" lets it ring (the app gives up after 60 s).
     */
    public static void main(String[] args) throws IOException {
        int port = 0;
        List<String[]> opts = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else if (args[i].startsWith("--") && i + 1 < args.length) opts.add(new String[]{args[i], args[++i]});
            else if (args[i].matches("\\d+")) port = Integer.parseInt(args[i]);
            else throw new IllegalArgumentException("bad argument: " + args[i]);
        }
        BackendServer s = start(port);
        s.setVerbose(true);
        for (String[] o : opts) {
            String[] v = o[1].split(",", -1);
            switch (o[0]) {
                case "--device" -> {
                    Devices.Device d = s.addDevice(v[0], v[1], v[2], v[3]);
                    if (v.length > 4 && !v[4].isEmpty()) d.alias = v[4];
                    if (v.length > 5 && !v[5].isEmpty()) d.appVersion = d.latestVersion = v[5];
                }
                case "--interpreter" -> s.services.addInterpreter(v[0], !(v.length > 1 && v[1].equals("ring")));
                case "--callconf" -> s.services.setCallConf(v[0], Integer.parseInt(v[1]), v.length > 2 ? v[2] : "");
                case "--resource" -> s.devices.addResource(v[0], v[1], v[2], v.length > 3 ? v[3] : "resource");
                case "--online" -> s.devices.setImOnline(o[1], true);
                default -> throw new IllegalArgumentException("unknown option " + o[0]);
            }
        }
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[backend] listening on " + s.baseUrl());
    }
}
