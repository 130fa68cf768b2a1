package com.fenrenix.ui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
* JTextField whose text length is limited to its number of columns
**/
public class SizedTextField extends JTextField {
    
    /**
	 * Creates a new <code>SizedTextField</code> instance.
	 *
	 */
	public SizedTextField() {
		this("", 0);
	}
	/**
	 * Creates an empty <code>SizedTextField</code>.
	 *
	 * @param size the number of columns and maximum text length
	 */
	public SizedTextField(int size) {
		this("", size);
	}
	/**
	 * Creates a <code>SizedTextField</code> with the given text.
	 *
	 * @param text the initial text
	 */
	public SizedTextField(String text) {
		this(text, 0);
	}
	/**
	 * Creates a <code>SizedTextField</code> with the given text and size.
	 *
	 * @param text the initial text
	 * @param size the number of columns and maximum text length
	 */
	public SizedTextField(String text, int size) {
		super(text, size);
	}
    @Override
    protected Document createDefaultModel() {
        return new MyDocument(getColumns());
    }
    
    class MyDocument extends PlainDocument {
        int cols = 4;
        
        public MyDocument( int cols ) {
            this.cols = cols;
        }
        
        @Override
        public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {
            
            if( str==null ) return;
            
            super.insertString(offs, str, a);
            
            // The limit follows the field's current columns; 0 columns set no limit.
            cols = getColumns();
            // Inserting first and trimming afterwards keeps whichever characters lie nearest the
            // caret.
            if( cols==0 || getLength()<=cols ) return;
            
            // Trim the excess text on the side away from the caret
            int pos = getCaretPosition();
            // Example: with cols 4 and text "abcde" and the caret at 5, the leading "a" is
            // removed, leaving "bcde".
            if( pos>cols ) {
                remove(0,getLength()-cols);
            }
            else {
                // With the caret at or before the limit, everything past cols is dropped.
                remove(cols,getLength()-cols);
            }
           
        }
    }
}
