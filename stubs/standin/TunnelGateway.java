/*
 * Stand-in for the HTTP tunnel relay that sits between the terminal and the host when the terminal
 * can only reach the host over HTTP (com.fenrenix.net.HTTPSocket and its streams). It serves the
 * loopback address only and relays each tunnel session to the host's socket:
 *   ?NXOPEN&host&port -> NXOPEN[id]      ?NXWRITE&id (bytes in the body) -> NXWRITE[n]
 *   ?NXREAD&id -> the bytes waiting, or NXREAD[] after a short wait
 *   ?NXKEEPALIVE&id -> NXALIVE           ?NXCLOSE&id -> NXCLOSE[id]
 * Failures answer NXERROR[key] with a key of the connector's resource bundle. Given the host's TLS
 * context it serves HTTPS, with the host's certificate for localhost.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.SSLContext;

public class TunnelGateway {

  private final HttpServer server;
  private final Map<String, Relay> relays = new ConcurrentHashMap<>();
  private final AtomicInteger ids = new AtomicInteger();

  public TunnelGateway(int port) throws IOException {
    this(port, null);
  }

  public TunnelGateway(int port, SSLContext tls) throws IOException {
    InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    if (tls == null) {
      server = HttpServer.create(address, 50);
    } else {
      HttpsServer https = HttpsServer.create(address, 50);
      https.setHttpsConfigurator(new HttpsConfigurator(tls));
      server = https;
    }
    server.createContext("/", this::exchange);
    server.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "tunnel");
      t.setDaemon(true);
      return t;
    }));
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  /** The number of tunnel sessions opened to the host so far. */
  public int getOpened() {
    return ids.get();
  }

  public void stop() {
    server.stop(0);
    relays.values().forEach(Relay::close);
  }

  /** One tunnel session: the host's socket and what it has sent that no NXREAD took yet. */
  static class Relay {
    final Socket socket;
    final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    boolean closed;

    Relay(Socket socket) {
      this.socket = socket;
      Thread t = new Thread(this::pump, "tunnel relay");
      t.setDaemon(true);
      t.start();
    }

    void pump() {
      byte[] buf = new byte[4096];
      try (InputStream in = socket.getInputStream()) {
        int n;
        while ((n = in.read(buf)) > 0) {
          synchronized (this) {
            pending.write(buf, 0, n);
            notifyAll();
          }
        }
      } catch (IOException e) {
        // the host closed the line
      }
      synchronized (this) {
        closed = true;
        notifyAll();
      }
    }

    /** Waits up to the given time for bytes; null once the host has closed and nothing is left. */
    synchronized byte[] take(long millis) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      while (pending.size() == 0 && !closed && System.currentTimeMillis() < end) {
        wait(Math.max(1, end - System.currentTimeMillis()));
      }
      if (pending.size() == 0) return closed ? null : new byte[0];
      byte[] b = pending.toByteArray();
      pending.reset();
      return b;
    }

    void close() {
      try {
        socket.close();
      } catch (IOException e) {
      }
    }
  }

  private void exchange(HttpExchange ex) throws IOException {
    String q = ex.getRequestURI().getRawQuery();
    String[] parts = q == null ? new String[] {""} : q.split("&");
    byte[] reply;
    try {
      reply = answer(parts, ex.getRequestBody().readAllBytes());
    } catch (Exception e) {
      reply = "NXERROR[RES809]".getBytes(StandardCharsets.ISO_8859_1);
    }
    ex.sendResponseHeaders(200, reply.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(reply);
    }
  }

  private byte[] answer(String[] q, byte[] body) throws Exception {
    String op = q[0];
    if (op.equals("NXOPEN") && q.length >= 3) {
      Socket s;
      try {
        s = new Socket(q[1], Integer.parseInt(q[2]));
      } catch (IOException e) {
        return text("NXERROR[RES805]");
      }
      String id = String.valueOf(ids.incrementAndGet());
      relays.put(id, new Relay(s));
      return text("NXOPEN[" + id + "]");
    }
    Relay r = q.length > 1 ? relays.get(q[1]) : null;
    if (r == null) return text("NXERROR[RES809]");
    switch (op) {
      case "NXWRITE":
        try {
          // one stream for both calls: the host may close the line as soon as it has the bytes
          OutputStream out = r.socket.getOutputStream();
          out.write(body);
          out.flush();
        } catch (IOException e) {
          return text("NXERROR[RES807]");
        }
        return text("NXWRITE[" + body.length + "]");
      case "NXREAD":
        byte[] data = r.take(15000);
        if (data == null) return text("NXERROR[RES808]");
        return data.length == 0 ? text("NXREAD[]") : data;
      case "NXKEEPALIVE":
        return text("NXALIVE");
      case "NXCLOSE":
        relays.remove(q[1]);
        r.close();
        return text("NXCLOSE[" + q[1] + "]");
      default:
        return text("NXERROR[RES809]");
    }
  }

  private static byte[] text(String s) {
    return s.getBytes(StandardCharsets.ISO_8859_1);
  }
}
