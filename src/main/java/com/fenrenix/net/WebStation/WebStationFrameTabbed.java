/*
 * Hosts one or more WebStation components in a JFrame that shares a single set of menus among
 * them. The first station sits directly in the content pane. A second one moves all stations into
 * a JTabbedPane whose last tab is a placeholder panel; clicking that tab builds a new station with
 * getNewWebStation. The frame listens to each station's component and property events. Through
 * these it points the Edit, Fonts, Advanced and file menus at the shown station, keeps the title
 * and tab labels in step with the connection, and repacks when text size or best fit changes.
 * wsCount decides between the single and tabbed layouts in most methods.
 */
package com.fenrenix.net.WebStation;

import com.fenrenix.nxwebstation.FileMenu;
import com.fenrenix.ui.BorderPanel;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 Frame holding a single WebStation, or several WebStations in tabs, together with their menus.
 */
public class WebStationFrameTabbed extends JFrame implements WindowListener, ComponentListener, PropertyChangeListener, 
								FocusListener, MouseListener {
/**
 * The station the frame's focus and rename dialog act on; the constructor does not set it, addTab
 * sets it for the first station, and setTabName points it at the renamed one.
 */
public WebStation webstation;
private boolean isApplet = false;

JMenuBar menubar = null;
JMenu menuFiles = null;
MenuEdit menuEdit = null;
MenuFonts menuFonts = null;
MenuAdvanced menuAdvanced = null;
JTabbedPane tabPanel;
JPanel panel;
String ttl = null;
JPopupMenu popup = null;

/**
 * Number of stations held: 0 before the first addTab, 1 for a single untabbed station, more once
 * tabbed; the placeholder tab is not counted.
 */
public int wsCount = 0;
String tabPath = "";
String tabFile = "WebStation.cfg";


/**
 * Supplies every menu and dialog label; mousePressed also compares popup item text with these
 * strings to tell the items apart.
 */
transient ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");

/**
 * Constructs a Frame containing the WebStation menus.
 *  
 * @param title Constant Text That Appears in the Frame Title Bar
 * @param webstation The WebStation the menus act on.
 * @param cfgPath Path of the tab config file, or empty for the default.
 */
public WebStationFrameTabbed( String title, WebStation webstation, String cfgPath ) {
	super( title );
	tabPath = cfgPath;
	ttl = title;
	
	// The file menu is built as a TabMenu; addTab and componentShown cast menuFiles to TabMenu
	// unconditionally and depend on this.
	this.menuFiles = new TabMenu( res.getString( "File" ), webstation, this );
	menubar = new JMenuBar();
	setVisible( false );
	menubar.add( this.menuFiles );
	menuEdit = new MenuEdit( res.getString( "Edit" ), webstation );
	menubar.add( menuEdit );
	menuFonts = new MenuFonts( res.getString( "Font" ), webstation, true );
	menubar.add( menuFonts );
	menuAdvanced = new MenuAdvanced( res.getString( "Advanced" ), webstation );
	menubar.add( menuAdvanced );
	MenuHelp menuHelp = new MenuHelp( res.getString( "Help" ), webstation );
	menubar.add( menuHelp );
	setJMenuBar( menubar );
	
	// All three popup items report to this frame's mousePressed, which matches them by label;
	// Cancel matches neither label, so choosing it only closes the menu.
	popup = new JPopupMenu();
	JMenuItem menuItem;
      // Construct each JMenuItem object.
    menuItem = new JMenuItem( res.getString( "DeleteTab" ) );  
    menuItem.addMouseListener(this);
	popup.add( menuItem );
    menuItem = new JMenuItem( res.getString( "NameTab" ) );
	menuItem.addMouseListener(this);
    popup.add( menuItem );
	menuItem = new JMenuItem( res.getString( "Cancel" ) );
	menuItem.addMouseListener(this);
    popup.add( menuItem );

	addFocusListener( this );
	addWindowListener( this );
	addComponentListener( this );
	// The content pane gets the listener too, so componentResized also runs for its resizes.
	getContentPane().addComponentListener( this );
	
	/*
	 * Add WebStation Icon to the Frame Title Bar
	 */
	Image image = webstation.getLocalImage( "/images/WSIcon16.gif", this );
	// Any exception from setting the icon is swallowed, so the frame is still built without it.
	try {
		setIconImage( image );
	} catch ( Exception e ) {}	
	setVisible(false);
	// Registering with UIManager is what delivers the lookAndFeel property change to
	// propertyChange; windowClosed unregisters it.
	UIManager.addPropertyChangeListener(this);
} // end Constructor 

public JTabbedPane getTabPanel() {
	return tabPanel;
}

// Get the full path with name for the tab config file
public String getTabPath() {
	if( tabPath.equals("") ) { // set default path ~/Fenrenix/WebEnabler/WebStation.cfg
		// If reading user.home throws, for example a SecurityException in a sandbox, only the bare
		// file name is returned, which resolves against the working directory.
		try {
			char sep = File.separatorChar;
			String path = System.getProperty( "user.home" );
			return path + sep + "Fenrenix" + sep + "WebEnabler" + sep + tabFile;
		} catch (Throwable t) { return tabFile; }
	} 
	return tabPath;
} // end getTabPath()

public void setTabPath( String path ) {
	tabPath = path;
}

public void setApplet( boolean applet ) {
	isApplet = applet;
}

/**
 * Adds the frame's insets to the station's preferred size; for example 640x400 with insets top 30,
 * bottom 8, left 8, right 8 gives 656x438.
 */
private Dimension getMySize() {
	Insets ins =  this.getInsets();
	Dimension dim = webstation.getPreferredSize();
	dim.height += ins.top + ins.bottom;
	dim.width  += ins.left + ins.right;
	return dim;
} // end getMySize()

public void windowActivated( WindowEvent e ) {}

public void windowClosed( WindowEvent e ) {
	// A closed frame no longer follows look-and-feel changes, so it can be released.
	UIManager.removePropertyChangeListener(this);
}

public void windowDeactivated( WindowEvent e ) {}

public void windowDeiconified( WindowEvent e ) {}

public void windowIconified( WindowEvent e ) {}

public void windowOpened( WindowEvent e ) {}

/**
 * Disposes of the Frame when it is closing and exits unless running as an applet.
 */
public void windowClosing( WindowEvent e ) {
	dispose();
	// The frame is disposed in both cases, but the JVM is shut down only outside an applet, where
	// exiting would end the host.
	if ( !isApplet ) {
		System.exit( 0 ); 			
	}
} // end windowClosing()





public void componentHidden( ComponentEvent e ) {
}

public void componentMoved( ComponentEvent e ) {
}

/**
 * Handles component shown event.
 */
public void componentShown( ComponentEvent e ) {
	// The tabbed pane shows a tab's component when it is selected, so switching tabs arrives here
	// and moves the menus to that station.
	if ( e.getSource() instanceof WebStation ) {
		WebStation w = (WebStation)e.getComponent();
		menuEdit.setWS(w);
		menuFonts.setWS(w);
		menuAdvanced.setWS(w);
		((TabMenu)this.menuFiles).setWS(w);
	}
}

/**
 * Handles component resized event.  This event is detected when a frame is
 *	resized.  The component data is reformatted to fit within the current
 *	frame size.
 */
public void componentResized( ComponentEvent e ) {
	// Only frame and content-pane resizes lead to a refit; a station's own resize events are
	// skipped.
	if ( e.getSource() instanceof WebStation ) {
		return;
	}

	Dimension curSize = this.getSize();
	// One station is refitted only when its best fit is on. In tabbed mode every station is
	// refitted whatever its flag, with skip set so that each resulting RegularTextSize change does
	// not trigger its own pack.
	if (wsCount==1) {
		if( !webstation.isBestFit())return;
		fix( webstation, curSize );
		this.pack();
	} else if (wsCount>1) {
		skip = true;
		for ( int i=0; i< wsCount; i++ ) {
			// Stations occupy indices 0 to wsCount-1 and the placeholder sits at wsCount, so this
			// loop never reaches it; a failure on any tab is ignored.
			try { fix( (WebStation)tabPanel.getComponentAt(i), curSize ); 
			} catch (Exception ee) {}
		}
		skip = false;
		this.pack();
	}
} 
boolean skip = false;
// fix text size so all fits into the current frame size
private void fix( WebStation w, Dimension curSize ) {
	Dimension trySize;
	// Tries bold sizes 4 to 49 and keeps the last size that still fits the frame. If even size 4
	// overflows, 3 is set; if all fit, 49.
	int newSize = 49;
	
	// For example, if size 17 measures 790 px wide and size 18 measures 836 px in an 800 px frame,
	// the loop breaks at 18 and sets 17.
	for ( int i=4; i < 50; i++ ) {
		trySize = computeWFSize( i, w );
		if (trySize.width > curSize.width || trySize.height > curSize.height) {
			newSize = i-1;
			break;
		}
	}
	w.setRegularTextSize(newSize);
}

public void focusFirst() {
	// In tabbed mode the first tab is selected and the title comes from it; otherwise it comes
	// from the single station.
	if( wsCount>1 ){
		tabPanel.setSelectedIndex(0);
		WebStation x = (WebStation) tabPanel.getSelectedComponent();
		this.setTitle(x.getFrameTitle(),x);
	} else {
		this.setTitle(webstation.getFrameTitle(),webstation);
	}
}
/**
 * Give focus to the WebStation when it receives focus.
 *  @param e The FocusEvent.
 */
public void focusGained( FocusEvent e ) {
	// Focus goes to the station held in webstation, which in tabbed mode is the one last set by
	// addTab or setTabName.
	webstation.requestFocusInWindow();
}

public void focusLost( FocusEvent e ) {}

/**
 * Set the frame title bar text. The &lt;hostname&gt; string is replaced by
 * the name of the host system. To use any other value when connected,
 * call the WebStation setServer() method.
 */
public void setTitle(String ttl, WebStation webstation) {
	// host name or config name?
	String rep = "";
	// When the station is not connected, rep stays empty and the placeholder is simply removed;
	// ODT stations use the active service's ODT name instead of the server.
	if ( webstation.isConnected() )
		if ( webstation.isODT() )
			rep = webstation.service[webstation.activeService].getODTNAME();
		else 
		  rep = webstation.getServer();

	String tl = ttl;
	int start = ttl.indexOf("<hostname>");
	// 10 is the length of "<hostname>"; for example "WS - <hostname>" with server host1 becomes
	// "WS - host1".
	if (start >=0)
      tl = ttl.substring(0,start) + rep + ttl.substring(start+10);
	
	super.setTitle( tl );
} // end setTitle()


 /**
 * Handles any property change event and takes action accordingly.
 * @param e The PropertyChangeEvent. 
 */
public void propertyChange( PropertyChangeEvent e ) {
	// Update State synchronously
	synchronized(ttl) {
		// Handling is serialized on the title string object fixed in the constructor.
		String prop = e.getPropertyName();
		// A station's change names that station; the look-and-feel change from the UIManager acts
		// on the frame's own station.
		WebStation webstation  = e.getSource() instanceof WebStation ? (WebStation)e.getSource() : this.webstation; 

		if ( prop.equalsIgnoreCase("RegularTextSize") ) {
			// A pack is done only outside a refit loop, only for the visible station (the sole one
			// or the selected tab), and only when best fit is on.
			if( !skip && (wsCount==1 || tabPanel.getSelectedComponent()==webstation) && webstation.isBestFit()) {
				this.pack();
			}
		} else if ( prop.equalsIgnoreCase("selection") ) {
			this.menuEdit.stateChanged();
		} else if ( prop.equalsIgnoreCase("connected") || prop.equals("redundant") ) {
			this.menuAdvanced.stateChanged();
			this.setTitle(webstation.getFrameTitle(), webstation );
			// The tab label prefers the user's tab name; otherwise it shows the host or ODT name,
			// or "WebEnabler" while disconnected.
			if( wsCount>1 ) {
				String rep = "WebEnabler";
				if (webstation.isConnected() ) {
					if ( webstation.isODT() )
						rep = webstation.service[webstation.activeService].getODTNAME();
				    else 
				      rep = webstation.getServer();
				}
				int tabnum = tabPanel.indexOfComponent(webstation);
				String tName = webstation.getTabName();
				if( tName.equals("")) tabPanel.setTitleAt(tabnum, rep);
				else tabPanel.setTitleAt(tabnum, tName);
            }
		} else if ( prop.equalsIgnoreCase("bestFit") ) {
			if( (wsCount==1 || tabPanel.getSelectedComponent()==webstation)&& webstation.isBestFit() )
				this.pack();
		} else if ( prop.equals( "lookAndFeel" ) ) {
			// The whole menu bar is rebuilt so the menus take on the new look; the file menu keeps
			// its class and label, and the hide and show cycle makes the frame redisplay with it.
			this.menubar = new JMenuBar();
			if( this.menuFiles instanceof TabMenu ) {
				this.menuFiles = new TabMenu( this.menuFiles.getText(), webstation, this );
				((TabMenu)this.menuFiles).setWS( webstation );
				((TabMenu)this.menuFiles).deleteTabEnabled( wsCount>1 );
			}
			else if( this.menuFiles instanceof FileMenu ) this.menuFiles = new FileMenu( this.menuFiles.getText(), webstation );
			else this.menuFiles = new MenuFiles( this.menuFiles.getText(), webstation, ((MenuFiles)this.menuFiles).fileSource );
			this.menubar.add( this.menuFiles );
			menuEdit = new MenuEdit( res.getString( "Edit" ), webstation );
			menubar.add( menuEdit );
			menuFonts = new MenuFonts( res.getString( "Font" ), webstation, true );
			menubar.add( menuFonts );
			menuAdvanced = new MenuAdvanced( res.getString( "Advanced" ), webstation );
			menubar.add( menuAdvanced );
			// The station is pointed at the new Advanced menu so it no longer refers to the
			// discarded one.
			webstation.advMenu = menuAdvanced;
			MenuHelp menuHelp = new MenuHelp( res.getString( "Help" ), webstation );
			menubar.add( menuHelp );
			this.setJMenuBar( menubar );
			setVisible(false);
			setVisible(true);
		}
	}
} // end propertyChange()

public void addTab( WebStation ws ) {
	// First station: placed directly in the content pane and given all listeners and menus.
	if( wsCount==0 ) {
		webstation=ws;
		getContentPane().add(ws, BorderLayout.CENTER);
		ws.addComponentListener(this);
		ws.addPropertyChangeListener(this);
		menuEdit.setWS(ws);
		menuFonts.setWS(ws);
		menuAdvanced.setWS(ws);
		((TabMenu)this.menuFiles).setWS(ws);
		wsCount++;
	} else if( wsCount==1 ) {
		// Second station: the first is taken out, and a tabbed pane with only the placeholder tab
		// replaces it.
		getContentPane().remove(webstation);
		tabPanel = new JTabbedPane();
		tabPanel.addMouseListener(this);
		getContentPane().add(tabPanel, BorderLayout.CENTER);
		Image icoimage = ws.getLocalImage( "/images/NewTab.png", this );
		ImageIcon icon = new ImageIcon(icoimage);
		JPanel jpan = new JPanel();
		jpan.setPreferredSize(new Dimension(300,300));
		tabPanel.addTab(null, icon, jpan,res.getString("CreateWebEnabler"));
		// wsCount is forced to 2 so both recursive calls take the third branch, each inserting
		// before the placeholder and incrementing. The count is reset afterwards because the two
		// calls leave it at 4.
		wsCount = 2;
		this.addTab(webstation);
		this.addTab(ws);
		wsCount = 2;
		tabPanel.setSelectedIndex(1);
	} else {
		// Inserts just before the placeholder; for example tabs A, B and placeholder give tabCount
		// 3, so the new station goes to index 2 and is selected there.
		int tabCount = tabPanel.getTabCount();
		ws.advMenu = menuAdvanced;
		menuAdvanced.setWS(ws);
		ws.addComponentListener(this);
		ws.addPropertyChangeListener(this);
		String rep = "WebEnabler";
		if (ws.isConnected() ) {
			if ( ws.isODT() )
				rep = ws.service[ws.activeService].getODTNAME();
			else 
			  rep = ws.getServer();
		}
		if( ws.getTabName().equals("")) tabPanel.insertTab(rep, null, ws, null, tabCount-1);
		else tabPanel.insertTab(ws.getTabName(), null, ws, null, tabCount-1);	
		wsCount++;
		tabPanel.setSelectedIndex(tabCount-1);	
	}
	((TabMenu)menuFiles).deleteTabEnabled(wsCount>1);
	this.pack();
}
public void setTabName( WebStation x, Component c ) {
  // The dialog reads and writes the name through this field, so it must point at the target
  // station before the dialog opens.
  webstation = x;
  TabNameDialog tn = new TabNameDialog( this, res.getString("TabTitle"), webstation.getTabName());
    tn.pack();
    tn.setLocationRelativeTo(c);
    // The dialog is modal, so this call returns only after it closes, and the label update below
    // sees any new name; after Cancel the same label is written again.
    tn.setVisible(true);
	int tabnum = tabPanel.indexOfComponent(webstation);
	String rep = "WebEnabler";
	if (webstation.isConnected() ) {
		if ( webstation.isODT() )
			rep = webstation.service[webstation.activeService].getODTNAME();
		else 
		  rep = webstation.getServer();
	}
	if( webstation.getTabName().equals("")) tabPanel.setTitleAt(tabnum, rep);
	else tabPanel.setTitleAt(tabnum, webstation.getTabName());
}
/**
 * An inner class, so it can reach the enclosing frame's res bundle and current station.
 */
class TabNameDialog extends JDialog implements ActionListener, WindowListener {
	JTextField textfield;
	JButton okButton;
	JButton cancelButton;
	boolean disposed = false;

	public TabNameDialog( Frame frame, String Title, String start ) {
		super(frame, Title, true );
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Set<AWTKeyStroke> keystrokes = new HashSet<AWTKeyStroke>();
		keystrokes.add( AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0) );
		// This changes the default forward traversal keys for the whole application to plain Tab
		// only, not just for this dialog, until the dialog closes.
		kfm.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keystrokes );
		addWindowListener( this );
		getContentPane().setLayout( new BorderLayout() );
		BorderPanel borderPanel = new BorderPanel();
		borderPanel.setLayout( new GridLayout( 2, 1 ) );
		getContentPane().add( borderPanel, BorderLayout.CENTER );
		Panel sPanel = new Panel();
		Panel buttonPanel = new Panel();
		
		Label label = new Label( WebStationFrameTabbed.this.res.getString("Tab_Name:") );
		sPanel.add( label );
		textfield = new JTextField( 20 );
		textfield.setText(WebStationFrameTabbed.this.webstation.getTabName());
		textfield.addActionListener( this );
		textfield.setFont(WebStation.dialogFont);
		sPanel.add( textfield );

		okButton = new JButton( WebStationFrameTabbed.this.res.getString("OK") );
		okButton.addActionListener( this );
		okButton.setFont(WebStation.dialogFont);
		buttonPanel.add( okButton );

		cancelButton = new JButton( WebStationFrameTabbed.this.res.getString("Cancel") );
		cancelButton.addActionListener( this );
		cancelButton.setFont(WebStation.dialogFont);
		buttonPanel.add( cancelButton );

		borderPanel.add( sPanel );
		borderPanel.add( buttonPanel );
	}

	public void actionPerformed( ActionEvent ae ) {
		// Pressing Enter in the text field counts as OK; Cancel or any other source just closes
		// without renaming.
		if ( ae.getSource().equals( okButton ) || ae.getSource().equals( textfield ) ) {
			WebStationFrameTabbed.this.webstation.setTabName( textfield.getText() );
		} 
		// The disposed flag keeps the window handlers from disposing a second time.
		disposed = true;
		dispose();
	}

	public void windowActivated( WindowEvent e ) { 			
		// The text field takes focus whenever the dialog is activated, so typing goes straight
		// into the name.
		textfield.requestFocus();
	}
	public void windowClosed( WindowEvent e ) { 
		// However the dialog closed, the forward focus keys are emptied again, as the other
		// dialogs leave them.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalKeys(
			KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet<AWTKeyStroke>());
		if (!disposed) {
			disposed = true;
			dispose();
		}	
	}
	public void windowClosing( WindowEvent e ) {
		if (!disposed) {
			disposed = true;
			dispose();
		} 			
	}
	public void windowDeactivated( WindowEvent e ) {}
	public void windowDeiconified( WindowEvent e ) {}
	public void windowIconified( WindowEvent e ) {}
	public void windowOpened( WindowEvent e ) { 			
		textfield.requestFocus();
	}
} // end TabNameDialog class

