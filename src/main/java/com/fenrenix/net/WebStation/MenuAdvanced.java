/*
 * Builds a Swing menu that shows and changes a WebStation's transmit options and runs its forms
 * toggle and its connect and disconnect actions. Check-box changes go through itemStateChanged
 * straight into the station's setters. Menu clicks go through actionPerformed to the station, and
 * then update() reads the state back into the items. With a redundant station the two connection
 * items drive service slots 0 and 1. Otherwise the second item opens a modal ConnectToDialog,
 * which takes a server name and socket number and reconnects. While that dialog is open it
 * replaces the application-wide forward focus keys.
 */
package com.fenrenix.net.WebStation;

import com.fenrenix.net.ConnectorService;
import com.fenrenix.ui.BorderPanel;
import com.fenrenix.ui.NumericTextField;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

public class MenuAdvanced extends JMenu implements ActionListener, ItemListener
{
    /**
     * Station that every item reads its state from and acts on; setWS can replace it later.
     */
    WebStation ws;
    /**
     * ResourceBundle is not serializable, so this field is transient and readObject reloads it.
     * Without that, every getString call after deserialization would hit a null field.
     */
    transient ResourceBundle res = ResourceBundle.getBundle(
        "com.fenrenix.net.WebStation.Res");  //NOTRANS
    JCheckBoxMenuItem mXPageF;
    JCheckBoxMenuItem mXLine;
    JCheckBoxMenuItem mShowInfo;
    JMenuItem mToggleForms;
    JMenuItem mConnection;
    JMenuItem mConnectTo;
    
    private void readObject(ObjectInputStream in) 
        throws IOException, ClassNotFoundException
    {
        // Restores the non-transient fields first, then the bundle is rebuilt by hand.
        in.defaultReadObject();
        res = ResourceBundle.getBundle(
            "com.fenrenix.net.WebStation.Res");  //NOTRANS
    }

    /**
     * Calls update right after rebinding, so check marks and connection labels match the new
     * station at once.
     */
    public void setWS(WebStation ws)
    {
        this.ws = ws;
        update();
    }

    /**
     * Builds both connection labels from redundancy and connection state. Non-redundant with slot
     * 0 connected gives the "Disconnect" text and "ConnectTo". Redundant with slot 0 down and slot
     * 1 up gives the "Connect" text plus " #1", and the "Disconnect" text followed by "#2".
     */
    public void update()
    {
	mXPageF.setSelected(ws.isXmitPageInForms());
	mXLine.setSelected(ws.isLineAtATimeXmit());
	mShowInfo.setSelected(ws.isShowInfoLine());
	mToggleForms.setEnabled(!ws.isDisableFormsToggle());
        String label = "";

        // A slot with no service object yet counts as disconnected.
        if(ws.service[0] != null && ws.service[0].isConnected())
        {
            if(ws.isRedundant())
            {
                label = res.getString("Disconnect") + " #1";
            }
            else
            {
                label = res.getString("Disconnect");
            }
        }
        else
        {
            if(ws.isRedundant())
            {
                label = res.getString("Connect") + " #1";
            }
            else
            {
                label = res.getString("Connect");
            }
        }        
        // Text is only reset when it differs, which saves a relabel on each refresh.
        if(!(label.equals(mConnection.getText())))
        {
            mConnection.setText(label);
        }

        // The second item's role depends on redundancy: with it, the item connects or disconnects
        // slot 1; without it, the item opens the server dialog.
        if(ws.isRedundant())
        {
            if(ws.service[1] != null && ws.service[1].isConnected())
            {
                label = res.getString("Disconnect") + "#2";
            }
            else
            {
                label = res.getString("Connect") + " #2";
            }            
        }
        else
        {
            label =
                res.getString("ConnectTo");
        }
        
        if(!(label.equals(mConnectTo.getText())))
        {
            mConnectTo.setText(label);
        }        
    }

