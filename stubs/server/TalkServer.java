/*
 * Stand-in for the talk server, which can't be had here: a single-file program on the JDK's HTTP
 * server. POST /setFcm with the form fields user_id and token stores the token as that user's,
 * prints it and answers {"result":"success"}; a missing field answers 400 {"result":"fail"}.
 * Start it with: java stubs/server/TalkServer.java [port] (default 8080).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TalkServer {
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/setFcm", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2) {
                    form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
                }
            }
            String userId = form.get("user_id");
            String token = form.get("token");
            boolean stored = "POST".equals(exchange.getRequestMethod()) && userId != null && token != null;
            if (stored) {
                TOKENS.put(userId, token);
                System.out.println("setFcm: user " + userId + " has token " + token);
            }
            byte[] body = ("{\"result\":\"" + (stored ? "success" : "fail") + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(stored ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Talk server listening on http://localhost:" + port);
    }
}
