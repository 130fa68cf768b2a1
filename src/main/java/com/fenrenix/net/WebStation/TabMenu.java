/*
 * Builds the localized menu for a tabbed frame of WebStation panels, and routes every item's click
 * through one actionPerformed that dispatches on the event source. Open reads a configuration file
 * and splits it into one section per station. It fills the frame's first station with the first
 * section and adds a tab for each further one. saveToFile does the reverse, joining the station
 * texts with the same marker. The ws field is the station most actions apply to; setWS replaces it
 * and reveals the tab items once the frame is tabbed.
 */
package com.fenrenix.net.WebStation;

import com.fenrenix.ui.MessageBox;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class TabMenu extends JMenu implements ActionListener
	{
	ResourceBundle res;
	/**
	 * Station that Restore, Print, Properties and Name Tab act on, also used as the dialog parent;
	 * setWS replaces it, and Open leaves it pointing at the last station it loaded.
	 */
	WebStation ws;
	WebStationFrameTabbed tabbedFrame;
	JMenuItem mOpen, mSave, mSaveAs, mRestore, mPrint, mProperties,
		mNewTab, mDelTab, mNameTab, mExit;
	
	public TabMenu(String title, WebStation ws, WebStationFrameTabbed tabbedFrame)
		{
		super(title);
		res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
		this.tabbedFrame = tabbedFrame;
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
		
		mNewTab = new JMenuItem(res.getString("New_Tab"));
		mNewTab.addActionListener(this);
		mNewTab.setFont(WebStation.dialogFont);
		add(mNewTab);
		// The three tab items start hidden, and only setWS makes them visible.
		mNewTab.setVisible(false);

		mDelTab = new JMenuItem(res.getString("Del_Tab"));
		mDelTab.addActionListener(this);
		mDelTab.setFont(WebStation.dialogFont);
		add(mDelTab);
		mDelTab.setVisible(false);

		mNameTab = new JMenuItem(res.getString("NameTab"));
		mNameTab.addActionListener(this);
		mNameTab.setFont(WebStation.dialogFont);
		add(mNameTab);
		mNameTab.setVisible(false);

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

	public void setWS(WebStation ws)
		{
		this.ws = ws;
		// The tab items are never hidden again here. A second station, or a station already
		// flagged tabbed, is enough to show them, and setting the flag keeps later calls showing
		// them.
		if (tabbedFrame.wsCount > 1 || ws.getTabbed())
			{
			ws.setTabbed(true);
			mNewTab.setVisible(true);
			mDelTab.setVisible(true);
			mNameTab.setVisible(true);
			}
		}
	
	public void deleteTabEnabled(boolean b)
		{
		// Renaming is tied to deletion, so both items are enabled or disabled together.
		mDelTab.setEnabled(b);
		mNameTab.setEnabled(b);
		}
	
	public void actionPerformed(ActionEvent ae)
		{
		Object src = ae.getSource();
		if (src.equals(mOpen))
			{ // user wants to open a file
			// The chooser opens at the current tab's path and preselects that file.
			File file = new File(tabbedFrame.getTabPath());
			JFileChooser chooser = new JFileChooser(file);
			chooser.setSelectedFile(file);
			chooser.setFont(WebStation.dialogFont);
			int returnVal = chooser.showOpenDialog(ws.getFrame());
			if(returnVal == JFileChooser.APPROVE_OPTION)
				{
			// if selected file is a tabbed file, read the contents into each WS
				String rslt = "ok";
				FileInputStream istream = null;
				String fPath = "";
				String text = "";
				java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
				try
					{
					fPath = chooser.getSelectedFile().getPath();
					istream = new FileInputStream(fPath);
					// Each pass reads up to 600 bytes, so a 2000-byte file takes four reads of
					// data plus one that returns -1. The loop ends at end of file, or as soon as
					// the text read so far does not start with Version.
					while (true)
						{
						byte[] ba = new byte[600];
						int len = istream.read(ba);
					    if (len != -1)
					    	{
					    	// All bytes read so far are decoded together with the platform
					    	// charset, so a multi-byte character split across two chunks stays whole.
					    	bytes.write(ba,0,len);
					    	text = bytes.toString();
					    	// keep reading while the content looks like a configuration
					    	if (text.startsWith("Version")) continue;
					    	// Content shorter than the prefix also stops here: a file holding only
					    	// Ver fails, while an empty file returns -1 at once and keeps ok.
					    	rslt = res.getString("Bad_Config_File");
					    	}
						istream.close();
						break;
						}
					}
				catch (Exception eex)
					{
					// Any failure to open or read becomes the message text.
					rslt = eex.getMessage();
					try { if (istream != null) istream.close(); } catch (Exception cx) {}
					}
				// Any result other than ok is shown in a centred two-line message, and nothing is
				// loaded.
				if (!rslt.equals("ok"))
					{
					String msgs[] = new String[2];
					msgs[0] = res.getString("Not_loaded");
					msgs[1] = rslt;
					MessageBox mb = new MessageBox(ws.getFrame(),msgs);
					mb.pack();
					mb.setLocation(messageLocation(mb));
					mb.setVisible(true);
					}
				else{ // load it
					ws = tabbedFrame.webstation; // the original WS
					// Sections are divided by the same marker saveToFile appends. String.split
					// drops trailing empty strings, so text of the form A, marker, B, marker
					// yields the two sections A and B, not three.
					String[] cfg = text.split("494A5F\n");
					for (int i=0; i<cfg.length; i++)
						{
						// The first section overwrites the frame's original station; each later
						// one gets a fresh WebStation that is configured before its tab is added.
						if (i != 0) ws = new WebStation();
						ws.updateFromText(cfg[i]);
						ws.setConfigFileNamePath(fPath);
						if (i != 0) tabbedFrame.addTab(ws);
						}
					tabbedFrame.focusFirst();
					}
				}
			}
			
		else
		if (src.equals(mSave) && !tabbedFrame.getTabPath().equals(""))
			{ // save the configuration to disk (no prompt)
			String rslt = saveToFile(tabbedFrame.getTabPath());
			if (!rslt.equals("ok"))
				{
				String msgs[] = new String[2];
				msgs[0] = res.getString("Not_saved");
				msgs[1] = rslt;
				MessageBox mb = new MessageBox(ws.getFrame(),msgs);
				mb.pack();
				mb.setLocation(messageLocation(mb));
				mb.setVisible(true);
				}
			}
			
		else
		if (src.equals(mSaveAs) || (src.equals(mSave) && tabbedFrame.getTabPath().equals("")))
			{ // user wants to save configuration to a file
			File file = new File(tabbedFrame.getTabPath());
			JFileChooser chooser = new JFileChooser(file);
			chooser.setSelectedFile(file);
			chooser.setFont(WebStation.dialogFont);
			int returnVal = chooser.showSaveDialog(ws.getFrame());
			if(returnVal == JFileChooser.APPROVE_OPTION)
				{
				String rslt = saveToFile(chooser.getSelectedFile().getPath());
				if (!rslt.equals("ok"))
				{
				String msgs[] = new String[2];
				msgs[0] = res.getString("Not_saved");
				msgs[1] = rslt;
				MessageBox mb = new MessageBox(ws.getFrame(),msgs);
				mb.pack();
				mb.setLocation(messageLocation(mb));
				mb.setVisible(true);
				}
				}
			}
		
		else
		if (src.equals(mRestore)) // User selected the Restore option
			{
			// Restore replaces the current station's settings with its default configuration text
			// and leaves the file on disk untouched.
			String cfg = ws.getDefaultConfig();
			ws.updateFromText(cfg);
			}
		
		else
		if (src.equals(mPrint))
			{ // user wants to print
			ws.print(ws.getPrintStyle());
			}
			
		else
		if (src.equals(mProperties))
			{ // user wants to edit the properties
			ws.showProperties();
			}
			
		else
		if (src.equals(mNewTab))
			{
			// New Tab asks the frame for a new station and adds it as a tab, without changing the
			// ws field.
			tabbedFrame.addTab(tabbedFrame.getNewWebStation());
			}
			
		else
		if (src.equals(mDelTab))
			{
			tabbedFrame.delTab(); 
			}
		
		else
		if (src.equals(mNameTab))
			{
			tabbedFrame.setTabName(ws,ws);
			}
			
		else
		if (src.equals(mExit))
			{ // user wants to exit
			// Exit ends the process at once, and no configuration is written.
			System.exit(0); // just kill the vm
			}
		}
	
	/**
	 * Writes the configuration text to the named file and returns ok or the text of the first
	 * failure, which the callers show to the user.
	 */
	public String saveToFile(String name)
		{
		String txt = "";
		// A single station is written bare, with no marker, so Open reads it back as one section.
		if (tabbedFrame.wsCount == 1)
			txt += tabbedFrame.webstation.traceInfo();
		else
			{ // string all the ws's together into txt
			int cnt = tabbedFrame.getTabPanel().getTabCount();
			// Every tab except the last is written, each followed by the marker: with four tabs,
			// tabs 0, 1 and 2 go to the file.
			for (int i=0; i<cnt-1; i++)
				{
				WebStation w = (WebStation) (tabbedFrame.getTabPanel().getComponentAt(i));
				txt += w.traceInfo() + "494A5F\n";
				}
			}
		
		// test the rights to write
		String rslt = "ok";
		// Under a security manager, a denied write returns its message before any directory or
		// file is created.
		SecurityManager sm = System.getSecurityManager();
		if (sm != null)
		    {
			try
				{
				sm.checkWrite(name);
				}
			catch (SecurityException ex)
				{
				rslt = ex.toString();
				}
			catch (Error err)
				{
				rslt = err.toString();
				}
			}
		if (!rslt.equals("ok")) return rslt;
		// have write authority for this path, check for existence
		File f = new File(name);
		// Missing parent directories are created, and an existing file is left for the stream
		// below to overwrite.
		File p = new File(f.getParent());
		try
			{
			p.mkdirs();
			f.createNewFile();
			}
		catch (Exception e)
			{
			return e.toString();
			}

		// write the result to a file
		try
			{
			FileOutputStream ostream = new FileOutputStream(name);
			try
				{
				// The text is encoded with the platform default charset, the same one Open uses to
				// decode it.
				byte[] ba = txt.getBytes();
				ostream.write(ba);
			    }
			catch (Exception ex)
				{
				rslt = ex.toString();
				}
			ostream.close();
			// Success is logged to standard error.
			if (rslt.equals("ok"))
				System.err.println("Configuration saved to: "+name);
			}
		catch (Exception ex)
			{
			rslt = ex.toString();
			}
		return rslt;
		}
	
	/**
	 * Centres the box on the screen and clamps each coordinate at zero. A 300 by 100 box on a 1024
	 * by 768 screen goes to 362, 334, while a box wider than the screen starts at x 0. Callers
	 * pack the box first so that getSize returns its real size.
	 */
	private Point messageLocation(MessageBox mb)
		{
		// determine the correct location for the message box
	    Toolkit tk = ws.getToolkit();
	    Dimension screenSize = tk.getScreenSize();
	    Dimension mbSize = mb.getSize();
	    int x = (screenSize.width - mbSize.width)/2;
	    if (x < 0) x = 0;
	    int y = (screenSize.height - mbSize.height)/2;
	    if (y < 0) y = 0;
	    return new Point(x,y);
		}

	}
