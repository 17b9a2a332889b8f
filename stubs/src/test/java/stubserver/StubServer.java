/*
 * Stand-in for the app's own server (not the real one): a small HTTPS server on 127.0.0.1 that
 * speaks the app's protocol. A request is a form post with fields type and parm, parm being the
 * request JSON 3DES-CBC encrypted with the app's utils/sin/Des3; the reply is {"parm": ...} with the
 * reply JSON encrypted the same way. A form post without parm is a plain call: its fields are the
 * request and the reply is plain JSON. A GET of a path in images answers that PNG (made images and
 * free samples); beside it runs the OSS stand-in (OssServer). Users, tokens, tasks and orders live
 * in memory. The TLS
 * certificate for 127.0.0.1 is stubs/server.p12, which the test JVM trusts.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.valdebex.aidraw.utils.sin.Des3;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private final HttpsServer server;
    /** path -> what it answers; each Routes class below adds the paths of one part of the app. */
    final Map<String, Function<JSONObject, JSONObject>> paths = new HashMap<>();
    /** path -> what it answers to a plain call; a path may be in both maps. */
    final Map<String, Function<JSONObject, JSONObject>> plainPaths = new HashMap<>();
    /** Hosts that getBeiyongHost hands out, "host:port" without scheme; its own address by default. */
    public final List<String> hosts = new ArrayList<>();
    /** token -> user; the user's fields are those of UserInfoentity.info. */
    public final Map<String, JSONObject> users = new HashMap<>();
    /** Gallery of getHomeImgs: term -> items {url, title, des}; a request's title, when given, filters them. */
    public final Map<String, JSONArray> gallery = new HashMap<>();
    /** Every request that reached a known path, as path -> last request JSON. */
    public final Map<String, JSONObject> requests = new HashMap<>();
    /** path -> PNG that a GET of it answers. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    public final OssServer oss = new OssServer();

    public StubServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.start();
        hosts.add(address());
        routes();
        AccountRoutes.add(this);
        MakingRoutes.add(this);
        MemberRoutes.add(this);
        HelpRoutes.add(this);
        PosterRoutes.add(this);
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://" + address();
    }

    /**
     * Lets the replies still on their way reach the app first, so that none is left to run in the
     * next test: runs the main looper until it has been quiet for 300 ms (10 s at most).
     */
    public void stop() {
        for (int quiet = 0, i = 0; quiet < 12 && i < 400; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                break;
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        oss.stop();
    }

    /** Lets the app handle the replies: runs the main looper until done holds, for 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Adds a user with a token and returns its record, which a test may change. */
    public JSONObject addUser(String token, String phone) {
        JSONObject user = new JSONObject();
        user.put("id", String.valueOf(users.size() + 1));
        user.put("nickname", "用户" + phone.substring(phone.length() - 4));
        user.put("phone", android.util.Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP));
        user.put("headTmg", "");
        user.put("invitationUrl", "");
        user.put("vtype", 0);
        user.put("dueTime", "");
        user.put("regTime", "2020-01-01 00:00:00");
        user.put("cishu", 0);
        users.put(token, user);
        return user;
    }

    private void routes() {
        paths.put("/Publicapi/User/getBeiyongHost", req -> {
            JSONArray info = new JSONArray();
            for (String host : hosts) {
                JSONObject item = new JSONObject();
                item.put("host", host);
                info.add(item);
            }
            return ok(info);
        });
        paths.put("/Newtool/Wtypro/obtainUserInfo", req -> {
            JSONObject user = users.get(req.getString("userToken"));
            return user == null ? code(-1, "请重新登录") : ok(user);
        });
        paths.put("/Apis/Aihuihua/getUserMteaInfo", req ->
                users.containsKey(req.getString("userToken")) ? code(1, "ok") : code(-1, "请重新登录"));
        paths.put("/Publicapi/User/getAdSetData", req -> {
            JSONObject info = new JSONObject();
            info.put("check_ci", 3);
            info.put("limit_ci", 3);
            info.put("status", 0);
            return ok(info);
        });
        paths.put("/Apis/Aihuihua/getSelfData", req -> {
            JSONObject info = new JSONObject();
            info.put("bigModelData", JSONArray.parseArray(
                    "[{icon:'', customerName:'通用模型', apiName:'general'}, {icon:'', customerName:'动漫模型', apiName:'anime'}]"));
            info.put("smallModelData", JSONArray.parseArray(
                    "[{icon:'', customerName:'水彩风格', apiName:'watercolor', strength_model:'0.5', lora_trigger_words:'watercolor'}]"));
            return ok(info);
        });
        paths.put("/Publicapi/User/addStartLog", req -> code(1, "ok"));
        paths.put("/Publicapi/User/jihuo", req -> code(1, "ok"));
    }

    static JSONObject code(int code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    static JSONObject ok(Object info) {
        JSONObject reply = code(1, "ok");
        reply.put("info", info);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(exchange.getRequestBody());
        boolean plain = !form.containsKey("parm");
        Function<JSONObject, JSONObject> route = (plain ? plainPaths : paths).get(path);
        int status = 200;
        String body;
        if ("GET".equals(exchange.getRequestMethod()) && images.containsKey(path)) {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, images.get(path).length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(images.get(path));
            }
            return;
        } else if ("GET".equals(exchange.getRequestMethod()) && "/".equals(path)) {
            body = "ok";
        } else if (route == null) {
            status = 404;
            body = "not found";
        } else {
            try {
                JSONObject request = plain ? new JSONObject(new HashMap<>(form)) : JSONObject.parseObject(Des3.des3DecodeCBC(form.get("parm")));
                requests.put(path, request);
                JSONObject reply = route.apply(request);
                body = plain ? reply.toJSONString() : new JSONObject().fluentPut("parm", Des3.des3EncodeCBC(reply.toJSONString())).toJSONString();
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        Map<String, String> fields = new HashMap<>();
        for (String pair : buffer.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
