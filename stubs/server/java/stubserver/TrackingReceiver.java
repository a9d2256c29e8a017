// Stand-in for the tracking service's server (the bundled com.linecorp.trackingservice posts to its
// release address, https://tracking.example, which the run's hosts file points at this machine):
// keeps each JSON body posted to /event (event batches) or /error (error logs), inflated when sent
// with "Content-Encoding: deflate", and answers 200 with settings that keep the client's defaults.
// A GET of the same path answers what was kept there, as a JSON array.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.InflaterInputStream;

final class TrackingReceiver implements HttpHandler {
    private final Map<String, JsonArray> received = new HashMap<>();

    synchronized void clear() { received.clear(); }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        int code = 200;
        String answer;
        synchronized (this) {
            JsonArray kept = received.computeIfAbsent(path, p -> new JsonArray());
            if ("POST".equals(ex.getRequestMethod())) {
                try {
                    if ("deflate".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                        body = new InflaterInputStream(new ByteArrayInputStream(body)).readAllBytes();
                    }
                    kept.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
                    answer = "{\"timestamp\":0,\"flush\":{\"size\":1,\"interval\":0,\"enabled\":true}}";
                } catch (IOException | RuntimeException e) {
                    code = 400;
                    answer = "{\"error\":\"The body is not deflated JSON.\"}";
                }
            } else {
                answer = kept.toString();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
