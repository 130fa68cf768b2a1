/*
 * Stand-in for the mainframe host that the terminal talks to. The real host cannot be had here;
 * this plain replacement speaks the terminal dialog protocol of com.fenrenix.net.TerminalService
 * over COMSOCK framing on the loopback address only, over a plain socket and, optionally, over
 * TLS (a key pair it makes for itself with the JDK's keytool at first start). With a third port
 * it also starts the HTTP tunnel gateway (TunnelGateway) in front of itself.
 *
 *   java -cp target/stubs standin.StandInHost <port> [tlsPort] [httpTunnelPort]
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInHost {

  // message types of the terminal dialog
  static final int ESTCONN = 1, ESTCONN_APPROVED = 2, ESTCONN_DENIED = 3, ENDCONN = 4,
      DATATRANS_RQST = 5, DATATRANS_RSP = 6, BREAK_ON_OUTPUT = 7, ATTRIBUTE_CHANGE = 8,
      KEEP_ALIVE = 12;
  static final int INVALID_TERMINAL_NAME = 2;
  static final char SOH = 1, STX = 2, ETX = 3, FF = 12, CR = 13, LF = 10, ESC = 27, US = 31,
      RS = 30;

  private final ServerSocket[] servers;
  private volatile boolean running = true;

  /**
   * Starts the host on port (plain) and tlsPort (TLS, 0 for none), and the tunnel gateway on
   * httpPort (0 for none). All listen on the loopback address only.
   */
  public StandInHost(int port, int tlsPort, int httpPort) throws Exception {
    InetAddress lo = InetAddress.getLoopbackAddress();
    servers = new ServerSocket[] {new ServerSocket(port, 50, lo),
        tlsPort > 0 ? tlsContext().getServerSocketFactory().createServerSocket(tlsPort, 50, lo) : null};
    for (ServerSocket s : servers) {
      if (s != null) {
        Thread t = new Thread(() -> accept(s), "host " + s.getLocalPort());
        t.setDaemon(true);
        t.start();
      }
    }
    if (httpPort > 0) {
      new TunnelGateway(httpPort);
    }
  }

  public int getPort() {
    return servers[0].getLocalPort();
  }

  public int getTlsPort() {
    return servers[1] == null ? 0 : servers[1].getLocalPort();
  }

  /** Stops listening and drops every open session. */
  public void stop() throws IOException {
    running = false;
    for (ServerSocket s : servers) {
      if (s != null) s.close();
    }
    synchronized (sessions) {
      for (Socket s : sessions) s.close();
    }
  }

  private final java.util.List<Socket> sessions = new java.util.ArrayList<>();

  private void accept(ServerSocket server) {
    while (running) {
      try {
        Socket s = server.accept();
        synchronized (sessions) {
          sessions.add(s);
        }
        Thread t = new Thread(() -> new Session(s).run(), "session");
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        return;
      }
    }
  }

  /** A key pair of its own, made with keytool into the temporary folder at first start. */
  public static SSLContext tlsContext() throws Exception {
    File store = new File(System.getProperty("java.io.tmpdir"), "standin-host.p12");
    if (!store.exists()) {
      String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
      Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
          "-keysize", "2048", "-dname", "CN=localhost", "-validity", "3650", "-storetype", "PKCS12",
          "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
          .inheritIO().start();
      if (p.waitFor() != 0) throw new IOException("keytool failed");
    }
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(store)) {
      ks.load(in, "standin".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "standin".toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }

  /** One terminal dialog. */
  class Session {
    final Socket socket;
    OutputStream out;
    int seq = 0;
    long tag = 0;
    String station = "";
    boolean logoffDisconnect = true;
    int screens = 0;

    Session(Socket socket) {
      this.socket = socket;
    }

    void run() {
      try (Socket s = socket) {
        InputStream in = s.getInputStream();
        out = s.getOutputStream();
        byte[] msg;
        while ((msg = readFrame(in)) != null) {
          if (!handle(msg)) break;
        }
      } catch (IOException e) {
        // the terminal went away
      } finally {
        synchronized (sessions) {
          sessions.remove(socket);
        }
      }
    }

    /** Reads one COMSOCK frame: AB CD seqH seqL lenH lenL payload. */
    byte[] readFrame(InputStream in) throws IOException {
      byte[] head = in.readNBytes(6);
      if (head.length < 6) return null;
      if ((head[0] & 0xff) != 0xAB || (head[1] & 0xff) != 0xCD) throw new IOException("bad frame");
      int len = ((head[4] & 0xff) << 8) | (head[5] & 0xff);
      byte[] body = in.readNBytes(len);
      return body.length < len ? null : body;
    }

    synchronized void sendFrame(byte[] payload) throws IOException {
      byte[] f = new byte[payload.length + 6];
      f[0] = (byte) 0xAB;
      f[1] = (byte) 0xCD;
      f[2] = (byte) (seq >> 8);
      f[3] = (byte) seq;
      f[4] = (byte) (payload.length >> 8);
      f[5] = (byte) payload.length;
      System.arraycopy(payload, 0, f, 6, payload.length);
      seq = (seq + 1) & 0xffff;
      out.write(f);
      out.flush();
    }

    byte[] header(int type, boolean respond, int size) {
      byte[] m = new byte[size];
      m[0] = (byte) type;
      m[1] = (byte) (respond ? 1 : 0);
      tag++;
      m[2] = (byte) (tag >> 24);
      m[3] = (byte) (tag >> 16);
      m[4] = (byte) (tag >> 8);
      m[5] = (byte) tag;
      return m;
    }

    /** Answers a message that asks for a response, echoing its tag. */
    void respond(byte[] msg, int type) throws IOException {
      if (msg.length > 1 && msg[1] != 0) {
        byte[] r = new byte[7];
        r[0] = (byte) type;
        System.arraycopy(msg, 2, r, 2, 4);
        r[6] = 1;
        sendFrame(r);
      }
    }

    /** Handles one message; false ends the dialog. */
    boolean handle(byte[] msg) throws IOException {
      if (msg.length == 0) return true;
      switch (msg[0]) {
        case ESTCONN:
          return establish(msg);
        case ENDCONN:
          return false;
        case DATATRANS_RQST:
          respond(msg, DATATRANS_RSP);
          if (msg.length >= 16) {
            int len = Math.min(((msg[14] & 0xff) << 8) | (msg[15] & 0xff), msg.length - 16);
            String text = new String(msg, 16, len, StandardCharsets.ISO_8859_1);
            String screen = Screens.answer(this, text);
            if (screen == null) {
              end();
              return false;
            }
            sendScreen(screen);
          }
          return true;
        case KEEP_ALIVE:
          respond(msg, KEEP_ALIVE);
          return true;
        case BREAK_ON_OUTPUT:
        case ATTRIBUTE_CHANGE:
        default:
          respond(msg, DATATRANS_RSP);
          return true;
      }
    }

    /** ESTCONN: version byte 6, data length 7-8, attribute list "NAME=VALUE,..." from 9. */
    boolean establish(byte[] msg) throws IOException {
      int len = msg.length >= 9 ? Math.min(((msg[7] & 0xff) << 8) | (msg[8] & 0xff), msg.length - 9) : 0;
      String atts = len > 0 ? new String(msg, 9, len, StandardCharsets.ISO_8859_1) : "";
      station = attribute(atts, "STATIONNAME").replace("\"", "");
      logoffDisconnect = !attribute(atts, "LOGOFFDISCONNECT").equals("FALSE");
      if (!station.matches("[A-Z0-9/_-]*")) {
        byte[] d = header(ESTCONN_DENIED, true, 9);
        d[6] = INVALID_TERMINAL_NAME;
        sendFrame(d);
        return true; // the terminal closes the line after its response
      }
      // HOSTTYPE is none of the terminal's attributes: a host may send more than a terminal knows
      String back = "HOSTNAME=STANDIN,HOSTTYPE=STANDIN,ODTNAME=STANDIN-ODT";
      byte[] data = back.getBytes(StandardCharsets.ISO_8859_1);
      byte[] a = header(ESTCONN_APPROVED, true, 9 + data.length);
      a[6] = 2; // product version
      a[7] = (byte) (data.length >> 8);
      a[8] = (byte) data.length;
      System.arraycopy(data, 0, a, 9, data.length);
      sendFrame(a);
      sendScreen(Screens.first(this));
      return true;
    }

    /** Sends a screen as a data message asking for a response. */
    void sendScreen(String text) throws IOException {
      byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
      byte[] m = header(DATATRANS_RQST, true, 16 + data.length);
      m[14] = (byte) (data.length >> 8);
      m[15] = (byte) data.length;
      System.arraycopy(data, 0, m, 16, data.length);
      sendFrame(m);
      screens++;
    }

    void end() throws IOException {
      sendFrame(header(ENDCONN, false, 6));
      socket.close();
    }
  }

  /** The value of one attribute in a "NAME=VALUE,..." list, or "". */
  static String attribute(String atts, String name) {
    for (String pair : atts.split(",")) {
      int eq = pair.indexOf('=');
      if (eq > 0 && pair.substring(0, eq).trim().equals(name)) return pair.substring(eq + 1).trim();
    }
    return "";
  }

  public static void main(String[] args) throws Exception {
    if (args.length < 1) {
      System.err.println("usage: StandInHost <port> [tlsPort] [httpTunnelPort]");
      System.exit(2);
    }
    StandInHost host = new StandInHost(Integer.parseInt(args[0]),
        args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? Integer.parseInt(args[2]) : 0);
    System.out.println("Stand-in host on 127.0.0.1:" + host.getPort()
        + (host.getTlsPort() > 0 ? ", TLS on " + host.getTlsPort() : "")
        + (args.length > 2 ? ", HTTP tunnel on " + args[2] : ""));
    Thread.currentThread().join();
  }
}
