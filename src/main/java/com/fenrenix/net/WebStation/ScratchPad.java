package com.fenrenix.net.WebStation;

public class ScratchPad
{
  /**
  *  Emulated terminal scratch pad.
  *
  *  Each option code carries the byte index (plus BUF_MIN) in its bits above the low
  *  nibble and the bit number in its low three bits. Options that hold a whole byte
  *  value use 8 in the low nibble.
  */
  // this is a contiguous buffer of constant size
  static final int BUF_MIN = 0x007E;
  /**
   * The buffer covers addresses 0x7E..0xB3 inclusive, which is 54 bytes. Option codes span
   * 0x7E0..0xB3F.
   */
  static final int BUF_MAX = 0x00B3;
  public static final int SPCY_KEY_SENDS_PAGE_NUMBER  = 2023;
  public static final int SOH_CLEARS_SCREEN           = 2053;
  public static final int FORM_XMIT_TO_CURSOR         = 2052;
  public static final int DC1_FUNCTION                = 2051;
  /**
   * Codes ending in 8 in the low nibble take the whole byte through setValue or getValue. Their
   * bit-8 position is never used with set or reset.
   */
  public static final int LINES_PER_PAGE              = 2120;
  public static final int CHARS_PER_LINE              = 2136;
  public static final int ALTERNATE_US_CHARACTER      = 2152;
  public static final int ALTERNATE_RS_CHARACTER      = 2168;
  public static final int LINES_PER_SYSTEM            = 2328;
  public static final int LOWERCASE_LOCKOUT           = 2342;
  public static final int CURSOR_DISPLAY              = 2341;
  public static final int AUTO_FORM_FIELD_ADVANCE     = 2340;
  public static final int LINES_PER_FULL_SCREEN       = 2339;
  public static final int NON_FAT                     = 2338;
  public static final int BLINKING_CURSOR             = 2337;
  public static final int LF_INTERPRETATION           = 2336;
  public static final int LINES_P_SCREEN              = 2360;
  public static final int DISPLAYMEM_END_HI           = 2376;
  public static final int DISPLAYMEM_END_LO           = 2392;
  public static final int CURSOR_WRAPAROUND           = 2407;
  public static final int HT_FROM_KEYBOARD            = 2406;
  public static final int TABS                        = 2405;
  public static final int DATACOMM_ETX_DISPLAY        = 2404;
  public static final int CLR_FUNCTION                = 2403;
  public static final int FF_CLEARS_TABS              = 2401;
  public static final int DC2_FUNCTION                = 2400;
  public static final int COLUMN_END_ALARM            = 2424;
  public static final int ROW_END_ALARM               = 2440;
  public static final int DISPLAYMEM_START_HI         = 2456;
  public static final int DISPLAYMEM_START_LO         = 2472;
  public static final int RCV_MODE_HOLD               = 2483;
  public static final int DATA_COMM_START_HI          = 2504;
  public static final int DATA_COMM_START_LO          = 2520;
  public static final int DATA_COMM_END_HI            = 2536;
  public static final int DATA_COMM_END_LO            = 2552;
  public static final int LINE_AT_A_TIME_XMIT         = 2567;
  public static final int CR_FROM_KEYBOARD            = 2566;
  public static final int RET_FUNCTION                = 2565;
  public static final int CR_FROM_DATACOMM            = 2564;
  public static final int CR_INTERPRETATION           = 2563;
  public static final int ETX_ADVANCE                 = 2562;
  public static final int SOH_EXITS_FORMS             = 2561;
  public static final int HT_FROM_DATACOMM            = 2560;
  public static final int SPCFY_KEY_SENDS             = 2582;
  public static final int SOSI_XLT                    = 2579;
  public static final int SOSI_XTN                    = 2578;
  public static final int IV_INSERT                   = 2823;
  public static final int IV_SCROLL                   = 2822;
  public static final int BEEP_ON                     = 2820;
  public static final int INVISIBLE_F                 = 2819;
  public static final int INSERT_MODE                 = 2818;
  public static final int INSERT_PAGE                 = 2817;
  public static final int SAVE_DELS                   = 2839;
  public static final int S_MODE_ON                   = 2838;
  public static final int HEBREWMODE                  = 2837;
  public static final int STATUS_DLG                  = 2836;
  public static final int X_PAR_XMT                   = 2835;
  public static final int AUTO_FOCUS                  = 2834;
  public static final int COMS_RS                     = 2833;
  public static final int MHOME_ON                    = 2832;
  public static final int BOTTOM_PREFIX               = 2856;
  public static final int LINES_PMT_HI                = 2872;

