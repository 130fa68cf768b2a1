/*
 * Builds and shows a tabbed station window: main resolves a configuration file from a configFile
 * argument or the station's default name and checks that the file starts with "Version". It then
 * loads one WebStation per section of the file into a WebStationFrameTabbed. If no usable file is
 * found, a single default station is shown with a message box explaining why. Command-line
 * name=value arguments, located by getParameter, override settings of the first station only,
 * through getParameters and getKeyParameters writing to the shared static Webstation. main must
 * set args before any lookup, and restores the saved best-fit and text-size values only after the
 * frame is visible and packed.
 */
package com.fenrenix.nxwebstation;

import com.fenrenix.net.WebStation.WebStation;
import com.fenrenix.net.WebStation.WebStationFrameTabbed;
import com.fenrenix.ui.MessageBox;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * All members are static, so every method shares the one Webstation and the one args array.
 */
public class NXWebStation
{
  /**
   * bundle instantiated with resource files for internationalization
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.nxwebstation.Res");

  /**
   * The first station, the only one the command-line setters write to; stations created for later
   * tabs never receive argument overrides.
   */
  static WebStation Webstation = null;
  /**
   * getParameter reads args.length, so main must assign this before any parameter lookup.
   */
  static String[] args = null;

  /**
   * main entry point to jumpstart application
   *
   * @param arg command line arguments
   */
  public static void main(String[] arg)
  {
    args = arg;

    try
    {
      // A null class loader makes Beans.instantiate use the system class loader; any Throwable,
      // errors included, falls back to plain construction so startup continues.
      Webstation = (WebStation) Beans.instantiate(null, "com.fenrenix.net.WebStation.WebStation");

    }
    catch (Throwable ex)
    {
      Webstation = new WebStation();
      System.err.println("BEAN EX:" + ex);
    }

    // establish default filename
    char sep = java.io.File.separatorChar;
    // Ends with a separator so a bare file name can be appended directly, e.g. user.home "/home/u"
    // gives "/home/u/Fenrenix/WebEnabler/".
    String homeDir = System.getProperty("user.home") + sep + "Fenrenix" + sep + "WebEnabler" + sep; // application directory

    String path = null;
    // Stays null only while the chosen file is usable; any non-null array selects the single
    // default-station path and is shown in a MessageBox once the frame is visible.
    String[] msgs = null;
    // Accumulates the whole file contents, later split into one section per tab.
    String text = "";

    /** ******************** determine configuration file name ****************************** */
    String defPath = path = homeDir + "WebStation.cfg";

    // Found regardless of case, so configFile=site.cfg and CONFIGFILE=site.cfg both work.
    String configName = getParameter("configFile");

    if (configName == null) // no -configFile= parameter on command line
    {
      // in this case the config file name from WebStation is looked up:
      // 1. as given, i.e. absolute or relative to the current working directory
      // 2. in the local home directory
      // if not found, default to "WebStation.cfg"

      configName = Webstation.getConfigFileName();
      File cf = new File(configName);

      if (cf.exists()) // if relative or absolute path name specified in WebStation
      {
        path = cf.getAbsolutePath();
      }
      else
      {
        String test = homeDir + configName;
        cf = new File(test);
        if (cf.exists()) // relative or absolute path
        {
          path = cf.getAbsolutePath(); // in home directory
        }
        else
        {
          // The default path is recorded without checking that it exists; it is only reported in
          // the seven-line message, where the blank entries space out the instructions.
          path = defPath; // default path
          msgs = new String[7];
          msgs[0] = res.getString("Not_Found_File");
          msgs[1] = path;
          msgs[2] = " ";
          msgs[3] = res.getString("Default_used");
          msgs[4] = " ";
          msgs[5] = res.getString("Start_Instructions");
          msgs[6] = res.getString("Save_Instructions");
        }
      }
    }
    else // configFile is on command line
    {
      File cf = new File(configName);
      if (cf.exists())
        path = cf.getAbsolutePath(); // relative or absolute
      else
      {
        cf = new File(homeDir + configName);
        if (cf.exists())
          path = cf.getAbsolutePath(); // home dir
        else
        {
          // For example "C:\cfg\ws.cfg" is kept as is while "ws.cfg" becomes homeDir plus
          // "ws.cfg"; either way the file is missing, so the path is only reported and handed to
          // the frame.
          if (configName.contains(":"))
            path = configName; // assume absolute path name on non-existent file
          else
            path = homeDir + configName; // home directory on nonexistent file

          msgs = new String[3];
          msgs[0] = res.getString("Not_Found_File");
          msgs[1] = path;
          msgs[2] = res.getString("Default_used");
        }
      }
    }

    /** ******************** determine if configuration file is valid ****************************** */
    if (msgs == null) // filename found so test to see if it is valid file
    {
      FileInputStream istream = null;
      try
      {
        // Reads in 600-byte chunks, each decoded with the platform default charset and appended to
        // text; text only grows, so once it starts with "Version" later chunks keep passing the
        // test.
        istream = new FileInputStream(path);
        while (true)
        {
          byte[] ba = new byte[600];
          int len = istream.read(ba);
          // -1 marks end of file; an empty file reaches it at once, leaving msgs null and text
          // empty.
          if (len != -1)
          {
            text += new String(ba, 0, len);
            if (!(text.startsWith("Version")))
            {
              msgs = new String[3];
              msgs[0] = res.getString("Invalid_File");
              msgs[1] = path;
              msgs[2] = res.getString("Default_used");
              // Reading stops at the first failed test; the partial text is then unused because
              // msgs is set.
              break;
            }
          }
          else
          {
            break;
          }
        }
        istream.close();
      }
      catch (Exception eex)
      {
        // Any I/O failure adds the exception's message as an extra line before the default notice.
        msgs = new String[4];
        msgs[0] = res.getString("Invalid_File");
        msgs[1] = path;
        msgs[2] = eex.getMessage();
        msgs[3] = res.getString("Default_used");
      }
    }

    // determine size of text
    boolean bFit = true;
    // Fallback only; both branches overwrite it from the first station before it is used.
    int tSize = 12;

    // The frame is built before any station is configured, and receives the resolved path even
    // when that file was missing or invalid.
    WebStationFrameTabbed fr = new WebStationFrameTabbed(res.getString("NX_WebStation"), Webstation, path);
    if (msgs == null)
    {
      // Each piece between separators configures one tab, e.g. text containing two separators
      // yields three pieces and three stations; text without a separator yields one.
      String[] cfg = text.split("494A5F\n"); // separator between configurations
      WebStation ws = null;
      for (int i = 0; i < cfg.length; i++)
      {

        if (i == 0) // first time, use current Webstation
          ws = Webstation;
        else
          // subsequent ones, instantiate a new one
          ws = new WebStation();

        // File settings load first, so the command-line overrides applied next take precedence for
        // the first station.
        ws.updateFromText(cfg[i]);
        // get the command line parameters and use to update the configuration parameters
        if (i == 0) // parameters only get applied to original WebStation
        {
          getParameters();
          // determine regular text size from first WebStation
          tSize = ws.getRegularTextSize();
          bFit = ws.isBestFit();
          ws.setBestFit(true);
        }

        // Adding the tab before the connect check puts each station in the frame before any
        // automatic connection starts.
        fr.addTab(ws); // must perform addTab(ws) for newly loaded webstation
        String server = ws.getServer();
        // A station connects only when it has a non-empty server and auto-connect set; for the
        // first station both may come from arguments, since getParameters has already run.
        if ((server != null) && !(server.equals("")))
        {
          if (ws.isAutoConnect())
            ws.connect(); // automatically connect if necessary
        }
      }
      // The first station's location supplies x from its width field and y from its height field;
      // the fallback branch sets no location.
      fr.setLocation(Webstation.location.width, Webstation.location.height);
    }
    else
    {
      // The file is not loaded here: the station keeps its constructed settings plus argument
      // overrides, and bFit stays true, so best fit remains on after the restore below.
      fr.addTab(Webstation); // only single WebStation instantiated
      // get the command line parameters and use to update the configuration parameters
      getParameters(); // parameters only get applied to original WebStation

      // determine regular text size
      tSize = Webstation.getRegularTextSize();
      Webstation.setBestFit(true); // force to bestfit regardless of what was loaded
      String server = Webstation.getServer();
      if ((server != null) && !(server.equals("")))
      {
        if (Webstation.isAutoConnect())
          Webstation.connect(); // automatically connect if necessary
      }

    }

    // The leading slash resolves the icon from the classpath root; a missing resource only logs to
    // standard error and the frame keeps its default icon.
    URL iconURL = Webstation.getClass().getResource("/images/WSIcon16.gif");

    Image image = null;
    if (iconURL != null)
    {
      try
      {
        image = fr.getToolkit().getImage(iconURL);
        if (image != null)
          fr.setIconImage(image);
      }
      catch (Exception ie)
      {
        image = null;
        System.err.println("Can't load image icon file");
      }
    }
    else
    {
      System.err.println("No image icon file");
    }

    // place focus on webstation by setting focus to 1st component in frame
    fr.focusFirst();
    // show frame
    fr.setVisible(true);
    // Packing happens while best fit is still forced on; the saved values are restored only
    // afterward.
    fr.pack();

    // Restores the best-fit setting captured from the first station (true on the fallback path)
    // and re-applies the text size read before packing.
    Webstation.setBestFit(bFit); // now reset original value
    Webstation.setRegularTextSize(tSize);

    if (msgs != null)
    {
      MessageBox mb = new MessageBox(fr, msgs);
      mb.pack();
      // getLocationOnScreen requires a showing component, which is why the box is placed only
      // after the frame became visible.
      mb.setLocation(fr.getLocationOnScreen());
      mb.setVisible(true);
    }
  }

