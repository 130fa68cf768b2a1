/*
 * Offers a Help item that asks the station to open Index.htm, and an About item that builds a
 * modal dialog holding a WSAbout panel and an OK button, centred on the screen. The menu itself
 * listens to both items, to the OK button and to the dialog's window events. closeAbout() and the
 * disposed flag make sure each dialog is disposed once, whether it is closed by OK, by the
 * window's close control or by the closed event that disposing fires.
 */
package com.fenrenix.net.WebStation;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Help menu with the help index and the About dialog.
 */
public class MenuHelp extends JMenu implements ActionListener, WindowListener {
	ResourceBundle res = ResourceBundle.getBundle
		("com.fenrenix.net.WebStation.Res");
	WebStation ws;
	JMenuItem mHelp;
	JMenuItem mAbout;

	JDialog about = null;
	JButton okButton = null;
	/**
	 * Reset to false for each new dialog; disposing fires windowClosed, which calls closeAbout()
	 * again, and this flag stops a second dispose.
	 */
	boolean disposed = false;

	public MenuHelp(String title, WebStation ws) {
		super(title);
		this.ws = ws;
	
		setFont(WebStation.dialogFont);
	
		mHelp = new JMenuItem(res.getString("Help"));
		mHelp.addActionListener(this);
		mHelp.setFont(WebStation.dialogFont);
		add(mHelp);
	
		addSeparator();
	
		mAbout = new JMenuItem(res.getString("About"));
		mAbout.addActionListener(this);
		mAbout.setFont(WebStation.dialogFont);
		add(mAbout);
	}

	public void actionPerformed(ActionEvent ae) {
		Object src = ae.getSource();
	
		if (src.equals(mHelp)) {
			ws.help("Index.htm");
		} else if (src.equals(mAbout)) {
			disposed = false;
			// A new dialog and OK button replace the fields on each click; being modal,
			// setVisible(true) below blocks until the dialog is closed.
			about = new JDialog(
				ws.getFrame(), res.getString("About"), true
				);
			about.getContentPane().setLayout(new BorderLayout());
			about.addWindowListener(this);
			about.getContentPane().add(new WSAbout(ws),BorderLayout.CENTER);
			okButton = new JButton(" "
				+ res.getString("OK")
				+ " ");
			okButton.addActionListener(this);
			JPanel pan = new JPanel();
			pan.setBackground(about.getBackground());
			pan.add(okButton);
			about.getContentPane().add(pan,BorderLayout.SOUTH);

			// Packing first gives the dialog its real size, which messageLocation needs for
			// centring.
			about.pack();
			about.setLocation(messageLocation(about));
			about.setVisible(true);
		} else if (src.equals(okButton)) {
			closeAbout();
		}
	}

	private void closeAbout() {
		if (!disposed) {
			disposed = true;
			about.dispose();
		}
	}

	public void windowClosed(WindowEvent e) {
		closeAbout();
	}

	public void windowClosing(WindowEvent e) {
		closeAbout();
	}

	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	// Centres the dialog on the screen, never past the top-left corner
	private Point messageLocation(Dialog mb) {
		Toolkit tk = ws.getToolkit();
		Dimension screenSize = tk.getScreenSize();
		Dimension mbSize = mb.getSize();
		// For example a 1024-wide screen and a 400-wide dialog give x = 312; a dialog wider than
		// the screen gives a negative value, clamped to 0.
		int x = (screenSize.width - mbSize.width) / 2;
		if (x < 0)
			x = 0;
		int y = (screenSize.height - mbSize.height) / 2;
		if (y < 0)
			y = 0;
		return new Point(x, y);
	}
}
