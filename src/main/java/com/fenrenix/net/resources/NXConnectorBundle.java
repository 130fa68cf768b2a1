/*
 * Supplies a fixed table of string keys and texts to ResourceBundle lookups by extending
 * ListResourceBundle. Keys RES800 to RES809 hold tunnel error messages. The RES900 keys hold
 * connection and CCF errors, plus display names for framing and encoding choices, such as RES912
 * "Unicode" and RES916 "HL7-MLLP". Several values end in " -> " or ": ", so they read complete
 * only with text appended after them.
 */
package com.fenrenix.net.resources;

import java.util.ListResourceBundle;

/**
 * This class contains locale-dependent object resources. Its resources include the error messages
 * and display names used by the connector classes. The class is a ListResourceBundle.
 */
public class NXConnectorBundle extends ListResourceBundle {
  /**
   * Each row is a two-element {key, value} pair, and the key must be a String. ListResourceBundle
   * throws a NullPointerException for a null key or value when it loads the table, and a repeated
   * key keeps only one of its values.
   */
  private static final Object[][] contents = {
      {"RES800", "Tunnel error getting allowable socket numbers for server!"},
      {"RES801",
          "Tunnel error getting allowable servers connections!"
              + " On the tunnel server, run HTTPTunnel Web Enabler in the control panel and add"
              + " this server."},
      {"RES802", "No access to server error!"
          + " On the tunnel server, run NX/Webstation HTTP tunnel relay in control panel and add"
          + " this server."},
      {"RES803", "Tunnel error starting winsock! Check you TCP/IP setup on the tunnel server!"},
      {"RES804",
          "Tunnel error creating a socket! Check your TCP/IP networking" + " on the tunnel server."},
      {"RES805", "Tunnel error connecting to server! Check your MCP server name."},
      {"RES806",
          "Tunnel error connecting to socket!" + " Check your CCF configuration"
              + " for the proper socket number."},
      {"RES807", "Tunnel write error! Check your MCP server and reconnect."},
      {"RES808", "Tunnel read error! Check your MCP server and reconnect."},
      {"RES809", "Internal Tunnel error! Restart!"}, {"RES900", "Unknown framing protocol!"},
      {"RES901", "Unknown message encoding!"},
      {"RES902", "Can not change port number on active connection!"},
      {"RES903", "Can not change framing on active connection!"}, {"RES904", "Not connected!"},
      {"RES905", "Not an input stream!"}, {"RES906", "NXConnection closed!"},
      {"RES907", "Receive thread running"}, {"RES908", "Bad CCF header -> "},
      {"RES909", "Not an output stream!"}, {"RES910", "None"}, {"RES911", "System Default"},
      {"RES912", "Unicode"}, {"RES913", "Latin-1"}, {"RES914", "ComSock"}, {"RES915", "NewLine"},
      {"RES916", "HL7-MLLP"},
      {"RES917", "Can not change server name on active connection!"}, {"RES918", "No error."},
      {"RES919", "SHIFTJIS"}, {"RES920", "MS932"},
      {"RES921", "Incorrect HTTP tunnel URL!"},
      {"RES922", "Open session failed! Check HTTP tunnel server."},
      {"RES923", "Open session error! Result from HTTP tunnel server -> "},
      {"RES924", "Write error! Result from HTTP tunnel server -> "},
      {"RES925", "Read error! Result from HTTP tunnel server -> "}, {"RES926", "User-Encoding"},
      {"RES927", "CCF error incompatible version!"},
      {"RES928", "CCF error invalid terminal name!"}, {"RES929", "CCF error terminal inuse!"},
      {"RES930", "CCF error terminal not yours!"},
      {"RES931", "CCF error COMS short on resources!"},
      {"RES932", "CCF error PCM invalid state!"}, {"RES933", "CCF error PCM no more room!"},
      {"RES934", "CCF error invalid connection attributes!"}, {"RES935", "CCF error VT invalid!"},
      {"RES936", "Socket EOF"}, {"RES937", "Dialog not active!"},
      {"RES938", "No license avaialable for product: "},
      {"RES939", "License exceeded for product: "}, {"RES940", "Unknown product: "},
      {"RES941", "Unknown connection error: "},};

  @Override
  public Object[][] getContents() {
    // This returns the shared static array itself, not a copy. ListResourceBundle reads it on
    // first lookup into its own map, so the array should be left unchanged after that.
    return contents;
  }
}