  /**
   * utility to match a parameter
   */
  private static String getParameter(String strName)
  {

    // Every call rebuilds and rescans the whole argument line, and returns null when no token
    // matches the name.
    String strArg = strName;
    String strValue = null;
    String s = new String();
    // The arguments are joined into one comma-separated line so that a name and its value can be
    // found across argument boundaries, e.g. {"F1=abc", "F2=x y"} becomes "F1=abc,F2=x y,".
    for (int i = 0; i < args.length; i++)
      s += args[i] + ",";

    // Spaces split only the first token: each nextToken(noSpace) replaces the delimiter set for
    // the rest of the scan, so values may hold spaces. Quotes act as delimiters, so F2="a b"
    // yields the value a b.
    String withSpace = "=,\" ";
    String noSpace = "=,\"";

    // Break the line into tokens
    StringTokenizer st = new StringTokenizer(s, withSpace);

    // Loop through the tokens
    while (st.hasMoreTokens())
    {
      String nextToken = st.nextToken(noSpace).trim();

      // Names match ignoring case, and the value is the token right after the first match.
      // Example: args {"Server=host1", "Socket=2001"} gives tokens Server, host1, Socket, 2001, so
      // getParameter("socket") returns "2001".
      if (strArg.equalsIgnoreCase(nextToken))
      {
        strValue = st.nextToken(noSpace).trim();
        break;
      }
    }
    return strValue;
  }

