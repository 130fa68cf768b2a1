/*
 * EditTest drives a WebStation's T27page the way a user would: it sends mouse events, clicks menu
 * items and calls the page directly, then checks the clipboard, the page cells, the pop-up menu,
 * printed pixels and the help windows. Most tests start the whole program with Gui.start, which
 * gives each run a fresh home folder and returns its frame. Actions go through Gui.run so they
 * finish on the event thread before the assertions run. The printing and field-edge tests build a
 * bare WebStation with no frame.
 */
package com.fenrenix.net.WebStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import javax.swing.JEditorPane;
import org.junit.After;
import org.junit.Test;

/** Selection, the clipboard, the pop-up menu, printing and help. */
public class EditTest {

  /**
   * popup and helpShown scan every window, so windows left over from an earlier test could satisfy
   * their searches; closing them all after each test prevents that.
   */
  @After
  public void close() throws Exception {
    Gui.closeAll();
  }

  /**
   * The cell is turned into pixels as MARGIN plus column times cw (row times ch), plus one so the
   * point falls inside the cell; for column 3 that is MARGIN + 3*cw + 1. A right button gets the
   * BUTTON3 mask and every other button gets BUTTON1.
   */
  static void mouse(T27page p, int id, int col, int row, int button) throws Exception {
    Gui.run(() -> p.dispatchEvent(new MouseEvent(p, id, System.currentTimeMillis(),
        button == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK,
        T27page.MARGIN + col * p.cw + 1, T27page.MARGIN + row * p.ch + 1, 1, false, button)));
  }

  /** Drags the mouse from one cell to another. */
  static void select(T27page p, int c0, int r0, int c1, int r1) throws Exception {
    mouse(p, MouseEvent.MOUSE_PRESSED, c0, r0, MouseEvent.BUTTON1);
    mouse(p, MouseEvent.MOUSE_DRAGGED, c1, r1, MouseEvent.BUTTON1);
    // This is checked before the release: the press and the drag alone must already have set
    // bounding.
    assertTrue(p.bounding);
    mouse(p, MouseEvent.MOUSE_RELEASED, c1, r1, MouseEvent.BUTTON1);
  }

  static String clipboard(WebStation ws) throws Exception {
    // The cast holds because stringFlavor data is a String.
    return (String) ws.getClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
  }

  @Test
  public void copyTwoSelectedLinesAndPasteThemOnABlankLine() throws Exception {
    WebStationFrameTabbed f = Gui.start(null);
    WebStation ws = f.webstation;
    T27page p = ws.getT27page();
    Gui.run(() -> p.receive("FIRST LINE\rSECOND LINE"));
    // The selection is a rectangle of columns 0 to 5 on rows 0 and 1, so the copy holds six
    // characters from each row joined by a new line.
    select(p, 0, 0, 5, 1);
    assertTrue(ws.isSelection());
    assertTrue(f.menuEdit.mCopy.isEnabled());
    Gui.run(() -> f.menuEdit.mCopy.doClick());
    assertEquals("FIRST \nSECOND", clipboard(ws));
    // The paste starts each copied row at the caret column, on consecutive rows 5 and 6, which is
    // why both rows begin with two spaces.
    Gui.run(() -> p.caretPos = new Dimension(2, 5));
    Gui.run(() -> f.menuEdit.mPaste.doClick());
    assertEquals("  FIRST", T27page.rtrim(p.cellText(5, 0, 80)));
    assertEquals("  SECOND", T27page.rtrim(p.cellText(6, 0, 80)));
  }

  @Test
  public void cutAndClearWorkInAFieldAndNotInProtectedText() throws Exception {
    WebStationFrameTabbed f = Gui.start(null);
    WebStation ws = f.webstation;
    T27page p = ws.getT27page();
    Gui.run(() -> p.receive("\u001bWNAME:\u001fSMITH \u001e"));
    // The row is NAME: in columns 0-4, US in column 5, SMITH in columns 6-10 and RS in column 12;
    // columns 6 to 8 are SMI, and the cut leaves blanks in their place.
    select(p, 6, 0, 8, 0);
    assertTrue(f.menuEdit.mCut.isEnabled() && f.menuEdit.mClear.isEnabled());
    Gui.run(() -> f.menuEdit.mCut.doClick());
    assertEquals("SMI", clipboard(ws));
    assertEquals("NAME:\u001f   TH \u001e", p.cellText(0, 0, 13));
    select(p, 9, 0, 10, 0);
    Gui.run(() -> f.menuEdit.mClear.doClick());
    assertEquals("NAME:\u001f      \u001e", p.cellText(0, 0, 13));
    // Columns 0 to 3 are protected text, so the menu items are disabled and the direct Cut and
    // Clear calls leave the text unchanged.
    select(p, 0, 0, 3, 0);
    assertFalse(f.menuEdit.mCut.isEnabled() || f.menuEdit.mClear.isEnabled());
    Gui.run(() -> p.Cut());
    Gui.run(() -> p.Clear());
    assertEquals("NAME:", p.cellText(0, 0, 5));
  }

  @Test
  public void selectAllThenCopyGivesTheWholePage() throws Exception {
    WebStationFrameTabbed f = Gui.start(null);
    WebStation ws = f.webstation;
    Gui.run(() -> ws.getT27page().receive("TOP\u001b\"\u0037\u0020BOTTOM"));
    Gui.run(() -> f.menuEdit.mSelectAll.doClick());
    Gui.run(() -> f.menuEdit.mCopy.doClick());
    // The limit of -1 keeps trailing empty rows, so all 24 rows of 80 characters are counted.
    String[] rows = clipboard(ws).split("\n", -1);
    assertEquals(24, rows.length);
    assertEquals(80, rows[0].length());
    assertTrue(rows[0].startsWith("TOP") && rows[23].startsWith("BOTTOM"));
  }

