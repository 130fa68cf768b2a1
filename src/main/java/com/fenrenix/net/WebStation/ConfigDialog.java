/*
 * Shows a non-modal tabbed dialog that edits a WebStation's settings and writes them back to that
 * WebStation. The constructor fills the Appearance, Advanced, Keys, I18N and About panels from the
 * live WebStation. It also switches reverse video off while the dialog is open and makes plain Tab
 * the only default forward focus key. OK and Apply copy every panel's widget values into the
 * WebStation through the set* helpers, and Defaults rebuilds the panels from the default
 * configuration text. OK, Cancel and closing the window all end in finish(), which restores
 * reverse video, empties the forward focus keys and asks the WebStation to hide the dialog.
 */
package com.fenrenix.net.WebStation;

import com.fenrenix.net.ConnectorService;
import com.fenrenix.ui.MessageBox;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

/**
 * Popup Dialog for WebStation's properties
 */

public class ConfigDialog extends JDialog
	implements ActionListener, WindowListener {

	/**
	 * The WebStation this dialog reads its initial values from and writes changes into; the About
	 * panel is always built from it, even after Defaults.
	 */
	WebStation ws;
	/**
	 * Transient, so it is not serialized; readObject reloads it after deserialization.
	 */
	transient ResourceBundle res =
			ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");

	/**
	 * Restores the resource bundle, which default deserialization leaves null because the field is
	 * transient, so later getString calls still work.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {

		in.defaultReadObject();

		res =	ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
	}				

	/**
	 * Remembers whether reverse video was on when the dialog opened, so finish() can switch it
	 * back on.
	 */
	boolean isReversed = false;

	WSConfig configPanel;
	WSColors	   colorPanel;
	WSAbout		   aboutPanel;
	WSKeys		   keyPanel;
	WSI18N		   i18nPanel;

	JButton okButton, cancelButton,
				applyButton, defaultButton, helpButton;	
			
	JTabbedPane tabPanel;

	/**
	 * Owner frame, kept as the parent for the MessageBox shown by showMessage().
	 */
	Frame f;

	/**
	 * WebStation Properties Panel constructor 
	 *
	 * @param f       owner frame
	 * @param ws      WebStation instance
	 * @param title   title for the popup
	 */
	public ConfigDialog (Frame f, WebStation ws, String title) {

		// Passing false makes the dialog non-modal, so the owner frame stays usable while it is
		// open.
		super(f, title, false);
	
		// Dont let <tab> cause focus change
		// force to use TAB character
		KeyboardFocusManager kfm = 
			KeyboardFocusManager.getCurrentKeyboardFocusManager();

		// This set replaces the global default forward traversal keys, so plain Tab with no
		// modifiers becomes the only default key that moves focus forward; finish() later sets an
		// empty set.
		Set keystrokes = new HashSet();
		keystrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		kfm.setDefaultFocusTraversalKeys(
			KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keystrokes);

		this.ws= ws;
		this.f = f;
		setFont(WebStation.dialogFont);		

		// Update title with server name
		String name = "";
		// A server name is added to the title only while connected: in ODT mode it is the active
		// service's ODT name, otherwise the server string.
		if(ws.isConnected()) {
			if(ws.isODT())
				name = ws.service[ws.activeService].getODTNAME();
			else
				name = ws.getServer();
		}
		// An empty name leaves the title passed in unchanged.
		if(!name.equals("")) {
			title = title + " - " + name;
			setTitle(title);
		}

		// dont allow revers video to mess up colors
		isReversed = ws.isReverseVideo();
		// Reverse video is turned off while the dialog is open, and isReversed lets finish() turn
		// it back on.
		if(isReversed)
			ws.setReverseVideo(false);

		addWindowListener(this);
		getContentPane().setLayout(new BorderLayout(10,0));

		// Begin panel
		//-------------
		tabPanel = new JTabbedPane();
		getContentPane().add(tabPanel, BorderLayout.CENTER);

		// Tab order gives indexes 0 Appearance, 1 Advanced, 2 Keys, 3 I18N, 4 About; the help
		// switch and the Defaults rebuild both depend on this order.
		colorPanel = new WSColors(ws);		
		tabPanel.add(colorPanel, res.getString("Appearance"));

		configPanel = new WSConfig(ws, WebStation.dialogFont);
		tabPanel.add(configPanel, res.getString("Advanced"));
		
		keyPanel = new WSKeys(ws.getProgKeys());
		tabPanel.add(keyPanel, res.getString("Keys"));

		i18nPanel = new WSI18N(ws, WebStation.dialogFont);
		tabPanel.add(i18nPanel, res.getString("I18N"));

		aboutPanel = new WSAbout(ws);
		tabPanel.add(aboutPanel, res.getString("About"));

		tabPanel.setSelectedIndex(0);

		// Button panel
		//-------------
		Box buttonPanel = new Box(BoxLayout.Y_AXIS);
		getContentPane().add(buttonPanel, BorderLayout.EAST);

		buttonPanel.add(Box.createVerticalStrut(25));

		okButton = new JButton(res.getString("OK"));
		okButton.addActionListener(this);
		buttonPanel.add(okButton);
		
		buttonPanel.add(Box.createVerticalStrut(5));

		cancelButton = new JButton(res.getString("Cancel"));
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);

		buttonPanel.add(Box.createVerticalStrut(5));
		applyButton = new JButton(res.getString("Apply"));
		applyButton.addActionListener(this);
		buttonPanel.add(applyButton);
		
		buttonPanel.add(Box.createVerticalStrut(5));
		defaultButton = new JButton(res.getString("Defaults"));
		defaultButton.addActionListener(this);
		buttonPanel.add(defaultButton);

		buttonPanel.add(Box.createVerticalStrut(5));
		helpButton = new JButton(res.getString("Help"));
		helpButton.addActionListener (this);
		buttonPanel.add(helpButton);
		
		// stretchable area below
		buttonPanel.add(Box.createVerticalGlue());

		// Display the interface
		validate();
	}

	/**
	 * Button hit
	 * @param ae  event driving this
	 */
	public void actionPerformed (ActionEvent ae) {

		Object src = ae.getSource();

		// OK and Apply both refuse to commit while service slot 0 or 1 reports DIALOG_PENDING;
		// they show a message and change nothing.
		if(src.equals(okButton)) {

			// refuse while a service is in dialog state (1)
			if (ws.service != null)
			{
				if((ws.service[ 0 ] != null && ws.service[ 0 ].getDialogState() == ConnectorService.DIALOG_PENDING)
				|| (ws.service[ 1 ] != null && ws.service[ 1 ].getDialogState() == ConnectorService.DIALOG_PENDING))
				{
					showMessage();
					return;
				}
			}

			// OK writes colors, keys, config and I18N, then calls configurationChanged, repaints
			// and closes the dialog through finish().
			setColors(colorPanel);
			setKeys(keyPanel);
			setConfig(configPanel);

			setI18N(i18nPanel);
			ws.configurationChanged();
			ws.repaint();

			finish();

		} else if(src.equals(applyButton)) {

			// refuse while a service is in dialog state (1)
			if (ws.service != null)
			{
				if((ws.service[ 0 ] != null && ws.service[ 0 ].getDialogState() == ConnectorService.DIALOG_PENDING)
				|| (ws.service[ 1 ] != null && ws.service[ 1 ].getDialogState() == ConnectorService.DIALOG_PENDING))
				{
					showMessage();
					return;
				}
			}

			// Apply writes the same four panels but starts with config, does not call
			// configurationChanged, and leaves the dialog open.
			setConfig(configPanel);
			setColors(colorPanel);
			setKeys(keyPanel);
			setI18N(i18nPanel);
			ws.repaint();

		// Cancel
		} else if(src.equals(cancelButton)) {
			finish();

		// Defaults
		} else if(src.equals(defaultButton)) {
			// Defaults builds a throwaway WebStation from the default configuration text and
			// rebuilds the panels from it. Nothing reaches ws until the user presses OK or Apply.
			String cfg = ws.getDefaultConfig();
			WebStation tws = new WebStation();
			tws.updateFromText(cfg);
			ProgKeys pk = new ProgKeys(tws.getProgKeys());

			// The tab pane is hidden while it is emptied and refilled, and the previously selected
			// index is restored afterwards; this works because the tabs are added back in the same
			// order.
			tabPanel.setVisible(false);				
			int x = tabPanel.getSelectedIndex();
			tabPanel.removeAll();
		
			colorPanel = new WSColors(tws);
			configPanel = new WSConfig(tws, getFont());
			keyPanel = new WSKeys(pk);
			i18nPanel = new WSI18N(tws, getFont());
			aboutPanel = new WSAbout(ws);

			tabPanel.add(colorPanel, res.getString("Appearance"));
			tabPanel.add(configPanel, res.getString("Advanced"));
			tabPanel.add(keyPanel, res.getString("Keys"));
			tabPanel.add(i18nPanel, res.getString("I18N"));	
			tabPanel.add(aboutPanel, res.getString("About"));

			tabPanel.setSelectedIndex(x);
			validate();
			tabPanel.setVisible(true);
			
			repaint();

		// help
		} else if(src.equals(helpButton)) {

			// pick the corrrect doc
			String name = "index.htm";
			// The doc name depends on the selected tab; About (index 4) and any other index fall
			// back to index.htm.
			switch (tabPanel.getSelectedIndex()) {

				// Appearance
				case 0: name = "Appear.htm";		break;

				// Advanced
				case 1: name = "Advanced.htm";		break;

				// Keys
				case 2: name = "Keys.htm";			break;

				// I18N
				case 3: name = "Language.htm";		break;

				// Default
				default:	break;
			}

			ws.help(name);	
		}
	}	


	/*
	 * The following routines maintain the color panel
	 */
	public void setColors(WSColors colorPanel) {

		// Copies each color swatch straight from the panel's public fields; the setters run in
		// this fixed order with no checks between them.
		ws.setBackgroundColor(colorPanel.cBackground);
		ws.setRegularTextColor(colorPanel.cRegularText);
		ws.setBrightTextColor(colorPanel.cBright);
		ws.setBlinkTextColor(colorPanel.cBlink);
		ws.setReverseTextColor(colorPanel.cReverse);
		ws.setReverseBlinkTextColor(colorPanel.cRevBlink);
		ws.setReverseBrightTextColor(colorPanel.cRevBright);
		ws.setBlinkBrightTextColor(colorPanel.cBlinkBright);
		ws.setBlinkReverseBrightTextColor(colorPanel.cBlinkBrightReverse);
		ws.setControlBackgroundColor(colorPanel.cControlBack);
		ws.setControlForegroundColor(colorPanel.cControlFore);
		ws.setSelectBackgroundColor(colorPanel.cSelectBack);
		ws.setSelectForegroundColor(colorPanel.cSelectFore);

		ws.setRegularTextStyle(colorPanel.styleRegularText);
		ws.setBrightTextStyle(colorPanel.styleBright);
		ws.setBlinkTextStyle(colorPanel.styleBlink);
		ws.setReverseTextStyle(colorPanel.styleReverse);

		// The font size text is parsed with no try block, unlike the numeric fields in setConfig.
		ws.setRegularTextSize(Integer.parseInt(colorPanel.nFontSize.getText()));

		ws.setFormsDelimetersVisible(colorPanel.mFormsDelimetersVisible.isSelected());
		ws.setShowFieldBorders(colorPanel.mShowFieldBorders.isSelected());

		ws.setShowBackgroundImage(colorPanel.mUseImage.isSelected());
		ws.setBackgroundImageURL(colorPanel.tImageURL.getText());
		// The radio buttons are checked as Tiled, then Centered; if neither is selected, Scaled is
		// used.
		if (colorPanel.mTiled.isSelected())
			ws.setBackgroundImageAlignment("Tiled");
		else if (colorPanel.mCentered.isSelected())
			ws.setBackgroundImageAlignment("Centered");
		else
			ws.setBackgroundImageAlignment("Scaled");
		ws.setShowInfoLine(colorPanel.mShowInfoLine.isSelected());

		ws.setFontName((String) colorPanel.cFont.getSelectedItem());

		ws.setTrueReverse(colorPanel.mTrueReverse.isSelected());
	}

	/*
	 * The following routines maintain the key panel
	 */
	public void setKeys(WSKeys keyPanel) {
		// Replaces the whole programmable-key set with the panel's edited copy.
		ws.setProgKeys(keyPanel.getNewKeys());
	}

	/*
	 * The following routines maintain the language panel
	 */
	public void setI18N(WSI18N i18nPanel) {

		ws.setLanguage(i18nPanel.tLanguage.getText());
		ws.setUsesSDOEDO(i18nPanel.mUsesSDOEDO.isSelected());
		ws.setXmitEDOSDO(i18nPanel.mXmitSDOEDO.isSelected());
		ws.setOverwriteBytes(i18nPanel.mOverwriteBytes.isSelected());
		ws.setAutoDeleteEDOSDO(i18nPanel.mAutoDeleteEDOSDO.isSelected());
		ws.setSDOchar( (char)i18nPanel.tSDOchar.getValue());
		ws.setEDOchar( (char)i18nPanel.tEDOchar.getValue());
		// A single-character field left empty keeps the previous character.
		if (i18nPanel.tSDOdisplay.getText().length() > 0)
			ws.setSDOdisplay( i18nPanel.tSDOdisplay.getText().charAt(0));
		if (i18nPanel.tEDOdisplay.getText().length() > 0)
			ws.setEDOdisplay( i18nPanel.tEDOdisplay.getText().charAt(0));
		// The disposition is stored as the combo box's selected position, so the order of its
		// items defines the stored numbers.
		ws.setSDOEDO_Disposition( i18nPanel.cSDOEDO.getSelectedIndex());
		ws.setEncodingName(i18nPanel.tEncodingName.getText());
		ws.setEncodingPackage(i18nPanel.tEncodingPackage.getText());
		ws.setHostCharacterSet(i18nPanel.tHostCharacterSet.getText());
		ws.setSocketCharacterSet(i18nPanel.tSocketCharacterSet.getText());
	}

	/*
	 * The following routines maintain the configuration panel
	 */
	public void setConfig (WSConfig configPanel) {

		// For DC1, DC2 and the Return key, the value is set only when a matching button is
		// selected; if neither is selected, the current setting is kept.
		if (configPanel.mDC1rcv.isSelected())
			ws.setDc1Function(1);
		if (configPanel.mDC1clr.isSelected())
			ws.setDc1Function(0);
		if (configPanel.mDC2toggle.isSelected())
			ws.setDc2Function(1);
		if (configPanel.mDC2advance.isSelected())
			ws.setDc2Function(0);
		// CR and LF interpretation are 0 when the datacom button is selected and 1 otherwise.
		if (configPanel.mCRdatacom.isSelected())
			ws.setCrInterpretation(0);
		else
			ws.setCrInterpretation(1);
		if (configPanel.mLFdatacom.isSelected())
			ws.setLfInterpretation(0);
		else
			ws.setLfInterpretation(1);
		ws.setKeyboardCRCausesLF(configPanel.mCRkey.isSelected());

		if (configPanel.mRetKey1.isSelected())
			ws.setRetKeyInForms(0);
		if (configPanel.mRetKey2.isSelected())
			ws.setRetKeyInForms(1);

		ws.setSohClearsScreen(configPanel.mSOHclr.isSelected());
		ws.setSohExitsForms(configPanel.mSOHexit.isSelected());
		ws.setMobileHomeEnabled(configPanel.mMobile.isSelected());

		ws.setXmitPageInForms(configPanel.mXPageF.isSelected());
		ws.setLineAtATimeXmit(configPanel.mXLine.isSelected());

		ws.setSpcfyKeySendsHex(configPanel.mSPCFYhex.isSelected());
		ws.setSpcfyKeySendsPage(configPanel.mSPCFYpage.isSelected());
		ws.setLowerCaseLockedOut(configPanel.mLowerCase.isSelected());

		ws.setCursorBlinking(configPanel.mBlink.isSelected());
		ws.setCursorVisible(configPanel.mVisible.isSelected());

		// cursor style: 0 block, 1 line, 2 otherwise
		if (configPanel.mBlock.isSelected())
			ws.setCursorStyle(0);
		else if (configPanel.mLine.isSelected())
			ws.setCursorStyle(1);
		else
			ws.setCursorStyle(2);

		ws.setStayInRcv(configPanel.mSIR.isSelected());
		ws.setAutoFormFieldAdvance(configPanel.mAutoFormAdv.isSelected());
		ws.setTabSelectsFieldText(configPanel.mTabSelectsFieldText.isSelected());
		ws.setBeepEnabled(configPanel.mBeep.isSelected());
		ws.setAutoConnect(configPanel.mAutoConnect.isSelected());
		ws.setAutoDisconnect(configPanel.mAutoDisconnect.isSelected());
		ws.setAutoReconnect(configPanel.mAutoReconnect.isSelected());

		// If none of ALL, NONE or RESPONSES is selected, the message setting is left unchanged.
		if (configPanel.mALL.isSelected())
			ws.setMessages("ALL");
		else if (configPanel.mNONE.isSelected())
			ws.setMessages("NONE");
		else if (configPanel.mRESPONSES.isSelected())
			ws.setMessages("RESPONSES");

		boolean newTrace = !configPanel.mNoTrace.isSelected();
		boolean newDisk = configPanel.mTraceDisk.isSelected();
		// Tracing is touched only if the on/off state or the disk target changed. An active trace
		// is stopped first, then the disk flag is set, then tracing is restarted if wanted. For
		// example, tracing on with the disk box newly ticked runs setTrace(false),
		// setTraceToDisk(true), setTrace(true), so the trace restarts against the new target.
		if(newTrace != ws.isTrace() || newDisk != ws.isTraceToDisk()) {
			if(ws.isTrace())
				ws.setTrace(false);
			ws.setTraceToDisk(newDisk);
			if(newTrace)
				ws.setTrace(true);
		}

		ws.setShowAllChars(configPanel.mShowAll.isSelected());
		// Tab size is parsed without a try block, while the fields below use one.
		ws.setTabSize(Integer.parseInt(configPanel.nTabSize.getText()));

		 // Print style codes: 1 for text, 3 for color, and 2 when neither is selected.
		 if (configPanel.mPrintText.isSelected())
			ws.setPrintStyle(1);
		else if (configPanel.mPrintColor.isSelected())
			ws.setPrintStyle(3);
		else 
			ws.setPrintStyle(2);

		// For each numeric field below, text that does not parse as an int is ignored and the
		// current value is kept.
		try {
			int value = Integer.parseInt(configPanel.nAutoReconnectInt.getText());
			ws.setAutoReconnectInterval(value);
		} 
		catch(NumberFormatException nfe) {
		}

		try {
			int value = Integer.parseInt(configPanel.nMaxInput.getText());
			ws.setMaxInput(value);
		} 
		catch(NumberFormatException nfe) {
		}

		try {
			int value = Integer.parseInt(configPanel.nMaxOutput.getText());
			ws.setMaxOutput(value);
		} 
		catch(NumberFormatException nfe) {
		}

		ws.setServer(configPanel.tServer.getText());

		ws.setHTTPServer(configPanel.tHTTPServer.getText());

		try {
			int value = Integer.parseInt(configPanel.nSocket.getText());
			ws.setSocket(value);
		} catch(NumberFormatException nfe) {
		}

		ws.setStationName(configPanel.tStationName.getText());

		ws.setInitialWindow(configPanel.tInitialWindow.getText());
		ws.setInitialDataMsg(configPanel.tInitialMsg.getText());

		ws.setAltDelimiter(configPanel.mAltDelimiter.isSelected());
		// An empty delimiter field keeps the previous character.
		if (configPanel.tAltRS.getText().length() > 0)
			ws.setAltRS((configPanel.tAltRS.getText()).charAt(0));
		if (configPanel.tAltUS.getText().length() > 0)
			ws.setAltUS((configPanel.tAltUS.getText()).charAt(0));

		ws.setAdvanceETX(configPanel.mETXadvance.isSelected());
		ws.setVisibleETX(configPanel.mETXvisible.isSelected());

		try {
			int value = Integer.parseInt(configPanel.nnop.getText());
			// Pages, lines per page and characters per line are set only when the value differs
			// from the current one, so an unchanged field causes no setter call.
			if(value != ws.getNumberOfPages())
				ws.setNumberOfPages(value);
		} catch(NumberFormatException nfe) {
		}

		try {
			int value = Integer.parseInt(configPanel.nlpp.getText());
			if(value != ws.getLinesPerPage())
				ws.setLinesPerPage(value);
		} catch(NumberFormatException nfe) {
		}

		try {
			int value = Integer.parseInt(configPanel.ncpl.getText());
			if(value != ws.getCharsPerLine())
				ws.setCharsPerLine(value);
		} catch(NumberFormatException nfe) {
		}

		try {
			int value = Integer.parseInt(configPanel.nLeading.getText());
			ws.setUserLeading(value);
			// The field is refilled from getUserLeading(), so it shows whatever value the
			// WebStation actually stores after the set.
			configPanel.nLeading.setText(Integer.toString(ws.getUserLeading()));
		}
		catch(NumberFormatException nfe) {
		}

		ws.setServer2(configPanel.tServer2.getText());
		ws.setHTTPServer2(configPanel.tHTTPServer2.getText());
		try {
			int value = Integer.parseInt(configPanel.nSocket2.getText());
			ws.setSocket2(value);
		} catch(NumberFormatException nfe) {
		}

		ws.setODT(configPanel.mODT.isSelected());
		ws.setUseSSL(configPanel.mSSL.isSelected());
		ws.setRedundant(configPanel.mRedundant.isSelected());
		ws.setControlCharEnabled(configPanel.mCCEnable.isSelected());
		// An empty control-character field keeps the previous character.
		if (configPanel.tCChar.getText().length() > 0)
			ws.setControlCharacter(configPanel.tCChar.getText().charAt(0));
		ws.setInsertSpace(configPanel.mInsertSpace.isSelected());
		ws.setDisplayCRFromKeyboard(configPanel.mDisplayCRKeyboard.isSelected());
	}

	/**
	 * Give the focus to the OK button
	 */
	@Override
	public void requestFocus() {
		// Focus requests on the dialog are sent to the OK button.
		okButton.requestFocus();
	}

	public void windowActivated (WindowEvent e) {
	}

	public void windowClosed (WindowEvent e) {
	}
	
	public void windowClosing (WindowEvent e) { 
		// Closing through the window frame takes the same path as Cancel: nothing is applied, and
		// reverse video and the focus keys are restored.
		finish();
	}

	public void windowDeactivated (WindowEvent e) {
	}

	public void windowDeiconified (WindowEvent e) {
	}

	public void windowIconified (WindowEvent e) {
	}

	public void windowOpened (WindowEvent e) {
	}

	/**
	 * Finish this off. Reset reverse video as required and let the
	 * WebStation hide the properties.
	 */
	private void finish() {

		// reset reverse video
		if(isReversed)
			ws.setReverseVideo(true);

		// Clear the forward traversal keys
		KeyboardFocusManager kfm =
			KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// An empty set clears the default forward traversal keys that the constructor set, so
		// after the dialog closes no key moves focus forward by default.
		Set keystrokes = new HashSet();
		kfm.setDefaultFocusTraversalKeys(
			KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keystrokes);

		// clean things up
		ws.hideProperties();
	}

	/**
	 * MessageBox for user action
	 */
	private void showMessage()
	{
		// show message
		String [] msg = new String[3];
		// The three message lines come from the resource bundle as separate keys, one per line of
		// the box.
		msg[0] = res.getString("NO_CON_1");
		msg[1] = res.getString("NO_CON_2");
		msg[2] = res.getString("NO_CON_3");
		MessageBox mb = new MessageBox(f, msg);

		// pack() runs before getSize() so the size used for centering is the box's laid-out size.
		mb.pack();

		// center the MessageBox
		Toolkit tk = getToolkit();
		Dimension screenSize = tk.getScreenSize();
		Dimension mbSize = mb.getSize();

		// Centers the box on the screen and clamps each coordinate at 0; for example, a
		// 1200-pixel-wide box on a 1024-pixel screen gives (1024-1200)/2 = -88, which becomes 0.
		int x = (screenSize.width - mbSize.width) / 2;
		if(x < 0) x = 0;
		int y = (screenSize.height - mbSize.height) / 2;
		if(y < 0) y = 0;
		mb.setLocation(x, y);
		mb.setVisible(true);
	}
}
