package com.fenrenix.ui;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The Hexidecimal text field.
 */

public class ColorTextField extends JTextField implements KeyListener, FocusListener
{
  /**
   * Text before the latest key press; an insert that leaves non-hex text reverts to it.
   */
  private String prevText="";
  private int initialValue;

  /**
   * Construct a new color text field.
   */
  public ColorTextField()
  {
      this(0);
  }

  /**
   * Construct a new text entry field.
   */
  public ColorTextField(Color initColor)
  {
      this(initColor.getRGB());
  }

  /**
   * Construct a new color text field.
   */
  public ColorTextField(int initial)
  {
    super();
    // Fallback for empty or unparseable text; forceValidValue replaces it with each accepted
    // value.
    initialValue=initial;
    setTextAsInt(initialValue);
    this.addKeyListener(this);
    this.addFocusListener(this);
    
  }
  
   protected Document createDefaultModel() 
   {
        return new MyDocument(getColumns());
   }

  //  This class ensures that the only text will be hexadecimal in nature
   class MyDocument extends PlainDocument
   {
   int cols=4;
   public MyDocument(int cols)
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
          // The insert is applied first, then the whole text must parse as hex or prevText is
          // restored. Text above 0x7FFFFFFF fails to parse and reverts.
          super.insertString(offs, str, a);
          if(!str.equals(""))
            {
            try
              {
              String s=getText(0,getLength());  
              Integer.parseInt(s,16);
              }
              catch(NumberFormatException nfe) { setText(prevText); }
            }
          }
     }
  }
  /**
   * Empty or unparseable text falls back to initialValue, values above 0xFFFFFF restore it, and
   * anything else is rewritten to six digits, e.g. "ff" becomes "0000FF".
   */
  public void forceValidValue()
  {
    if(super.getText().equals(""))
    {
      setTextAsInt(initialValue);
    }
    int nVal;
    try 
    {
      // super.getText is used because this class's getText calls this method.
      nVal=Integer.parseInt(super.getText(), 16);
    }
    catch(Exception e)
    {
      nVal=initialValue; //put in the default for the missing value
    }
    if(nVal > 0xffffff)
    {
      setTextAsInt(initialValue); //reset the value to what it was
    }
    else
    {
      setTextAsInt(nVal); //put in the sanitized good version
      initialValue=nVal;
    }
  }
  public void focusLost(FocusEvent e)
  {
    forceValidValue();
  }

  public void focusGained(FocusEvent e)
  {
  }
  public void keyPressed(KeyEvent e)
    {
        prevText = super.getText();
    }
    public void keyReleased(KeyEvent e)
    {
        
    }
    public void keyTyped(KeyEvent e)
    {
    }
  
  /**
   * Get the color that corresponds to the current text entry box value.
   */
    
  public Color getColor() 
  {
  	forceValidValue();
    return new Color(initialValue);
  }       
  
  
  /**
   * Every read normalizes the text and may update initialValue.
   */
  public String getText()
  {
    forceValidValue();
    return super.getText();
  }
    
  public void setTextAsInt(int i)
  {
    StringBuffer sb=new StringBuffer();
    // The mask drops the alpha byte and the loop pads to six digits: 0xFF0000FF gives "0000FF".
    sb.append(Integer.toHexString(i & 0xFFFFFF));
    while(sb.length() < 6)
    {
      sb.insert(0,"0");
    }
    setText(sb.toString().toUpperCase());
  }

  public void setColor(Color c)
  {
    setTextAsInt(c.getRGB());
  }
  
}
