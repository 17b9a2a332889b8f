/*
 * Stand-in for Aliyun OSS (not the real service), part of the server stand-in: a plain HTTP
 * listener on 127.0.0.1 for the real OSS SDK pointed at it through the preference "osspath", which
 * addresses it path-style (/<bucket>/<object key>). A PUT keeps the body under that path and answers
 * 200 with the headers the SDK reads (ETag, x-oss-request-id); a GET of a kept path returns it, any
 * other request 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OssServer {
    private final HttpServer server;
    /** "bucket/object key" -> the bytes put there. */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    OssServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** "127.0.0.1:port", the value for the preference "osspath". */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The bytes of the object that the app's URL for it names (https://bucket.host/key), or null. */
    public byte[] find(String url) {
        try {
            String address = url.substring(url.indexOf("://") + 3);
            return objects.get(address.substring(0, address.indexOf('.')) + address.substring(address.indexOf('/')));
        } catch (RuntimeException e) {
            return null;
        }
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring(1);
        byte[] body = null;
        int status = 404;
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            objects.put(key, bytes);
            exchange.getResponseHeaders().add("ETag", "\"" + md5(bytes) + "\"");
            exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
            status = 200;
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(key)) {
            body = objects.get(key);
            status = 200;
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