  /**
   * buf is indexed by address minus BUF_MIN. getBytes reads it directly for addresses below 0x102.
   */
  private byte [] buf = new byte[(BUF_MAX - BUF_MIN) + 1];
  private WebStation webstation;
  
  public ScratchPad(WebStation webstation)
  {
    this.webstation = webstation;
    // All bits start cleared, so any option that is not named below reads as false or zero.
    for (int i = 0 ; i < buf.length ; i++)
      buf[i] = 0x00;   // clear every bit in every byte...

    // Now fix the local values shared with WebStation...
    //
    if (webstation.isSpcfyKeySendsPage())
      set(SPCY_KEY_SENDS_PAGE_NUMBER);
    else
      reset(SPCY_KEY_SENDS_PAGE_NUMBER);

    if (webstation.isSohClearsScreen())
      set(SOH_CLEARS_SCREEN);
    else
      reset(SOH_CLEARS_SCREEN);

    if (webstation.isXmitPageInForms())
      set(FORM_XMIT_TO_CURSOR);
    else
      reset(FORM_XMIT_TO_CURSOR);

    if (webstation.getDc1Function() == 1)
      set(DC1_FUNCTION);
    else
      reset(DC1_FUNCTION);

    // Counts are stored minus one. For example, 24 lines is stored as 23.
    setValue(LINES_PER_PAGE, webstation.getLinesPerPage() - 1);
    setValue(CHARS_PER_LINE, webstation.getCharsPerLine() - 1);

    if (webstation.isAltDelimiter())
    {
      // A char above 0xFF keeps only its low byte.
      setValue(ALTERNATE_US_CHARACTER, webstation.getAltUS().charAt(0));
      setValue(ALTERNATE_RS_CHARACTER, webstation.getAltRS().charAt(0));
    }
    else
    {
      setValue(ALTERNATE_US_CHARACTER, 0x1F);
      setValue(ALTERNATE_RS_CHARACTER, 0x1E);
    }

    //--------------
    int lps = (webstation.getLinesPerPage() * webstation.getNumberOfPages()) - 1;
    int highValue = (lps >> 8);
    // This is the same as lps & 0xFF for a non-negative lps.
    int lowValue  = lps - (highValue * 256);
    setValue(LINES_PER_SYSTEM, lowValue);
    setValue(LINES_PMT_HI, highValue);

    if (webstation.isLowerCaseLockedOut())
      set(LOWERCASE_LOCKOUT);
    else
      reset(LOWERCASE_LOCKOUT);

    // A set CURSOR_DISPLAY bit means the cursor is hidden. updateWebstation reverses the same
    // mapping.
    if (webstation.isCursorVisible())
       reset(CURSOR_DISPLAY);  // inverted logic here...
    else
      set(CURSOR_DISPLAY);

    if (webstation.isAutoFormFieldAdvance())
      set(AUTO_FORM_FIELD_ADVANCE);
    else
      reset(AUTO_FORM_FIELD_ADVANCE);

    set(LINES_PER_FULL_SCREEN);
    set(NON_FAT);

    if (webstation.isCursorBlinking())
      set(BLINKING_CURSOR);
    else
      reset(BLINKING_CURSOR);

    if (webstation.getLfInterpretation() == 0)
      set(LF_INTERPRETATION);
    else
      reset(LF_INTERPRETATION);

    setValue(LINES_P_SCREEN, webstation.getLinesPerPage() - 1);

    //------------------------------------
    int mo = (webstation.getCharsPerLine() * webstation.getLinesPerPage() * webstation.getNumberOfPages()) - 1;
    highValue = (mo >> 8);
    lowValue  = mo - (highValue * 256);
    setValue(DISPLAYMEM_END_HI, highValue);
    setValue(DISPLAYMEM_END_LO, lowValue);

    setValue(DISPLAYMEM_START_HI, 0);
    setValue(DISPLAYMEM_START_LO, 0);

    reset(CURSOR_WRAPAROUND);
    reset(HT_FROM_KEYBOARD);
    reset(TABS);

    if (webstation.isVisibleETX())
      set(DATACOMM_ETX_DISPLAY);
    else
      reset(DATACOMM_ETX_DISPLAY);

    reset(CLR_FUNCTION);

    reset(FF_CLEARS_TABS); // no tabs

    if (webstation.getDc2Function() == 0)
      set(DC2_FUNCTION);
    else
      reset(DC2_FUNCTION);

    setValue(COLUMN_END_ALARM, 0);
    setValue(ROW_END_ALARM, 0);

    if (webstation.isStayInRcv())
      set(RCV_MODE_HOLD);
    else
      reset(RCV_MODE_HOLD);

    // The end byte pair is not reduced by one, unlike the display-memory end.
    int mi = webstation.getMaxInput();
    highValue = (mi >> 8);
    lowValue  = mi - (highValue * 256);
    setValue(DATA_COMM_END_HI, highValue);
    setValue(DATA_COMM_END_LO, lowValue);
    setValue(DATA_COMM_START_HI, 0);
    setValue(DATA_COMM_START_LO, 0);

    if (webstation.isLineAtATimeXmit())
      set(LINE_AT_A_TIME_XMIT);
    else
      reset(LINE_AT_A_TIME_XMIT);

    reset(CR_FROM_KEYBOARD);

    if (webstation.isKeyboardCRCausesLF())
      reset(RET_FUNCTION);    // inverted logic here...
    else
      set(RET_FUNCTION);

    reset(CR_FROM_DATACOMM);

    if (webstation.getCrInterpretation() == 1)
      set(CR_INTERPRETATION);
    else
      reset(CR_INTERPRETATION);

    if (webstation.isAdvanceETX())
      set(ETX_ADVANCE);
    else
      reset(ETX_ADVANCE);

    // A set bit means SOH does not exit forms. updateWebstation reads the bit the same inverted
    // way.
    if (webstation.isSohExitsForms()) // inverted logic for scratch pad here...
      reset(SOH_EXITS_FORMS);
    else
      set(SOH_EXITS_FORMS);

    reset(HT_FROM_DATACOMM);

    if (webstation.isSpcfyKeySendsHex())
      set(SPCFY_KEY_SENDS);
    else
      reset(SPCFY_KEY_SENDS);

    reset(SOSI_XLT);
    reset(SOSI_XTN);

    reset(IV_SCROLL);

    if (webstation.isBeepEnabled())
      set(BEEP_ON);
    else
      reset(BEEP_ON);

    // inverted logic here...
    if (webstation.isFormsDelimetersVisible())
      reset(INVISIBLE_F);
    else
      set(INVISIBLE_F);

    if (webstation.insertMode)
      set(INSERT_MODE);
    else
      reset(INSERT_MODE);

    if (webstation.isPageInsert())
      set(INSERT_PAGE);
    else
      reset(INSERT_PAGE);

    // Status bits, all cleared...
    //
    reset(SAVE_DELS);
    reset(S_MODE_ON);
    reset(HEBREWMODE);
    reset(STATUS_DLG);
    reset(X_PAR_XMT);
    reset(AUTO_FOCUS);
    reset(COMS_RS);

    if (webstation.isMobileHomeEnabled())
    {
      set(MHOME_ON);
    }
    else
      reset(MHOME_ON);

    setValue(BOTTOM_PREFIX, 0x20);
  } // ctor