    /**
     * Each item gets the station's current value and the shared dialog font and registers this
     * menu as its listener. All items must exist before stateChanged runs at the end, because it
     * touches every one of them.
     */
    public MenuAdvanced(String title,WebStation ws)
    {
	super(title);
	
	this.ws = ws;

	this.setFont(WebStation.dialogFont);
	
	mXPageF = new JCheckBoxMenuItem(
            res.getString("Xmit_Page_in_Forms"),ws.isXmitPageInForms());  //NOTRANS
	mXPageF.addItemListener(this);
        mXPageF.setFont(WebStation.dialogFont);
	add(mXPageF);

	mXLine = new JCheckBoxMenuItem
            (res.getString("Line_at_a_Time_Xmit"),ws.isLineAtATimeXmit());  //NOTRANS
	mXLine.addItemListener(this);
        mXLine.setFont(WebStation.dialogFont);
	add(mXLine);

	mShowInfo = new JCheckBoxMenuItem
            (res.getString("Show_Info_Line"),ws.isShowInfoLine());  //NOTRANS
	mShowInfo.addItemListener(this);
        mShowInfo.setFont(WebStation.dialogFont);
	add(mShowInfo);

        	
	addSeparator();

	mToggleForms = new JMenuItem
            (res.getString("Toggle_Forms_Mode"));  //NOTRANS
	mToggleForms.addActionListener(this);
	mToggleForms.setEnabled(!ws.isDisableFormsToggle());
        mToggleForms.setFont(WebStation.dialogFont);
	add(mToggleForms);

	addSeparator();

        // Starts with placeholder text; stateChanged at the end of the constructor sets the real
        // Connect or Disconnect label.
        mConnection = new JMenuItem("  ");  //NOTRANS

	mConnection.addActionListener(this);
        mConnection.setFont(WebStation.dialogFont);
	add(mConnection);
        
        mConnectTo = new JMenuItem(
            res.getString("ConnectTo"));  //NOTRANS
	mConnectTo.addActionListener(this);
        mConnectTo.setFont(WebStation.dialogFont);
	add(mConnectTo);

	// Fills in the connection labels that the constructor did not set itself.
	stateChanged();
    }

    public void actionPerformed(ActionEvent ae)
    {
	Object src = ae.getSource();

	if (src.equals(mToggleForms))
        {
            ws.forms(-1);
        }
        else if (src.equals(mConnection))
        {
            // This choice tests the dialog state rather than isConnected. A service whose state is
            // anything other than DIALOG_CLOSED is disconnected, and a missing or closed one is
            // connected.
            if( ws.service[0] != null && ws.service[0].getDialogState()!=ConnectorService.DIALOG_CLOSED)
            {
                ws.disconnect(0);
            }
            else
            {
                ws.connectRedundant(0);
            }
        }
        else if (src.equals(mConnectTo))
        {
            if(ws.isRedundant())
            {
                if( ws.service[1] != null && ws.service[1].getDialogState()!=ConnectorService.DIALOG_CLOSED)
                {
                    ws.disconnect(1);
                }
                else
                {            
                    ws.connectRedundant(1);
                }
            }
            else
            {            
                // The dialog is modal, so setVisible blocks until it closes, and the update()
                // below then shows the new connection state.
                ConnectToDialog d=
                    new ConnectToDialog(ws.getFrame(),
                              res.getString("ConnectTo"));
                // pack comes first so getSize inside messageLocation returns the real dialog size.
                d.pack();
                d.setLocation(messageLocation(d));
                d.setVisible(true);
            }            
        }

        // Runs after every action so the labels follow the new connection state.
        update();        
    }
    
    /**
     * Copies the new check state into the station; labels are not recomputed here.
     */
    public void itemStateChanged(ItemEvent ie)
    {
	Object src = ie.getSource();

	if (src.equals(mXPageF))
        {
            ws.setXmitPageInForms(mXPageF.getState());
        }
	else if (src.equals(mXLine))
        {
            ws.setLineAtATimeXmit(mXLine.getState());
        }
	else if (src.equals(mShowInfo))
        {
            ws.setShowInfoLine(mShowInfo.getState());
        }    
    }

    /**
     * Gives the same results as update() but uses setState on the check items. The constructor
     * calls it.
     */
    public void stateChanged()
    {
        mXPageF.setState(ws.isXmitPageInForms());
	mXLine.setState(ws.isLineAtATimeXmit());
	mShowInfo.setState(ws.isShowInfoLine());
	mToggleForms.setEnabled(!ws.isDisableFormsToggle());
        String label = "";

        if(ws.service[0] != null && ws.service[0].isConnected())
        {
            if(ws.isRedundant())
            {
                label = res.getString("Disconnect") + " #1";
            }
            else
            {
                label = res.getString("Disconnect");
            }
        }
        else
        {
            if(ws.isRedundant())
            {
                label = res.getString("Connect") + " #1";
            }
            else
            {
                label = res.getString("Connect");
            }
        }        
        if(!(label.equals(mConnection.getText())))
        {
            mConnection.setText(label);
        }

        if(ws.isRedundant())
        {
            if(ws.service[1] != null && ws.service[1].isConnected())
            {
                label = res.getString("Disconnect") + "#2";
            }
            else
            {
                label = res.getString("Connect") + " #2";
            }            
        }
        else
        {
            label =
                res.getString("ConnectTo");
        }
        
        if(!(label.equals(mConnectTo.getText())))
        {
            mConnectTo.setText(label);
        }        
    }

/**
 * Centres the dialog on the screen and clamps to the top-left corner. On a 1920x1080 screen a
 * 400x150 dialog lands at (760, 465). A 2000-wide dialog gives x = -40, which becomes 0.
 */
private Point messageLocation(Dialog mb)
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

