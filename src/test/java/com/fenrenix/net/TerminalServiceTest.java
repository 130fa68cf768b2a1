package com.fenrenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ResourceBundle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInHost;
import standin.TunnelGateway;

/** The terminal dialog with the stand-in host, over a socket, TLS and the HTTP tunnel. */
public class TerminalServiceTest {
  static StandInHost host;
  static TunnelGateway tunnel;

  @BeforeClass
  public static void start() throws Exception {
    host = new StandInHost(0, freePort(), 0);
    tunnel = new TunnelGateway(0);
  }

  @AfterClass
  public static void stop() throws Exception {
    host.stop();
    tunnel.stop();
  }

  private void dialog(TerminalService ts, boolean ssl) throws Exception {
    DialogListener l = new DialogListener();
    ts.addConnectorListener(l);
    ts.setSTATIONNAME("TERM1");
    ts.connect(ssl);
    assertEquals("connect", l.next());
    assertEquals(3, ts.getDialogState());
    assertEquals("STANDIN-ODT", ts.getODTNAME());
    String first = l.next();
    assertTrue(first, first.startsWith("receive:\fSTAND-IN HOST") && first.contains("STATION TERM1"));
    ts.setText("HELLO\u0003");
    String answer = l.next();
    assertTrue(answer, answer.contains("YOU SENT: HELLO"));
    ts.disconnect();
    assertEquals("disconnect", l.next());
    assertEquals(0, ts.getDialogState());
  }

  @Test
  public void dialogOverSocket() throws Exception {
    dialog(new TerminalService("localhost", " ", host.getPort(), NXConnectorIDS.COMSOCK, NXConnectorIDS.LATIN1), false);
  }

  @Test
  public void dialogOverTls() throws Exception {
    TerminalService ts = new TerminalService();
    ts.setINetAddress("localhost");
    ts.setPortNumber(host.getTlsPort());
    dialog(ts, true);
  }

  @Test
  public void dialogOverHttpTunnel() throws Exception {
    TerminalService ts = new TerminalService();
    ts.setINetAddress("localhost");
    ts.setPortNumber(host.getPort());
    ts.setHTTPTunnel("http://localhost:" + tunnel.getPort() + "/");
    dialog(ts, false);
    assertEquals("the gateway relayed the dialog", 1, tunnel.getOpened());
  }

  @Test
  public void dialogOverHttpsTunnelOnlyWithTheNameOnItsCertificate() throws Exception {
    TunnelGateway https = new TunnelGateway(0, StandInHost.tlsContext());
    try {
      TerminalService ts = new TerminalService();
      ts.setINetAddress("localhost");
      ts.setPortNumber(host.getPort());
      ts.setHTTPTunnel("https://localhost:" + https.getPort() + "/");
      dialog(ts, false);
      // the certificate names localhost, not 127.0.0.1
      TerminalService other = new TerminalService();
      other.setINetAddress("localhost");
      other.setPortNumber(host.getPort());
      other.setHTTPTunnel("https://127.0.0.1:" + https.getPort() + "/");
      try {
        other.connect();
        fail("a certificate for another name");
      } catch (java.io.IOException e) {
        assertEquals(1, https.getOpened());
      }
    } finally {
      https.stop();
    }
  }

  @Test
  public void aDeserializedServiceHoldsItsAttributesAndConnects() throws Exception {
    TerminalService ts = new TerminalService("localhost", " ", host.getPort(), NXConnectorIDS.COMSOCK, NXConnectorIDS.LATIN1);
    ts.setPRODUCTNAME("SAVED");
    java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
    try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(saved)) {
      out.writeObject(ts);
    }
    TerminalService back = (TerminalService) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(saved.toByteArray())).readObject();
    assertEquals("SAVED", back.getPRODUCTNAME());
    dialog(back, false);
  }

  /** The tunnel's streams against a server that answers each request with the next reply. */
  @Test
  public void tunnelStreamsTellNoDataFromErrors() throws Exception {
    java.util.Queue<String> replies = new java.util.concurrent.ConcurrentLinkedQueue<>(java.util.List.of("", "", "NXERROR[RES807]", ""));
    com.sun.net.httpserver.HttpServer s = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 5);
    s.createContext("/", ex -> {
      ex.getRequestBody().readAllBytes();
      byte[] b = replies.remove().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
      ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    s.start();
    try {
      String url = "http://localhost:" + s.getAddress().getPort() + "/";
      HTTPInputStream in = new HTTPInputStream(url, "1");
      assertEquals("an empty reply is no data", -2, in.read(new byte[16]));
      assertEquals("nor for a single byte", -2, in.read());
      HTTPOutputStream out = new HTTPOutputStream(url, "1");
      // an error status, then an empty reply
      for (String key : new String[] {"RES807", "RES924"}) {
        try {
          out.write("HI".getBytes());
          fail("a write the server did not take");
        } catch (java.io.IOException e) {
          assertTrue(e.getMessage(), e.getMessage().startsWith(ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle").getString(key)));
        }
      }
    } finally {
      s.stop(0);
    }
  }

  @Test
  public void deniedDialogReportsTheReasonFromTheBundle() throws Exception {
    TerminalService ts = new TerminalService();
    ts.setINetAddress("localhost");
    ts.setPortNumber(host.getPort());
    DialogListener l = new DialogListener();
    ts.addConnectorListener(l);
    ts.setSTATIONNAME("BAD NAME!");
    ts.connect();
    String msg = ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle").getString("RES928");
    assertEquals("error:" + msg, l.next());
    assertEquals(2, ts.getLastConnectError());
    assertEquals("disconnect", l.next());
  }

  public static int freePort() throws java.io.IOException {
    try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
      return s.getLocalPort();
    }
  }
}