public void delTab() {
	// The selected station is destroyed and removed, and the first tab is then selected.
	Component x = tabPanel.getSelectedComponent();
	if( x instanceof WebStation ) { 
		((WebStation)x).destroy();
		tabPanel.remove(x);
		tabPanel.setSelectedIndex(0);
	}
	wsCount--;
    // With one station left, it is taken out of the tabbed pane. wsCount is zeroed so addTab takes
    // its first-station branch, and the pane is then dropped.
    if( wsCount==1 ) {
		WebStation w = (WebStation)tabPanel.getComponentAt(0);
		getContentPane().remove(tabPanel);
		wsCount=0;
		this.addTab(w);
		tabPanel = null;
    }
}
public WebStation getNewWebStation() {
	WebStation nws = new WebStation();
	WebStation ows;
	if (wsCount == 1 ) ows = webstation;
	else ows = (WebStation) tabPanel.getComponentAt(0);
	// The new station copies the settings of the single station, or of the first tab, by feeding
	// its traceInfo text to updateFromText. Server, SSL, ODT, redundancy and naming fields are
	// then blanked, so it starts unconnected.
	nws.updateFromText( ows.traceInfo() );
	nws.setHTTPServer( "" );
	nws.setHTTPServer2( "" );
	nws.setInitialDataMsg( "" );
	nws.setInitialWindow( "" );
	nws.setRedundant( false );
	nws.setServer( "" );
	nws.setServer2( "" );
	nws.setStationName( "" );
	nws.setTabName("");
	nws.setUseSSL( false );
	nws.setODT( false );
  return nws;
}
public Dimension computeWFSize( int fontSize, WebStation webstation ) {
	Font font = new Font( webstation.getFontName(), Font.BOLD, fontSize );
	FontMetrics fm  = getFontMetrics( font );
	// Width is charsPerLine times the width of a bold 'W', plus a 5 px margin on each side; for
	// example 80 chars at 10 px gives 810.
	int RegWidth = fm.charWidth('W');
	int fAscent   = fm.getAscent();
	int fDescent  = fm.getDescent();
	int fHeight  = fAscent + fDescent;
	int fTotHeight = fHeight + webstation.fLeading + webstation.userLeading;
	
	int w = (webstation.getCharsPerLine() * (RegWidth)) + (2 * 5);
	// Height is one more row than linesPerPage, each row being ascent, descent and both leadings,
	// plus 10; for example 24 lines at 16 px gives 25 x 16 + 10 = 410.
	int h = ((webstation.getLinesPerPage() + 1) * fTotHeight) + (2 * 5);
	Dimension dim = new Dimension( w, h );
	Insets ins;

	ins = webstation.scrollpane.getInsets();
	dim.width  += ins.left + ins.right;
	dim.height += ins.top + ins.bottom;

	ins = this.getInsets();
	dim.width  += ins.left + ins.right;
	dim.height += ins.top + ins.bottom;

	// A shown info line adds one more row together with its image's insets.
	if ( webstation.isShowInfoLine() ) {
		ins = webstation.infoImage.getInsets();
		dim.height += fTotHeight + ins.top + ins.bottom;
	}
    return dim;

} // end computeWFSize()

