/*
 * A text field that accepts only hexadecimal digits, keeps at most its column count of characters,
 * and shows values left-padded with zeros.
 */
package com.fenrenix.ui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The Hexidecimal text field.
 * 
 */

public class HexTextField extends JTextField
{
  private String prevText="";
  private int initialValue;

  /**
   * Construct a new text entry field.
   */
  public HexTextField()
  {
      this(4, 0);
  }

  /**
   * Construct a new text entry field.
   */
  public HexTextField(int columns, int initial)
  {
    super("0000", columns);
    initialValue=initial;
    // Pads to the column count. For example, initial 0xAB with four columns shows 00AB, and a
    // longer hex string is kept whole.
    String text=Integer.toHexString(initial).toUpperCase();
    while(text.length() < columns) text="0"+text;
    setText(text);
    prevText=text;
  }
  
   protected Document createDefaultModel() 
   {
        return new HexDocument(getColumns());
   }

  //  This class ensures that the only text will be hexadecimal in nature
   class HexDocument extends PlainDocument
   {
   int cols=4;
   public HexDocument(int cols)
     {
     super();
     this.cols=cols;
     }

   public void insertString(int offs, String str, AttributeSet a) throws BadLocationException 
     {
     if (str == null) 
          {
          return;
          }
     else 
          {
          str=str.toUpperCase();
          char[] chars=str.toCharArray();
          for(int i=0;i < chars.length;i++)
            {
            char c=chars[i];
            // One non-hex character rejects the whole insertion, so pasting 12G4 inserts nothing.
            if((c < '0' || c > '9')
            && (c < 'a' || c > 'f')
            && (c < 'A' || c > 'F'))
              return;
            }
          super.insertString(offs, str, a);
          // Beyond the limit, the excess is cut from the front when the field's caret is past cols
          // and from the end otherwise, which brings the length back to cols.
          if(getLength() > cols)
            {
            int pos = getCaretPosition();
            if(pos > cols) 
              remove(0,getLength()-cols);
            else
              remove(cols,getLength()-cols); 
           }
          }
    }
  }

  public void setText(int value)
   {
    String text=Integer.toHexString(value).toUpperCase();
    int columns=getColumns();
    while(text.length() < columns) text="0"+text;
    setText(text);
    prevText=text;
   }

  public int getValue()
  {
    int value=0;
    try
    {
      // Parses prevText, which only the constructor and setText(int) assign, so typed edits are
      // not reflected here. Unparsable text yields 0.
      value=Integer.parseInt(prevText,16);
    }
    catch(NumberFormatException nfe) { }
    return value;
  }
}
