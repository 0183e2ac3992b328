/*
 * Loops the bytes of one audio file to every listener at a paced rate and counts listeners for the
 * /7.html status line. A real server of this kind relays audio from a connected source and answers
 * a listener with an ICY status line and icy- headers. This one has no source, bases the stream
 * status only on whether the file has bytes, and answers with a plain HTTP 200 and audio/mpeg.
 */
package shoutcast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a SHOUTcast (version 1) stream server, so that the live stream of Radio36405 can
 * run against this machine. It listens on 127.0.0.1 and serves:
 * <ul>
 * <li>GET /7.html: the status line "current listeners, stream status, peak listeners, max
 * listeners, unique listeners, bitrate, song title" inside HTML tags, from the listeners it
 * really has (connected now, most at once, distinct addresses);</li>
 * <li>GET /, /; or /stream: the stream, the bytes of one audio file sent again and again at the
 * given bitrate until the listener hangs up (503 once max listeners are connected);</li>
 * <li>any other path: 404.</li>
 * </ul>
 * Run: {@code java -cp target/classes shoutcast.ShoutcastServer <port> <audio file> [song title]
 * [bitrate kbit/s] [max listeners]}
 */
public final class ShoutcastServer {
   private final HttpServer server;
   private final ExecutorService executor = Executors.newCachedThreadPool();
   private final byte[] audio;
   private final String songTitle;
   private final int bitrate;
   private final int maxListeners;
   private final Set<String> listenerAddresses = new HashSet<>();
   private int currentListeners;
   private int peakListeners;

   /** Port 0 picks a free port; see getPort(). */
   public ShoutcastServer(int port, byte[] audio, String songTitle, int bitrate, int maxListeners) throws IOException {
      this.audio = audio;
      this.songTitle = songTitle;
      this.bitrate = bitrate;
      this.maxListeners = maxListeners;
      this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      this.server.createContext("/", this::handle);
      this.server.setExecutor(this.executor);
   }

   public void start() {
      this.server.start();
   }

   public void stop() {
      this.server.stop(0);
      this.executor.shutdownNow();
   }

   public int getPort() {
      return this.server.getAddress().getPort();
   }

   private void handle(HttpExchange exchange) throws IOException {
      try {
         String path = exchange.getRequestURI().getPath();
         if ("/7.html".equals(path)) {
            byte[] body = ("<html><body>" + this.status() + "</body></html>").getBytes(StandardCharsets.ISO_8859_1);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
         } else if ("/".equals(path) || "/;".equals(path) || "/stream".equals(path)) {
            this.stream(exchange);
         } else {
            exchange.sendResponseHeaders(404, -1);
         }
      } finally {
         exchange.close();
      }
   }

   private synchronized String status() {
      int streamStatus = this.audio.length > 0 ? 1 : 0;
      return this.currentListeners + "," + streamStatus + "," + this.peakListeners + "," + this.maxListeners + ","
            + this.listenerAddresses.size() + "," + this.bitrate + "," + this.songTitle;
   }

   private synchronized boolean join(String address) {
      if (this.currentListeners >= this.maxListeners || this.audio.length == 0) {
         return false;
      }

      this.currentListeners++;
      this.peakListeners = Math.max(this.peakListeners, this.currentListeners);
      this.listenerAddresses.add(address);
      return true;
   }

   private synchronized void leave() {
      this.currentListeners--;
   }

   private void stream(HttpExchange exchange) throws IOException {
      if (!this.join(exchange.getRemoteAddress().getAddress().getHostAddress())) {
         exchange.sendResponseHeaders(503, -1);
         return;
      }

      try {
         exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
         exchange.sendResponseHeaders(200, 0);
         OutputStream out = exchange.getResponseBody();
         int chunk = Math.max(this.bitrate * 1000 / 8 / 4, 512);
         for (int offset = 0; ; offset = (offset + chunk) % this.audio.length) {
            int length = Math.min(chunk, this.audio.length - offset);
            out.write(this.audio, offset, length);
            out.flush();
            // A quarter second of audio per write keeps the stream at its bitrate.
            Thread.sleep(250L * length / chunk);
         }
      } catch (IOException | InterruptedException e) {
         // The listener hung up or the server stops.
      } finally {
         this.leave();
      }
   }

   public static void main(String[] args) throws IOException {
      if (args.length < 2) {
         System.err.println("usage: ShoutcastServer <port> <audio file> [song title] [bitrate kbit/s] [max listeners]");
         System.exit(2);
      }

      ShoutcastServer server = new ShoutcastServer(Integer.parseInt(args[0]), Files.readAllBytes(Paths.get(args[1])),
            args.length > 2 ? args[2] : "Live", args.length > 3 ? Integer.parseInt(args[3]) : 128,
            args.length > 4 ? Integer.parseInt(args[4]) : 32);
      server.start();
      System.out.println("SHOUTcast stand-in on http://127.0.0.1:" + server.getPort() + "/ (status: /7.html)");
   }
}
