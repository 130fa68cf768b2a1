/*
 * Starts the station program as a user does, with no file or with a saved file, and then works its
 * menus and dialogs. These cover Save As, Open and Restore, the Properties dialog with OK, Apply,
 * Cancel and Defaults, the Font menu with best fit, and creating, naming and deleting tabs. The
 * last three tests use bare WebStation and T27page objects without a frame: they round-trip the
 * settings text, parse colour and style words, and check the position and display-length helpers.
 * Tests share no state, and close disposes every frame after each test.
 */
package com.fenrenix.net.WebStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrenix.ui.ColorButton;
import com.fenrenix.ui.ColorDialog;
import java.awt.Color;
import java.awt.SystemColor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import org.junit.After;
import org.junit.Test;

/** The station, its settings and its frame, started as a user starts the program. */
public class StationTest {

  @After
  public void close() throws Exception {
    Gui.closeAll();
  }

  @Test
  public void startsWithNoFileOnTheDefaultStation() throws Exception {
    WebStationFrameTabbed f = Gui.start(null);
    // With no configuration file the start reports "not found" and falls back to one default
    // station of 24 lines by 80 columns.
    assertTrue(Gui.lastMessage, Gui.lastMessage.contains("not found"));
    WebStation ws = f.webstation;
    assertEquals(24, ws.getT27page().lines);
    assertEquals(80, ws.getT27page().cols);
    assertTrue(ws.infoImage.isShowing());
    assertEquals(1, f.wsCount);
  }

  @Test
  public void startsWithASavedFileOfTwoStations() throws Exception {
    WebStation a = new WebStation(), b = new WebStation();
    a.setServer("hosta");
    b.setServer("hostb");
    b.setLinesPerPage(30);
    File cfg = File.createTempFile("two", ".cfg");
    Files.write(cfg.toPath(), (a.traceInfo() + "494A5F\n" + b.traceInfo() + "494A5F\n").getBytes());
    WebStationFrameTabbed f = Gui.start(null, "configFile=" + cfg.getPath());
    JTabbedPane tabs = f.getTabPanel();
    // Two stations give three tabs, and the third holds something other than a WebStation.
    assertEquals(3, tabs.getTabCount());
    assertEquals("hosta", ((WebStation) tabs.getComponentAt(0)).getServer());
    // The second station keeps its own 30 lines, so one block's settings do not leak into the
    // other.
    assertEquals(30, ((WebStation) tabs.getComponentAt(1)).getLinesPerPage());
    assertFalse(tabs.getComponentAt(2) instanceof WebStation);
  }

  /** Answers the next file chooser with the file. */
  static void choose(File file) {
    // A separate thread polls for a dialog titled Open or Save, so choose must be called before
    // the click that opens the chooser.
    new Thread(() -> {
      try {
        Gui.waitFor(() -> Gui.dialog("Open") != null || Gui.dialog("Save") != null);
        Gui.run(() -> {
          Dialog d = Gui.dialog("Open") != null ? Gui.dialog("Open") : Gui.dialog("Save");
          // Selecting and approving on the GUI thread ends the chooser as if the user had picked
          // the file.
          JFileChooser c = Gui.find(d, JFileChooser.class, null);
          c.setSelectedFile(file);
          c.approveSelection();
        });
      } catch (Exception e) {
        // A failure here only ends this helper thread; it is not thrown in the test thread.
        throw new RuntimeException(e);
      }
    }).start();
  }

  @Test
  public void saveAsThenOpenGivesTheSettingsBackAndRestoreTheDefaults() throws Exception {
    WebStationFrameTabbed f = Gui.start(null);
    WebStation ws = f.webstation;
    TabMenu menu = (TabMenu) f.menuFiles;
    // A fresh temporary folder means saved.cfg cannot exist beforehand, so a length above 0 shows
    // the save happened.
    File file = new File(Files.createTempDirectory("cfg").toFile(), "saved.cfg");
    Gui.run(() -> {
      ws.setServer("saved.host");
      ws.setRegularTextColor(Color.orange);
      ws.setKeyProgram(KeyEvent.VK_F5, true, false, "RUN<TRANSMIT>");
    });
    choose(file);
    // The click goes through later, not run, so it does not wait on the chooser that choose
    // answers.
    Gui.later(() -> menu.mSaveAs.doClick());
    Gui.waitFor(() -> file.length() > 0);
    // Restore brings back the defaults: an empty server and a new station's regular text colour.
    Gui.run(() -> menu.mRestore.doClick());
    assertEquals("", ws.getServer());
    assertEquals(new WebStation().getRegularTextColor(), ws.getRegularTextColor());
    choose(file);
    Gui.later(() -> menu.mOpen.doClick());
    Gui.waitFor(() -> ws.getServer().equals("saved.host"));
    assertEquals(Color.orange, ws.getRegularTextColor());
    assertEquals("RUN\uE0AC", ws.getProgKeys().getKeyString(KeyEvent.VK_F5, true, false));
  }