  // function keys
  static int[] VK = { KeyEvent.VK_ENTER, KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6,
      KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F9, KeyEvent.VK_F10, KeyEvent.VK_F11,
      KeyEvent.VK_F12 };
  /**
   * Parallel to keyValues: entry i of each names and codes the same key, 14 entries each. VK
   * likewise puts F1 to F12 at indexes 1 to 12, with Enter at 0.
   */
  static String[] keyNames = { "Enter", "Multiply", "Subtract", "Add", "Divide", "Scroll_Lock", "Insert", "Delete", "Home", "End", "PageUp", "PageDown",
      "Escape", "Decimal" };
  static int[] keyValues = { KeyEvent.VK_ENTER, KeyEvent.VK_MULTIPLY, KeyEvent.VK_SUBTRACT, KeyEvent.VK_ADD, KeyEvent.VK_DIVIDE, KeyEvent.VK_SCROLL_LOCK,
      KeyEvent.VK_INSERT, KeyEvent.VK_DELETE, KeyEvent.VK_HOME, KeyEvent.VK_END, KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_ESCAPE,
      KeyEvent.VK_DECIMAL };

  /**
   * function key parameters will be retrieved and set
   */
  public static void getKeyParameters()
  {
    // determine function key parameters from command line
    String prefix = "F";
    // Starting at 1 makes VK[i] the key F i, e.g. F3=abc calls setKeyProgram(VK_F3, false, false,
    // "abc"). The method performs 104 lookups, each rescanning all arguments.
    for (int i = 1; i < 13; i++)
    {
      String param = getParameter(prefix + i);
      if (param != null)
      {
        Webstation.setKeyProgram(VK[i], false, false, param);
      }
    }
    // determine SHIFT function key parameters from command line
    prefix = "SF";
    // SF sets the first flag, CF the second and SCF both, e.g. SCF12=x programs F12 with both
    // flags true.
    for (int i = 1; i < 13; i++)
    {
      String param = getParameter(prefix + i);
      if (param != null)
      {
        Webstation.setKeyProgram(VK[i], true, false, param);
      }
    }
    // determine CTRL function key parameters from command line
    prefix = "CF";
    for (int i = 1; i < 13; i++)
    {
      String param = getParameter(prefix + i);
      if (param != null)
      {
        Webstation.setKeyProgram(VK[i], false, true, param);
      }
    }
    // determine SHIFT CTRL function key parameters from command line
    prefix = "SCF";
    for (int i = 1; i < 13; i++)
    {
      String param = getParameter(prefix + i);
      if (param != null)
      {
        Webstation.setKeyProgram(VK[i], true, true, param);
      }
    }

    // determine named key parameters from command line
    for (int i = 0; i < keyNames.length; i++)
    {
      // Named keys use the full name, e.g. Home=x or Enter=x; the S, C and SC prefixes below add
      // the same flags as for function keys, as in SCPageDown=y.
      String param = getParameter(keyNames[i]);
      if (param != null)
      {
        Webstation.setKeyProgram(keyValues[i], false, false, param);
      }
    }
    // determine SHIFT named key parameters from command line
    prefix = "S";
    for (int i = 0; i < keyNames.length; i++)
    {
      String param = getParameter(prefix + keyNames[i]);
      if (param != null)
      {
        Webstation.setKeyProgram(keyValues[i], true, false, param);
      }
    }
    // determine CTRL named key parameters from command line
    prefix = "C";
    for (int i = 0; i < keyNames.length; i++)
    {
      String param = getParameter(prefix + keyNames[i]);
      if (param != null)
      {
        Webstation.setKeyProgram(keyValues[i], false, true, param);
      }
    }
    // determine SHIFT CTRL named key parameters from command line
    prefix = "SC";
    for (int i = 0; i < keyNames.length; i++)
    {
      String param = getParameter(prefix + keyNames[i]);
      if (param != null)
      {
        Webstation.setKeyProgram(keyValues[i], true, true, param);
      }
    }
  }

