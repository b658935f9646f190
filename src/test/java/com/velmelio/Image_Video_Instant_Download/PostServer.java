package com.velmelio.Image_Video_Instant_Download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A local HTTP server that the app reaches through the JVM's proxy settings: it answers full
 * URLs (post pages and media) from its map, and 404 for anything else.
 */
public class PostServer implements AutoCloseable {

    /**
     * Keyed by the request URI string. Through a proxy this is the absolute URL.
     */
    public final Map<String, byte[]> responses = new ConcurrentHashMap<>();
    /**
     * Written on the server's thread and read by the test thread.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public PostServer() throws IOException {
        // Port 0 picks a free port. The real port is read back for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String url = exchange.getRequestURI().toString();
            requests.add(url);
            byte[] body = responses.get(url);
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        // Only plain http is routed here. These JVM-wide settings stay until close().
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void put(String url, String body) {
        responses.put(url, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A post page as the app reads it: og: meta tags and, when given, the page data script.
     */
    public static String page(String type, String image, String video, String description, String sharedData) {
        // Values are inserted unescaped, so a quote inside one ends the attribute early.
        return "<html><head><meta property=\"og:type\" content=\"" + type + "\">"
                + "<meta property=\"og:image\" content=\"" + image + "\">"
                + (video == null ? "" : "<meta property=\"og:video\" content=\"" + video + "\">")
                + "<meta property=\"og:description\" content=\"" + description + "\"></head><body>"
                + (sharedData == null ? "" : "<script type=\"text/javascript\">window._sharedData = " + sharedData + ";</script>")
                + "</body></html>";
    }

    /**
     * Runs the main looper until the condition holds, while background threads do their work.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with 10 ms sleeps, roughly 5 s. Ends silently on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs the looper once more, so results posted after the last check are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        // Clears the proxy so later tests connect directly.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