  @Test
  public void propertiesChangeTheStationOnOkApplyAndDefaults() throws Exception {
    WebStationFrameTabbed f = Gui.start(null);
    WebStation ws = f.webstation;
    // These two values are set before the dialog opens and checked after OK, so OK must keep
    // values the user did not touch.
    ws.setBackgroundImageAlignment("Scaled");
    ws.setRegularTextStyle(1);
    Gui.run(() -> ws.showProperties());
    ConfigDialog d = ws.configDialog;
    assertTrue("within the screen", d.getHeight() <= java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height);
    // a colour through its colour button: a click on a system colour's name in the colour dialog
    ColorButton cb = Gui.find(d.colorPanel, ColorButton.class, null);
    Gui.later(() -> cb.actionPerformed(new ActionEvent(cb, 0, "")));
    Gui.waitFor(() -> Gui.dialog("Colors") != null);
    Gui.run(() -> {
      ColorDialog cd = (ColorDialog) Gui.dialog("Colors");
      JLabel name = Gui.find(cd, JLabel.class, null);
      // This is a single click at (2, 2) on the Colors dialog's first label followed by OK, and
      // the check after OK expects SystemColor.activeCaption as background.
      name.dispatchEvent(new MouseEvent(name, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
      Gui.find(cd, JButton.class, "  OK  ").doClick();
    });
    // the styles of Bright and Regular Text each keep their own boxes
    java.lang.reflect.Field items = WSColors.class.getDeclaredField("choice");
    items.setAccessible(true);
    javax.swing.JComboBox<?> choice = (javax.swing.JComboBox<?>) items.get(d.colorPanel);
    Gui.run(() -> {
      // Bold and italic change while entry 2 is selected, and switching back to entry 1 must leave
      // styleRegularText at 1, the Font.BOLD set before the dialog opened.
      choice.setSelectedIndex(2);
      d.colorPanel.mBold.setSelected(false);
      d.colorPanel.mItalic.setSelected(true);
      choice.setSelectedIndex(1);
    });
    assertEquals(1, d.colorPanel.styleRegularText);
    // a program typed in lower case is shown normalised
    Gui.run(() -> {
      d.keyPanel.keyChoice.setSelectedIndex(17); // F4
      d.keyPanel.keyDescr.setText("");
      // Each character is inserted as typed input, so the field's normalisation to upper case is
      // exercised.
      for (char c : "<transmit>".toCharArray())
        d.keyPanel.keyDescr.replaceSelection("" + c);
    });
    Gui.waitFor(() -> d.keyPanel.keyDescr.getText().equals("<TRANSMIT>"));
    Gui.run(() -> {
      d.configPanel.tAltRS.setText("");
      d.configPanel.tServer.setText("props.host");
      d.configPanel.nlpp.setText("30");
      // F3 is set directly in the dialog's working key table, bypassing the text field, and must
      // still reach the station on OK.
      d.keyPanel.getNewKeys().setKeyString(KeyEvent.VK_F3, false, false, "\uE0AC");
      d.i18nPanel.tEncodingName.setText("UTF-8");
      d.okButton.doClick();
    });
    assertEquals(SystemColor.activeCaption.getRGB(), ws.getBackgroundColor().getRGB());
    assertEquals("Scaled", ws.getBackgroundImageAlignment());
    assertEquals(1, ws.getRegularTextStyle());
    assertEquals("\uE0AC", ws.getProgKeys().getKeyString(KeyEvent.VK_F4, false, false));
    assertEquals("props.host", ws.getServer());
    assertEquals(30, ws.getT27page().lines);
    assertEquals("\uE0AC", ws.getProgKeys().getKeyString(KeyEvent.VK_F3, false, false));
    assertEquals("UTF-8", ws.i18n.encodingName);
    // OK leaves configDialog null, so the next showProperties builds a new dialog.
    assertNull(ws.configDialog);
    // Apply keeps the dialog open, Cancel changes nothing more
    Gui.run(() -> ws.showProperties());
    ConfigDialog d2 = ws.configDialog;
    Gui.run(() -> {
      d2.configPanel.tServer.setText("applied.host");
      d2.applyButton.doClick();
    });
    assertEquals("applied.host", ws.getServer());
    // Apply writes the server into the station while the dialog stays showing.
    assertTrue(d2.isShowing());
    Gui.run(() -> {
      d2.configPanel.tServer.setText("cancelled.host");
      d2.cancelButton.doClick();
    });
    // Cancel drops the typed cancelled.host and keeps the applied value.
    assertEquals("applied.host", ws.getServer());
    // Defaults refills the tabs from the default configuration
    Gui.run(() -> ws.showProperties());
    ConfigDialog d3 = ws.configDialog;
    Gui.run(() -> d3.defaultButton.doClick());
    // Defaults only refills the fields, giving an empty server and 24 lines.
    assertEquals("", d3.configPanel.tServer.getText());
    assertEquals("24", d3.configPanel.nlpp.getText());
  }

  @Test
  public void fontMenuChangesTheSizeAndTheFrameFollows() throws Exception {
    WebStationFrameTabbed f = Gui.start(null);
    WebStation ws = f.webstation;
    MenuFonts m = f.menuFonts;
    // a start with no file leaves best fit on
    assertTrue(ws.isBestFit());
    // The width is read on the GUI thread as the baseline for the frame growing and then
    // shrinking.
    int w0 = Gui.call(() -> f.getWidth());
    Gui.run(() -> m.mLarger.doClick());
    // Larger gives the default size plus 2, and Increase adds 2 more.
    assertEquals(ws.getDefaultFontSize() + 2, ws.getRegularTextSize());
    Gui.waitFor(() -> f.getWidth() > w0);
    Gui.run(() -> m.mIncrease.doClick());
    assertEquals(ws.getDefaultFontSize() + 4, ws.getRegularTextSize());
    Gui.run(() -> m.mSmaller.doClick());
    Gui.run(() -> m.mDecrease.doClick());
    // From default+4, Smaller and then Decrease end at default−4.
    assertEquals(ws.getDefaultFontSize() - 4, ws.getRegularTextSize());
    Gui.waitFor(() -> f.getWidth() < w0);
    // a frame larger than every size needs takes the largest size
    Gui.run(() -> f.setSize(8000, 6000));
    // With best fit on, an 8000 by 6000 frame exceeds what any size needs, so the size rises to
    // 49, the largest.
    Gui.waitFor(() -> ws.getRegularTextSize() == 49);
    Gui.run(() -> m.mBestFit.doClick());
    assertFalse(ws.isBestFit());
  }

  @Test
  public void tabsAreCreatedNamedAndDeleted() throws Exception {
    WebStationFrameTabbed f = Gui.start(null, "Server=first.host");
    TabMenu menu = (TabMenu) f.menuFiles;
    assertTrue(menu.mNewTab.isVisible());
    Gui.run(() -> menu.mNewTab.doClick());
    JTabbedPane tabs = f.getTabPanel();
    // New Tab on a single station gives two station tabs plus the one non-station tab.
    assertEquals(3, tabs.getTabCount());
    WebStation copy = (WebStation) tabs.getComponentAt(1);
    // The new station starts with an empty server instead of first.host, but with the same lines
    // per page.
    assertEquals("", copy.getServer());
    // the Font menu follows the station on show, and only that one
    Gui.waitFor(() -> f.menuFonts.ws == copy);
    // Toggling the shown copy changes the check box, while toggling the hidden first station must
    // leave it matching copy.
    Gui.run(() -> copy.setBestFit(!f.menuFonts.mBestFit.getState()));
    assertEquals(copy.isBestFit(), f.menuFonts.mBestFit.getState());
    Gui.run(() -> f.webstation.setBestFit(!copy.isBestFit()));
    assertEquals(copy.isBestFit(), f.menuFonts.mBestFit.getState());
    assertEquals(f.webstation.getLinesPerPage(), copy.getLinesPerPage());
    // The call goes through later so the test thread can find the name dialog and answer it.
    Gui.later(() -> f.setTabName(copy, copy));
    Gui.waitFor(() -> Gui.dialog(f.res.getString("TabTitle")) != null);
    Gui.run(() -> {
      WebStationFrameTabbed.TabNameDialog d = (WebStationFrameTabbed.TabNameDialog) Gui.dialog(f.res.getString("TabTitle"));
      d.textfield.setText("Second");
      d.okButton.doClick();
    });
    Gui.waitFor(() -> "Second".equals(tabs.getTitleAt(1)));
    // a look-and-feel change rebuilds the menus, File still the tabs' menu
    Gui.call(() -> {
      // Setting the current look and feel again triggers the menu rebuild without changing the
      // look.
      javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getLookAndFeel().getClass().getName());
      return null;
    });
    assertTrue(f.menuFiles instanceof TabMenu && f.menuFiles != menu);
    Gui.run(() -> tabs.setSelectedIndex(1));
    // Deleting the second tab leaves one station, and getTabPanel then returns null.
    Gui.run(() -> ((TabMenu) f.menuFiles).mDelTab.doClick());
    assertEquals(1, f.wsCount);
    assertNull(f.getTabPanel());
  }

  @Test
  public void configTextRoundTripsQuotesAndEmptyValues() {
    WebStation a = new WebStation();
    a.setInitialDataMsg("say \"hi\"");
    a.setStationName("");
    a.setControlProtectedBackground(new Color(0x123456));
    a.setKeyProgram(KeyEvent.VK_F12, true, true, "<HOME>x<NOSUCH>");
    a.setRegularTextStyle(Font.BOLD | Font.ITALIC);
    WebStation b = new WebStation();
    b.setStationName("WAS SET");
    // b starts with a station name, so the empty name in a's text must overwrite it rather than be
    // skipped.
    b.updateFromText(a.traceInfo());
    assertEquals(a.traceInfo(), b.traceInfo());
    assertEquals("say \"hi\"", b.getInitialDataMsg());
    assertEquals("", b.getStationName());
    assertEquals("\uE0AEx<NOSUCH>", b.getProgKeys().getKeyString(KeyEvent.VK_F12, true, true));
    assertTrue(a.traceInfo().startsWith("Version"));
    // The text of a changed station differs from the default configuration text.
    assertNotEquals(a.traceInfo(), a.getDefaultConfig());
  }

  @Test
  public void colourAndStyleWords() {
    WebStation ws = new WebStation();
    // Colour names ignore case, and hexadecimal values may carry #, 0x or no prefix.
    assertEquals(Color.red, ws.getColor("RED"));
    assertEquals(Color.lightGray, ws.getColor("lightGray"));
    assertEquals(new Color(0x10, 0x20, 0x30), ws.getColor("#102030"));
    assertEquals(new Color(0x10, 0x20, 0x30), ws.getColor("0x102030"));
    assertEquals(new Color(0xABCDEF), ws.getColor("ABCDEF"));
    assertEquals("an unknown word keeps the text colour", ws.getRegularTextColor(), ws.getColor("nocolour"));
    assertEquals(Font.PLAIN, ws.getStyle("plain"));
    assertEquals(Font.BOLD, ws.getStyle("BOLD"));
    assertEquals(Font.BOLD | Font.ITALIC, ws.getStyle("BoldItalic"));
    // A number is taken as the Font style value, where 2 is Font.ITALIC.
    assertEquals(Font.ITALIC, ws.getStyle("2"));
  }

  @Test
  public void positionsAndDisplayLengths() {
    java.awt.Dimension a = new java.awt.Dimension(5, 1), b = new java.awt.Dimension(0, 2);
    // comparePos orders by row (height) first and then column (width), so (5,1) comes before (0,2)
    // even though 5 > 0.
    assertTrue(T27page.comparePos(a, b) < 0);
    assertTrue(T27page.comparePos(b, a) > 0);
    assertTrue(T27page.comparePos(new java.awt.Dimension(3, 1), a) < 0);
    assertEquals(0, T27page.comparePos(a, new java.awt.Dimension(5, 1)));
    assertEquals(3, T27page.getDisplayLen("abc"));
    // Each of the two wide characters counts 2, giving 1 + 2 + 2 = 5, and the fullwidth letter
    // likewise counts 2.
    assertEquals(5, T27page.getDisplayLen("a\u65e5\u672c"));
    assertEquals(2, T27page.getDisplayLen("\uff21"));
  }
}
