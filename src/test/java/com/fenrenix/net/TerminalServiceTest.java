package com.fenrenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
