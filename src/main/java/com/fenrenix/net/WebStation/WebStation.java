/*
 * Holds one terminal's screen, its settings and its host sessions. Settings go out and come back
 * as Name="value" text through the SETTINGS table and reflection: traceInfo reads the fields, and
 * updateFromText calls the matching public setters and then re-measures once. Sessions are built
 * in connectRedundant from the current settings; their callbacks and the info line meet on the
 * event dispatch thread through invokeLater. Key presses run a programmed key string or one of the
 * built-in functions, and printable characters typed afterwards go to type unless keyDone says the
 * press was already handled. After transmit, xmitPending locks the keyboard until a reply or a
 * disconnect clears it.
 */
package com.fenrenix.net.WebStation;

import com.fenrenix.net.ConnectEvent;
import com.fenrenix.net.ConnectorListener;
import com.fenrenix.net.ConnectorService;
import com.fenrenix.net.DisconnectEvent;
import com.fenrenix.net.Encoder;
import com.fenrenix.net.ErrorEvent;
import com.fenrenix.net.NXConnectorIDS;
import com.fenrenix.net.ReceiveEvent;
import com.fenrenix.net.TerminalService;
import com.fenrenix.nxwebstation.FileMenu;
import com.fenrenix.ui.MessageBox;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The terminal: a T27 block-mode station on a host, shown as its screen area (a T27page in a
 * scroll pane) with the InfoLine below it. It holds the station's settings, reads and writes them
 * as configuration text, connects through TerminalService sessions (two in redundant mode) whose
 * ConnectorListener it is, and turns key presses into the terminal's functions.
 */
public class WebStation extends JPanel implements ConnectorListener, KeyListener, Serializable {

  /**
   * Shared by every station; the default frameTitle is read from it when each station is created.
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
  public static Font dialogFont = new Font("Dialog", Font.PLAIN, 12);

  // ---------------------------------------------------------------- public state the frames read
  public TerminalService[] service = new TerminalService[2];
  /**
   * Set by chooseActive; only text received on this session is shown, and replies and transmits go
   * out through it.
   */
  public int activeService = 0;
  public MenuAdvanced advMenu;
  public String configFileNamePath = "";
  public int fLeading = 0;
  /**
   * Extra leading in pixels, kept within 0 to 30 by setUserLeading and written as ExtraLeading.
   */
  public int userLeading = 0;
  public InfoLine infoImage = new InfoLine();
  public JScrollPane scrollpane;
  public boolean insertMode = false;
  /** The frame's location: x in width, y in height. */
  public Dimension location = new Dimension(0, 0);
  public boolean printAllowed = true;

  /**
   * The settings reached through the "i18n." paths of SETTINGS are stored here, not in this
   * class's own fields.
   */
  I18NAttrs i18n = new I18NAttrs();
  /**
   * Transient, like the dialog and image after it, and created in the constructor.
   */
  transient T27page page;
  transient ConfigDialog configDialog;
  transient Image bgImage;
  ProgKeys progKeys = new ProgKeys();

  // ---------------------------------------------------------------- settings, with their defaults
  String server = "", server2 = "", hTTPServer = "", hTTPServer2 = "", stationName = "";
  String initialWindow = "", initialDataMsg = "", messages = "ALL", fontName = "Monospaced";
  String backgroundImageURL = "", backgroundImageAlignment = "Tiled", tabName = "";
  String frameTitle = res.getString("frameTitle"), altUS = "{", altRS = "}";
  /**
   * Neither is in SETTINGS, so traceInfo never writes them; both are passed to each connect call.
   */
  String uc = null, pw = null;
  int socket = 0, socket2 = 0, maxInput = 2500, maxOutput = 2500, linesPerPage = 24, charsPerLine = 80;
  int numberOfPages = 1, regularTextSize = 12, regularTextStyle = Font.PLAIN, brightTextStyle = Font.BOLD;
  int blinkTextStyle = Font.PLAIN, reverseTextStyle = Font.PLAIN, cursorStyle = 0, tabSize = 8;
  int crInterpretation = 0, lfInterpretation = 0, dc1Function = 0, dc2Function = 0;
  int autoReconnectInterval = 30, printStyle = 2, retKeyInForms = 0;
  char controlCharacter = '?';
  Color backgroundColor = Color.black, regularTextColor = Color.green, brightTextColor = Color.white;
  Color blinkTextColor = Color.yellow, reverseTextColor = Color.cyan, reverseBlinkTextColor = Color.orange;
  Color reverseBrightTextColor = Color.magenta, blinkBrightTextColor = Color.pink;
  Color blinkReverseBrightTextColor = Color.red, controlForegroundColor = Color.black;
  Color controlBackgroundColor = Color.lightGray, selectBackgroundColor = Color.blue;
  Color selectForegroundColor = Color.white, controlProtectedBackground = null;
  boolean showBackgroundImage = false, autoConnect = false, autoDisconnect = true, autoReconnect = false;
  boolean beepEnabled = true, bestFit = false, controlCharEnabled = true, cursorBlinking = false;
  boolean cursorVisible = true, disableFormsToggle = false, displayCRFromKeyboard = false;
  boolean displayCRFromDatacom = false, formsDelimetersVisible = true, insertSpace = false;
  boolean keyboardCRCausesLF = true, lineAtATimeXmit = false, lowerCaseLockedOut = false;
  boolean mobileHomeEnabled = false, oDT = false, pageInsert = false, redundant = false;
  boolean reverseVideo = false, showAllChars = false, showFieldBorders = false, showInfoLine = true;
  boolean sohClearsScreen = false, sohExitsForms = true, spcfyKeySendsHex = false;
  boolean spcfyKeySendsPage = false, stayInRcv = true, tabSelectsFieldText = false, trace = false;
  boolean traceToDisk = false, trueReverse = false, useSSL = false, visibleETX = false;
  boolean advanceETX = false, xmitPageInForms = false, altDelimiter = false;
  boolean autoFormFieldAdvance = false, scrolling = true, invisible = false, tabbed = true;

  // ---------------------------------------------------------------- keyboard and line state
  boolean local = false, xmitPending = false, caps = false, controlPending = false;
  /**
   * The text of a control entry in progress, shown on the info line: the control character alone,
   * or a caret and the letter once a code is entered.
   */
  String controlStr = "";
  /** A key press ran a program; the key's typed character is not typed again. */
  transient boolean keyDone = false;
  /** Set by disconnect(): a line that goes down then is not reconnected. */
  transient boolean[] userDisconnect = new boolean[2];
  /**
   * One retry timer per session, created the first time that session needs reconnecting and reused
   * after that.
   */
  transient javax.swing.Timer[] reconnect = new javax.swing.Timer[2];
  /**
   * Set around showMessage so onError skips errors that arrive while it runs.
   */
  transient boolean errorShowing = false;

