/*
 * An in-process HTTP server for feed tests. Tests put path-to-body entries in docs and mark paths
 * in gzipped, and one handler answers every request from these maps. Document bodies have BASE
 * replaced by the server's own address so feeds can point back at it. Any path ending in .png gets
 * a newly drawn PNG instead. Unknown paths get status 404 with an empty body. The maps are
 * concurrent because the handler reads them on server threads while tests write to them.
 */
package com.mivorio.dev245803.app278250;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/** Serves feed documents, and a small PNG under any path ending in ".png", on 127.0.0.1. */
final class FeedTestServer {
    final HttpServer server;
    final Map<String, String> docs = new ConcurrentHashMap<>();
    final Map<String, Boolean> gzipped = new ConcurrentHashMap<>();

    FeedTestServer(int port) throws Exception {
        // Port 0 picks a free port, while serving() passes a fixed one. A backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.endsWith(".png")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // 20 × 10 = 200 pixels, all one colour, stored row by row with scansize 20.
                BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
                int[] orange = new int[200];
                Arrays.fill(orange, 0xFF8800);
                image.setRGB(0, 0, 20, 10, orange, 0, 20);
                ImageIO.write(image, "png", png);
                body = png.toByteArray();
            } else {
                // A path with no document gets an empty body.
                body = docs.getOrDefault(path, "").replace("BASE", url("")).getBytes(StandardCharsets.UTF_8);
            }
            // Any marked path is compressed, PNGs included. This happens before the length is
            // sent, so the declared length is the compressed size.
            if (gzipped.containsKey(path)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                    gz.write(body);
                }
                body = out.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // Not image/*: a JVM URL.getContent() would hand an image producer, not a stream.
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            // Only paths in docs and .png paths get 200. The body length is declared up front.
            exchange.sendResponseHeaders(docs.containsKey(path) || path.endsWith(".png") ? 200 : 404, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    /** Serves the document at the address that a setting names. */
    static FeedTestServer serving(String address, String doc) throws Exception {
        // Only the port and path of the address are used, and the server always binds 127.0.0.1.
        java.net.URI uri = java.net.URI.create(address);
        FeedTestServer server = new FeedTestServer(uri.getPort());
        server.docs.put(uri.getPath(), doc);
        return server;
    }

    /**
     * url("") gives the base address, used both for BASE replacement and by tests to strip it.
     */
    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        server.stop(0);
    }
}
