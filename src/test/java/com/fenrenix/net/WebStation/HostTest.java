/*
 * Runs the station program against a StandInHost on the loopback address and checks what a user
 * sees through the GUI helpers. It covers connecting and disconnecting, the Connect To dialog with
 * tracing, the HTTP tunnel and TLS, and a refused station name. It also covers redundant sessions,
 * automatic reconnection, keys programmed by the host with scratch-pad reads, and text and forms
 * placed by the host. Most tests go through connected, which creates host only when it is still
 * null, so a test that builds host itself chooses its ports. close stops whatever each test
 * created.
 */
package com.fenrenix.net.WebStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import org.junit.After;
import org.junit.Test;
import standin.StandInHost;
import standin.TunnelGateway;

/** The station with the stand-in host, started from the command line as a user does. */
public class HostTest {
  /**
   * Hosts and gateway made by a test; close stops only the non-null ones.
   */
  StandInHost host, host2;
  TunnelGateway tunnel;

  @After
  public void close() throws Exception {
    Gui.closeAll();
    // StandInHost.stop closes its listening sockets and every open session socket, which ends its
    // accept and session threads.
    for (StandInHost h : new StandInHost[] {host, host2})
      if (h != null)
        h.stop();
    if (tunnel != null)
      tunnel.stop();
  }

  static String screen(WebStation ws) {
    return ws.getT27page().getText();
  }

  /** Starts the program on the host with AutoConnect and the extra settings, and waits for its first screen. */
  WebStationFrameTabbed connected(String settings) throws Exception {
    // Plain port 0 lets the system choose a free port, the second argument opens a TLS listener as
    // well, and the third, 0, starts no gateway.
    if (host == null)
      host = new StandInHost(0, com.fenrenix.net.TerminalServiceTest.freePort(), 0);
    // All settings travel as one comma-separated argument, so the extra settings passed in must
    // begin with a comma, as ",StationName=TERM1" does.
    WebStationFrameTabbed f = Gui.start(null, "Server=localhost,Socket=" + host.getPort() + ",AutoConnect=true" + settings);
    // The banner opens the host's first screen, which is sent only after it approves the dialog.
    Gui.waitFor(() -> f.webstation.getT27page().getText().contains("STAND-IN HOST"));
    return f;
  }

  @Test
  public void connectShowsTheFirstScreenThenDisconnectAndConnectAgain() throws Exception {
    // TERM1 fits the host's name pattern [A-Z0-9/_-]*, so the dialog is approved and the first
    // screen carries "STATION TERM1".
    WebStationFrameTabbed f = connected(",StationName=TERM1");
    WebStation ws = f.webstation;
    assertTrue(screen(ws).contains("STATION TERM1"));
    Gui.waitFor(() -> f.getTitle().startsWith("localhost"));
    String disconnect = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res").getString("Disconnect");
    // Waiting for the Disconnect label makes sure the next click ends the live connection rather
    // than opening one.
    Gui.waitFor(() -> f.menuAdvanced.mConnection.getText().equals(disconnect));
    Gui.run(() -> f.menuAdvanced.mConnection.doClick());
    Gui.waitFor(() -> !ws.isConnected() && !f.getTitle().startsWith("localhost"));
    // With the page cleared, the next wait for the banner can only pass on the first screen of the
    // new connection.
    Gui.run(() -> ws.getT27page().clearPage());
    Gui.run(() -> f.menuAdvanced.mConnection.doClick());
    Gui.waitFor(() -> ws.isConnected() && screen(ws).contains("STAND-IN HOST"));
    // AutoDisconnect (on by default): the host ends the dialog at logoff
    Gui.keys(ws, "BYE\n");
    Gui.waitFor(() -> !ws.isConnected());
  }

