/*
 * A stand-in for the image upload server, which can't be had here. It does what
 * SignedImageUploadUrlRequester and SignedImageUploader expect of the real one:
 *
 *   POST /images/upload-urls   {"appID": ..., "hashes": [...]} -> {"<hash>": "<signed PUT URL>", ...}
 *   PUT  /upload/<hash>?sig=…  keeps the bytes when sig is the HMAC-SHA256 of the hash, else 403
 *   GET  /images/<hash>        gives the kept bytes back, else 404
 *
 * Signatures use a key made at start, so URLs signed by an earlier run are refused. Images are kept
 * in memory only. Anything else is 404.
 *
 * Run: java stubs/ImageUploadServer.java [port]   (no port, or 0: any free port). It listens on
 * 127.0.0.1 and prints its base URL.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ImageUploadServer {
    private static final Pattern HASH = Pattern.compile("[0-9a-f]{64}");
    private static final Pattern HASHES_FIELD = Pattern.compile("\"hashes\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern JSON_STRING = Pattern.compile("\"([^\"\\\\]*)\"");

    private final byte[] key = new byte[32];
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private String baseUrl;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        new ImageUploadServer().start(port);
    }

    private void start(int port) throws IOException {
        new SecureRandom().nextBytes(key);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", "internal error\n".getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println(baseUrl);
    }

    private void handle(HttpExchange exchange) throws IOException, GeneralSecurityException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();

        if (method.equals("POST") && path.equals("/images/upload-urls")) {
            signUploadUrls(exchange);
        } else if (method.equals("PUT") && path.startsWith("/upload/")) {
            receiveUpload(exchange, path.substring("/upload/".length()));
        } else if (method.equals("GET") && path.startsWith("/images/")) {
            byte[] bytes = images.get(path.substring("/images/".length()));
            if (bytes == null) {
                send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/webp", bytes);
            }
        } else {
            send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Answers one signed URL per hash; a body without a "hashes" array, or with a malformed hash,
     * is 400.
     */
    private void signUploadUrls(HttpExchange exchange) throws IOException, GeneralSecurityException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Matcher field = HASHES_FIELD.matcher(body);
        if (!field.find()) {
            send(exchange, 400, "text/plain", "missing hashes\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String> hashes = new ArrayList<>();
        Matcher item = JSON_STRING.matcher(field.group(1));
        while (item.find()) {
            String hash = item.group(1);
            if (!HASH.matcher(hash).matches()) {
                send(exchange, 400, "text/plain", "bad hash\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            hashes.add(hash);
        }

        StringBuilder answer = new StringBuilder("{");
        for (String hash : hashes) {
            if (answer.length() > 1) {
                answer.append(',');
            }
            answer.append('"').append(hash).append("\":\"")
                    .append(baseUrl).append("/upload/").append(hash).append("?sig=").append(sign(hash))
                    .append('"');
        }
        answer.append('}');
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps the bytes under the hash when the sig query parameter is the hash's signature.
     */
    private void receiveUpload(HttpExchange exchange, String hash) throws IOException, GeneralSecurityException {
        String signature = queryParameter(exchange.getRequestURI().getRawQuery(), "sig");
        boolean valid = HASH.matcher(hash).matches()
                && signature != null
                && MessageDigest.isEqual(
                        sign(hash).getBytes(StandardCharsets.UTF_8),
                        signature.getBytes(StandardCharsets.UTF_8));
        if (!valid) {
            send(exchange, 403, "text/plain", "bad signature\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = readAll(exchange.getRequestBody());
        images.put(hash, bytes);
        System.out.println("stored " + hash + " (" + bytes.length + " bytes)");
        send(exchange, 200, "text/plain", new byte[0]);
    }

    private String sign(String hash) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] digest = mac.doFinal(hash.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String queryParameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        inputStream.transferTo(outputStream);
        return outputStream.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream outputStream = exchange.getResponseBody()) {
                outputStream.write(body);
            }
        }
    }
}
