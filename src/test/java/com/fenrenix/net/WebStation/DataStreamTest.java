package com.fenrenix.net.WebStation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import org.junit.Test;

/** The host's data stream on the T27page, by control code and by setting. */
public class DataStreamTest {
  WebStation ws = new WebStation();
  T27page p = ws.getT27page();

  String row(int l) {
    return p.getText().split("\n")[l];
  }

  String trimmed(int l) {
    return T27page.rtrim(row(l));
  }

  int[] rendered() {
    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
    p.render(img.createGraphics(), 3);
    return img.getRGB(0, 0, 300, 40, null, 0, 300);
  }

  @Test
  public void textWrapsAtTheLineEndAndScrollsOrPagesAtThePageEnd() {
    StringBuilder line = new StringBuilder();
    for (int i = 0; i < 80; i++)
      line.append((char) ('A' + i % 26));
    p.receive(line + "XY");
    assertEquals(line.toString(), row(0));
    assertEquals("XY", trimmed(1));
    p.receive("\u001b\"\u0037\u0020LAST\r");
    assertEquals("scrolling rolls the page up", "LAST", trimmed(22));
    assertEquals("XY", trimmed(0));
    ws.setNumberOfPages(2);
    ws.setScrolling(false);
    p.receive("\u001b\"\u0037\u0020BOTTOM\rNEXT");
    assertEquals(1, p.page);
    assertEquals("NEXT", trimmed(0));
  }

  @Test
  public void carriageReturnAndLineFeedFollowTheirInterpretation() {
    p.receive("AB\rC");
    assertEquals("AB", trimmed(0));
    assertEquals("CR causes LF", "C", trimmed(1));
    ws.setCrInterpretation(1);
    p.receive("\fAB\rC");
    assertEquals("CR alone returns", "CB", trimmed(0));
    p.receive("\fAB\nC");
    assertEquals("LF causes CR", "C", trimmed(1));
    ws.setLfInterpretation(1);
    p.receive("\fAB\nC");
    assertEquals("LF alone", "  C", trimmed(1));
    ws.setDisplayCRFromDatacom(true);
    p.receive("\fAB\r");
    assertEquals(T27page.CR, row(0).charAt(2));
  }

  @Test
  public void tabsFormFeedAndEnquiry() {
    ws.setTabSize(4);
    p.receive("A\tB\tC");
    assertEquals("A   B   C", trimmed(0));
    p.receive("\u0005");
    assertTrue(p.enq);
    p.receive("\f");
    assertEquals("", trimmed(0));
    assertEquals(new Dimension(0, 0), p.caretPos);
    assertFalse(p.enq);
  }

  @Test
  public void sohAndEtxSetTheStartOfData() {
    p.receive("\u001bW\u0001ABC");
    assertFalse("SOH exits forms", p.forms);
    ws.setSohClearsScreen(true);
    p.receive("\u0001XY");
    assertEquals("XY", trimmed(0));
    assertEquals(new Dimension(0, 0), p.sdcp);
    p.receive("\u0003");
    assertEquals(new Dimension(2, 0), p.sdcp);
    ws.setAdvanceETX(true);
    p.receive("\u0003Z");
    assertEquals("XY Z", trimmed(0));
    ws.setVisibleETX(true);
    p.receive("\u0003");
    assertEquals(T27page.ETX, row(0).charAt(4));
    assertEquals(new Dimension(5, 0), p.sdcp);
  }

  @Test
  public void dc1AndDc2FollowTheirFunction() {
    p.receive("ABCDEF\u001b\"\u0020\"\u0011");
    assertEquals("DC1 clears the rest of the line", "AB", trimmed(0));
    ws.setLocal(true);
    ws.setDc1Function(1);
    p.receive("\u0011");
    assertFalse("DC1 puts the station in receive", ws.local);
    p.receive("\u001b\"\u0020\u0024\u0012");
    assertEquals(new Dimension(4, 0), p.sdcp);
    p.receive("\u001b\"\u0020\u0021\u0012");
    assertEquals("DC2 only advances the start of data", new Dimension(4, 0), p.sdcp);
    ws.setDc2Function(1);
    p.receive("\u0012");
    assertTrue("DC2 toggles forms", p.forms);
    p.receive("\u0012");
    assertFalse(p.forms);
    assertEquals(new Dimension(4, 0), p.sdcp);
  }

