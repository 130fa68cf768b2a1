/*
 * The screens of the stand-in host (see StandInHost): what it shows after the dialog is approved
 * and what it answers to each message from the terminal, written in the terminal's data stream
 * (the control characters and escape sequences that com.fenrenix.net.WebStation.T27page reads).
 * Commands typed at the terminal: FORM (a form with two fields), ADDR (cursor addressing), KEYS
 * (programs F1 from the host), SPAD (reads the terminal's scratch pad), DC2 (two fields'
 * delimiters outside forms mode, then DC2), BYE (logs off); anything else is echoed.
 */
package standin;

public class Screens {

  static final char ETX = 3, FF = 12, CR = 13, DC2 = 18, ESC = 27, RS = 30, US = 31;

  /** Two lines, each with a field between US and RS. */
  static final String FIELDS = "NAME: " + US + "          " + RS + CR + "CITY: " + US + "          " + RS + CR;

  /** Cursor address: ESC " and the row and column as 0x20 + the zero-based number. */
  static String at(int row, int col) {
    return "" + ESC + '"' + (char) (0x20 + row) + (char) (0x20 + col);
  }

  /** The first screen after approval: clear, a banner and the station name; input starts at the ETX. */
  static String first(StandInHost.Session s) {
    return FF + "STAND-IN HOST" + CR + "STATION " + (s.station.isEmpty() ? "(NONE)" : s.station)
        + CR + "TYPE A COMMAND AND TRANSMIT" + CR + ETX;
  }

  /** The answer to a message from the terminal, or null to end the dialog. */
  static String answer(StandInHost.Session s, String text) {
    String got = text.replace(String.valueOf(ETX), "");
    if (got.startsWith(ESC + "r"))
      return ESC + "X" + FF + "SCRATCH PAD: " + got.substring(2) + CR + ETX;
    if (got.indexOf(US) >= 0) {
      StringBuilder sb = new StringBuilder(ESC + "X" + FF);
      int n = 0;
      for (int i = got.indexOf(US); i >= 0; i = got.indexOf(US, i + 1)) {
        int end = got.indexOf(RS, i);
        sb.append("FIELD ").append(++n).append(": ").append(got, i + 1, end < 0 ? got.length() : end).append(CR);
      }
      return sb.append(ETX).toString();
    }
    switch (got.trim().toUpperCase()) {
      case "FORM":
        return ESC + "X" + FF + "CUSTOMER FORM" + CR + ESC + "W" + FIELDS + at(1, 7);
      case "ADDR":
        return ESC + "X" + FF + at(5, 10) + "ROW 6 COL 11" + at(0, 70) + "TOP RIGHT" + at(2, 0) + ETX;
      case "KEYS":
        // F1 (key code 95) := LIST<TRANSMIT>: the program's bytes in hex, 00 after it, 00 to end
        return ESC + "X" + FF + ESC + "kP954C495354AC0000" + "F1 NOW SENDS LIST" + CR + ETX;
      case "SPAD":
        // read 4 bytes from address 007E; the terminal answers with ESC r and the bytes in hex
        return ESC + "X" + FF + "READING SCRATCH PAD" + CR + ESC + "r007E04";
      case "DC2":
        // forms mode stays off, unless the station's DC2 function toggles it
        return ESC + "X" + FF + FIELDS + ETX + DC2;
      case "BYE":
        return s.logoffDisconnect ? null : ESC + "X" + FF + "LOGGED OFF" + CR + ETX;
      default:
        return ESC + "X" + FF + "YOU SENT: " + got.replace(CR, ' ').trim() + CR + "SCREEN " + (s.screens + 1)
            + CR + ETX;
    }
  }
}