public void mouseEntered( MouseEvent e ) { }
public void mouseExited( MouseEvent e ) { }
public void mouseReleased( MouseEvent e ) { }

public void mousePressed( MouseEvent e ) {
	Component component = e.getComponent();
	if ( component instanceof JMenuItem ) {
		// Popup items are told apart only by comparing their text with the bundle strings.
		if( ((JMenuItem)component).getText().equals(res.getString("NameTab"))) {
			Component x = tabPanel.getSelectedComponent();
			if( x instanceof WebStation ) setTabName((WebStation)x,component);
		} else if( ((JMenuItem)component).getText().equals(res.getString("DeleteTab"))) {
			delTab();
		} 
	}
}
public void mouseClicked( MouseEvent e ) {
	Component component = e.getComponent();
	if ( component instanceof JTabbedPane ) {
		Component x = tabPanel.getSelectedComponent();
		// Clicking a station tab retitles the frame from that station; a right click also opens
		// the tab popup at the pointer.
		if( x instanceof WebStation ) {
			if( e.getButton()==MouseEvent.BUTTON3 )
				popup.show( e.getComponent(), e.getX(), e.getY());
			this.setTitle(((WebStation)x).getFrameTitle(), (WebStation)x);
		} else {
			int tabCount = tabPanel.getTabCount();
			// A click that selects the last tab, the placeholder, creates a new station, inserts
			// it before the placeholder and makes it current.
			if((tabCount-1)==tabPanel.getSelectedIndex()) {
				WebStation ws2 = getNewWebStation();
				this.addTab(ws2);
				tabPanel.setSelectedIndex(tabCount-1);
				this.setTitle(ws2.getFrameTitle(), ws2);
			}
		}
	}
}
}
