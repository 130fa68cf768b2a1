/*
 * The screens of the stand-in host (see StandInHost): what it shows after the dialog is approved
 * and what it answers to each message from the terminal, written in the terminal's data stream.
 */
package standin;

public class Screens {

  static final char ETX = 3, FF = 12, CR = 13, LF = 10;

  /** The first screen after approval: clear, a banner and the station name. */
  static String first(StandInHost.Session s) {
    return FF + "STAND-IN HOST" + CR + LF + "STATION " + (s.station.isEmpty() ? "(NONE)" : s.station)
        + CR + LF + "TYPE A COMMAND AND TRANSMIT" + CR + LF;
  }

  /** The answer to a message: what was received, without its ETX. */
  static String answer(StandInHost.Session s, String text) {
    String got = text.replace(String.valueOf(ETX), "").trim();
    return FF + "YOU SENT: " + got + CR + LF + "SCREEN " + (s.screens + 1) + CR + LF;
  }
}