  /**
   * The settings as they stand in the configuration text: the name NXWebStation's command line
   * uses, then the field that holds it (i18n. for those held in the I18NAttrs); each is set back
   * through set + the field's name with its first letter raised, or the name given third.
   */
  static final String[][] SETTINGS = {
      {"Server", "server"}, {"Socket", "socket"}, {"HTTPServer", "hTTPServer"}, {"SSL", "useSSL"},
      {"StationName", "stationName"}, {"InitialWindow", "initialWindow"},
      {"InitialDataMsg", "initialDataMsg"}, {"messages", "messages"}, {"MaxInput", "maxInput"},
      {"MaxOutput", "maxOutput"}, {"AutoConnect", "autoConnect"}, {"AutoDisconnect", "autoDisconnect"},
      {"AutoReconnect", "autoReconnect"}, {"AutoReconnectInterval", "autoReconnectInterval"},
      {"ODTmode", "oDT", "ODT"}, {"Redundant", "redundant"}, {"Server2", "server2"},
      {"Socket2", "socket2"}, {"HTTPServer2", "hTTPServer2"}, {"Trace", "trace"},
      {"TraceToDisk", "traceToDisk"}, {"LinesPerPage", "linesPerPage"}, {"CharsPerLine", "charsPerLine"},
      {"NumberOfPages", "numberOfPages"}, {"Scrolling", "scrolling"}, {"Invisible", "invisible"},
      {"FontName", "fontName"}, {"RegularTextSize", "regularTextSize"}, {"BestFit", "bestFit"},
      {"ExtraLeading", "userLeading"}, {"BackgroundColor", "backgroundColor"},
      {"RegularTextColor", "regularTextColor"}, {"ReverseTextColor", "reverseTextColor"},
      {"BlinkTextColor", "blinkTextColor"}, {"ReverseBlinkColor", "reverseBlinkTextColor"},
      {"BrightTextColor", "brightTextColor"}, {"ReverseBrightTextColor", "reverseBrightTextColor"},
      {"BlinkBrightTextColor", "blinkBrightTextColor"},
      {"BlinkReverseBrightTextColor", "blinkReverseBrightTextColor"},
      {"ControlForegroundColor", "controlForegroundColor"},
      {"ControlBackgroundColor", "controlBackgroundColor"},
      {"ControlProtectedBackground", "controlProtectedBackground"},
      {"SelectBackgroundColor", "selectBackgroundColor"}, {"SelectForegroundColor", "selectForegroundColor"},
      {"RegularTextStyle", "regularTextStyle"}, {"BrightTextStyle", "brightTextStyle"},
      {"BlinkTextStyle", "blinkTextStyle"}, {"ReverseTextStyle", "reverseTextStyle"},
      {"TrueReverse", "trueReverse"}, {"BackgroundImage", "backgroundImageURL", "BackgroundImageURL"},
      {"ShowBackgroundImage", "showBackgroundImage"},
      {"BackgroundImageAlignment", "backgroundImageAlignment"}, {"ShowInfoLine", "showInfoLine"},
      {"ShowFieldBorders", "showFieldBorders"}, {"FormsDelimetersVisible", "formsDelimetersVisible"},
      {"ShowAllChars", "showAllChars"}, {"CursorStyle", "cursorStyle"}, {"CursorVisible", "cursorVisible"},
      {"CursorBlinking", "cursorBlinking"}, {"KeyboardCRCausesLF", "keyboardCRCausesLF"},
      {"DisplayCRFromKeyboard", "displayCRFromKeyboard"}, {"DisplayCRFromDatacom", "displayCRFromDatacom"},
      {"DC1Function", "dc1Function"}, {"DC2Function", "dc2Function"},
      {"CRInterpretation", "crInterpretation"}, {"LFInterpretation", "lfInterpretation"},
      {"SOHClearsScreen", "sohClearsScreen"}, {"SOHExitsForms", "sohExitsForms"},
      {"LineAtATimeXmit", "lineAtATimeXmit"}, {"XmitPageInForms", "xmitPageInForms"},
      {"LowerCaseLockedOut", "lowerCaseLockedOut"}, {"MobileHomeEnabled", "mobileHomeEnabled"},
      {"SpcfyKeySendsHex", "spcfyKeySendsHex"}, {"SpcfyKeySendsPage", "spcfyKeySendsPage"},
      {"ControlCharacter", "controlCharacter"}, {"ControlCharEnabled", "controlCharEnabled"},
      {"BeepEnabled", "beepEnabled"}, {"StayInRcv", "stayInRcv"},
      {"AutoFormFieldAdvance", "autoFormFieldAdvance"}, {"TabSelectsFieldText", "tabSelectsFieldText"},
      {"TabSize", "tabSize"}, {"AltDelimeter", "altDelimiter"}, {"AltUS", "altUS"}, {"AltRS", "altRS"},
      {"VisibleETX", "visibleETX"}, {"AdvanceETX", "advanceETX"}, {"PrintStyle", "printStyle"},
      {"DisableFormsToggle", "disableFormsToggle"}, {"ReturnKeyInForms", "retKeyInForms"},
      {"InsertKeyInsertsSpace", "insertSpace"}, {"FrameTitle", "frameTitle"}, {"TabName", "tabName"},
      {"Tabbed", "tabbed"}, {"Language", "i18n.language"}, {"EncodingName", "i18n.encodingName"},
      {"EncodingPackage", "i18n.encodingPackage"}, {"HostCharacterSet", "i18n.hostCharacterSet"},
      {"SocketCharacterSet", "i18n.socketCharacterSet"}, {"UsesSDOEDO", "i18n.usesSDOEDO"},
      {"XmitSDOEDO", "i18n.xmitSDOEDO", "XmitEDOSDO"}, {"OverwriteBytes", "i18n.overwriteBytes"},
      {"AutoDeleteEDOSDO", "i18n.autoDeleteEDOSDO"}, {"SDOChar", "i18n.SDOchar"},
      {"EDOChar", "i18n.EDOchar"}, {"SDODisplay", "i18n.SDOdisplay"}, {"EDODisplay", "i18n.EDOdisplay"},
      {"SDOEDOdisposition", "i18n.SDOEDO_Disposition"}};

  /** The keys ProgKeys.toString writes, after the F1 to F12 ones, with their key codes. */
  static final String[] KEY_NAMES = {"Enter", "Multiply", "Subtract", "Add", "Divide", "Scroll_Lock",
      "Insert", "Delete", "Home", "End", "PageUp", "PageDown", "Escape", "Decimal"};
  /**
   * Matched to KEY_NAMES by position, so keyCode depends on both arrays keeping the same order and
   * length.
   */
  static final int[] KEY_CODES = {KeyEvent.VK_ENTER, KeyEvent.VK_MULTIPLY, KeyEvent.VK_SUBTRACT,
      KeyEvent.VK_ADD, KeyEvent.VK_DIVIDE, KeyEvent.VK_SCROLL_LOCK, KeyEvent.VK_INSERT,
      KeyEvent.VK_DELETE, KeyEvent.VK_HOME, KeyEvent.VK_END, KeyEvent.VK_PAGE_UP,
      KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_ESCAPE, KeyEvent.VK_DECIMAL};

  /**
   * The page must exist before the scroll pane wraps it, and fonts runs last because it measures
   * that page.
   */
  public WebStation() {
    setLayout(new BorderLayout());
    page = new T27page(this);
    scrollpane = new JScrollPane(page);
    add(scrollpane, BorderLayout.CENTER);
    add(infoImage, BorderLayout.SOUTH);
    setFocusable(true);
    // Without this the focus system would consume Tab and Shift+Tab, and they would never reach
    // keyPressed as TAB and REVERSETAB.
    setFocusTraversalKeysEnabled(false);
    addKeyListener(this);
    fonts();
  }

  // ---------------------------------------------------------------- fonts and layout