    /**
     * Modal prompt for server and socket that uses the outer menu's station and resource bundle.
     */
    class  ConnectToDialog extends JDialog implements ActionListener, WindowListener
    {
        JTextField textfield;
        NumericTextField socketNum;
        JButton okButton;
        JButton cancelButton;
        /**
         * Set before any dispose call, so the window callbacks that follow disposal do not dispose
         * a second time.
         */
        boolean disposed=false;
        
        public ConnectToDialog(Frame frame, String Title)
        {
            // The last argument makes the dialog modal over the station's frame.
            super(frame,Title,true);

            KeyboardFocusManager kfm =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();

            // Makes plain Tab the only forward focus key across the whole application while this
            // dialog is open; actionPerformed and windowClosing empty the set again on close.
            Set keystrokes = new HashSet();
            keystrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
            kfm.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keystrokes);

            addWindowListener(this);
            getContentPane().setLayout(new BorderLayout());
            BorderPanel borderPanel = new BorderPanel();
            // Two rows: the server and socket fields, then the buttons.
            borderPanel.setLayout(new GridLayout(2, 1));
            getContentPane().add(borderPanel, "Center");
            Panel sPanel = new Panel();
            Panel buttonPanel = new Panel();
            Label label = new Label(res.getString("Server_Name:"));
            
            sPanel.add(label);
            textfield = new JTextField(20);
            // Pressing Enter in either text field fires actionPerformed, the same as OK.
            textfield.addActionListener(this);
            textfield.setFont(ws.dialogFont);
            sPanel.add(textfield);
            Label sLabel = new  Label(res.getString("Socket_Number:"));
            sLabel.setFont(ws.dialogFont);
            sPanel.add(sLabel);

            // Prefilled with the station's current socket, which is kept if the entry does not
            // parse.
            socketNum = new NumericTextField(ws.getSocket());
            socketNum.addActionListener(this);
            socketNum.setFont(ws.dialogFont);
            sPanel.add(socketNum);
            okButton = new JButton(res.getString("OK"));
            okButton.addActionListener(this);
            okButton.setFont(ws.dialogFont);
            buttonPanel.add(okButton);
            cancelButton = new JButton(res.getString("Cancel"));
            cancelButton.addActionListener(this);
            cancelButton.setFont(ws.dialogFont);
            buttonPanel.add(cancelButton);
            borderPanel.add(sPanel);
            borderPanel.add(buttonPanel);
        }

        /**
         * OK or Enter in a field applies the values and reconnects; Cancel skips to the focus-key
         * reset and close.
         */
        public void actionPerformed(ActionEvent ae)
        {
            if (ae.getSource().equals(okButton) ||
                ae.getSource().equals(textfield) || 
                ae.getSource().equals(socketNum))
            {
                // Disconnects before the socket and server change, so the following connect uses
                // the new values.
                ws.disconnect();
                try
                {
                    ws.setSocket(Integer.parseInt(socketNum.getText()));
                }
                catch(Exception x){};  // Keep the old socket number if
                //what was entered is not a number.
                ws.setServer(textfield.getText());
                ws.connect();
            }

            KeyboardFocusManager kfm =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();
            Set keystrokes = new HashSet();
            kfm.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keystrokes);

            // Sends keyboard focus back to the station once the dialog goes away.
            ws.requestFocus();
            disposed=true;
            dispose ();             
        }

        /**
         * Each time the dialog becomes active the caret goes to the server name field.
         */
        public void windowActivated(WindowEvent e)
        {
            textfield.requestFocus();
        }

        public void windowClosed(WindowEvent e)
        {
            if(!disposed)
            {
                disposed=true;
                dispose();
            }
        }

        /**
         * Closing by the window frame skips actionPerformed, so the global focus keys set in the
         * constructor are emptied here as well.
         */
        public void windowClosing(WindowEvent e)
        {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalKeys(
                KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet());
            if(!disposed)
            {
                disposed=true;
                dispose();
            }
        }        

        /**
         * Empty bodies only satisfy the WindowListener interface.
         */
        public void windowDeactivated(WindowEvent e)
        {}

        public void windowDeiconified(WindowEvent e)
        {}

        public void windowIconified(WindowEvent e)
        {}

        public void windowOpened(WindowEvent e)
        {
            textfield.requestFocus();
        }        
    }
    
}
