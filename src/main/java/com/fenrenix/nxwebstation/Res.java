/*
 * Supplies the English display strings for the web station window as a ListResourceBundle: menu
 * titles, configuration load and save messages, and tab actions, each looked up by its key.
 */
package com.fenrenix.nxwebstation;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {
  /**
   * Each row is a {key, value} pair; a ResourceBundle lookup by key returns the value, and a
   * localized bundle has to repeat the same keys.
   */
  static final Object contents[][] =
  {
    // LOCALIZE THIS
       {"NX_WebStation","Web Enabler for ClearPath MCP"},
       {"File","File"},
       {"Edit","Edit"},
       {"Font","Font"},
       {"Advanced","Advanced"},
       {"Help","Help"},
       {"Open","Open..."},
       {"Save","Save"},
       {"Save_As","Save As..."},
       {"Restore","Restore"},
       {"Print","Print"},
       {"Properties","Properties"},
       {"About","About"},
       {"Exit","Exit"},
       {"Invalid_File","Configuration file is invalid or out of date:"},
       {"Not_Found_File","Configuration file was not found:"},
       {"Not_loaded","Configuration file not loaded."},
       {"Not_saved","Configuration not saved."},
       {"Start_Instructions","Select \"File\", \"Properties\" to configure WebEnabler."},
       {"Load_Configuration", "Load Configuration"},
       {"Save_Configuration", "Save Configuration"},
       {"Default_used","Default configuration will be loaded."},
       {"Save_Instructions","Select \"File\", \"Save\" to save the configuration."},
       {"Del_Tab","Delete Tab"},
       {"New_Tab","Create Tab"}
    // END OF MATERIAL TO LOCALIZE
  };

  /**
   * Returns the shared array itself, which ListResourceBundle reads to build its lookup table.
   */
  public Object[][] getContents()
  {
    return contents;
  }
} // end Res