  /**
   * parameters of all types will be retrieved and set
   */
  static void getParameters()
  {
    // determine function key parameters from command line
    getKeyParameters();

    // determine parameters from command line
    String param = getParameter("Language");
    // Each setting changes only when its name appears among the arguments; the rest keep what the
    // file or constructor set.
    if (param != null)
      Webstation.setLanguage(param);
    param = getParameter("XmitSDOEDO");
    // Boolean.valueOf yields true only for "true" in any case, so a value such as "yes" sets
    // false.
    if (param != null)
      Webstation.setXmitEDOSDO(Boolean.valueOf(param));

    param = getParameter("UsesSDOEDO");
    if (param != null)
      Webstation.setUsesSDOEDO(Boolean.valueOf(param));

    param = getParameter("OverwriteBytes");
    if (param != null)
      Webstation.setOverwriteBytes(Boolean.valueOf(param));
    
    param = getParameter("AutoDeleteEDOSDO");
    if (param != null)
      Webstation.setAutoDeleteEDOSDO(Boolean.valueOf(param));

    param = getParameter("SDOChar");
    if (param != null)
      Webstation.setSDOchar(param.charAt(0));

    param = getParameter("EDOChar");
    if (param != null)
      Webstation.setEDOchar(param.charAt(0));

    param = getParameter("SDODisplay");
    if (param != null)
      Webstation.setSDOdisplay(param.charAt(0));

    param = getParameter("EDODisplay");
    if (param != null)
      Webstation.setEDOdisplay(param.charAt(0));

    param = getParameter("SDOEDOdisposition");
    // A non-numeric value makes Integer.parseInt throw NumberFormatException; nothing here catches
    // it, so the remaining settings are skipped and the exception leaves main.
    if (param != null)
      Webstation.setSDOEDO_Disposition(Integer.parseInt(param));

    param = getParameter("EncodingName");
    if (param != null)
      Webstation.setEncodingName(param);

    param = getParameter("EncodingPackage");
    if (param != null)
      Webstation.setEncodingPackage(param);

    param = getParameter("HostCharacterSet");
    if (param != null)
      Webstation.setHostCharacterSet(param);

    param = getParameter("SocketCharacterSet");
    if (param != null)
      Webstation.setSocketCharacterSet(param);

    param = getParameter("BackgroundColor");
    if (param != null)
      Webstation.setBackgroundColor(Webstation.getColor(param));

    param = getParameter("RegularTextColor");
    if (param != null)
      Webstation.setRegularTextColor(Webstation.getColor(param));

    param = getParameter("ReverseTextColor");
    if (param != null)
      Webstation.setReverseTextColor(Webstation.getColor(param));

    param = getParameter("BlinkTextColor");
    if (param != null)
      Webstation.setBlinkTextColor(Webstation.getColor(param));

    param = getParameter("ReverseBlinkColor");
    if (param != null)
      Webstation.setReverseBlinkTextColor(Webstation.getColor(param));

    param = getParameter("BrightTextColor");
    if (param != null)
      Webstation.setBrightTextColor(Webstation.getColor(param));

    param = getParameter("ReverseBrightTextColor");
    if (param != null)
      Webstation.setReverseBrightTextColor(Webstation.getColor(param));

    param = getParameter("BlinkBrightTextColor");
    if (param != null)
      Webstation.setBlinkBrightTextColor(Webstation.getColor(param));

    param = getParameter("BlinkReverseBrightTextColor");
    if (param != null)
      Webstation.setBlinkReverseBrightTextColor(Webstation.getColor(param));

    param = getParameter("RegularTextSize");
    if (param != null)
      Webstation.setRegularTextSize(Integer.parseInt(param));

    param = getParameter("RegularTextStyle");
    // Style names pass through the station's own getStyle before being set.
    if (param != null)
      Webstation.setRegularTextStyle(Webstation.getStyle(param));

    param = getParameter("BrightTextStyle");
    if (param != null)
      Webstation.setBrightTextStyle(Webstation.getStyle(param));

    param = getParameter("BlinkTextStyle");
    if (param != null)
      Webstation.setBlinkTextStyle(Webstation.getStyle(param));

    param = getParameter("ReverseTextStyle");
    if (param != null)
      Webstation.setReverseTextStyle(Webstation.getStyle(param));

    param = getParameter("ControlForegroundColor");
    if (param != null)
      Webstation.setControlForegroundColor(Webstation.getColor(param));

    param = getParameter("ControlBackgroundColor");
    if (param != null)
      Webstation.setControlBackgroundColor(Webstation.getColor(param));

    param = getParameter("SelectBackgroundColor");
    if (param != null)
      Webstation.setSelectBackgroundColor(Webstation.getColor(param));

    param = getParameter("SelectForegroundColor");
    if (param != null)
      Webstation.setSelectForegroundColor(Webstation.getColor(param));

    param = getParameter("ControlProtectedBackground");
    if (param != null)
      Webstation.setControlProtectedBackground(Webstation.getColor(param));

    param = getParameter("BackgroundImage");
    if (param != null)
      Webstation.setBackgroundImageURL(param);

    param = getParameter("ShowBackgroundImage");
    if (param != null)
      Webstation.setShowBackgroundImage(Boolean.valueOf(param));

    param = getParameter("BackgroundImageAlignment");
    // Upper-cased first, so center and CENTER pass the same value.
    if (param != null)
      Webstation.setBackgroundImageAlignment(param.toUpperCase());

    param = getParameter("Socket");
    if (param != null)
      Webstation.setSocket(Integer.parseInt(param));

    param = getParameter("Server");
    if (param != null)
      Webstation.setServer(param);

    param = getParameter("HTTPServer");
    if (param != null)
      Webstation.setHTTPServer(param);

    param = getParameter("InitialWindow");
    if (param != null)
      Webstation.setInitialWindow(param);

    param = getParameter("InitialDataMsg");
    if (param != null)
      Webstation.setInitialDataMsg(param);

    param = getParameter("StationName");
    if (param != null)
      Webstation.setStationName(param);

    param = getParameter("KeyboardCRCausesLF");
    if (param != null)
      Webstation.setKeyboardCRCausesLF(Boolean.valueOf(param));

    param = getParameter("DC1Function");
    // Only LINECLR has an effect; any other value leaves the DC1 setting unchanged.
    if (param != null && param.equalsIgnoreCase("LINECLR"))
      Webstation.setDc1Function(0);

    param = getParameter("DC2Function");
    if (param != null)
    {
      // Any value other than ADVANCESDCP, not just SDCP, selects 1.
      if (param.equalsIgnoreCase("ADVANCESDCP"))
        Webstation.setDc2Function(0);
      else
        // must be SDCP
        Webstation.setDc2Function(1);
    }

    param = getParameter("CRInterpretation");
    // Only CR in any case sets 1; other values change nothing, and LFInterpretation below works
    // the same way with LF.
    if (param != null && param.equalsIgnoreCase("CR"))
      Webstation.setCrInterpretation(1);

    param = getParameter("LFInterpretation");
    if (param != null && param.equalsIgnoreCase("LF"))
      Webstation.setLfInterpretation(1);

    param = getParameter("SOHClearsScreen");
    if (param != null)
      Webstation.setSohClearsScreen(Boolean.valueOf(param));

    param = getParameter("SOHExitsForms");
    if (param != null)
      Webstation.setSohExitsForms(Boolean.valueOf(param));

    param = getParameter("LineAtATime");
    if (param != null)
      Webstation.setLineAtATimeXmit(Boolean.valueOf(param));

    param = getParameter("LineAtATimeXmit");
    // LineAtATime and LineAtATimeXmit set the same property; this one is read second, so it wins
    // when both are given.
    if (param != null)
      Webstation.setLineAtATimeXmit(Boolean.valueOf(param));

    param = getParameter("XmitPageInForms");
    if (param != null)
      Webstation.setXmitPageInForms(Boolean.valueOf(param));

    param = getParameter("LinesPerPage");
    if (param != null)
      Webstation.setLinesPerPage(Integer.parseInt(param));

    param = getParameter("CharsPerLine");
    if (param != null)
      Webstation.setCharsPerLine(Integer.parseInt(param));

    param = getParameter("NumberOfPages");
    // Capped at 24: NumberOfPages=30 sets 24, while 10 sets 10.
    if (param != null)
      Webstation.setNumberOfPages(Math.min(Integer.parseInt(param), 24));

    param = getParameter("MaxOutput");
    if (param != null)
      Webstation.setMaxOutput(Integer.parseInt(param));

    param = getParameter("MaxInput");
    if (param != null)
      Webstation.setMaxInput(Integer.parseInt(param));

    param = getParameter("LowerCaseLockedOut");
    if (param != null)
      Webstation.setLowerCaseLockedOut(Boolean.valueOf(param));

    param = getParameter("CursorStyle");
    if (param != null)
    {
      if (param.equalsIgnoreCase("Block"))
        Webstation.setCursorStyle(0);
      else if (param.equalsIgnoreCase("Line"))
        Webstation.setCursorStyle(1);
      else if (param.equalsIgnoreCase("UnderLine"))
        Webstation.setCursorStyle(2);
    }

    param = getParameter("CursorVisible");
    if (param != null)
      Webstation.setCursorVisible(Boolean.valueOf(param));

    param = getParameter("CursorBlinking");
    if (param != null)
      Webstation.setCursorBlinking(Boolean.valueOf(param));

    param = getParameter("MobileHomeEnabled");
    if (param != null)
      Webstation.setMobileHomeEnabled(Boolean.valueOf(param));

    param = getParameter("SpcfyKeySendsHex");
    if (param != null)
      Webstation.setSpcfyKeySendsHex(Boolean.valueOf(param));

    param = getParameter("SpcfyKeySendsPage");
    if (param != null)
      Webstation.setSpcfyKeySendsPage(Boolean.valueOf(param));

    param = getParameter("ControlCharacter");
    // Values of any length other than one are ignored, unlike SDOChar, which takes the first
    // character.
    if (param != null && param.length() == 1)
      Webstation.setControlCharacter(param.charAt(0));

    param = getParameter("ControlCharEnabled");
    if (param != null)
      Webstation.setControlCharEnabled(Boolean.valueOf(param));

    param = getParameter("BeepEnabled");
    if (param != null)
      Webstation.setBeepEnabled(Boolean.valueOf(param));

    param = getParameter("Scrolling");
    if (param != null)
      Webstation.setScrolling(Boolean.valueOf(param));

    param = getParameter("Invisible");
    if (param != null)
      Webstation.setInvisible(Boolean.valueOf(param));

    param = getParameter("StayInRcv");
    if (param != null)
      Webstation.setStayInRcv(Boolean.valueOf(param));

    param = getParameter("ShowInfoLine");
    if (param != null)
      Webstation.setShowInfoLine(Boolean.valueOf(param));

    param = getParameter("Trace");
    if (param != null)
      Webstation.setTrace(Boolean.valueOf(param));

    param = getParameter("AutoFormFieldAdvance");
    if (param != null)
      Webstation.setAutoFormFieldAdvance(Boolean.valueOf(param));

    param = getParameter("FormsDelimetersVisible");
    if (param != null)
      Webstation.setFormsDelimetersVisible(Boolean.valueOf(param));

    param = getParameter("ShowFieldBorders");
    if (param != null)
      Webstation.setShowFieldBorders(Boolean.valueOf(param));

    param = getParameter("TabSelectsFieldText");
    if (param != null)
      Webstation.setTabSelectsFieldText(Boolean.valueOf(param));

    param = getParameter("AutoDisconnect");
    if (param != null)
      Webstation.setAutoDisconnect(Boolean.valueOf(param));

    param = getParameter("AutoReconnect");
    if (param != null)
      Webstation.setAutoReconnect(Boolean.valueOf(param));

    param = getParameter("AutoReconnectInterval");
    if (param != null)
      Webstation.setAutoReconnectInterval(Integer.parseInt(param));

    // Applied before main checks isAutoConnect, so this argument decides whether the first station
    // connects at startup.
    param = getParameter("AutoConnect");
    if (param != null)
      Webstation.setAutoConnect(Boolean.valueOf(param));

    param = getParameter("TabSize");
    if (param != null)
      Webstation.setTabSize(Integer.parseInt(param));

    param = getParameter("AltDelimeter");
    if (param != null)
      Webstation.setAltDelimiter(Boolean.valueOf(param));

    param = getParameter("AltRS");
    if (param != null && param.length() == 1)
      Webstation.setAltRS(param.charAt(0));

    param = getParameter("AltUS");
    if (param != null && param.length() == 1)
      Webstation.setAltUS(param.charAt(0));

    param = getParameter("VisibleETX");
    if (param != null)
      Webstation.setVisibleETX(Boolean.valueOf(param));

    param = getParameter("AdvanceETX");
    if (param != null)
      Webstation.setAdvanceETX(Boolean.valueOf(param));

    param = getParameter("ExtraLeading");
    // The ExtraLeading argument feeds setUserLeading; the names differ.
    if (param != null)
      Webstation.setUserLeading(Integer.parseInt(param));

    param = getParameter("FontName");
    if (param != null)
      Webstation.setFontName(param);

    param = getParameter("PrintStyle");
    if (param != null)
    {
      // Text gives 1, OPTIMIZED 2, COLOR 3; other values leave the print style unchanged.
      if (param.equalsIgnoreCase("Text"))
        Webstation.setPrintStyle(1);
      else if (param.equalsIgnoreCase("COLOR"))
        Webstation.setPrintStyle(3);
      else if (param.equalsIgnoreCase("OPTIMIZED"))
        Webstation.setPrintStyle(2);
    }

    param = getParameter("ODTmode");
    if (param != null)
      Webstation.setODT(Boolean.valueOf(param));

    param = getParameter("Redundant");
    if (param != null)
      Webstation.setRedundant(Boolean.valueOf(param));

    param = getParameter("Server2");
    if (param != null)
      Webstation.setServer2(param);

    param = getParameter("HTTPServer2");
    if (param != null)
      Webstation.setHTTPServer2(param);

    param = getParameter("Socket2");
    if (param != null)
      Webstation.setSocket2(Integer.parseInt(param));

    param = getParameter("FrameTitle");
    if (param != null)
      Webstation.setFrameTitle(param);

    param = getParameter("messages");
    if (param != null)
      Webstation.setMessages(param);

    param = getParameter("DisableFormsToggle");
    if (param != null)
      Webstation.setDisableFormsToggle(Boolean.valueOf(param));

    param = getParameter("TrueReverse");
    if (param != null)
      Webstation.setTrueReverse(Boolean.valueOf(param));

    param = getParameter("SSL");
    if (param != null)
      Webstation.setUseSSL(Boolean.valueOf(param));

    param = getParameter("ReturnKeyInForms");
    if (param != null)
    {
      // ExitField gives 0 and NextLine 1; other values leave the setting unchanged.
      if (param.equalsIgnoreCase("ExitField"))
        Webstation.setRetKeyInForms(0);
      else if (param.equalsIgnoreCase("NextLine"))
        Webstation.setRetKeyInForms(1);
    }

    param = getParameter("Usercode");
    // Usercode and Password go to setUC and setPW exactly as given on the command line.
    if (param != null)
      Webstation.setUC(param);

    param = getParameter("Password");
    if (param != null)
      Webstation.setPW(param);

    param = getParameter("InsertKeyInsertsSpace");
    if (param != null)
      Webstation.setInsertSpace(Boolean.valueOf(param));

    param = getParameter("DisplayCRFromKeyboard");
    if (param != null)
      Webstation.setDisplayCRFromKeyboard(Boolean.valueOf(param));

    param = getParameter("DisplayCRFromDatacom");
    if (param != null)
      Webstation.setDisplayCRFromDatacom(Boolean.valueOf(param));

  }
}