  /**
  *  synchronize Webstation with the reserved memory
  *
  */
  public void updateWebstation(WebStation ws)
  {
    // This reads back only the flags that the constructor copied from WebStation. Counts, memory
    // bounds and the cleared status bits are not written back.
    ws.setSpcfyKeySendsPage(get(SPCY_KEY_SENDS_PAGE_NUMBER));
    ws.setSohClearsScreen(get(SOH_CLEARS_SCREEN));
    ws.setXmitPageInForms(get(FORM_XMIT_TO_CURSOR));

    if (get(DC1_FUNCTION))
      ws.setDc1Function(1);
    else
      ws.setDc1Function(0);

    // A non-default US byte is passed as a char. getValue sign-extends a byte of 0x80 or above,
    // so it is masked back to its byte first.
    if (getValue(ALTERNATE_US_CHARACTER) != 0x1F)
      ws.setAltUS((char) (getValue(ALTERNATE_US_CHARACTER) & 0xFF));
    else
      ws.setAltUS("{");

    // Likewise a non-default RS byte is passed to setAltRS as a char.
    if (getValue(ALTERNATE_RS_CHARACTER) != 0x1E)
      ws.setAltRS((char) (getValue(ALTERNATE_RS_CHARACTER) & 0xFF));
    else
      ws.setAltRS("}");

    if ((getValue(ALTERNATE_US_CHARACTER) == 0x1F) &&
        (getValue(ALTERNATE_RS_CHARACTER) == 0x1E))
    {
      // These are the defaults (decimal 31 & 30 ), so ignore the alt delimiters...
      ws.setAltDelimiter(false);
    }
    else
    {
      // At least one of these delimiters has a non-default char...
      ws.setAltDelimiter(true);
    }


    ws.setLowerCaseLockedOut(get(LOWERCASE_LOCKOUT));

    ws.setCursorVisible(!get(CURSOR_DISPLAY));        // inverted logic here...

    ws.setAutoFormFieldAdvance(get(AUTO_FORM_FIELD_ADVANCE));

    ws.setCursorBlinking(get(BLINKING_CURSOR));

    // A set LF_INTERPRETATION bit maps to interpretation 0, matching the constructor.
    if (get(LF_INTERPRETATION))
      ws.setLfInterpretation(0);
    else
      ws.setLfInterpretation(1);

    if (get(DATACOMM_ETX_DISPLAY))
      ws.setVisibleETX(true);
    else
      ws.setVisibleETX(false);

    // This is inverted relative to the stored bit: a set DC2_FUNCTION bit maps to function 0,
    // matching the constructor.
    if (get(DC2_FUNCTION))
      ws.setDc2Function(0);
    else
      ws.setDc2Function(1);

    if (get(RCV_MODE_HOLD))
      ws.setStayInRcv(true);
    else
      ws.setStayInRcv(false);

    if (get(LINE_AT_A_TIME_XMIT))
      ws.setLineAtATimeXmit(true);
    else
      ws.setLineAtATimeXmit(false);

    ws.setKeyboardCRCausesLF(!get(RET_FUNCTION));     // inverted logic here...

    if (get(CR_INTERPRETATION))
      ws.setCrInterpretation(1);
    else
      ws.setCrInterpretation(0);

    if (get(ETX_ADVANCE))
      ws.setAdvanceETX(true);
    else
      ws.setAdvanceETX(false);

    if (get(SOH_EXITS_FORMS))
      ws.setSohExitsForms(false);        // inverted logic here...
    else
      ws.setSohExitsForms(true);

    if (get(SPCFY_KEY_SENDS))
      ws.setSpcfyKeySendsHex(true);
    else
      ws.setSpcfyKeySendsHex(false);

    ws.setBeepEnabled(get(BEEP_ON));

    // Forms delimiters are visible (regular update)
    //
    ws.setFormsDelimetersVisible(!get(INVISIBLE_F));   // inverted logic here..

    // Holds last-known insert/overwrite mode setting.
    //
    ws.insertMode = get(INSERT_MODE);

    ws.setPageInsert(get(INSERT_PAGE));

    ws.setMobileHomeEnabled(get(MHOME_ON));

  } // updateWebStation


