/*
 * Puts a WebStation component in a top-level window with a File, Edit, Font, Advanced and Help
 * menu bar, and keeps the window in step with it. The frame listens to the component's property
 * changes and to resizes. In best-fit mode a resize picks a font size by testing computeWFSize and
 * then packs. Connection changes refresh the Advanced menu and the title, and look-and-feel
 * changes from UIManager rebuild the whole menu bar. Closing the window exits the JVM unless
 * setApplet(true) was called.
 */
package com.fenrenix.net.WebStation;

import com.fenrenix.nxwebstation.FileMenu;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.UIManager;

public class WebStationFrame extends JFrame implements WindowListener,ComponentListener,PropertyChangeListener,
    FocusListener {

	/**
	 * Shared with every menu built here; the constructor and each menu rebuild also write
	 * webstation.advMenu.
	 */
	private WebStation webstation;

    /**
     * When true, windowClosing only disposes the frame instead of also calling System.exit.
     */
    private boolean isApplet = false;

    /**
     * MenuBar
     */
    JMenuBar menubar = null;

    /**
     * File menu; either the NX WebStation FileMenu or the source file
     * menu (MenuFiles).
     */
    JMenu menuFiles = null;

    /**
     * Edit menu
     */
    MenuEdit menuEdit = null;

    /**
     * Fonts menu
     */
    MenuFonts menuFonts = null;

    /**
     * Advanced menu
     */
    MenuAdvanced menuAdvanced = null;

    String ttl = null;

    transient ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");

    public WebStationFrame(String title,WebStation webstation,JMenu file) {
        super(title);
 
       	// Make Tab alone the forward focus traversal key.
 		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
 		// The set goes to the current KeyboardFocusManager as a whole, not only this frame, so Tab
 		// with modifiers no longer moves focus forward anywhere in the application.
 		Set keystrokes = new HashSet();
 		keystrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
  		kfm.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keystrokes);

        ttl = title;
        this.webstation = webstation;
        menuFiles = file;
        menubar = new JMenuBar();
        setVisible(false);
        // The caller supplies the file menu; the lookAndFeel rebuild recreates it by type, so it
        // must be a FileMenu or a MenuFiles.
        menubar.add(menuFiles);

        menuEdit = new MenuEdit(res.getString("Edit"),webstation);
        menubar.add(menuEdit);
        menuFonts = new MenuFonts(res.getString("Font"),webstation,true);
        menubar.add(menuFonts);
        menuAdvanced = new MenuAdvanced(res.getString("Advanced"),webstation);
        menubar.add(menuAdvanced);
        // WebStation keeps its own reference to the Advanced menu, so it must be reassigned
        // whenever the menu is recreated.
        webstation.advMenu = menuAdvanced;

		MenuHelp menuHelp =  new MenuHelp(res.getString("Help"),webstation);
        menubar.add(menuHelp);

        setJMenuBar(menubar);
        getContentPane().add(webstation,BorderLayout.CENTER);
        addFocusListener(this);
        addWindowListener(this);
        addComponentListener(this);
        // The frame, its content pane and the WebStation all report resizes, so componentResized
        // can run several times for one change.
        getContentPane().addComponentListener(this);
        webstation.addPropertyChangeListener(this);
        webstation.addComponentListener(this);
        // Any exception from setIconImage is swallowed, leaving the default icon.
        Image image =  webstation.getLocalImage("/images/WSIcon16.gif",this);
        try {
        	setIconImage(image);
        } catch(Exception e) {}
        setVisible(false);
        // UIManager holds this frame as a listener until windowClosed removes it.
        UIManager.addPropertyChangeListener(this);
    }
    public void setApplet(boolean f) {
        isApplet = f;
    }
    /**
     * Preferred size of the WebStation plus the frame's border insets.
     */
    private Dimension getMySize() {
        Insets ins = getInsets();
        Dimension dim = webstation.getPreferredSize();
        dim.height += ins.top+ins.bottom;
        dim.width += ins.left+ins.right;
        return dim;
    }
    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {
        // A closed frame no longer follows look-and-feel changes, so it can be released.
        UIManager.removePropertyChangeListener(this);
    }
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
    /**
     * dispose fires windowClosed, which unregisters the UIManager listener before any exit.
     */
    public void windowClosing(WindowEvent e) {
        dispose();
        if(!isApplet) {
            System.exit(0);
        }
    }
    public void componentHidden(ComponentEvent e) {
    }
    public void componentMoved(ComponentEvent e) {
    }
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Only acts in best-fit mode. It derives the largest font size from 4 to 49 whose computed
     * frame size fits the current size, then sets it and packs. If even size 4 does not fit, 3 is
     * used. If every size fits, 49 is used.
     */
    public void componentResized(ComponentEvent e) {
        if (!webstation.isBestFit()) return;
        Dimension curSize = getSize();
        Dimension trySize = null;
        // For example, if sizes 4 to 12 fit and size 13 is too wide, the loop breaks at 13 and
        // newSize becomes 12.
        int newSize = 49;
        // Pick the largest font size whose layout still fits the current frame size
        for (int i = 4; i < 50; i++) {
            trySize = computeWFSize(i);
            if ((trySize.width > curSize.width) || (trySize.height > curSize.height)) {
                newSize = i - 1;
                break;
            }
        }
        webstation.setRegularTextSize(newSize);
        // pack shrinks or grows the frame to the preferred size that follows from the new text
        // size.
        pack();
    }

    public void focusGained(FocusEvent e) {}
    public void focusLost(FocusEvent e) {}


    @Override
    public void setTitle(String ttl) {
        String rep = "";
        
        // When not connected, rep stays empty and the placeholder is simply removed.
        if (webstation.isConnected()) {
        	if (webstation.isODT()) { 
        		rep = webstation.service[webstation.activeService].getODTNAME();
                        
        	} else {
        		rep = webstation.getServer();
        	}
        }

        String tl = ttl;
    	// Only the first "<hostname>" is replaced; 10 is its length. For example, "WebStation -
    	// <hostname>" while connected to server "host1" becomes "WebStation - host1".
    	int start = ttl.indexOf("<hostname>");
    	if (start >= 0) {
            tl= ttl.substring(0,start)+rep+ttl.substring(start+10);
    	}
        super.setTitle( tl );
    }



    public void propertyChange(PropertyChangeEvent e) {
    	String prop = e.getPropertyName();
        if (prop.equalsIgnoreCase("RegularTextSize")) {
            if (webstation.isBestFit()) pack();
        } else if (prop.equalsIgnoreCase("selection")) {
            menuEdit.stateChanged();
        } else if (prop.equalsIgnoreCase("connected") || prop.equals("redundant")) {
            menuAdvanced.stateChanged();
	    // The title is rebuilt from the WebStation's current frame title so that the host name
	    // placeholder reflects the new connection state.
	    setTitle(webstation.getFrameTitle());
        } else if (prop.equalsIgnoreCase("bestFit")) {
            if (webstation.isBestFit()) pack();
        } else if (prop.equals("lookAndFeel")) {
            // Fresh menus are built rather than updated in place so they take on the new look and
            // feel; the old bar and menus are dropped.
            menubar = new JMenuBar();
            if (menuFiles instanceof FileMenu) {
               menuFiles = new FileMenu(menuFiles.getText(),webstation);
            } else {
               // Any file menu that is not a FileMenu is cast to MenuFiles, and its fileSource is
               // carried over to the replacement.
               menuFiles = new MenuFiles(menuFiles.getText(),webstation,((MenuFiles)menuFiles).fileSource);
	    }
            menubar.add(menuFiles);

            menuEdit = new MenuEdit(res.getString("Edit"),webstation);
            menubar.add(menuEdit);
            menuFonts = new MenuFonts(res.getString("Font"),webstation,true);
            menubar.add(menuFonts);
            menuAdvanced = new MenuAdvanced(res.getString("Advanced"),webstation);
            menubar.add(menuAdvanced);
            webstation.advMenu = menuAdvanced;
            MenuHelp menuHelp =  new MenuHelp(res.getString("Help"),webstation);
            menubar.add(menuHelp);

            setJMenuBar(menubar);
            // Hiding and reshowing the frame forces it to redisplay with the new menu bar.
            setVisible(false);
            setVisible(true);
        }
    }

    /**
     * Width is charsPerLine times the width of 'W' plus 10; height is linesPerPage+1 lines plus
     * 10. Scroll pane and frame insets are then added. For example, 80 characters with 'W' at 8
     * pixels gives 650 before insets.
     */
    public Dimension computeWFSize(int fontSize) {
        Font font = new Font(webstation.getFontName(),Font.BOLD,fontSize);
        FontMetrics fm = getFontMetrics(font);
        int RegWidth = fm.charWidth('W');
        int fAscent = fm.getAscent();
        int fDescent = fm.getDescent();
        int fHeight =  fAscent + fDescent;
        // Line height adds both the font leading and the user's extra leading stored on the
        // WebStation.
        int fTotHeight = (fHeight + webstation.fLeading + webstation.userLeading);
        Dimension dim = new Dimension(
                                      webstation.getCharsPerLine()*RegWidth +
                                      2*5,
                                      (webstation.getLinesPerPage()+1)*
                                      fTotHeight + 2*5);

        Insets ins = webstation.scrollpane.getInsets();
        dim.width += ins.left+ins.right;
        dim.height += ins.top+ins.bottom;
        ins = getInsets();
        dim.width += ins.left+ins.right;
        dim.height += ins.top+ins.bottom;
        // A visible info line costs one more text line plus its image's insets.
        if (webstation.isShowInfoLine()) {
            ins = webstation.infoImage.getInsets();
            dim.height += fTotHeight+ins.top+ins.bottom;
        }
        return dim;
    }


}