  @Test
  public void escapeSequencesEditThePageAndBadOnesChangeNothing() {
    p.receive("LINE1\rLINE2\rLINE3");
    p.receive("\u001b\"\u0021\u0020\u001bL");
    assertEquals("", trimmed(1));
    assertEquals("LINE2", trimmed(2));
    p.receive("\u001bM\u001b\"\u0020\u0021\u001bP");
    assertEquals("LNE1", trimmed(0));
    p.receive("\u001bN");
    assertEquals("L NE1", trimmed(0));
    p.receive("\u001b\"\u0020\u0023\u001bK");
    assertEquals("L N", trimmed(0));
    p.receive("\u001bS");
    assertEquals("LINE2", trimmed(0));
    p.receive("\u001bT");
    assertEquals("", trimmed(0));
    String before = p.getText();
    Dimension at = new Dimension(p.caretPos);
    p.receive("\u001bq\u001b\"\u007f\u007f");
    assertEquals("an unknown escape and an address off the page are dropped", before, p.getText());
    assertEquals(at, p.caretPos);
    p.receive("\u001bH\u001bJ");
    assertEquals("", p.getText().trim());
  }

  @Test
  public void formsFieldsAndTheirAttributes() {
    p.receive("\u001bWA:\u001f   \u001e B:\u001d   \u001e");
    assertTrue(p.forms);
    assertTrue(p.isField(0, 3) && p.isField(0, 5));
    assertFalse(p.isField(0, 2) || p.isField(0, 6) || p.isField(0, 7));
    assertTrue(p.isField(0, 11));
    assertTrue((p.attrAt(0, 11) & T27page.RIGHTJUST) != 0);
    p.receive("\u001bX\r\u001b&EREV\u001b&\u0040");
    assertEquals(T27StringBuffer.REVERSE | T27StringBuffer.UNDERLINE, p.attrAt(1, 0));
    p.receive("\fA:\u001f   \u001e");
    ws.forms(-1);
    assertTrue("the host's delimiters outside forms mode give fields later", p.isField(0, 3));
    ws.forms(0);
    ws.setAltDelimiter(true);
    p.receive("\f\u001bWX{ab}");
    assertTrue(p.isField(0, 2) && !p.isField(0, 4));
  }

  @Test
  public void sdoEdoRunsFollowTheirDisposition() {
    ws.setUsesSDOEDO(true);
    p.receive("A\u0006\u0015B");
    assertEquals("A  B", trimmed(0));
    ws.setSDOEDO_Disposition(2);
    p.receive("\fA\u0006\u0015B");
    assertEquals("AB", trimmed(0));
    p.receive("\f\u0006\u65e5\u0015\u0006\u672c\u0015");
    assertEquals("EDO then SDO are dropped", "\u0006\u65e5\u672c\u0015", p.cellText(0, 0, 6));
    ws.setSDOdisplay('<');
    ws.setEDOdisplay('>');
    p.receive("\f\u0006AB\u0015");
    int[] shown = rendered();
    ws.setUsesSDOEDO(false);
    p.receive("\f<AB>");
    assertArrayEquals("SDO/EDO show as their display characters", rendered(), shown);
  }

  @Test
  public void hostWritesTheScratchPad() {
    // byte 0xA0 holds CR_INTERPRETATION (bit 3) and ETX_ADVANCE (bit 2)
    p.receive("\u001bw00A00C");
    assertEquals(1, ws.getCrInterpretation());
    assertTrue(ws.isAdvanceETX());
    assertEquals("the settings the write left alone keep their values", 0, ws.getLfInterpretation());
  }

  @Test
  public void hostKeyRecordProgramsEachKeyByItsCode() {
    // keypad + (code 91) := A, then F1 (code 95) := B
    p.receive("\u001bkP91410095420000");
    assertEquals("A", ws.getProgKeys().getKeyString(java.awt.event.KeyEvent.VK_ADD, false, false));
    assertEquals("B", ws.getProgKeys().getKeyString(java.awt.event.KeyEvent.VK_F1, false, false));
  }

  @Test
  public void scratchPadKeepsTheAlternateRsCharacter() {
    ws.setAltDelimiter(true);
    ws.setAltUS('{');
    ws.setAltRS('}');
    ScratchPad sp = new ScratchPad(ws);
    assertEquals(Integer.toHexString('}').toUpperCase(), sp.getBytes(0x87, 1));
    sp.setValue(ScratchPad.ALTERNATE_RS_CHARACTER, '!');
    sp.updateWebstation(ws);
    assertEquals("!", ws.getAltRS());
    assertEquals("{", ws.getAltUS());
  }
}