  /**
  *
  *  Returns count bytes starting at addr as hex digit pairs. Addresses from 0x102 on
  *  are read from a block built out of the ALT PFK vector.
  */
  public String getBytes(
    int addr,
    int count)
  {
    String data = new String();

    try
    {
      // Addresses from 0x102 on are served from a block built out of the programmable keys, not
      // from buf. buf ends at BUF_MAX (0xB3).
      if (addr >= 0x0102)
      {
        ProgKeys pk = webstation.getProgKeys();  // get the ALT PFK vector...
        String keys = pk.getScratchPadKeys();

        // The block is 500 bytes. Key text longer than 496 chars or reads past the end throw, and
        // the catch returns what was built so far.
        byte[] tBuff = new byte[0x01f4];
        // The header is two bytes, 0x01 and 0x06, then the end address as big-endian HI and LO
        // bytes. For example, 10 key chars give 0x0106 + 10 = 0x0110, stored as 0x01 and 0x10.
        tBuff[0] = (byte) 0x01;
        tBuff[1] = (byte) 0x06;
        int end = keys.length() + 0x0106;
        tBuff[2] = (byte) (end / 256);
        // tBuff[2] is a signed byte, so this subtraction only gives the low byte while end / 256
        // is below 128.
        tBuff[3] = (byte) (end - (tBuff[2] * 256));

        for (int i = 0 ; i < keys.length() ; i++)
          tBuff[i + 4] = (byte) keys.charAt(i);

        // adjust address to reflect relative offset in temporary buffer...
        //
        int i = addr - 0x0102;

        // Build the response to read scratch pad, but into the temporary buffer...
        //
        for (int c = 0 ; c < count ; c++)
          data += twoDigitHex(tBuff[i + c]);

        return data;
      }

      // Adjust address to reflect relative offset within buffer.
      //
      int i = addr - BUF_MIN;

      // Build the response to read scratch pad...
      //
      for (int c = 0 ; c < count ; c++)
        data += twoDigitHex(buf[i + c]);
    }
    catch (Exception ex)
    {
      // Caller gets whatever was built before the failure...
    }

    return data;
  }


