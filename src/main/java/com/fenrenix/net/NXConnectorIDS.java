/*
 * Holds the numeric ids for the framing protocols and text encodings that NXConnector validates
 * and switches on. It also holds each framing's header lengths, byte offsets and delimiter bytes,
 * and the localized tag lists that label the choices. Framing ids run from NONE to TELNET, and
 * plain encoding ids run from NONE to MS932. USERENCODING and SPECIALENCODING lie above that
 * range, and NXConnector accepts them separately.
 */
package com.fenrenix.net;

import java.util.ResourceBundle;

public class NXConnectorIDS {

  private static final ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle");

  public static final int NONE = 0;
  public static final int COMSOCK = 1;
  /**
   * Two tag bytes sit at offset INTEGRITYCHECK, which is why the sequence bytes start at offset 2.
   */
  public static final byte[] INTEGRITYCHECKTAG = {(byte)0xAB,(byte)0xCD};
  // COMSOCK header byte offsets

  public static int INTEGRITYCHECK  = 0;
  public static int BUFSEQHBYTE     = 2;
  public static int BUFSEQLBYTE     = 3;
  public long       bufferSequenceNumber = 0;
  public static int BLOCKHBYTE      = 4;
  public static int BLOCKLBYTE      = 5;
  /**
   * Six bytes in all: two tag bytes, a two-byte sequence number and a two-byte block length.
   */
  public static int COMSOCKHEADERLEN = 6;

  public static final int NEWLINE = 2;
  public static final int NEWLINEHEADERLEN = 2;
  public static final byte CARRIAGERETURN = 0x0d;//13
  public static final byte LINEFEED = 0x0a;//10

  public static final int HL7MLLP = 3;
  public static final int HL7MLLPHEADERLEN = 2;
  public static final byte STARTBLOCK = 0x0b;
  public static final byte ENDBLOCK = 28;

  public static final int NETBIOS = 4;
  //building offsets
  // RR<BH><BL><BLOCK MESSAGE>
  public static final int NETBIOSHEADERLEN = 4;
  public static final int NETBIOSREQ    = 0;
  public static final int NETBIOSFLAGS  = 1;
  public static final int NETBIOSHBYTE  = 2;
  public static final int NETBIOSLBYTE  = 3;

  public static final int TELNET = 5;
  public static final int TELNETHEADERLEN = 2;
  public static final byte IAC = (byte)0xFF;//-1
  public static final byte EOR = (byte)0xEF;//-17
  public static final int TELNETPORTNUMBER = 23;

  /**
   * Encoding ids share numbers with framing ids, so DEFAULT and COMSOCK are both 1. Which set a
   * value belongs to depends only on where it is used.
   */
  public static final int DEFAULT = 1;
  public static final int UNICODE = 2;
  public static final int LATIN1 = 3;
  public static final int SHIFTJIS = 4;
  public static final int MS932 = 5;
  public static final int USERENCODING = 6;
  public static final int SPECIALENCODING = 7;

  public String[] getEncodingTags() {
    return (new String[] 
            {res.getString("RES910"),
             res.getString("RES911"),
             res.getString("RES912"),
             res.getString("RES913"),
             res.getString("RES919"),
             res.getString("RES920"),
             res.getString("RES926")});
  }

  /**
   * On a lookup failure it prints the error and returns a one-element array instead of throwing.
   */
  public String[] getFramingTags() {
    try {
    return (new String[] 
            {res.getString("RES910"),
             res.getString("RES914"),
             res.getString("RES915"),
             res.getString("RES916"),
             res.getString("RES920")});
    } catch (Exception e) {
        System.err.println("getFramingTags error " + e.toString());
        return (new String[] {"help"});
    }
  }

  public boolean isValidFraming(int framing) {
    return (framing >= NONE & framing <= TELNET);
  }

  public static int getDefaultFraming() {
    return COMSOCK;
  }

  public boolean isValidEncoding(int encoding) {
    // Excludes USERENCODING (6) and SPECIALENCODING (7), which callers must test for themselves.
    return (encoding >= NONE & encoding <= MS932);
  }

  public static int getDefaultEncoding() {
    return LATIN1;
  }

  public static String getVersion() {
    return "1.1";
  }
}
