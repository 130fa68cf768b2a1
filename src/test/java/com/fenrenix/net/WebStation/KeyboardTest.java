package com.fenrenix.net.WebStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import org.junit.After;
import org.junit.Test;
import standin.StandInHost;

/** The keyboard, local editing and transmit, with the stand-in host for what is sent. */
public class KeyboardTest {
  StandInHost host;

  @After
  public void close() throws Exception {
    Gui.closeAll();
    if (host != null)
      host.stop();
  }

  WebStation connected(String settings) throws Exception {
    host = new StandInHost(0, 0, 0);
    WebStationFrameTabbed f = Gui.start(null, "Server=localhost,Socket=" + host.getPort() + ",AutoConnect=true" + settings);
    WebStation ws = f.webstation;
    Gui.waitFor(() -> ws.getT27page().getText().contains("STAND-IN HOST"));
    return ws;
  }

  static void answered(WebStation ws, String text) throws Exception {
    Gui.waitFor(() -> ws.getT27page().getText().contains(text));
  }

  @Test
  public void aTypedLineIsTransmittedWithEnter() throws Exception {
    WebStation ws = connected("");
    Gui.keys(ws, "hello host\n");
    answered(ws, "YOU SENT: hello host");
    assertFalse(ws.xmitPending);
  }

  @Test
  public void twoFormFieldsAreTransmitted() throws Exception {
    WebStation ws = connected("");
    Gui.keys(ws, "FORM\n");
    Gui.waitFor(() -> ws.getT27page().forms);
    Gui.keys(ws, "SMITH\tPARIS\n");
    answered(ws, "FIELD 1: SMITH");
    answered(ws, "FIELD 2: PARIS");
  }

  @Test
  public void aCommandLineFunctionKeySendsItsProgram() throws Exception {
    // each setting its own argument, as a shell passes them
    host = new StandInHost(0, 0, 0);
    WebStation ws = Gui.start(null, "Server=localhost", "Socket=" + host.getPort(), "AutoConnect=true", "F2=LIST<TRANSMIT>").webstation;
    answered(ws, "STAND-IN HOST");
    Gui.key(ws, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED, 0);
    answered(ws, "YOU SENT: LIST");
  }

  @Test
  public void insertAndDeleteEditTheLineAndLocalSendsNothing() throws Exception {
    WebStation ws = connected("");
    Gui.keys(ws, "ABCD");
    for (int i = 0; i < 3; i++)
      Gui.key(ws, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, 0);
    Gui.key(ws, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, 0);
    assertTrue(ws.insertMode);
    Gui.keys(ws, "xy");
    Gui.key(ws, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
    T27page p = ws.getT27page();
    int row = p.caretPos.height;
    assertEquals("AxyCD", T27page.rtrim(p.cellText(row, 0, 80)));
    Gui.key(ws, KeyEvent.VK_SCROLL_LOCK, KeyEvent.CHAR_UNDEFINED, 0);
    assertTrue(ws.local);
    Gui.keys(ws, "\n");
    Thread.sleep(300);
    assertEquals("AxyCD", T27page.rtrim(p.cellText(row, 0, 80)));
    Gui.key(ws, KeyEvent.VK_SUBTRACT, '-', 0);
    assertFalse(ws.local);
    Gui.key(ws, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
    assertEquals("the line is deleted", "", T27page.rtrim(p.cellText(row, 0, 80)));
  }

  @Test
  public void specifySendsTheCursorPosition() throws Exception {
    WebStation ws = connected(",SpcfyKeySendsHex=true");
    Gui.run(() -> ws.getT27page().caretPos = new Dimension(5, 3));
    Gui.key(ws, KeyEvent.VK_MULTIPLY, '*', 0);
    answered(ws, "YOU SENT: 0305");
    // once the host has ended the dialog, SPECIFY is refused and typing goes on
    Gui.keys(ws, "BYE\n");
    Gui.waitFor(() -> !ws.isConnected() && !ws.xmitPending);
    Gui.key(ws, KeyEvent.VK_MULTIPLY, '*', 0);
    Gui.keys(ws, "Z");
    assertTrue(ws.getT27page().getText().contains("Z"));
  }

  @Test
  public void typingIntoProtectedTextOfAFormIsRefused() throws Exception {
    WebStation ws = connected("");
    Gui.keys(ws, "FORM\n");
    Gui.waitFor(() -> ws.getT27page().forms);
    T27page p = ws.getT27page();
    Gui.run(() -> p.caretPos = new Dimension(0, 1));
    String before = p.getText();
    Gui.keys(ws, "ZZ");
    assertEquals(before, p.getText());
  }

  @Test
  public void whatTransmitTakesInEachMode() {
    WebStation ws = new WebStation();
    T27page p = ws.getT27page();
    p.receive("PROMPT\u0003");
    ws.runProgram("one");
    p.caretPos = new Dimension(0, 1);
    ws.runProgram("two");
    assertEquals("from the start of data", "one\rtwo", p.transmitText(false));
    assertEquals("the cursor's line", "two", p.transmitText(true));
    p.receive("\f\u001bWA\u001fx  \u001e B\u001fy  \u001e");
    p.caretPos = new Dimension(3, 0);
    assertEquals("fields to the cursor", "\u001fx\u001e", p.transmitText(false));
    ws.setXmitPageInForms(true);
    assertEquals("\u001fx\u001e\u001fy\u001e", p.transmitText(false));
    ws.setAltDelimiter(true);
    p.setForms(false);
    p.receive("\f\u001bWA{abc}");
    assertEquals("{abc}", p.transmitText(false));
    ws.setAltDelimiter(false);
    p.receive("\u001bX\f\u0006AB\u0015\u0003");
    ws.setUsesSDOEDO(true);
    p.receive("\u0006CD\u0015");
    assertEquals("SDO/EDO dropped", "CD", p.transmitText(false));
    ws.setXmitEDOSDO(true);
    assertEquals("\u0006CD\u0015", p.transmitText(false));
  }

  @Test
  public void fieldNavigationWrapsAtThePageEnds() {
    WebStation ws = new WebStation();
    T27page p = ws.getT27page();
    p.receive("\u001bW\u001fa\u001e\u001b\"\u0037\u0040\u001fz\u001e");
    p.caretPos = new Dimension(33, 23);
    ws.function(ProgKeys.TAB);
    assertEquals(new Dimension(1, 0), p.caretPos);
    ws.function(ProgKeys.REVERSETAB);
    assertEquals(new Dimension(33, 23), p.caretPos);
    ws.setMobileHomeEnabled(true);
    ws.function(ProgKeys.HOME);
    assertEquals(new Dimension(1, 0), p.caretPos);
    ws.setAutoFormFieldAdvance(true);
    ws.runProgram("q");
    assertEquals("a full field moves on", new Dimension(33, 23), p.caretPos);
  }

  @Test
  public void controlCharacterEntry() {
    WebStation ws = new WebStation();
    T27page p = ws.getT27page();
    ws.runProgram("?c");
    assertEquals(3, p.line(0).charAt(0));
    assertEquals("^C", ws.controlStr);
    ws.runProgram("??");
    assertEquals('?', p.line(0).charAt(1));
    ws.function(ProgKeys.CONTROL);
    ws.runProgram("b");
    assertEquals(2, p.line(0).charAt(2));
    ws.setControlCharEnabled(false);
    ws.runProgram("?");
    assertEquals('?', p.line(0).charAt(3));
  }
}
