/*
 * Builds the Edit menu for the station's current T27page, offering Specify, Cut, Copy, Paste,
 * Clear and Select All, with every action passed to the page. stateChanged sets which items are
 * enabled from the station's selection flag, the page's selectionOK and whether the clipboard
 * holds non-empty text. processMouseEvent repeats that check whenever the menu handles a mouse
 * event, so Paste follows the clipboard as it is at that moment.
 */
package com.fenrenix.net.WebStation;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class MenuEdit extends JMenu implements ActionListener
{
    WebStation ws;
    transient ResourceBundle res = ResourceBundle.getBundle(
        "com.fenrenix.net.WebStation.Res");
    JMenuItem mSpecify;
    JMenuItem mCut;
    JMenuItem mCopy;
    JMenuItem mPaste;
    JMenuItem mClear;
    JMenuItem mSelectAll;
    
    private void readObject(ObjectInputStream in) 
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        res = ResourceBundle.getBundle(
            "com.fenrenix.net.WebStation.Res");
    }

    /**
     * Rebinds to another station and at once recomputes which items are enabled.
     */
    public void setWS(WebStation ws)
    {
        this.ws = ws;
        stateChanged();
    }

    public MenuEdit(String title,WebStation ws)
    {
	super(title);
	
	this.ws = ws;

	this.setFont(WebStation.dialogFont);
	
	mSpecify = new JMenuItem(
            res.getString("Specify"));  //NOTRANS
	mSpecify.addActionListener(this);
        mSpecify.setFont(WebStation.dialogFont);
	add(mSpecify);
	
	addSeparator();

	mCut = new JMenuItem(res.getString("Cut"));
	mCut.addActionListener(this);
        mCut.setFont(WebStation.dialogFont);
	add(mCut);

	mCopy = new JMenuItem(res.getString("Copy"));
	mCopy.addActionListener(this);
        mCopy.setFont(WebStation.dialogFont);
	add(mCopy);

	mPaste = new JMenuItem(res.getString("Paste"));  //NOTRANS
	mPaste.addActionListener(this);
        mPaste.setFont(WebStation.dialogFont);
	add(mPaste);

	mClear = new JMenuItem(res.getString("Clear"));  //NOTRANS
	mClear.addActionListener(this);
        mClear.setFont(WebStation.dialogFont);
	add(mClear);

	addSeparator();

	mSelectAll = new JMenuItem(
            res.getString("Select_All"));  //NOTRANS
	mSelectAll.addActionListener(this);
        mSelectAll.setFont(WebStation.dialogFont);
	add(mSelectAll);

	stateChanged();
    }

    /**
     * Recomputes all states, then narrows Paste further: it needs non-empty clipboard text and
     * also page.selectionOK.
     */
    public void processMouseEvent(MouseEvent event,MenuElement[] path,MenuSelectionManager manager)
    {
	/* Enable paste dynamically here */
        
	stateChanged();
        
        boolean enab = false;
	try
        {
            Transferable contents =
                ws.getClipboard().getContents(ws);
            if ( contents != null )
            {
                // If the contents have no string flavour or the read fails, the empty catch leaves
                // enab false and Paste disabled.
                String dstData = (String) contents.getTransferData(
                    DataFlavor.stringFlavor );
                if (dstData.length() > 0) 
                {
                    enab = true;
                }
            }
	}
        catch(Exception ex) 
        {
        }
        T27page page = ws.getT27page();        
	mPaste.setEnabled(enab && page.selectionOK());
    }

    public void actionPerformed(ActionEvent ae)
    {
        T27page page = ws.getT27page();

	Object src = ae.getSource();

	if (src.equals(mSpecify))
        {
            page.specify();
        }
	else if (src.equals(mCut))
        {
            // Copies before cutting, so the removed text ends up on the clipboard.
            page.Copy();
	    page.Cut();
        }
	else if (src.equals(mCopy))
        {
            page.Copy();
        }
	else if (src.equals(mPaste))
        {
            page.Paste();
        }
	else if (src.equals(mClear))
        {
            page.Clear();
        }
	else if (src.equals(mSelectAll))
        {
            page.selectAll();
        }
    }

    public void stateChanged()
    {
        T27page page = ws.getT27page();
        // With no page yet, enablement stays as it was.
        if(page == null)
        {
            return;
        }
	// Specify and Select All are only offered with no selection. Cut and Clear also need
	// selectionOK, while Copy needs only a selection.
	mSpecify.setEnabled(!ws.isSelection());
	mCut.setEnabled(ws.isSelection() && page.selectionOK());
	mCopy.setEnabled(ws.isSelection());

	boolean enab = false;
	try
        {
            Transferable contents = ws.getClipboard().getContents(ws);
	    if (contents != null)
            {
                String dstData = (String) contents.getTransferData(
                    DataFlavor.stringFlavor );
		if (dstData.length() > 0) 
                {
                    enab = true;
                }
            }
	}
        catch(Exception ex) 
        {
        }
	// Here Paste depends on clipboard text alone; processMouseEvent later adds the selectionOK
	// condition.
	mPaste.setEnabled(enab);

	mClear.setEnabled(ws.isSelection() && page.selectionOK());
	mSelectAll.setEnabled(!ws.isSelection());
    }
}