  public Font getMyFont(boolean bold, boolean italic) {
    // The style bits are ORed, so bold and italic give Font.BOLD | Font.ITALIC, which is 3.
    return new Font(fontName, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), regularTextSize);
  }

  public int getDefaultFontSize() {
    // A fixed value that does not follow RegularTextSize.
    return 12;
  }

  /** Measures the page and the info line again after a font or geometry change. */
  void fonts() {
    // Measuring first makes cols, cw, ch and ascent current before the info line is sized from
    // them.
    page.measure();
    infoImage.setFont(getMyFont(false, false));
    // The info line is as wide as a full text row, for example 80 columns of 8 pixels give 640
    // pixels, and one character high.
    infoImage.setMySize(page.cols * page.cw, page.ch, 1, page.ascent);
    infoImage.setVisible(showInfoLine);
    setBackground(backgroundColor);
    infoImage.setForeground(regularTextColor);
    updateInfo();
    revalidate();
    repaint();
  }

  /** The info line follows the cursor, the modes and the sessions. */
  void updateInfo() {
    // Stays at -1 for both sessions unless redundant; otherwise 1 means open, 2 pending or
    // opening, and 0 anything else.
    int[] odt = {-1, -1};
    if (redundant)
      for (int i = 0; i < 2; i++) {
        // A session that was never created counts as closed.
        int st = service[i] == null ? ConnectorService.DIALOG_CLOSED : service[i].getDialogState();
        odt[i] = st == ConnectorService.DIALOG_OPEN ? 1
            : st == ConnectorService.DIALOG_PENDING || st == ConnectorService.DIALOG_OPENING ? 2 : 0;
      }
    // caretPos holds the row in height and the column in width, both zero-based; the info line
    // shows them one-based, so height 0 and width 4 on page 0 appear as row 1, column 5, page 1.
    infoImage.setInfo(page.caretPos.height + 1, page.caretPos.width + 1, page.page + 1, insertMode,
        pageInsert, local, controlPending, controlStr, page.enq, page.forms, caps, xmitPending, false,
        '|', 0, false, odt[0], odt[1]);
  }

  public void repaint() {
    super.repaint();
    // Guards calls that come before the constructor has created page.
    if (page != null) {
      page.repaint();
      updateInfo();
    }
  }

  // ---------------------------------------------------------------- colours and styles

  static final String[] COLOR_NAMES = {"black", "blue", "cyan", "darkGray", "gray", "green",
      "lightGray", "magenta", "orange", "pink", "red", "white", "yellow"};
  static final Color[] COLORS = {Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray,
      Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red, Color.white,
      Color.yellow};

  /** A colour word of the command line: a colour name, or RGB in hex (RRGGBB, #RRGGBB, 0xRRGGBB). */
  public Color getColor(String word) {
    // Names match without regard to case, and the Gray names also match with an underscore, so
    // "LIGHT_GRAY" gives Color.lightGray.
    String w = word.trim();
    for (int i = 0; i < COLOR_NAMES.length; i++)
      if (COLOR_NAMES[i].equalsIgnoreCase(w) || COLOR_NAMES[i].replace("Gray", "_gray").equalsIgnoreCase(w))
        return COLORS[i];
    // After a leading # or 0x is removed, the rest is read as hex RGB, so "#FF8000" and "0xFF8000"
    // give the same colour, and the Color(int) constructor makes it opaque.
    if (w.startsWith("#"))
      w = w.substring(1);
    else if (w.toLowerCase().startsWith("0x"))
      w = w.substring(2);
    try {
      return new Color(Integer.parseInt(w, 16));
    } catch (NumberFormatException e) {
      // Anything that does not parse, including eight hex digits that overflow an int, yields the
      // current regular text colour rather than an error.
      return regularTextColor;
    }
  }

  /** A style word of the command line: PLAIN, BOLD, ITALIC, BOLDITALIC, or the style number. */
  public int getStyle(String word) {
    String w = word.trim().toUpperCase();
    try {
      // A number keeps only the BOLD and ITALIC bits, so "5" gives Font.BOLD (1) and "3" gives
      // both.
      return Integer.parseInt(w) & (Font.BOLD | Font.ITALIC);
    } catch (NumberFormatException e) {
      // Words are tested for containment, so "BOLDITALIC" gives 3, while "PLAIN" or an unknown
      // word gives Font.PLAIN.
      return (w.contains("BOLD") ? Font.BOLD : 0) | (w.contains("ITALIC") ? Font.ITALIC : 0);
    }
  }

  static String colorText(Color c) {
    // Six uppercase hex digits with the alpha dropped, such as "FFC800" for Color.orange; null
    // becomes the empty text, which apply reads back as null.
    return c == null ? "" : String.format("%06X", c.getRGB() & 0xFFFFFF);
  }

  // ---------------------------------------------------------------- the configuration as text

  public String getVersion() {
    // Written as the first line of the configuration; loadFromFile refuses text that does not
    // start with "Version".
    return "WebStation 13.0";
  }

  public boolean is13Plus() {
    return true;
  }

  /** The station's configuration: a Version line, then Name=value lines, keys and location. */
  public String traceInfo() {
    StringBuffer sb = new StringBuffer("Version=" + getVersion() + "\n");
    for (String[] s : SETTINGS) {
      // Values come from the fields by reflection; colours go out as hex and a null or unreadable
      // field as empty text, so every line has the form Name="value", such as Socket="0".
      Object v = fieldValue(s[1]);
      String t = v instanceof Color ? colorText((Color) v) : v == null ? "" : String.valueOf(v);
      sb.append(s[0]).append("=\"").append(t).append("\"\n");
    }
    // The key programs follow the settings, then the location line comes last.
    sb.append(progKeys.toString());
    // The frame's current position is copied into location first, so the text records where the
    // window is now.
    Frame f = frameOf();
    if (f != null)
      location = new Dimension(f.getX(), f.getY());
    sb.append("location=\"").append(location.width).append(',').append(location.height).append("\"\n");
    return sb.toString();
  }

  /** Sets the station from configuration text as traceInfo writes it; unknown names are passed by. */
  public void updateFromText(String text) {
    // Each line is handled on its own, so the order of lines only matters when a name appears
    // twice; then the later value wins.
    for (String row : text.split("\n")) {
      int eq = row.indexOf('=');
      // Lines with no '=' or with nothing before it are skipped.
      if (eq <= 0)
        continue;
      String name = row.substring(0, eq).trim();
      // Everything after the first '=' is the value, so a value may itself contain '='.
      String value = row.substring(eq + 1);
      // Removes the carriage return of text saved with CRLF line ends.
      if (value.endsWith("\r"))
        value = value.substring(0, value.length() - 1);
      // The length test keeps a lone quote from counting as both the opening and the closing one.
      if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
        value = value.substring(1, value.length() - 1);
      try {
        apply(name, value);
      } catch (Exception e) {
        // A value that fails is reported on the error stream and the remaining lines still apply.
        System.err.println("Configuration " + name + ": " + e);
      }
    }
    // Re-measuring once after every line has been set avoids depending on the order of size and
    // font lines.
    fonts();
  }

  private void apply(String name, String value) throws Exception {
    if (name.equals("location")) {
      String[] xy = value.split(",");
      // The value is "x,y"; a missing comma throws, and updateFromText reports it.
      location = new Dimension(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
      return;
    }
    // Setting names match without regard to case, so "socket" sets Socket.
    for (String[] s : SETTINGS)
      if (s[0].equalsIgnoreCase(name)) {
        Field f = field(s[1]);
        Class<?> t = f.getType();
        Object v;
        // Style settings accept words as well as numbers, so RegularTextStyle="BOLDITALIC" sets 3;
        // other ints must parse or the line fails.
        if (t == int.class)
          v = s[0].endsWith("TextStyle") ? getStyle(value) : Integer.parseInt(value.trim());
        else if (t == boolean.class)
          v = Boolean.valueOf(value.trim());
        else if (t == char.class) {
          // An empty value leaves the character unchanged; otherwise only its first character is
          // kept.
          if (value.isEmpty())
            return;
          v = value.charAt(0);
        } else if (t == Color.class)
          v = value.isEmpty() ? null : getColor(value);
        else
          v = value;
        // The setter name comes from the third column when present, else from the field name after
        // any "i18n.", so oDT uses setODT, hTTPServer uses setHTTPServer and i18n.SDOchar uses
        // setSDOchar.
        String setter = s.length > 2 ? s[2] : s[1].substring(s[1].indexOf('.') + 1);
        // getMethod finds only public setters whose parameter is exactly the field's type, so for
        // AltUS, whose field is a String, the String overload is the one chosen.
        Method m = getClass().getMethod("set" + Character.toUpperCase(setter.charAt(0)) + setter.substring(1), t);
        m.invoke(this, v);
        return;
      }
    // Names that are not settings are tried as key programs, prefix by prefix; "Scroll_Lock"
    // matches nothing after SC, S or C and is found only with the empty prefix, and a name that
    // matches under no prefix is ignored.
    for (String prefix : new String[] {"SC", "S", "C", ""}) {
      int vk = name.startsWith(prefix) ? keyCode(name.substring(prefix.length())) : 0;
      if (vk != 0) {
        // The S and C letters of the prefix give the Shift and Control state.
        setKeyProgram(vk, prefix.contains("S"), prefix.contains("C"), value);
        return;
      }
    }
  }

  /** The key code of a key name without its S, C or SC prefix (F1..F12, Enter, ...), or 0. */
  static int keyCode(String name) {
    for (int i = 0; i < KEY_NAMES.length; i++)
      if (name.equals(KEY_NAMES[i]))
        return KEY_CODES[i];
    // F1 to F12 map onto the consecutive VK_F codes, so F10 gives VK_F1 + 9; F0 and F13 or higher
    // match nothing.
    if (name.matches("F([1-9]|1[0-2])"))
      return KeyEvent.VK_F1 + Integer.parseInt(name.substring(1)) - 1;
    return 0;
  }

  private Field field(String path) throws NoSuchFieldException {
    // I18NAttrs fields must be public, as getField finds only those; the station's own fields may
    // have any access, but only those declared in WebStation itself.
    return path.startsWith("i18n.") ? I18NAttrs.class.getField(path.substring(5)) : WebStation.class.getDeclaredField(path);
  }

  private Object fieldValue(String path) {
    try {
      // Reads from the I18NAttrs object or from this station, as the path says; any failure gives
      // null, which traceInfo writes as empty text.
      return field(path).get(path.startsWith("i18n.") ? i18n : this);
    } catch (Exception e) {
      return null;
    }
  }

  /** The text of a station with every setting at its default. */
  public String getDefaultConfig() {
    // A new station holds every default, but its location is 0,0, so this station's location is
    // put back in its place.
    String s = new WebStation().traceInfo();
    return s.replaceFirst("location=\"[^\"]*\"", "location=\"" + location.width + "," + location.height + "\"");
  }

  public String getConfigFileName() {
    return "WebStation.cfg";
  }

  public String getConfigFileNamePath() {
    return configFileNamePath;
  }

  public void setConfigFileNamePath(String path) {
    // A null path is stored as empty text.
    configFileNamePath = path == null ? "" : path;
  }

  /** Writes this station's configuration to the file; "ok" or the reason it failed. */
  public String saveToFile(String name) {
    try {
      // Made absolute so getParentFile is not null for a bare file name; missing folders are then
      // created.
      File f = new File(name).getAbsoluteFile();
      f.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(f)) {
        // Written in the platform's default charset, which loadFromFile also uses to read it back.
        out.write(traceInfo().getBytes());
      }
      // The path is remembered only after the write succeeded.
      setConfigFileNamePath(f.getPath());
      return "ok";
    } catch (Exception e) {
      // Failures are returned as text instead of being thrown, so the caller can show them.
      return e.toString();
    }
  }

  /** Reads one station's configuration from the file; "ok" or the reason it was not loaded. */
  public String loadFromFile(String name) {
    try (FileInputStream in = new FileInputStream(name)) {
      String text = new String(in.readAllBytes());
      if (!text.startsWith("Version"))
        return res.getString("Bad_Config_File");
      // Only the text before the first occurrence of the marker line is applied; text without the
      // marker is applied whole.
      updateFromText(text.split("494A5F\n")[0]);
      // The path is remembered only when the text was accepted.
      setConfigFileNamePath(name);
      return "ok";
    } catch (Exception e) {
      return e.toString();
    }
  }

  // ---------------------------------------------------------------- frame, images, menus, help

  Frame frameOf() {
    Component c = this;
    // Walks up the parents until a Frame is reached, giving null when the station is in none.
    while (c != null && !(c instanceof Frame))
      c = c.getParent();
    return (Frame) c;
  }

  /** The Frame the station sits in (the shared root frame when it is in none). */
  public Frame getFrame() {
    Frame f = frameOf();
    // The fallback gives dialogs and message boxes an owner even when the station is not shown in
    // a frame.
    return f != null ? f : JOptionPane.getRootFrame();
  }

  /** An image from the class path. */
  public Image getLocalImage(String path, Component c) {
    URL u = getClass().getResource(path);
    return u == null ? null : c.getToolkit().getImage(u);
  }

  /** An image from a URL, a file or the class path; null when there is none. */
  public Image loadUpImage(String url) {
    if (url == null || url.trim().isEmpty())
      return null;
    try {
      // The class path is tried first; otherwise a value containing ":/" is read as a URL and any
      // other value as a file path.
      URL u = getClass().getResource(url);
      if (u == null)
        u = url.contains(":/") ? new URL(url) : new File(url).toURI().toURL();
      ImageIcon icon = new ImageIcon(u);
      // ImageIcon loads the image before returning, and only a fully loaded image is used, so a
      // missing or broken one gives null.
      return icon.getImageLoadStatus() == java.awt.MediaTracker.COMPLETE ? icon.getImage() : null;
    } catch (Exception e) {
      return null;
    }
  }

  /** The File submenu of the pop-up menu: in a tabbed frame that frame's, which writes every tab. */
  public JMenu getFileMenu() {
    Frame f = frameOf();
    // A station outside a tabbed frame gets the plain File menu.
    if (!(f instanceof WebStationFrameTabbed))
      return new FileMenu(res.getString("File"), this);
    TabMenu m = new TabMenu(res.getString("File"), this, (WebStationFrameTabbed) f);
    m.setWS(this);
    return m;
  }

  public Clipboard getClipboard() {
    return Toolkit.getDefaultToolkit().getSystemClipboard();
  }

  /** Shows the help page of that name from the program's help pages in a window. */
  public void help(String name) {
    URL u = getClass().getResource("/help/" + name);
    if (u == null)
      u = getClass().getResource("/help/" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
    try (java.io.InputStream in = u.openStream()) {
      // loaded whole before the window shows, so no layout meets a half-built page
      JEditorPane pane = new JEditorPane();
      pane.setContentType("text/html");
      pane.read(in, u);
      pane.setEditable(false);
      JFrame f = new JFrame(res.getString("Help") + " - " + name);
      f.getContentPane().add(new JScrollPane(pane));
      f.setSize(500, 400);
      f.setLocationRelativeTo(this);
      f.setVisible(true);
    } catch (Exception e) {
      showMessage(new String[] {res.getString("Help"), name + ": " + e});
    }
  }

  /** Prints the page on show through the print system: 1 text, 2 optimized, 3 full colour. */
  public void print(int style) {
    if (!printAllowed) {
      showMessage(new String[] {res.getString("Perror1"), res.getString("Perror2")});
      return;
    }
    try {
      PrinterJob job = PrinterJob.getPrinterJob();
      job.setPrintable(page.printable(style));
      // Nothing is printed when the user cancels the print dialog.
      if (job.printDialog())
        job.print();
    } catch (Exception e) {
      showMessage(new String[] {res.getString("Print"), e.toString()});
    }
  }

  public void showProperties() {
    // The dialog is built once and then shown again as it is, until hideProperties disposes of it.
    if (configDialog == null) {
      configDialog = new ConfigDialog(getFrame(), this, res.getString("WebStation_Properties"));
      // within the screen: the tabs' own scroll panes take what the screen cannot show; sized
      // before the window exists, so it never reports the full packed size
      java.awt.Rectangle r = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      java.awt.Dimension d = configDialog.getPreferredSize();
      // Each side is capped at the usable screen, so a preferred 900 by 1200 on a 1920 by 1040
      // screen becomes 900 by 1040.
      configDialog.setSize(Math.min(d.width, r.width), Math.min(d.height, r.height));
      configDialog.setLocationRelativeTo(this);
    }
    configDialog.setVisible(true);
  }

  public void hideProperties() {
    if (configDialog != null)
      configDialog.dispose();
    // Cleared so the next showProperties builds a new dialog from the current settings.
    configDialog = null;
    // Gives the keyboard focus back to the station so keys reach keyPressed again.
    requestFocusInWindow();
  }

  /** Applies what the properties dialog changed and lets the window follow the new size. */
  public void configurationChanged() {
    // The background image is reloaded in case its URL changed, then the page is measured again
    // and the window packs to the new preferred size.
    bgImage = loadUpImage(backgroundImageURL);
    fonts();
    java.awt.Window w = SwingUtilities.getWindowAncestor(this);
    if (w != null)
      w.pack();
  }

  void showMessage(String[] msgs) {
    MessageBox mb = new MessageBox(getFrame(), msgs);
    mb.pack();
    mb.setLocationRelativeTo(this);
    mb.setVisible(true);
  }

  /** A closed tab: its sessions end and its resources go; it reports nothing more. */
  public void destroy() {
    // Listeners go first, so the property changes that disconnect queues reach no one.
    for (java.beans.PropertyChangeListener l : getPropertyChangeListeners())
      removePropertyChangeListener(l);
    // disconnect marks both sessions as user-ended, so no reconnect starts while the tab closes.
    disconnect();
    for (TerminalService ts : service)
      if (ts != null)
        ts.removeConnectorListener(this);
    hideProperties();
    for (javax.swing.Timer t : reconnect)
      if (t != null)
        t.stop();
    // The page's blink timer would otherwise keep running after the tab has gone.
    if (page.blinkTimer != null)
      page.blinkTimer.stop();
  }

  public T27page getT27page() {
    return page;
  }

  public boolean isSelection() {
    return page.selStart != null;
  }

  void selectionChanged() {
    // Old is always the opposite of new, so the event fires every time.
    firePropertyChange("selection", !isSelection(), isSelection());
  }

  public void restoreCursor() {
    page.restoreCursor();
  }

  void beep() {
    if (beepEnabled)
      Toolkit.getDefaultToolkit().beep();
  }

  /** The scratch pad as the station's current settings fill it. */
  ScratchPad getScratchPad() {
    // A new scratch pad is built on each call, from the settings as they are then.
    return new ScratchPad(this);
  }

  // ---------------------------------------------------------------- connection

  public boolean isConnected() {
    return service[0] != null && service[0].getDialogState() == ConnectorService.DIALOG_OPEN
        || service[1] != null && service[1].getDialogState() == ConnectorService.DIALOG_OPEN;
  }

  /** Connects the station: its first session, and its second one in redundant mode. */
  public void connect() {
    connectRedundant(0);
    if (redundant)
      connectRedundant(1);
  }

  /** Opens session i (0 to Server/Socket/HTTPServer, 1 to Server2/Socket2/HTTPServer2). */
  public void connectRedundant(int i) {
    // Cleared first, so a later drop of this line may be reconnected; a session that is not closed
    // is left as it is.
    userDisconnect[i] = false;
    if (service[i] != null && service[i].getDialogState() != ConnectorService.DIALOG_CLOSED)
      return;
    TerminalService ts = new TerminalService();
    // Stored before connecting, so indexOf can map this session's events to i.
    service[i] = ts;
    try {
      ts.setINetAddress(i == 0 ? server : server2);
      ts.setPortNumber(i == 0 ? socket : socket2);
      ts.setHTTPTunnel(i == 0 ? hTTPServer : hTTPServer2);
      ts.setFramingProtocol(NXConnectorIDS.COMSOCK);
      ts.setEncodingName(i18n.encodingName);
      if (!i18n.encodingPackage.isEmpty())
        try {
          // The encoder class is loaded by name and built through its no-argument constructor; it
          // must implement Encoder.
          ts.setEncoder((Encoder) Class.forName(i18n.encodingPackage).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
          onError(new ErrorEvent(ts, res.getString("NoEncoding") + i18n.encodingPackage));
          // A missing or unsuitable encoder is reported through onError and stops this connect
          // before stateChanged runs.
          return;
        }
      if (!ts.setEncoding(NXConnectorIDS.USERENCODING))
        ts.setEncoding(NXConnectorIDS.SPECIALENCODING);
      ts.setToDisk(traceToDisk);
      ts.setLogging(trace);
      // The station name, initial window and encoder are passed only when set; every other setting
      // is passed on each connect.
      if (!stationName.isEmpty())
        ts.setSTATIONNAME(stationName);
      ts.setPAGELENGTH(linesPerPage);
      ts.setLINEWIDTH(charsPerLine);
      ts.setMAXINPUT(maxInput);
      ts.setMAXOUTPUT(maxOutput);
      ts.setMESSAGES(messages);
      ts.setINVISIBLE(invisible);
      ts.setSCROLLING(scrolling);
      ts.setCONTROLCHAR(String.valueOf(controlCharacter));
      ts.setCCENABLE(controlCharEnabled);
      ts.setETXVISIBLE(visibleETX);
      ts.setLOGOFFDISCONNECT(autoDisconnect);
      ts.setCHARACTERSET(i18n.socketCharacterSet);
      ts.setHOSTCCS(i18n.hostCharacterSet);
      if (!initialWindow.isEmpty())
        ts.setDEFAULTWINDOW(initialWindow);
      // The listener is added before connect, so no event from the new session is missed.
      ts.addConnectorListener(this);
      ts.connect(useSSL, uc, pw);
    } catch (IOException e) {
      // the connector has reported the failure through onError
    }
    stateChanged();
  }

  public void disconnect() {
    // Both indexes are ended even outside redundant mode; for a session never created, only the
    // flag is set.
    disconnect(0);
    disconnect(1);
  }

  /** Ends session i; it is not reconnected. */
  public void disconnect(int i) {
    // Set before the session closes, so onDisconnect and the retry timer both see it.
    userDisconnect[i] = true;
    if (reconnect[i] != null)
      reconnect[i].stop();
    if (service[i] != null)
      try {
        service[i].disconnect();
      } catch (IOException e) {
      }
    stateChanged();
  }

  int indexOf(Object src) {
    // Any source other than the second session counts as the first.
    return src == service[1] ? 1 : 0;
  }

  /** The session shown: the first one while it is up, else the second one when it is. */
  void chooseActive() {
    // For example, with the first session down and the second open this picks 1; with neither open
    // it falls back to 0.
    activeService = service[0] != null && service[0].getDialogState() == ConnectorService.DIALOG_OPEN ? 0
        : service[1] != null && service[1].getDialogState() == ConnectorService.DIALOG_OPEN ? 1 : 0;
  }

  void stateChanged() {
    // Runs on the event dispatch thread, so callers on any thread can use it.
    SwingUtilities.invokeLater(() -> {
      chooseActive();
      // Old is the opposite of new, so listeners hear the state each time; this also makes
      // chooseActive run before they read activeService.
      firePropertyChange("connected", !isConnected(), isConnected());
      if (redundant)
        firePropertyChange("redundant", false, true);
      if (advMenu != null)
        advMenu.stateChanged();
      updateInfo();
    });
  }

  public void onConnect(ConnectEvent evt) {
    int i = indexOf(evt.getSource());
    // A connect made by the retry timer stops that timer.
    if (reconnect[i] != null)
      reconnect[i].stop();
    if (!initialDataMsg.isEmpty())
      send(i, initialDataMsg);
    stateChanged();
  }

  public void onDisconnect(DisconnectEvent evt) {
    int i = indexOf(evt.getSource());
    TerminalService ts = service[i];
    // The host's ENDCONN leaves the dialog in state 0; a lost line, like the user's disconnect
    // (told apart by userDisconnect), closes it through disconnect, which leaves state 4.
    boolean dropped = ts != null && ts.getDialogState() != ConnectorService.DIALOG_CLOSED;
    SwingUtilities.invokeLater(() -> {
      // The keyboard unlocks, since no answer to a pending transmit can arrive on a line that went
      // down.
      xmitPending = false;
      if (dropped && autoReconnect && !userDisconnect[i])
        startReconnect(i);
    });
    stateChanged();
  }

  void startReconnect(int i) {
    if (reconnect[i] == null) {
      // The interval is in seconds with a floor of one, so 30 gives 30000 ms and 0 or less gives
      // 1000 ms.
      reconnect[i] = new javax.swing.Timer(Math.max(1, autoReconnectInterval) * 1000, e -> {
        // Stops retrying once the user has disconnected or the session is open again.
        if (userDisconnect[i] || service[i] != null && service[i].getDialogState() == ConnectorService.DIALOG_OPEN)
          reconnect[i].stop();
        else {
          // The old session is detached and cleared, since connectRedundant returns early for any
          // session that is not closed.
          if (service[i] != null)
            service[i].removeConnectorListener(this);
          service[i] = null;
          connectRedundant(i);
        }
      });
    }
    // The delay is set again on each start, so a changed interval takes effect.
    reconnect[i].setDelay(Math.max(1, autoReconnectInterval) * 1000);
    reconnect[i].restart();
  }

  public void onReceive(ReceiveEvent evt) {
    TerminalService ts = (TerminalService) evt.getSource();
    String text;
    try {
      // A read that fails or yields null shows nothing.
      text = ts.getText();
    } catch (IOException e) {
      return;
    }
    if (text == null)
      return;
    if (trace)
      ts.log.logIt("Received: " + text);
    int i = indexOf(ts);
    SwingUtilities.invokeLater(() -> {
      // Text arriving on the inactive session is dropped without being shown.
      if (i != activeService)
        return;
      page.receive(text);
      // The reply to a transmit unlocks the keyboard; with StayInRcv off the station then goes to
      // local mode.
      if (xmitPending) {
        xmitPending = false;
        if (!stayInRcv)
          local = true;
      }
      updateInfo();
    });
  }

  public void onError(ErrorEvent evt) {
    int i = indexOf(evt.getSource());
    // The message text is taken now, on the calling thread, before invokeLater runs.
    String msg = evt.toString();
    SwingUtilities.invokeLater(() -> {
      // Errors are not shown while one is already on screen or while the session's retry timer
      // runs.
      if (errorShowing || reconnect[i] != null && reconnect[i].isRunning())
        return;
      errorShowing = true;
      showMessage(new String[] {res.getString("Session_error:"), msg});
      errorShowing = false;
    });
  }

  /** Sends text to the host through session i. */
  void send(int i, String text) {
    TerminalService ts = service[i];
    // Text for a missing or not yet open session is not sent; the beep is the only sign.
    if (ts == null || ts.getDialogState() != ConnectorService.DIALOG_OPEN) {
      beep();
      return;
    }
    try {
      if (trace)
        ts.log.logIt("Sent: " + text);
      ts.setText(text);
    } catch (IOException e) {
      // the connector has reported it through onError
    }
  }

  /** Answers the host (a scratch pad read) through the active session. */
  void reply(String text) {
    send(activeService, text);
  }

  // ---------------------------------------------------------------- keyboard

  public void keyPressed(KeyEvent e) {
    // Reset on every press, since keyTyped reads it to decide whether to type the character.
    keyDone = false;
    int k = e.getKeyCode();
    // A programmed key comes before any built-in meaning of the same key.
    String prog = progKeys.getKeyString(k, e.isShiftDown(), e.isControlDown());
    if (prog.length() > 0) {
      runProgram(prog);
      keyDone = true;
    } else {
      int f = 0;
      switch (k) {
        case KeyEvent.VK_UP: f = ProgKeys.CURSORUP; break;
        case KeyEvent.VK_DOWN: f = ProgKeys.CURSORDOWN; break;
        // Backspace only moves the cursor left; it does not delete.
        case KeyEvent.VK_LEFT: case KeyEvent.VK_BACK_SPACE: f = ProgKeys.CURSORLEFT; break;
        case KeyEvent.VK_RIGHT: f = ProgKeys.CURSORRIGHT; break;
        case KeyEvent.VK_TAB: f = e.isShiftDown() ? ProgKeys.REVERSETAB : ProgKeys.TAB; break;
        case KeyEvent.VK_ENTER: f = ProgKeys.RETURN; break;
        // Caps Lock switches the station's own caps flag, whatever the keyboard's lock state is.
        case KeyEvent.VK_CAPS_LOCK: f = caps ? ProgKeys.CAPLOCKOFF : ProgKeys.CAPLOCKON; break;
        default:
          // Control combinations without Alt type nothing, while combinations with Alt still type
          // their character.
          if (e.isControlDown() && !e.isAltDown())
            keyDone = true;
      }
      if (f != 0) {
        function(f);
        keyDone = true;
      }
    }
    if (keyDone)
      e.consume();
  }

  public void keyTyped(KeyEvent e) {
    char c = e.getKeyChar();
    // Only printable characters are typed: from 0x20 upward, except 0x7F and undefined characters.
    if (!keyDone && c != KeyEvent.CHAR_UNDEFINED && c >= 0x20 && c != 0x7f)
      type(c);
    keyDone = false;
    e.consume();
  }

  public void keyReleased(KeyEvent e) {
  }

  /** Runs a key program: function characters run their function, the others are typed. */
  void runProgram(String prog) {
    for (int i = 0; i < prog.length(); i++) {
      char c = prog.charAt(i);
      // Function codes travel in key strings as 0xE000 plus the code, so the character 0xE000 + f
      // runs function(f) and every other character is typed.
      if (c >= 0xe000 + ProgKeys.KEYFUNCSTART && c <= 0xe000 + ProgKeys.KEYFUNCEND)
        function(c - 0xe000);
      else
        type(c);
    }
  }

  /**
   * Whether the keyboard waits for the host's answer to a transmit: until it arrives, or until the
   * host reports input allowed.
   */
  boolean locked() {
    TerminalService ts = service[activeService];
    // The host's input-allowed state also ends the lock, even before its text arrives.
    if (xmitPending && ts != null && ts.inputAllowed)
      xmitPending = false;
    return xmitPending;
  }

  /** Types one character at the cursor, as the keyboard does. */
  void type(char c) {
    if (locked()) {
      beep();
      return;
    }
    if (controlPending) {
      // the key after CONTROL (or the control character) enters its control code; the control
      // character twice enters itself
      controlPending = false;
      // With '?' as the control character: '?' then 'c' enters "^C" and the code 0x03; '?' twice
      // enters '?' itself; after the CONTROL function, a '?' enters 0x1F.
      if (c == controlCharacter && controlStr.equals("" + c))
        controlStr = "";
      else {
        controlStr = "^" + Character.toUpperCase(c);
        c = (char) (Character.toUpperCase(c) & 0x1F);
      }
    } else if (controlCharEnabled && c == controlCharacter) {
      controlPending = true;
      controlStr = "" + c;
      updateInfo();
      return;
    } else
      controlStr = "";
    // Uppercasing comes after the control step, so it applies to control codes too, where it
    // changes nothing.
    if (lowerCaseLockedOut || caps)
      c = Character.toUpperCase(c);
    int l = page.caretPos.height, col = page.caretPos.width;
    // A protected or unusable position takes nothing and beeps.
    if (!page.editable(l, col)) {
      beep();
      updateInfo();
      return;
    }
    if (insertMode)
      page.insertChar(c, 0);
    else
      page.line(l).setCharAt(col, c, page.attrAt(l, col) & (T27page.FIELD | T27page.RIGHTJUST));
    page.advance();
    // In forms mode the cursor skips to the next field once advancing has taken it out of one.
    if (page.forms && autoFormFieldAdvance && !page.isField(page.caretPos.height, page.caretPos.width))
      page.nextField(page.caretPos, true);
    repaint();
  }

  /** Runs one of the terminal's functions (the ProgKeys codes). */
  void function(int f) {
    T27page p = page;
    Dimension pos = p.caretPos;
    switch (f) {
      // Clearing the page also leaves forms mode.
      case ProgKeys.CLEARHOME: p.clearPage(); p.forms = false; p.home(); break;
      case ProgKeys.INSERTCHAR:
        // With InsertKeyInsertsSpace the key inserts a blank at an editable position; without it
        // the key toggles insert mode.
        if (insertSpace) {
          if (p.editable(pos.height, pos.width))
            p.insertChar(' ', 0);
        } else
          insertMode = !insertMode;
        break;
      // Inserting and deleting lines are ignored in forms mode.
      case ProgKeys.INSERTLINE: if (!p.forms) p.insertLine(); break;
      case ProgKeys.DELETECHAR: if (p.editable(pos.height, pos.width)) p.deleteChar(); break;
      case ProgKeys.DELETELINE: if (!p.forms) p.deleteLine(); break;
      case ProgKeys.CLEAREOL: p.clearToEnd(false); break;
      case ProgKeys.CLEAREOP: p.clearToEnd(true); break;
      case ProgKeys.ROLLDOWN: p.rollDown(); break;
      case ProgKeys.ROLLUP: p.rollUp(); break;
      case ProgKeys.MOVEDOWN: p.moveLine(1); break;
      case ProgKeys.MOVEUP: p.moveLine(-1); break;
      // Both forms switches do nothing when DisableFormsToggle is set.
      case ProgKeys.ENABLEFORMS: if (!disableFormsToggle) p.setForms(true); break;
      case ProgKeys.DISABLEFORMS: if (!disableFormsToggle) p.forms = false; break;
      case ProgKeys.ALIGN: p.align(); break;
      // Clearing controlStr means the next character becomes a control code even when it is the
      // control character itself.
      case ProgKeys.CONTROL: controlPending = true; controlStr = ""; break;
      case ProgKeys.SPECIFY: specify(); break;
      case ProgKeys.LOCAL: local = true; break;
      case ProgKeys.RECEIVE: local = false; break;
      // TRANSMIT sends the line or the page as LineAtATimeXmit says; LINEXMIT always sends the
      // line.
      case ProgKeys.TRANSMIT: case ProgKeys.TRANSMIT2: transmit(lineAtATimeXmit); break;
      case ProgKeys.LINEXMIT: transmit(true); break;
      case ProgKeys.HOME: p.home(); break;
      case ProgKeys.TAB: p.tab(true); break;
      case ProgKeys.REVERSETAB: p.tab(false); break;
      case ProgKeys.CAPLOCKON: caps = true; break;
      case ProgKeys.CAPLOCKOFF: caps = false; break;
      case ProgKeys.RETURN: ret(false); break;
      case ProgKeys.RETURNCTRL: ret(true); break;
      // Each zero goes through type, so the lock, protection and insert mode apply to every one.
      case ProgKeys.DOUBLE0: type('0'); type('0'); break;
      case ProgKeys.TRIPLE0: type('0'); type('0'); type('0'); break;
      case ProgKeys.CURSORUP: p.cursorUp(); break;
      case ProgKeys.CURSORDOWN: p.cursorDown(); break;
      case ProgKeys.CURSORRIGHT: p.advance(); break;
      case ProgKeys.CURSORLEFT: p.cursorLeft(); break;
      case ProgKeys.SCROLLDOWN: case ProgKeys.SCROLLUP: {
        java.awt.Rectangle r = scrollpane.getViewport().getViewRect();
        // Scrolls by one character height and never above the top, so with ch 16 a scroll up from
        // y 0 stays at 0.
        r.y += f == ProgKeys.SCROLLDOWN ? p.ch : -p.ch;
        p.scrollRectToVisible(new java.awt.Rectangle(r.x, Math.max(0, r.y), r.width, r.height));
        break;
      }
      case ProgKeys.PREVPAGE: p.showPage(p.page - 1); break;
      case ProgKeys.NEXTPAGE: p.showPage(p.page + 1); break;
      case ProgKeys.ENDOFLINE: p.endOfLine(); break;
      case ProgKeys.ETX: type(T27page.ETX); break;
      case ProgKeys.GS: type(T27page.GS); break;
      // The selection is copied before it is cut.
      case ProgKeys.CUT: p.Copy(); p.Cut(); break;
      case ProgKeys.COPY: p.Copy(); break;
      case ProgKeys.PASTE: p.Paste(); break;
      default: break;
    }
    // Every function ends with a repaint, which also refreshes the info line.
    repaint();
  }

  /**
   * RETURN: to the start of the line, and down a line when KeyboardCRCausesLF (with a visible CR
   * when DisplayCRFromKeyboard); in forms mode ExitField moves to the next field, NextLine to the
   * next line. With control it enters the CR into the text.
   */
  void ret(boolean control) {
    T27page p = page;
    if (p.forms && !control) {
      // With ReturnKeyInForms 0 the key goes to the next field; otherwise to the start of the next
      // line, then on to a field if that line begins outside one.
      if (retKeyInForms == 0)
        p.nextField(p.caretPos, true);
      else {
        p.caretPos = new Dimension(0, p.caretPos.height);
        p.newLine();
        if (!p.isField(p.caretPos.height, 0))
          p.nextField(p.caretPos, true);
      }
      return;
    }
    // The CR is written with no attributes, and only where the position takes text.
    if ((control || displayCRFromKeyboard) && p.editable(p.caretPos.height, p.caretPos.width))
      p.line(p.caretPos.height).setCharAt(p.caretPos.width, T27page.CR, 0);
    p.caretPos.width = 0;
    if (keyboardCRCausesLF)
      p.newLine();
  }

  /**
   * TRANSMIT: sends what the page holds for the host (T27page.transmitText), at most MaxInput
   * characters, with ETX, through the active session; the keyboard stays locked until the host
   * answers. Refused in local mode.
   */
  void transmit(boolean line) {
    if (local || locked()) {
      beep();
      return;
    }
    String text = page.transmitText(line);
    // Leaves room for the ETX, so MaxInput 2500 sends at most 2499 characters plus ETX; a MaxInput
    // of 0 or less sends only the ETX.
    if (text.length() > maxInput - 1)
      text = text.substring(0, Math.max(0, maxInput - 1));
    // The enquiry mark is cleared even when the session turns out not to be open.
    page.enq = false;
    TerminalService ts = service[activeService];
    if (ts == null || ts.getDialogState() != ConnectorService.DIALOG_OPEN) {
      beep();
      return;
    }
    // Set before sending, so the reply's onReceive finds the keyboard locked and unlocks it.
    xmitPending = true;
    send(activeService, text + T27page.ETX);
  }

  /**
   * SPECIFY: sends the cursor position (row then column, zero-based) as 0x20 + the number, or as two
   * hex digits each when SpcfyKeySendsHex, the page first when SpcfyKeySendsPage; then ETX.
   */
  void specify() {
    // Row 2 and column 10 go out as the characters 0x22 and 0x2A, or as "02" and "0A" with
    // SpcfyKeySendsHex.
    int[] v = spcfyKeySendsPage ? new int[] {page.page, page.caretPos.height, page.caretPos.width}
        : new int[] {page.caretPos.height, page.caretPos.width};
    StringBuffer sb = new StringBuffer();
    for (int x : v)
      sb.append(spcfyKeySendsHex ? String.format("%02X", x) : String.valueOf((char) (0x20 + x)));
    // The text is built first, but nothing is sent in local mode or without an open active
    // session.
    if (local || service[activeService] == null || service[activeService].getDialogState() != ConnectorService.DIALOG_OPEN) {
      beep();
      return;
    }
    xmitPending = true;
    send(activeService, sb.toString() + T27page.ETX);
  }

  /** forms(-1) toggles forms mode (unless DisableFormsToggle), 0 turns it off, 1 on. */
  public void forms(int on) {
    if (on < 0) {
      if (disableFormsToggle)
        return;
      // Toggling is refused under DisableFormsToggle, while an explicit on or off is always
      // obeyed.
      page.setForms(!page.forms);
    } else
      page.setForms(on == 1);
    repaint();
  }

  void setLocal(boolean l) {
    local = l;
  }

  // ---------------------------------------------------------------- key programs

  public void setKeyProgram(int vk, boolean shift, boolean ctrl, String text) {
    // The key text is converted by ProgKeys before it is stored for that key and modifier state.
    progKeys.setKeyString(vk, shift, ctrl, progKeys.getIntKeyText(text));
  }

  public ProgKeys getProgKeys() {
    return progKeys;
  }

  public void setProgKeys(ProgKeys pk) {
    progKeys = pk;
  }

  // ---------------------------------------------------------------- page geometry

  public int getLinesPerPage() { return linesPerPage; }
  /**
   * Each geometry setter keeps its value at 1 or more and resizes the page at once.
   */
  public void setLinesPerPage(int n) { linesPerPage = Math.max(1, n); geometry(); }
  public int getCharsPerLine() { return charsPerLine; }
  public void setCharsPerLine(int n) { charsPerLine = Math.max(1, n); geometry(); }
  public int getNumberOfPages() { return numberOfPages; }
  /**
   * Pages stay within 1 to 24, so 30 becomes 24 and 0 becomes 1.
   */
  public void setNumberOfPages(int n) { numberOfPages = Math.max(1, Math.min(n, 24)); geometry(); }

  void geometry() {
    // Returns when called before the constructor has created page.
    if (page == null)
      return;
    // The page is resized before fonts measures it, so the info line follows the new width.
    page.resize(numberOfPages, linesPerPage, charsPerLine);
    fonts();
  }

  public int getRegularTextSize() { return regularTextSize; }

  public void setRegularTextSize(int n) {
    int old = regularTextSize;
    // The size is at least 1; the change event is not sent when the value did not change.
    regularTextSize = Math.max(1, n);
    fonts();
    firePropertyChange("RegularTextSize", old, regularTextSize);
  }

  public boolean isBestFit() { return bestFit; }

  public void setBestFit(boolean b) {
    boolean old = bestFit;
    bestFit = b;
    // Only the change event follows; nothing is measured again here.
    firePropertyChange("bestFit", old, b);
  }

  public String getFontName() { return fontName; }
  public void setFontName(String n) { fontName = n; fonts(); }
  public int getUserLeading() { return userLeading; }
  /**
   * Leading stays within 0 to 30 pixels.
   */
  public void setUserLeading(int n) { userLeading = Math.max(0, Math.min(30, n)); fonts(); }

  // ---------------------------------------------------------------- colours, styles, looks

  public Color getBackgroundColor() { return backgroundColor; }
  /**
   * The background and regular text colours go through fonts, which sets them on the panel and the
   * info line; the other colours only need a repaint.
   */
  public void setBackgroundColor(Color c) { backgroundColor = c; fonts(); }
  public Color getRegularTextColor() { return regularTextColor; }
  public void setRegularTextColor(Color c) { regularTextColor = c; fonts(); }
  public Color getBrightTextColor() { return brightTextColor; }
  public void setBrightTextColor(Color c) { brightTextColor = c; repaint(); }
  public Color getBlinkTextColor() { return blinkTextColor; }
  public void setBlinkTextColor(Color c) { blinkTextColor = c; repaint(); }
  public Color getReverseTextColor() { return reverseTextColor; }
  public void setReverseTextColor(Color c) { reverseTextColor = c; repaint(); }
  public Color getReverseBlinkTextColor() { return reverseBlinkTextColor; }
  public void setReverseBlinkTextColor(Color c) { reverseBlinkTextColor = c; repaint(); }
  public Color getReverseBrightTextColor() { return reverseBrightTextColor; }
  public void setReverseBrightTextColor(Color c) { reverseBrightTextColor = c; repaint(); }
  public Color getBlinkBrightTextColor() { return blinkBrightTextColor; }
  public void setBlinkBrightTextColor(Color c) { blinkBrightTextColor = c; repaint(); }
  public Color getBlinkReverseBrightTextColor() { return blinkReverseBrightTextColor; }
  public void setBlinkReverseBrightTextColor(Color c) { blinkReverseBrightTextColor = c; repaint(); }
  public Color getControlForegroundColor() { return controlForegroundColor; }
  public void setControlForegroundColor(Color c) { controlForegroundColor = c; repaint(); }
  public Color getControlBackgroundColor() { return controlBackgroundColor; }
  public void setControlBackgroundColor(Color c) { controlBackgroundColor = c; repaint(); }
  public void setControlProtectedBackground(Color c) { controlProtectedBackground = c; repaint(); }
  public Color getSelectBackgroundColor() { return selectBackgroundColor; }
  public void setSelectBackgroundColor(Color c) { selectBackgroundColor = c; repaint(); }
  public Color getSelectForegroundColor() { return selectForegroundColor; }
  public void setSelectForegroundColor(Color c) { selectForegroundColor = c; repaint(); }
  public int getRegularTextStyle() { return regularTextStyle; }
  public void setRegularTextStyle(int s) { regularTextStyle = s; repaint(); }
  public int getBrightTextStyle() { return brightTextStyle; }
  public void setBrightTextStyle(int s) { brightTextStyle = s; repaint(); }
  public int getBlinkTextStyle() { return blinkTextStyle; }
  public void setBlinkTextStyle(int s) { blinkTextStyle = s; repaint(); }
  public int getReverseTextStyle() { return reverseTextStyle; }
  public void setReverseTextStyle(int s) { reverseTextStyle = s; repaint(); }
  public boolean isTrueReverse() { return trueReverse; }
  public void setTrueReverse(boolean b) { trueReverse = b; repaint(); }
  public boolean isReverseVideo() { return reverseVideo; }
  public void setReverseVideo(boolean b) { reverseVideo = b; repaint(); }
  public String getBackgroundImageURL() { return backgroundImageURL; }
  /**
   * The image is loaded as soon as its URL is set; a URL that loads nothing leaves bgImage null.
   */
  public void setBackgroundImageURL(String u) { backgroundImageURL = u; bgImage = loadUpImage(u); repaint(); }
  public String getBackgroundImageAlignment() { return backgroundImageAlignment; }
  public void setBackgroundImageAlignment(String a) { backgroundImageAlignment = a; repaint(); }
  public boolean isShowBackgroundImage() { return showBackgroundImage; }
  public void setShowBackgroundImage(boolean b) { showBackgroundImage = b; repaint(); }
  public boolean isShowInfoLine() { return showInfoLine; }
  /**
   * Showing or hiding the info line goes through fonts, which sets its visibility and lays the
   * panel out again.
   */
  public void setShowInfoLine(boolean b) { showInfoLine = b; fonts(); }
  public boolean isShowFieldBorders() { return showFieldBorders; }
  public void setShowFieldBorders(boolean b) { showFieldBorders = b; repaint(); }
  public boolean isFormsDelimetersVisible() { return formsDelimetersVisible; }
  public void setFormsDelimetersVisible(boolean b) { formsDelimetersVisible = b; repaint(); }
  public boolean isShowAllChars() { return showAllChars; }
  public void setShowAllChars(boolean b) { showAllChars = b; repaint(); }
  public int getCursorStyle() { return cursorStyle; }
  public void setCursorStyle(int s) { cursorStyle = s; repaint(); }
  public boolean isCursorVisible() { return cursorVisible; }
  public void setCursorVisible(boolean b) { cursorVisible = b; repaint(); }
  public boolean isCursorBlinking() { return cursorBlinking; }
  /**
   * The cursor is switched on, so changing blinking never leaves it hidden.
   */
  public void setCursorBlinking(boolean b) { cursorBlinking = b; page.cursorOn = true; repaint(); }
  public int getPrintStyle() { return printStyle; }
  /**
   * Only stored; print takes its style as an argument.
   */
  public void setPrintStyle(int s) { printStyle = s; }

  // ---------------------------------------------------------------- connection settings

  public String getServer() { return server; }
  /**
   * The connection setters only store their value; it reaches a session at its next
   * connectRedundant.
   */
  public void setServer(String s) { server = s; }
  public String getServer2() { return server2; }
  public void setServer2(String s) { server2 = s; }
  public int getSocket() { return socket; }
  public void setSocket(int s) { socket = s; }
  public int getSocket2() { return socket2; }
  public void setSocket2(int s) { socket2 = s; }
  public String getHTTPServer() { return hTTPServer; }
  public void setHTTPServer(String s) { hTTPServer = s; }
  public String getHTTPServer2() { return hTTPServer2; }
  public void setHTTPServer2(String s) { hTTPServer2 = s; }
  public boolean isUseSSL() { return useSSL; }
  public void setUseSSL(boolean b) { useSSL = b; }
  public String getStationName() { return stationName; }
  public void setStationName(String s) { stationName = s; }
  public String getInitialWindow() { return initialWindow; }
  public void setInitialWindow(String s) { initialWindow = s; }
  public String getInitialDataMsg() { return initialDataMsg; }
  public void setInitialDataMsg(String s) { initialDataMsg = s; }
  public String getMessages() { return messages; }
  /**
   * Stored in upper case.
   */
  public void setMessages(String s) { messages = s.toUpperCase(); }
  public int getMaxInput() { return maxInput; }
  public void setMaxInput(int n) { maxInput = n; }
  public int getMaxOutput() { return maxOutput; }
  public void setMaxOutput(int n) { maxOutput = n; }
  public boolean isAutoConnect() { return autoConnect; }
  public void setAutoConnect(boolean b) { autoConnect = b; }
  public boolean isAutoDisconnect() { return autoDisconnect; }
  public void setAutoDisconnect(boolean b) { autoDisconnect = b; }
  public boolean isAutoReconnect() { return autoReconnect; }
  public void setAutoReconnect(boolean b) { autoReconnect = b; }
  public int getAutoReconnectInterval() { return autoReconnectInterval; }
  public void setAutoReconnectInterval(int n) { autoReconnectInterval = n; }
  public boolean isODT() { return oDT; }
  public void setODT(boolean b) { oDT = b; }
  public boolean isRedundant() { return redundant; }
  /**
   * Redundant mode changes what the info line shows for the sessions, so it is refreshed at once.
   */
  public void setRedundant(boolean b) { redundant = b; updateInfo(); }
  public boolean isTrace() { return trace; }

  public void setTrace(boolean b) {
    trace = b;
    // Tracing changes also reach sessions that already exist.
    for (TerminalService ts : service)
      if (ts != null)
        ts.setLogging(b);
  }

  public boolean isTraceToDisk() { return traceToDisk; }

  public void setTraceToDisk(boolean b) {
    traceToDisk = b;
    // Logging to disk also changes on sessions that already exist.
    for (TerminalService ts : service)
      if (ts != null)
        ts.setToDisk(b);
  }

  public void setScrolling(boolean b) { scrolling = b; }
  boolean isScrolling() { return scrolling; }
  public void setInvisible(boolean b) { invisible = b; }
  public void setUC(String s) { uc = s; }
  public void setPW(String s) { pw = s; }

  // ---------------------------------------------------------------- terminal settings

  public int getCrInterpretation() { return crInterpretation; }
  public void setCrInterpretation(int n) { crInterpretation = n; }
  public int getLfInterpretation() { return lfInterpretation; }
  public void setLfInterpretation(int n) { lfInterpretation = n; }
  public int getDc1Function() { return dc1Function; }
  public void setDc1Function(int n) { dc1Function = n; }
  public int getDc2Function() { return dc2Function; }
  public void setDc2Function(int n) { dc2Function = n; }
  public boolean isSohClearsScreen() { return sohClearsScreen; }
  public void setSohClearsScreen(boolean b) { sohClearsScreen = b; }
  public boolean isSohExitsForms() { return sohExitsForms; }
  public void setSohExitsForms(boolean b) { sohExitsForms = b; }
  public boolean isVisibleETX() { return visibleETX; }
  public void setVisibleETX(boolean b) { visibleETX = b; }
  public boolean isAdvanceETX() { return advanceETX; }
  public void setAdvanceETX(boolean b) { advanceETX = b; }
  public boolean isDisplayCRFromKeyboard() { return displayCRFromKeyboard; }
  public void setDisplayCRFromKeyboard(boolean b) { displayCRFromKeyboard = b; }
  public void setDisplayCRFromDatacom(boolean b) { displayCRFromDatacom = b; }
  boolean isDisplayCRFromDatacom() { return displayCRFromDatacom; }
  public boolean isKeyboardCRCausesLF() { return keyboardCRCausesLF; }
  public void setKeyboardCRCausesLF(boolean b) { keyboardCRCausesLF = b; }
  public int getTabSize() { return tabSize; }
  /**
   * A tab size below 1 becomes 1.
   */
  public void setTabSize(int n) { tabSize = Math.max(1, n); }
  public boolean isBeepEnabled() { return beepEnabled; }
  public void setBeepEnabled(boolean b) { beepEnabled = b; }
  public boolean isLineAtATimeXmit() { return lineAtATimeXmit; }
  public void setLineAtATimeXmit(boolean b) { lineAtATimeXmit = b; }
  public boolean isXmitPageInForms() { return xmitPageInForms; }
  public void setXmitPageInForms(boolean b) { xmitPageInForms = b; }
  public boolean isLowerCaseLockedOut() { return lowerCaseLockedOut; }
  public void setLowerCaseLockedOut(boolean b) { lowerCaseLockedOut = b; }
  public boolean isMobileHomeEnabled() { return mobileHomeEnabled; }
  public void setMobileHomeEnabled(boolean b) { mobileHomeEnabled = b; }
  public boolean isSpcfyKeySendsHex() { return spcfyKeySendsHex; }
  public void setSpcfyKeySendsHex(boolean b) { spcfyKeySendsHex = b; }
  public boolean isSpcfyKeySendsPage() { return spcfyKeySendsPage; }
  public void setSpcfyKeySendsPage(boolean b) { spcfyKeySendsPage = b; }
  public char getControlCharacter() { return controlCharacter; }
  public void setControlCharacter(char c) { controlCharacter = c; }
  public boolean isControlCharEnabled() { return controlCharEnabled; }
  public void setControlCharEnabled(boolean b) { controlCharEnabled = b; }
  public boolean isStayInRcv() { return stayInRcv; }
  public void setStayInRcv(boolean b) { stayInRcv = b; }
  public boolean isAutoFormFieldAdvance() { return autoFormFieldAdvance; }
  public void setAutoFormFieldAdvance(boolean b) { autoFormFieldAdvance = b; }
  public boolean isTabSelectsFieldText() { return tabSelectsFieldText; }
  public void setTabSelectsFieldText(boolean b) { tabSelectsFieldText = b; }
  public boolean isDisableFormsToggle() { return disableFormsToggle; }
  public void setDisableFormsToggle(boolean b) { disableFormsToggle = b; }
  public int getRetKeyInForms() { return retKeyInForms; }
  public void setRetKeyInForms(int n) { retKeyInForms = n; }
  public boolean isInsertSpace() { return insertSpace; }
  public void setInsertSpace(boolean b) { insertSpace = b; }
  public boolean isPageInsert() { return pageInsert; }
  public void setPageInsert(boolean b) { pageInsert = b; updateInfo(); }
  public boolean isAltDelimiter() { return altDelimiter; }
  public void setAltDelimiter(boolean b) { altDelimiter = b; }
  public String getAltUS() { return altUS; }
  /**
   * Only the first character is kept, and empty text leaves the delimiter as it was; the char
   * overload stores the character as text.
   */
  public void setAltUS(String s) { if (s.length() > 0) altUS = s.substring(0, 1); }
  public void setAltUS(char c) { altUS = String.valueOf(c); }
  public String getAltRS() { return altRS; }
  public void setAltRS(String s) { if (s.length() > 0) altRS = s.substring(0, 1); }
  public void setAltRS(char c) { altRS = String.valueOf(c); }

  // ---------------------------------------------------------------- titles and tabs

  public String getFrameTitle() { return frameTitle; }
  public void setFrameTitle(String s) { frameTitle = s; }
  public String getTabName() { return tabName; }
  /**
   * A null name is stored as empty text.
   */
  public void setTabName(String s) { tabName = s == null ? "" : s; }
  public boolean getTabbed() { return tabbed; }
  public void setTabbed(boolean b) { tabbed = b; }

  // ---------------------------------------------------------------- internationalization

  public void setLanguage(String s) { i18n.language = s; }
  public void setEncodingName(String s) { i18n.encodingName = s; }
  public void setEncodingPackage(String s) { i18n.encodingPackage = s; }
  public void setHostCharacterSet(String s) { i18n.hostCharacterSet = s; }
  public void setSocketCharacterSet(String s) { i18n.socketCharacterSet = s; }
  public void setUsesSDOEDO(boolean b) { i18n.usesSDOEDO = b; }
  boolean isUsesSDOEDO() { return i18n.usesSDOEDO; }
  /**
   * Named after the third SETTINGS column, so the XmitSDOEDO line sets i18n.xmitSDOEDO through
   * this method.
   */
  public void setXmitEDOSDO(boolean b) { i18n.xmitSDOEDO = b; }
  boolean isXmitEDOSDO() { return i18n.xmitSDOEDO; }
  public void setOverwriteBytes(boolean b) { i18n.overwriteBytes = b; }
  public void setAutoDeleteEDOSDO(boolean b) { i18n.autoDeleteEDOSDO = b; }
  public void setSDOchar(char c) { i18n.SDOchar = c; }
  public void setEDOchar(char c) { i18n.EDOchar = c; }
  public void setSDOdisplay(char c) { i18n.SDOdisplay = c; }
  public void setEDOdisplay(char c) { i18n.EDOdisplay = c; }
  /**
   * Stored as given; WSI18N limits its choice to 0 to 2 when it shows the value.
   */
  public void setSDOEDO_Disposition(int n) { i18n.SDOEDO_Disposition = n; }
}