  private String twoDigitHex(
    byte value)
  {
    String s = new String();

    // The byte is widened back to 0..255 so that negatives print as two hex digits. For example,
    // -1 becomes FF.
    int j = value;

    if (j < 0)
      j += 256;

    if (j < 16)
      s = "0";

    s += Integer.toHexString(j);
    return s.toUpperCase();
  }

  /**
  * --------------------------------------------------------------
  * Bit access to the scratch pad buffer.
  */

  public boolean get(int option)
  {
    // The byte index is option >> 4 minus BUF_MIN (0x7E) and the bit is option & 7. For example,
    // 2053 >> 4 = 128, which gives byte 2, and 2053 & 7 = 5, which gives bit 5. Only codes whose
    // high part falls within BUF_MIN..BUF_MAX stay inside buf.
    return ((buf[(option >> 4) - 0x7E] & (1 << (option & 7))) != 0);
  }

  public int getValue(int option)
  {
    // The byte is sign-extended, so stored values of 0x80 and above come back negative. For
    // example, 0xFF reads back as -1.
    return (buf[(option >> 4) - 0x7E]);
  }

  public void set(int option)
  {
    buf[(option >> 4) - 0x7E] |= (1 << (option & 7));
  }

  public void reset(int option)
  {
    buf[(option >> 4) - 0x7E] &= ~(1 << (option & 7));
  }

  public void toggle(int option)
  {
    buf[(option >> 4) - 0x7E] ^= (1 << (option & 7));
  }

  public void setValue(int option, int value)
  {
    // Only the low 8 bits are kept. For example, 300 is stored as 44, so callers must split wider
    // values into HI and LO bytes first.
    buf[(option >> 4) - 0x7E] = (byte) value;
  }


} // class ScratchPad
