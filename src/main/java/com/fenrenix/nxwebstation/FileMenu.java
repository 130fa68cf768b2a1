/*
 * Builds a Swing File menu whose items all report to one actionPerformed handler, which acts on
 * the shared WebStation reference ws. That handler opens or saves configuration files through a
 * JFileChooser, restores the default configuration, prints, shows properties or exits. When
 * loadFromFile or saveToFile returns any string other than "ok", a two-line MessageBox shows that
 * string, centered by messageLocation. Every branch reads ws when the event fires, so it must be
 * non-null by then, and setWS redirects all later actions.
 */
package com.fenrenix.nxwebstation;

import com.fenrenix.net.WebStation.WebStation;
import com.fenrenix.ui.MessageBox;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class FileMenu extends JMenu implements ActionListener {

  /**
   * ResourceBundle.getBundle throws a MissingResourceException if the bundle is absent, and
   * getString does the same for a missing key, so every label key used below must exist in it.
   */
  ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.nxwebstation.Res");

  WebStation ws;
  /**
   * actionPerformed identifies each item by comparing the event source against these references.
   */
  JMenuItem mOpen, mSave, mSaveAs, mRestore, mPrint, mProperties, mExit;

  /**
   * The only constructor for the file menu.
   * 
   * @param title the title for the menu
   * @param ws the web station the menu acts on
   */
  public FileMenu(String title, WebStation ws) {
    // Each item is given this menu as its listener, plus the shared dialog font; separators split
    // the items into open, save, restore, print, properties and exit groups.
    super(title);
    this.ws = ws;
    setFont(WebStation.dialogFont);
    mOpen = new JMenuItem(res.getString("Open"));
    mOpen.addActionListener(this);
    mOpen.setFont(WebStation.dialogFont);
    add(mOpen);
    addSeparator();
    mSave = new JMenuItem(res.getString("Save"));
    mSave.addActionListener(this);
    mSave.setFont(WebStation.dialogFont);
    add(mSave);
    mSaveAs = new JMenuItem(res.getString("Save_As"));
    mSaveAs.addActionListener(this);
    mSaveAs.setFont(WebStation.dialogFont);
    add(mSaveAs);
    addSeparator();
    mRestore = new JMenuItem(res.getString("Restore"));
    mRestore.addActionListener(this);
    mRestore.setFont(WebStation.dialogFont);
    add(mRestore);
    addSeparator();
    mPrint = new JMenuItem(res.getString("Print"));
    mPrint.addActionListener(this);
    mPrint.setFont(WebStation.dialogFont);
    add(mPrint);
    addSeparator();
    mProperties = new JMenuItem(res.getString("Properties"));
    mProperties.addActionListener(this);
    mProperties.setFont(WebStation.dialogFont);
    add(mProperties);
    addSeparator();
    mExit = new JMenuItem(res.getString("Exit"));
    mExit.addActionListener(this);
    mExit.setFont(WebStation.dialogFont);
    add(mExit);

  }

  /**
   * Sets the WebStation into the File menu.
   * 
   * @param ws the new reference to the web station
   */
  public void setWS(WebStation ws) {
    // This only replaces the reference; the menu items stay as they are, and later selections act
    // on the new station.
    this.ws = ws;
  }

  /**
   * Listener for menu selections.
   * 
   * Processes all actions for this menu.
   * 
   * @param ae ActionEvent that occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {

    String rslt;

    Object src = ae.getSource();

    // The chooser starts at, and preselects, the current configuration path. A result other than
    // APPROVE_OPTION, such as a cancel, loads nothing.
    if (src.equals(mOpen)) {

      File file = new File(ws.getConfigFileNamePath());
      JFileChooser chooser = new JFileChooser(file);
      chooser.setSelectedFile(file);
      chooser.setFont(WebStation.dialogFont);

      int returnVal = chooser.showOpenDialog(ws.getFrame());
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        rslt = ws.loadFromFile(chooser.getSelectedFile().getPath());
        // rslt must not be null here, because calling equals on it would throw.
        if (!rslt.equals("ok")) {
          String[] msgs = new String[2];
          msgs[0] = res.getString("Not_loaded");
          msgs[1] = rslt;
          MessageBox mb = new MessageBox(ws.getFrame(), msgs);
          mb.pack();
          mb.setLocation(messageLocation(mb));
          mb.setVisible(true);
        }
      }

    } else if (src.equals(mSave) && !ws.configFileNamePath.equals("")) {

      rslt = ws.saveToFile(ws.getConfigFileNamePath());
      if (!rslt.equals("ok")) {
        String[] msgs = new String[2];
        msgs[0] = res.getString("Not_saved");
        msgs[1] = rslt;
        MessageBox mb = new MessageBox(ws.getFrame(), msgs);
        mb.pack();
        mb.setLocation(messageLocation(mb));
        mb.setVisible(true);
      }

    } else if (src.equals(mSaveAs) || src.equals(mSave) && ws.configFileNamePath.equals("")) {

      File file = new File(ws.getConfigFileNamePath());
      JFileChooser chooser = new JFileChooser(file);
      chooser.setSelectedFile(file);
      chooser.setFont(WebStation.dialogFont);

      int returnVal = chooser.showSaveDialog(ws.getFrame());
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        rslt = ws.saveToFile(chooser.getSelectedFile().getPath());
        if (!rslt.equals("ok")) {
          String[] msgs = new String[2];
          msgs[0] = res.getString("Not_saved");
          msgs[1] = rslt;
          MessageBox mb = new MessageBox(ws.getFrame(), msgs);
          mb.pack();
          mb.setLocation(messageLocation(mb));
          mb.setVisible(true);
        }
      }

    } else if (src.equals(mRestore)) {
      // The default configuration text is applied through updateFromText, the same path used for
      // text-based updates, rather than by reading a file.
      String cfg = ws.getDefaultConfig();
      ws.updateFromText(cfg);
    } else if (src.equals(mPrint)) {
      ws.print(ws.getPrintStyle());
    } else if (src.equals(mProperties)) {
      ws.showProperties();
    } else if (src.equals(mExit)) {
      // This ends the JVM at once, and no save is attempted first.
      System.exit(0);
    }
  }

  /**
   * Centers the message box on the screen.
   * 
   * @param mb the message
   * @return Point the point for the location of the message
   */
  private Point messageLocation(MessageBox mb) {
    // For a 1920x1080 screen and a 400x200 box, x = (1920-400)/2 = 760 and y = (1080-200)/2 = 440.
    // A box larger than the screen gives a negative value, which is clamped to 0 so the top-left
    // corner stays visible.
    Toolkit tk = ws.getToolkit();
    Dimension screenSize = tk.getScreenSize();
    Dimension mbSize = mb.getSize();
    int x = (screenSize.width - mbSize.width) / 2;
    if (x < 0) {
      x = 0;
    }
    int y = (screenSize.height - mbSize.height) / 2;
    if (y < 0) {
      y = 0;
    }
    return (new Point(x, y));
  }

}
