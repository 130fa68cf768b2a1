/*
 * Builds the Files menu that loads, saves and deletes the configuration kept through FileSource.
 * It also restores the default configuration, prints, and saves or opens a configuration file
 * picked with a JFileChooser. A null result from a FileSource call is treated as success, and any
 * other string is shown as the reason. The station's loadFromFile and saveToFile count "ok" as
 * success. Failures appear in a MessageBox centred on screen. updateMenu sets enablement from
 * FileSource flags and the station's printAllowed, and a successful save or delete adjusts Open
 * and Delete directly.
 */
package com.fenrenix.net.WebStation;

import com.fenrenix.ui.MessageBox;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuFiles extends JMenu implements ActionListener
{
    WebStation ws;
    transient ResourceBundle res = ResourceBundle.getBundle(
        "com.fenrenix.net.WebStation.Res");
    JMenuItem mOpen;
    JMenuItem mSave;
    JMenuItem mDelete;
    JMenuItem mRestore;
    JMenuItem mPrint;
    JMenuItem mOpenFile;
    JMenuItem mSaveFile;

    /**
     * FileSource object for file operations of scripts, config, and cookies
     */
    public FileSource fileSource;

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        res = ResourceBundle.getBundle(
            "com.fenrenix.net.WebStation.Res");
    }

    public MenuFiles(String title,WebStation ws, FileSource src)
    {
	super(title);
	this.ws = ws;
	this.setFont(WebStation.dialogFont);
        
        fileSource = src;
        
	mOpen = new JMenuItem(res.getString("Open"));
	mOpen.addActionListener(this);
        mOpen.setFont(WebStation.dialogFont);
	add(mOpen);

	mSave = new JMenuItem(res.getString("Save"));
	mSave.addActionListener(this);
        mSave.setFont(WebStation.dialogFont);
	add(mSave);

	mDelete = new JMenuItem(res.getString("Delete"));
	mDelete.addActionListener(this);
        mDelete.setFont(WebStation.dialogFont);
	add(mDelete);

	addSeparator();

        mRestore = new JMenuItem(
            res.getString("Restore"));
        mRestore.addActionListener(this);
        mRestore.setFont(WebStation.dialogFont);
        add(mRestore);

        addSeparator();

        mPrint = new JMenuItem(res.getString("Print"));
        mPrint.addActionListener(this);
        mPrint.setFont(WebStation.dialogFont);
        add(mPrint);

        addSeparator();

        mSaveFile = new JMenuItem(
            res.getString("SaveToFile"));  //NO TRANS
        mSaveFile.addActionListener(this);
        mSaveFile.setFont(WebStation.dialogFont);
        add(mSaveFile);

        mOpenFile = new JMenuItem(
            res.getString("OpenFile"));
        mOpenFile.addActionListener(this);
        mOpenFile.setFont(WebStation.dialogFont);
        add(mOpenFile);

        updateMenu();
    }

    /**
     * Open and Delete need both a stored config and cookie scripts, while Save needs only cookie
     * scripts. The single & evaluates both getters but gives the same result as &&.
     */
    public void updateMenu()
    {
	mOpen.setEnabled(fileSource.isHasConfigCookie() & fileSource.isCookieScripts());
	mSave.setEnabled(fileSource.isCookieScripts());
	mDelete.setEnabled(fileSource.isHasConfigCookie() & fileSource.isCookieScripts());
	mPrint.setEnabled(ws.printAllowed);
    }

    public void actionPerformed(ActionEvent ae)
    {
	Object src = ae.getSource();

	if (src.equals(mOpen)) {
            String rslt = fileSource.loadConfigCookie();
            if(rslt != null)
            {
                // First line is the localized heading; the second is the error text FileSource
                // returned.
                String[] msgs = new String[2];
                msgs[0] = res.getString("Config_not_loaded");
                msgs[1] = rslt;
                MessageBox mb = new MessageBox(this.ws.getFrame(),msgs);
                mb.pack();
                mb.setLocation(messageLocation(mb));
                mb.setVisible(true);
            }

        } else if (src.equals(mSave)) {
            String rslt = fileSource.saveConfigCookie();
            if(rslt != null)
            {
                String[] msgs = new String[2];
                msgs[0] = res.getString("Config_not_saved");
                msgs[1] = rslt;
                MessageBox mb = new MessageBox(this.ws.getFrame(),msgs);
                mb.pack();
                mb.setLocation(messageLocation(mb));
                mb.setVisible(true);
            }
            else
            {
                // A successful save means a stored config now exists, so Open and Delete are
                // enabled without asking FileSource again.
                mDelete.setEnabled(true);
                mOpen.setEnabled(true);
            }

        } else if (src.equals(mOpenFile)) {
            // Starts as "ok", so a cancelled chooser shows no box.
            String rslt = "ok";

            try {
                // The chooser starts in the current config file's location with that file
                // preselected.
                File file = new File(this.ws.getConfigFileNamePath());
                JFileChooser chooser = new JFileChooser(file);
                chooser.setSelectedFile(file);
                chooser.setFont(ws.dialogFont);

                int returnVal = chooser.showOpenDialog(this.ws.getFrame());
                if(returnVal == JFileChooser.APPROVE_OPTION)
                {
                    rslt = this.ws.loadFromFile(chooser.getSelectedFile().getPath());
                }
            }
            catch(Exception e)
            {
                // Any exception while choosing or loading is shown in the box as its toString
                // text.
                rslt = e.toString();
            }

            if(! rslt.equals("ok"))
            {
                String[] msgs = new String[2];
                msgs[0] = res.getString("Config_not_loaded");
                msgs[1] = rslt;
                MessageBox mb = new MessageBox(this.ws.getFrame(),msgs);
                mb.pack();
                mb.setLocation(messageLocation(mb));
                mb.setVisible(true);
            }

        } else if (src.equals(mSaveFile)) {
            // A box is shown only when saveToFile returns something other than "ok"; cancelling
            // the chooser shows nothing.
            String rslt = "";

            try {
                File file = new File(this.ws.getConfigFileNamePath());
                JFileChooser chooser = new JFileChooser(file);
                chooser.setSelectedFile(file);
                chooser.setFont(ws.dialogFont);

                int returnVal = chooser.showSaveDialog(this.ws.getFrame());
                if(returnVal == JFileChooser.APPROVE_OPTION)
                {
                    rslt = this.ws.saveToFile(chooser.getSelectedFile().getPath());
                    if(! rslt.equals("ok"))
                    {
                        String[] msgs = new String[2];
                        msgs[0] = res.getString("Config_not_saved");
                        msgs[1] = rslt;
                        MessageBox mb = new MessageBox(this.ws.getFrame(),msgs);
                        mb.pack();
                        mb.setLocation(messageLocation(mb));
                        mb.setVisible(true);
                    }
                }
            }
            catch(Exception e)
            {
                rslt = e.toString();
            }

        } else if (src.equals(mDelete)) {

            String rslt = fileSource.deleteConfigCookie();
            if(rslt != null)
            {
                String[] msgs= new String[2];
                msgs[0] = res.getString("Config_not_deleted");
                msgs[1] = rslt;
                MessageBox mb = new MessageBox(this.ws.getFrame(),msgs);
                mb.pack();
                mb.setLocation(messageLocation(mb));
                mb.setVisible(true);
            }
            else
            {
                // After a delete there is no stored config, so Open and Delete are switched off
                // and a one-line confirmation is shown.
                mOpen.setEnabled(false);
                mDelete.setEnabled(false);
                String[] msgs= new String[1];
                msgs[0] = res.getString("Config_deleted");
                MessageBox mb = new MessageBox(this.ws.getFrame(),msgs);
                mb.pack();
                mb.setLocation(messageLocation(mb));
                mb.setVisible(true);
            }
        } else if (src.equals(mRestore)) {

            // Replaces the current settings with the station's default configuration text.
            String cfg = this.ws.getDefaultConfig();
            this.ws.updateFromText(cfg);

        } else if (src.equals(mPrint)) {

            this.ws.print(this.ws.getPrintStyle());
        }
    }

    /**
     * Centres the box on the screen, clamped at 0. A 300x100 box on a 1280x1024 screen goes to
     * (490, 462). A box taller than the screen gets y = 0.
     */
    private Point messageLocation(MessageBox mb)
    {
        Toolkit tk = ws.getToolkit();
        Dimension screenSize = tk.getScreenSize();
        Dimension mbSize = mb.getSize();

        int x = (screenSize.width - mbSize.width)/2;
        if (x < 0)
        {
            x = 0;
        }

        int y=(screenSize.height - mbSize.height)/2;
        if (y < 0)
        {
            y= 0;
        }

        return new Point(x,y);
    }

}