  @Test
  public void connectToTheDialogsHostWithTraceOn() throws Exception {
    host = new StandInHost(0, 0, 0);
    // No server is given, so the station waits until the Connect To dialog supplies one.
    WebStationFrameTabbed f = Gui.start(null, "Trace=true");
    WebStation ws = f.webstation;
    java.io.PrintStream err = System.err;
    java.io.ByteArrayOutputStream trace = new java.io.ByteArrayOutputStream();
    // Trace output goes to standard error, so it is captured here; the finally block restores the
    // old stream even when a wait fails.
    System.setErr(new java.io.PrintStream(trace, true));
    try {
      String title = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res").getString("ConnectTo");
      // closed by its window frame, the dialog leaves no focus keys behind
      Gui.later(() -> f.menuAdvanced.mConnectTo.doClick());
      Gui.waitFor(() -> Gui.dialog(title) != null);
      // WINDOW_CLOSING acts like the frame's close button instead of the dialog's own buttons.
      Gui.run(() -> Gui.dialog(title).dispatchEvent(new java.awt.event.WindowEvent(Gui.dialog(title), java.awt.event.WindowEvent.WINDOW_CLOSING)));
      Gui.waitFor(() -> Gui.dialog(title) == null);
      assertTrue(java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager()
          .getDefaultFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS).isEmpty());
      Gui.later(() -> f.menuAdvanced.mConnectTo.doClick());
      Gui.waitFor(() -> Gui.dialog(title) != null);
      Gui.run(() -> {
        MenuAdvanced.ConnectToDialog d = (MenuAdvanced.ConnectToDialog) Gui.dialog(title);
        d.textfield.setText("localhost");
        d.socketNum.setText("" + host.getPort());
        d.okButton.doClick();
      });
      Gui.waitFor(() -> screen(ws).contains("STAND-IN HOST"));
      Gui.keys(ws, "HI\n");
      Gui.waitFor(() -> screen(ws).contains("YOU SENT: HI"));
      Gui.run(() -> ws.setTrace(false));
    } finally {
      System.setErr(err);
    }
    // The host echoes HI, so both a sent and a received trace line must appear.
    assertTrue(trace.toString().contains("Sent: HI"));
    assertTrue(trace.toString().contains("Received: "));
  }

  @Test
  public void connectsThroughTheHttpTunnelAndOverTls() throws Exception {
    host = new StandInHost(0, com.fenrenix.net.TerminalServiceTest.freePort(), 0);
    tunnel = new TunnelGateway(0);
    connected(",HTTPServer=http://localhost:" + tunnel.getPort() + "/");
    // Exactly one dialog went through the gateway, so HTTPServer routed the connection.
    assertEquals("the gateway relayed the dialog", 1, tunnel.getOpened());
    Gui.closeAll();
    // This second frame connects straight to the TLS listener that the host opened at
    // construction.
    WebStationFrameTabbed f = Gui.start(null, "Server=localhost,Socket=" + host.getTlsPort() + ",SSL=true,AutoConnect=true");
    Gui.waitFor(() -> f.webstation.getT27page().getText().contains("STAND-IN HOST"));
    assertTrue(f.webstation.service[0].isSSL());
  }

  @Test
  public void aDenialShowsItsMessageAndTheStationStaysDisconnected() throws Exception {
    host = new StandInHost(0, 0, 0);
    // The space and the exclamation mark fall outside [A-Z0-9/_-], so the host answers
    // ESTCONN_DENIED with reason INVALID_TERMINAL_NAME.
    WebStationFrameTabbed f = Gui.start(null, "Server=localhost,Socket=" + host.getPort() + ",AutoConnect=true,StationName=NOT VALID!");
    Gui.waitFor(() -> Gui.dialog("Alert") != null);
    Dialog d = Gui.dialog("Alert");
    String msg = ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle").getString("RES928");
    // The alert's texts are the failure message, so a mismatch shows what the alert did say.
    assertTrue(Gui.texts(d), Gui.texts(d).contains(msg));
    Gui.run(() -> d.dispose());
    assertFalse(f.webstation.isConnected());
  }

  @Test
  public void redundantSessionsShowOnTheInfoLine() throws Exception {
    // The secondary host is made first and connected then makes the primary, each on its own free
    // port.
    host2 = new StandInHost(0, 0, 0);
    WebStationFrameTabbed f = connected(",Redundant=true,Server2=localhost,Socket2=" + host2.getPort());
    WebStation ws = f.webstation;
    Gui.waitFor(() -> ws.infoImage.prim == 1 && ws.infoImage.sec == 1);
    assertTrue(f.menuAdvanced.mConnectTo.getText().endsWith("#2"));
    // Stopping only the secondary host closes its session, and the primary must stay active as
    // service 0.
    host2.stop();
    Gui.waitFor(() -> ws.infoImage.sec == 0);
    assertEquals(1, ws.infoImage.prim);
    assertEquals(0, ws.activeService);
  }

  @Test
  public void autoReconnectBringsTheStationBackWhenTheHostRestarts() throws Exception {
    WebStationFrameTabbed f = connected(",AutoReconnect=true,AutoReconnectInterval=1");
    WebStation ws = f.webstation;
    int port = host.getPort();
    host.stop();
    Gui.waitFor(() -> !ws.isConnected());
    Gui.run(() -> ws.getT27page().clearPage());
    // The new host listens on the same plain port the station retries, with no TLS listener.
    host = new StandInHost(port, 0, 0);
    Gui.waitFor(() -> ws.isConnected() && screen(ws).contains("STAND-IN HOST"));
    assertTrue(Gui.dialog("Alert") == null);
  }

  @Test
  public void theHostProgramsAKeyAndReadsTheScratchPad() throws Exception {
    WebStationFrameTabbed f = connected("");
    WebStation ws = f.webstation;
    Gui.keys(ws, "KEYS\n");
    Gui.waitFor(() -> screen(ws).contains("F1 NOW SENDS LIST"));
    assertEquals("LIST\uE0AC", ws.getProgKeys().getKeyString(KeyEvent.VK_F1, false, false));
    Gui.keys(ws, "SPAD\n");
    // The expected bytes come from the station itself before the host's ESC r007E04 asks for 4
    // bytes from 007E, so the test does not depend on their values.
    String expected = new ScratchPad(ws).getBytes(0x7E, 4);
    Gui.waitFor(() -> screen(ws).contains("SCRATCH PAD: " + expected));
    // a later read reports a changed setting
    Gui.run(() -> ws.setSpcfyKeySendsPage(!ws.isSpcfyKeySendsPage()));
    String changed = new ScratchPad(ws).getBytes(0x7E, 4);
    assertNotEquals(expected, changed);
    Gui.keys(ws, "SPAD\n");
    Gui.waitFor(() -> screen(ws).contains("SCRATCH PAD: " + changed));
  }

  @Test
  public void addressedTextAndAFormFromTheHost() throws Exception {
    WebStationFrameTabbed f = connected("");
    WebStation ws = f.webstation;
    Gui.keys(ws, "ADDR\n");
    Gui.waitFor(() -> screen(ws).contains("ROW 6 COL 11"));
    String[] rows = screen(ws).split("\n");
    // at(5, 10) is zero-based, so the sixth line holds the text from column 10, and at(0, 70) puts
    // TOP RIGHT at column 70 of the first line.
    assertEquals(10, rows[5].indexOf("ROW 6 COL 11"));
    assertEquals(70, rows[0].indexOf("TOP RIGHT"));
    Gui.keys(ws, "FORM\n");
    Gui.waitFor(() -> ws.getT27page().forms);
    T27page p = ws.getT27page();
    // On row 1, "NAME: " fills columns 0–5, US sits at 6, the ten field blanks at 7–16 and RS at
    // 17; row 2 is the same, so 16 is the last field cell and 5 and 17 lie outside.
    assertTrue(p.isField(1, 7) && p.isField(2, 16) && !p.isField(1, 5) && !p.isField(1, 17));
    // The form ends with at(1, 7); caretPos keeps the column as width and the row as height.
    assertEquals(new java.awt.Dimension(7, 1), p.caretPos);
  }
}
