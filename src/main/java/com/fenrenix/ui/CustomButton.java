/*
 * An abstract Swing component that turns raw mouse and focus events into pressed, mouse-over,
 * focused and disabled flags, and repaints on each change. Sizing and drawing are left to
 * subclasses. Releasing the mouse over an enabled button fires an action whose command is the
 * label, and paintPressed and paintDisabled fall back to paintReleased.
 */
package com.fenrenix.ui;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;

import javax.swing.JComponent;

/**
 * Base class for buttons whose appearance is painted by subclasses.
 */

public abstract class CustomButton extends JComponent implements Serializable
   {
   String label;
   
   protected boolean pressed;
   protected boolean disabled;
   protected boolean mouseOver;
   protected boolean mouseExited;
   protected boolean hasFocus;
   
   protected MouseListener mouseListener;
   protected FocusListener focusListener;
   protected ActionListener actionListener;
	
	/**
	* Construct a CustomButton.
	*/
    public CustomButton()
	{
	this("");
	}

	/**
	* Construct a CustomButton.
	*/
	public CustomButton(String label)
	{
    this.label = label;
	// Enabling these masks makes processMouseEvent and processFocusEvent run even when no listener
	// is registered, and the state tracking depends on that.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.FOCUS_EVENT_MASK);
    }

	/**
	* Returns the label.
	*/
	public String getLabel()
	    {
	    return label;
	    }

	public void setLabel(String label)
	    {
	    this.label = label;
	    // invalidate lets the layout recompute the size for the new text before the repaint.
	    invalidate ();
	    repaint ();
	    }

	public void setEnabled(boolean b)
        {
	    // The flag is set before the repaint so that the new state is what gets drawn.
	    disabled = !b;
	    super.setEnabled(b);
	    repaint ();
	    }

	public void paint(Graphics g)
       {
	   super.paint(g);
	   }

	public abstract Dimension getPreferredSize();
	
	public abstract Dimension getMinimumSize();

	public void processMouseEvent(MouseEvent e)
      {
      switch (e.getID())
         {
         case MouseEvent.MOUSE_PRESSED:
             pressed = true;
	         repaint ();
             
             
                  
             break;

         case MouseEvent.MOUSE_RELEASED:
             // An action fires only if the pointer is still over the button at release, so
             // pressing and then dragging off does not fire. pressed is cleared after the
             // listeners run.
             if (actionListener != null && mouseOver && !disabled)
				  actionListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, label));
             pressed = false;
	         repaint ();
                                  
             break;

         case MouseEvent.MOUSE_ENTERED:
             mouseOver=true;
             {
            
	        repaint ();
            
             }
             break;
         case MouseEvent.MOUSE_EXITED:
             mouseOver=false;
             {
            
	        repaint ();
            
             }
             
             break;
		}
	  // The superclass call still delivers the event to registered mouse listeners after the state
	  // has been updated.
	  super.processMouseEvent(e);
	  }

	public void processFocusEvent(FocusEvent e)
       {
       switch (e.getID())
          {
          case FocusEvent.FOCUS_GAINED:
              hasFocus = true;
	          repaint ();
              break;

          case FocusEvent.FOCUS_LOST:
              hasFocus = false;
	          repaint ();
              break;
          }
       super.processFocusEvent(e);
       }

	/**
	* This method is overridden by its subclasses.  This class is
	* not responsible for creating the visual image of the button.
	*/
	public void paintReleased(Graphics g)
	{
	}

	/**
	* This method is overridden by its subclasses.  This class is
	* not responsible for creating the visual image of the button.
	*/
	public void paintDisabled(Graphics g)
	{
	paintReleased(g);
	}

	/**
	* This method is overridden by its subclasses.  This class is
	* not responsible for creating the visual image of the button.
	*/
	public void paintPressed(Graphics g)
	{
	paintReleased(g);
	}

	/**
	 * Each add or remove updates both a multicaster held here and the component's own listener
	 * list, keeping the two in step.
	 */
	public synchronized void removeMouseListener(MouseListener l)
   {
   mouseListener = AWTEventMulticaster.remove(mouseListener, l);
   super.removeMouseListener(l);
   }
	
	public synchronized void addMouseListener(MouseListener l)
   {
   mouseListener = AWTEventMulticaster.add(mouseListener, l);
   super.addMouseListener(l);
   }
	public synchronized void removeFocusListener(FocusListener l)
   {
   focusListener = AWTEventMulticaster.remove(focusListener, l);
   super.removeFocusListener(l);
   }
	
	public synchronized void addFocusListener(FocusListener l)
   {
   focusListener = AWTEventMulticaster.add(focusListener, l);
   super.addFocusListener(l);
   }
	public synchronized void removeActionListener(ActionListener l)
   {
   // Action listeners live only in this multicaster, which processMouseEvent calls on release.
   // Removing the last listener leaves it null, so nothing fires.
   actionListener = AWTEventMulticaster.remove(actionListener, l);
   }
	
	public synchronized void addActionListener(ActionListener l)
   {
   actionListener = AWTEventMulticaster.add(actionListener, l);
   }	
   
   }
