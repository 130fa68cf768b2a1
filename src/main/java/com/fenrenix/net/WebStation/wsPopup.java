/*
 * Builds a right-click menu for a page and handles its own item clicks. Each item's enabled state
 * is computed once, in the constructor, from the WebStation selection, the page's `selectionOK`
 * and `bounding`, and the clipboard. The font-size, file, advanced and properties entries appear
 * only when the page's caret is outside a form. actionPerformed sends each click to the matching
 * page or WebStation call.
 */
package com.fenrenix.net.WebStation;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class wsPopup
    extends JPopupMenu
    implements ActionListener
{
    /**
     * ResourceBundle is not serializable, so the field is transient and readObject reloads it
     * after default deserialization.
     */
    transient ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");

    private void readObject(ObjectInputStream in)
        throws IOException, java.lang.ClassNotFoundException {
      in.defaultReadObject();
      res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
    }

    WebStation ws;
    T27page page;
    
    JMenuItem mSpecify;
    JMenuItem mCut;
    JMenuItem mCopy;
    JMenuItem mPaste;
    JMenuItem mClear;
    JMenuItem mSelectAll;
    JMenuItem mProperties;
    JMenuItem mHelp;


    public wsPopup( WebStation ws, T27page page )
    {
        this.ws = ws;
        this.page = page;

        mSpecify = new JMenuItem(res.getString("Specify"));
        // Specify and Select All are enabled exactly when there is no selection, the opposite of
        // Cut and Clear.
        mSpecify.setEnabled( ! ws.isSelection() );
        mSpecify.addActionListener( this );
        mSpecify.setFont( ws.dialogFont );
        add( mSpecify );

        addSeparator();

        mCut = new JMenuItem(res.getString("Cut"));
        mCut.setEnabled( ws.isSelection() && page.selectionOK() );
        mCut.addActionListener( this );
        mCut.setFont( ws.dialogFont );
        add( mCut );

        mCopy = new JMenuItem(res.getString("Copy"));
        // Copy also works without a selection when the page's `bounding` flag is set.
        mCopy.setEnabled( ws.isSelection() || page.bounding );
        mCopy.addActionListener( this );
        mCopy.setFont( ws.dialogFont );
        add( mCopy );


        mPaste = new JMenuItem(res.getString("Paste"));
        // Paste is enabled only if the clipboard holds a non-empty string flavour; any failure,
        // such as non-text contents, leaves it disabled.
        Transferable contents = ws.getClipboard().getContents(ws);
        boolean enab = false;
        try{
            if (contents != null) {
                String dstData = (String)contents.getTransferData(DataFlavor.stringFlavor);
                if (dstData.length() > 0)
                    enab = true;
            }
	}catch (Exception ex){}
        mPaste.setEnabled( enab && page.selectionOK() );
        mPaste.addActionListener( this );
        mPaste.setFont( ws.dialogFont );
        add( mPaste );


        mClear = new JMenuItem(res.getString("Clear"));
        mClear.setEnabled( ws.isSelection() && page.selectionOK() );
        mClear.addActionListener( this );
        mClear.setFont( ws.dialogFont );
        add( mClear );


        addSeparator();


        mSelectAll = new JMenuItem(res.getString("Select_All"));
        mSelectAll.setEnabled( ! ws.isSelection() );
        mSelectAll.addActionListener( this );
        mSelectAll.setFont( ws.dialogFont );
        add( mSelectAll );


        // The same caret test is repeated at the Properties entry, so both blocks appear or are
        // hidden together.
        if (!page.inForm( page.caretPos )){

            addSeparator();
    
            add( new MenuFonts(res.getString("Font_Size"), ws) );
    
            JMenu fMenu = ws.getFileMenu();
            if (fMenu != null){
                addSeparator();
                add( fMenu );
            }

            addSeparator();

            add( new MenuAdvanced(res.getString("Advanced"), ws) );
        }

        addSeparator();

        mHelp = new JMenuItem(res.getString("Help"));
        mHelp.setEnabled( true );
        mHelp.addActionListener( this );
        mHelp.setFont( ws.dialogFont );
        add( mHelp );

        if (!page.inForm( page.caretPos )){

            addSeparator();

            // Created only outside a form; otherwise mProperties stays null and never matches a
            // click source.
            mProperties = new JMenuItem(res.getString("Properties"));
            mProperties.setEnabled( true );
            mProperties.addActionListener( this );
            mProperties.setFont( ws.dialogFont );
            add( mProperties );
        }
    }



    
    /**
     * Matches the event source against each stored item; JMenuItem inherits identity equality, so
     * only these exact items are recognised.
     */
    public void actionPerformed( ActionEvent ae )
    {
        Object src = ae.getSource();
        if (src.equals(mSpecify)){
            page.specify();
        } else
        if (src.equals(mCut)){
            // Copy runs before Cut, so the selection reaches the clipboard before it is removed.
            page.Copy();
            page.Cut();
        } else
        if (src.equals(mCopy)){
            ws.restoreCursor();
            page.Copy();
        } else
        if (src.equals(mPaste)){
            page.Paste();
        } else
        if (src.equals(mClear)){
            page.Clear();
        } else
        if (src.equals(mSelectAll)){
            page.selectAll();
        } else
        if (src.equals(mHelp)){
            ws.help("index.htm");
        } else
        if (src.equals(mProperties)){
            ws.showProperties();
        }
    }
}