  static wsPopup popup() {
    for (Window w : Window.getWindows()) {
      wsPopup m = Gui.find(w, wsPopup.class, null);
      if (m != null && m.isShowing())
        return m;
    }
    return null;
  }

  @Test
  public void theRightClickMenuFollowsTheSelection() throws Exception {
    WebStationFrameTabbed f = Gui.start(null);
    T27page p = f.webstation.getT27page();
    // With no selection yet, the right press opens a menu that allows Select All but not Copy or
    // Cut.
    mouse(p, MouseEvent.MOUSE_PRESSED, 3, 3, MouseEvent.BUTTON3);
    Gui.waitFor(() -> popup() != null);
    wsPopup m = popup();
    assertFalse(m.mCopy.isEnabled() || m.mCut.isEnabled());
    assertTrue(m.mSelectAll.isEnabled() && m.mSpecify.isEnabled());
    assertNotNull("outside forms it has Properties", m.mProperties);
    TabMenu file = Gui.find(m, TabMenu.class, null);
    assertTrue("its File menu writes every tab of the frame", file != null && file.tabbedFrame == f);
    Gui.run(() -> m.setVisible(false));
    Gui.run(() -> p.selectAll());
    mouse(p, MouseEvent.MOUSE_PRESSED, 3, 3, MouseEvent.BUTTON3);
    // Each right-click opens a new menu, so the wait looks for one that is not m.
    Gui.waitFor(() -> popup() != null && popup() != m);
    assertTrue(popup().mCopy.isEnabled() && popup().mCut.isEnabled());
    assertFalse(popup().mSelectAll.isEnabled());
  }

  @Test
  public void printRendersThePageInEachStyle() throws Exception {
    WebStation ws = new WebStation();
    ws.getT27page().receive("PRINTED");
    ws.setBackgroundColor(Color.blue);
    PageFormat pf = new PageFormat();
    // Only the top 300 pixel rows are scanned. Style 3 alone should paint the blue background and
    // green text; styles 1 and 2 print black on white.
    for (int style = 1; style <= 3; style++) {
      BufferedImage img = new BufferedImage(700, 700, BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics2D g = img.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, 700, 700);
      Printable pr = ws.getT27page().printable(style);
      assertEquals(Printable.PAGE_EXISTS, pr.print(g, pf, 0));
      // The whole screen prints as a single page, so page index 1 does not exist.
      assertEquals(Printable.NO_SUCH_PAGE, pr.print(g, pf, 1));
      boolean black = false, blue = false, green = false;
      for (int y = 0; y < 300; y++)
        for (int x = 0; x < 700; x++) {
          int rgb = img.getRGB(x, y) & 0xFFFFFF;
          black |= rgb == 0;
          blue |= rgb == 0x0000FF;
          green |= rgb == 0x00FF00;
        }
      assertEquals("style " + style + " fills the background", style == 3, blue);
      assertEquals("style " + style + " text", style == 3, green);
      assertEquals(style != 3, black);
    }
  }

  /** The text of the help window showing that page, or null. */
  static String helpShown(String page) {
    for (Frame fr : Frame.getFrames())
      if (fr.isShowing() && fr.getTitle().equals("Help - " + page))
        return Gui.find(fr, JEditorPane.class, null).getText();
    return null;
  }

  @Test
  public void helpOpensTheRightPageFromTheMenuAndTheDialog() throws Exception {
    WebStationFrameTabbed f = Gui.start(null);
    WebStation ws = f.webstation;
    MenuHelp help = (MenuHelp) f.menubar.getMenu(4);
    // Help and About are clicked with Gui.later so that a blocking window cannot hold the test
    // thread; waitFor then polls for the window.
    Gui.later(() -> help.mHelp.doClick());
    Gui.waitFor(() -> helpShown("Index.htm") != null && helpShown("Index.htm").contains("WebStation Help"));
    Gui.run(() -> ws.showProperties());
    Gui.later(() -> {
      // The help button on tab 2 of the properties dialog should open Keys.htm.
      ws.configDialog.tabPanel.setSelectedIndex(2);
      ws.configDialog.helpButton.doClick();
    });
    Gui.waitFor(() -> helpShown("Keys.htm") != null && helpShown("Keys.htm").contains("Keys"));
    Gui.later(() -> help.mAbout.doClick());
    Gui.waitFor(() -> Gui.dialog("About") != null);
    assertTrue(Gui.texts(Gui.dialog("About")).contains(ws.getVersion()));
  }

  @Test
  public void aSelectionOverAFieldEdgeAndAPasteLongerThanTheField() throws Exception {
    WebStation ws = new WebStation();
    T27page p = ws.getT27page();
    // The field has US in column 2, three blank cells in columns 3-5 and RS in column 6.
    p.receive("\u001bWA:\u001f   \u001e");
    p.setSelection(new Dimension(3, 0), new Dimension(6, 0));
    assertFalse("the selection reaches the delimiter", p.selectionOK());
    p.setSelection(new Dimension(3, 0), new Dimension(5, 0));
    assertTrue(p.selectionOK());
    java.awt.datatransfer.StringSelection s = new java.awt.datatransfer.StringSelection("LONGER");
    ws.getClipboard().setContents(s, s);
    p.caretPos = new Dimension(3, 0);
    // The paste fills only the field's three cells from the caret, so LONGER is cut down to LON
    // and the RS stays in place.
    p.Paste();
    assertEquals("A:\u001fLON\u001e", p.cellText(0, 0, 7));
  }
}
