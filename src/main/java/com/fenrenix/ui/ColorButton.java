/*
 * Shows the current color as a swatch beside a drop-down arrow. A click opens a ColorDialog
 * centered on the screen, and when the dialog reports back the button takes its color, repaints
 * and notifies its color-change listeners. One actionPerformed handles both the button's own
 * clicks and the dialog's events, telling them apart by source; the pressed and mouseOver state
 * behind the sunken look comes from CustomButton.
 */
package com.fenrenix.ui;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A button that brings up a ColorDialog
 * when selected.  This button describes itself
 * as the color returned by the selected ColorDialog.
 */
public class ColorButton extends CustomButton implements ActionListener {
    protected ActionListener colorChangeListener;
    protected int arrowBase = 6; /*size of the arrow*/
    ColorDialog colorDialog;
    int borderSize = 4;
    Color currentColor = null;

    /**
     * Event id put on the ActionEvent sent to color-change listeners; 1001 is also the value of
     * ActionEvent.ACTION_PERFORMED.
     */
    public static final int 		COLOR_SELECTED = 1001;

    public ColorButton() {
        this(Color.white);
    }
    public ColorButton(Color initColor) {
        currentColor = initColor;
        addActionListener(this);
    }


    public void setCurrentColor(int clr)
    {
      currentColor = new Color(clr);
      this.repaint();
    }

    public Color getColor()
    {
      return currentColor;
    }

    /**
     * Returns the packed ARGB int from Color.getRGB, so the alpha bits are set; passing it back to
     * setCurrentColor goes through new Color(int), which ignores those bits and gives an opaque
     * color.
     */
    public int getCurrentColor()
    {
      return currentColor.getRGB();
    }


    /**
     * Walks up the parent chain to the nearest Frame, which the dialog takes as its owner; returns
     * null when no ancestor is a Frame.
     */
    public Frame getFrame(Container c) {
      while (true) {
          if (c == null)
              break;
          else if (c instanceof Frame)
              return (Frame)c;
          c = c.getParent();
      }
      return (Frame)c;
    }
 
    /**
     * Two font heights wide and one high, plus the border on each side: a 16-pixel font height
     * with borderSize 4 gives 40 by 24.
     */
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());    	
        return new Dimension(fm.getHeight() *2 + borderSize *2, fm.getHeight() + borderSize *2);		
    }
 
    public Dimension getMinimumSize() {
    	return getPreferredSize();
    }


    public void paint(Graphics g) {
	Color ul, lr;
	if (pressed && mouseOver) {
	    ul = SystemColor.controlShadow;
	    lr = SystemColor.controlLtHighlight;
	}
	else {
	    ul = SystemColor.controlLtHighlight;
	    lr = SystemColor.controlShadow;
	}

	// clear contents
	g.setColor(getBackground());
	g.fillRect(0,0,getSize().width, getSize().height);
	
	// paint color box
	int x = getSize().width - borderSize*4 - arrowBase;
	g.setColor(currentColor);
	// The box fills what is left after the borders and arrow, e.g. 40-16-6 = 18 wide; while
	// pressed, the contents shift one pixel down-right, undone before the border so the frame
	// stays put.
	if (pressed && mouseOver)
		g.translate(1,1);
	g.fillRect(borderSize,borderSize,x,getSize().height - borderSize*2 -1);
	g.setColor(SystemColor.controlText);
	g.drawRect(borderSize,borderSize,x,getSize().height - borderSize*2 -1);

	// paint the arrow
	x = getSize().width - borderSize - arrowBase;
	// At 40 by 24 the arrow starts at x 30 and y 4+12-6+1 = 11, a downward triangle with corners
	// (30,11), (36,11) and (33,14).
	int y = borderSize + getSize().height/2 - arrowBase + 1;
	int[] xPoints =			{x, x+arrowBase, x+arrowBase/2};
	int[] yPoints =			{y, y,           y+arrowBase/2};
	g.fillPolygon(xPoints, yPoints,3);

	
	// paint separator between color and arrow
	// 3D looking line
        g.setColor(SystemColor.controlShadow);
        g.drawLine(getSize().width-borderSize*2 - arrowBase,0,getSize().width-borderSize*2 - arrowBase, getSize().height);
        g.setColor(SystemColor.controlLtHighlight);
        g.drawLine(getSize().width-borderSize*2 - arrowBase + 1,0,getSize().width-borderSize*2 - arrowBase + 1, getSize().height);
  
	if (pressed && mouseOver)
		g.translate(-1,-1);

	// paint the border
	g.setColor(ul);
	g.drawLine(0,0,getSize().width-1,0);
	g.drawLine(0,0,0,getSize().height-1);
	g.setColor(lr);
	g.drawLine(0,getSize().height-1,getSize().width-1,getSize().height-1);
	g.drawLine(getSize().width-1,0,getSize().width-1,getSize().height-1);

        super.paint(g);
    }


    public void actionPerformed(ActionEvent ae) {
	// Only clicks on the button have this as source; any other source is taken as the dialog
	// reporting a choice, and that branch reads colorDialog, so the dialog's event has to arrive
	// before setVisible returns and the field is cleared.
	if (ae.getSource() == this) {
	    // brought up the ColorDialog
	    colorDialog = new ColorDialog(getFrame(this.getParent()), true, getBackground(), getFont());
	    colorDialog.pack();
	    colorDialog.addActionListener(this);

	  Toolkit tk = getToolkit();
	  Dimension screenSize = tk.getScreenSize();

	  Dimension cdSize = colorDialog.getSize();
	  // Makes the dialog square, using its packed width for both sides.
	  colorDialog.setSize(cdSize.width, cdSize.width);


          cdSize = colorDialog.getSize();
	  // position the dialog in the center of the screen
	  int x = (screenSize.width - cdSize.width) / 2;
	  // Clamping at 0 keeps the top-left corner on screen when the dialog is bigger than the
	  // screen; a 1024-wide screen and a 300-wide dialog give x 362.
	  if (x < 0)
		x = 0;
	  int y = (screenSize.height - cdSize.height) / 2;
	  if (y < 0)
		y = 0;
	  Point p = new Point(x, y);
	  colorDialog.setLocation(p);

	    colorDialog.setCurrentColor(currentColor.getRGB());
	    colorDialog.setVisible(true);
	    colorDialog = null; // help the gc
	}
	else {
	    // user is done with the ColorDialog
	    currentColor = colorDialog.getColor();
	    if (colorChangeListener != null) { // tell our listeners that the selection has been made
		colorChangeListener.actionPerformed(new ActionEvent(this,COLOR_SELECTED,"Color Selected"));
		}
	    repaint();
	}
    }



    public synchronized void removeColorChangeListener(ActionListener l) {
	colorChangeListener = AWTEventMulticaster.remove(colorChangeListener, l);
    }
    
    public synchronized void addColorChangeListener(ActionListener l) {
	colorChangeListener = AWTEventMulticaster.add(colorChangeListener,l);
    }


}
