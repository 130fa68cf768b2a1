/*
 * Draws the entries of colorTable as a honeycomb of hexagons and lets the user pick one with the
 * mouse. Mouse motion records the pointer and toggles a floating swatch showing the hovered color
 * and its hex code; a release over a filled hexagon stores that color in currentColor and sends a
 * COLOR_SELECTED ActionEvent to the registered listeners. Painting, hit-testing and cell lookup
 * each repeat the same walk over the table, so the geometry built from winc and hinc must be
 * changed in all of them together; componentResized refits those sizes.
 */
package com.fenrenix.ui;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ResourceBundle;

import javax.swing.JComponent;

/**
 * Color palette laid out as a grid of hexagonal cells.
 */

public class ColorChooser3 extends JComponent implements ComponentListener{
    transient ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.ui.Res");

    // marks an empty cell in the table
    final int DummyClr = 0xDEAD00;


    /**
     * Read in order, columns entries per table row; entries equal to DummyClr are left unpainted
     * and count as outside in insideHex, which gives the palette its outline.
     */
    int[] colorTable =
{
    DummyClr, 0x000000, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, 0xFFFFFF, 0x333333, DummyClr, DummyClr, DummyClr, 0x33CC00, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, 0x33FF00, 0x66CC33, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, 0xCCCCCC, 0x666666, DummyClr, 0x66FF33, DummyClr, 0x66CC00, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, DummyClr, 0x999999, DummyClr, 0x99FF66, 0x66FF00, 0x339900, DummyClr, 0xFFCC99, DummyClr, DummyClr,
    DummyClr, DummyClr, DummyClr, 0xCCFF99, 0x99FF33, DummyClr, DummyClr, 0xCC9966, 0xFF9966, DummyClr,
    DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, 0xCCFF66, 0x99FF00, DummyClr, 0x996633, 0xFFCC66,
    0xFF6633, DummyClr, DummyClr, DummyClr, DummyClr, 0x99CC66, 0xCCFF33, DummyClr, 0x663300, 0xCC9933, 0xFF9933,
    0xFF3300, DummyClr, DummyClr, DummyClr, 0x00CC33, DummyClr, 0x99CC33, 0xCCFF00, 0x333300, 0x996600, 0xFFCC33,
    0xFF6600, DummyClr, DummyClr, DummyClr, 0x33CC66, 0x669933, 0x99CC00, 0xCCFFCC, 0x666633, 0xCC9900, 0xFF9900,
    DummyClr, DummyClr, DummyClr, DummyClr, 0x00CC66, DummyClr, 0x669900, 0x99CC99, 0x666600, 0x999966, 0xFFCC00,
    DummyClr, 0xCC6600, DummyClr, DummyClr, 0x009933, 0x336600, 0x669966, 0x99FF99, 0x999933, 0xCCCC99, DummyClr,
    0x993300, 0xCC3300, DummyClr, DummyClr, DummyClr, DummyClr, 0x336633, 0x66CC66, 0x999900, 0xCCCC66, 0xFFFFCC,
    DummyClr, 0xCC6633, DummyClr, 0x00FF33, DummyClr, 0x003300, 0x339933, 0x66FF66, 0xCCCC33, 0xFFFF99, 0x330000,
    DummyClr, DummyClr, DummyClr, DummyClr, 0x00FF66, DummyClr, 0x006600, 0x33CC33, 0xCCCC00, 0xFFFF66, 0x660000,
    0x660033, DummyClr, DummyClr, 0x33FF66, 0x00FF99, 0xCCFFFF, 0x009900, 0x33FF33, 0xFFFF33, 0x990000, 0x663333,
    0x993366, DummyClr, DummyClr, DummyClr, 0x33FF99, 0x00FFCC, 0x99FFFF, 0x00CC00, 0xFFFF00, 0xCC0000, 0x993333,
    0x990066, 0xCC6699, DummyClr, 0x66FF99, 0x33FFCC, 0x99CCCC, 0x66FFFF, 0x00FF00, 0xFF0000, 0xCC3333, 0x996666,
    0xCC3399, 0xFF99CC, DummyClr, DummyClr, 0x66FFCC, 0x00CC99, 0x66CCCC, 0x33FFFF, 0xEEEEEE, 0xFF3333, 0xCC6666,
    0xCC0099, 0xFF66CC, DummyClr, 0x99FFCC, 0x33CC99, 0x669999, 0x33CCCC, 0x00FFFF, 0xFF00FF, 0xFF6666, 0xCC9999,
    0xFF33CC, 0xFF6699, DummyClr, DummyClr, 0x66CC99, 0x009966, 0x339999, 0x00CCCC, 0x0000FF, 0xCC00CC, 0xFF9999, 0xFF00CC,
    0xFF3399, DummyClr, DummyClr, 0x339966, 0x336666, 0x009999, 0x3333FF, 0xFF33FF, 0x990099, 0xFFCCCC, 0xFF0099,
    0xFF3366, DummyClr, DummyClr, DummyClr, 0x006633, 0x006666, 0x6666FF, 0x0000CC, 0xCC33CC, 0x660066, DummyClr, 0xFF0066,
    DummyClr, DummyClr, DummyClr, 0x003333, 0x9999FF, 0x3333CC, 0xFF66FF, 0x993399, 0x330033, DummyClr, 0xFF0033,
    DummyClr, DummyClr, 0x0066CC, DummyClr, 0xCCCCFF, 0x6666CC, 0x000099, 0xCC66CC, 0x663366, DummyClr, DummyClr,
    DummyClr, 0x0033CC, 0x003399, DummyClr, 0x9999CC, 0x333399, 0xFF99FF, 0x996699, 0x330066, 0x990033, DummyClr,
    DummyClr, DummyClr, 0x3366CC, DummyClr, 0x00CCFF, 0x666699, 0x000066, 0xCC99CC, 0x660099, DummyClr, 0xCC3366, DummyClr,
    DummyClr, DummyClr, 0x0099FF, 0x0099CC, 0x333366, 0xFFCCFF, 0x9900CC, 0x663399, 0xCC0066, DummyClr, DummyClr,
    DummyClr, DummyClr, 0x0066FF, 0x33CCFF, 0x006699, 0x000033, 0xCC00FF, 0x9933CC, DummyClr, 0xCC0033, DummyClr, DummyClr,
    0x0033FF, 0x3399FF, 0x3399CC, 0x003366, DummyClr, 0xCC33FF, 0x9966CC, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, 0x3366FF, 0x66CCFF, 0x336699, DummyClr, 0x9900FF, 0xCC66FF, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, 0x6699FF, 0x6699CC, DummyClr, DummyClr, 0x9933FF, 0xCC99FF, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, DummyClr, 0x99CCFF, DummyClr, 0x330099, 0x6600FF, 0x9966FF, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, DummyClr, DummyClr, 0x6633CC, DummyClr, 0x6633FF, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, DummyClr, DummyClr, DummyClr, 0x6600CC, 0x3300FF, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, DummyClr, DummyClr, 0x3300CC, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr,
    DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr, DummyClr
};


  /**
   * The cell sizes set here hold only until the constructor overwrites them; winc is a third of
   * the cell width and hinc half its height, the units the hexagon outline is built from.
   */
  int border, start, end, increment, columns, rows, cellWidth = 10, cellHeight = 10, winc = cellWidth/3,  hinc = cellHeight/2;
  /**
   * Last pointer position over a filled cell, where paintSwatch anchors the swatch.
   */
  int currentX, currentY;
  boolean showSwatch;
  Color swatchColor = new Color(0xFFFFFF);
  int swatchWidth = 70, swatchHeight = 35, swatchXOffset = 10, swatchYOffset = 20;

  int currentColor = 0x0;
  ColorDialog cd;
  Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);


    public static final int 		COLOR_SELECTED = 1001;

    ActionListener actionListener;
    /**
     * res is transient, so the bundle is looked up again after deserialization instead of being
     * read from the stream.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
      ois.defaultReadObject();
      res = ResourceBundle.getBundle("com.fenrenix.ui.Res");
    }

  /**
   * Gives 11 columns of 20 by 20 cells, so winc 6 and hinc 10. Only this constructor adds the
   * release and exit listener; the other one installs motion tracking alone.
   */
  public ColorChooser3() {
   this(0, 0, 0xffffff, 0x33, 11, 20, 20);
   SymMouse aSymMouse = new SymMouse();
   addMouseListener(aSymMouse);
  }

  ColorChooser3(int BORDER, int START, int END, int INCREMENT, int COLUMNS, int CELLWIDTH, int CELLHEIGHT)
  {
    SymMouseMotion aSymMouseMotion = new SymMouseMotion();
    addMouseMotionListener(aSymMouseMotion);

    border = BORDER;
    start = START;
    end = END;
    increment = INCREMENT;
    columns = COLUMNS;
    cellWidth = CELLWIDTH;
    cellHeight = CELLHEIGHT;

    // rows and the cell sizes have to be set before setSize below, since getPreferredSize reads
    // them.
    rows = colorTable.length / columns;

    winc = cellWidth/3;
    hinc = cellHeight/2;

    this.setSize(getPreferredSize());

    addComponentListener(this);
  }

public void setCurrentColor(int clr)
{
  currentColor = clr;
  this.repaint();
}

public int getCurrentColor()
{
  return currentColor;
}

/**
 * Uses the same layout walk as paintColorTable; the first cell whose hexagon contains the point
 * decides, and a hit on an empty cell counts as outside.
 */
boolean insideHex(int cx, int cy)
{
  // Each hexagon starts at x and is centered on y; after each cell x moves 4*winc, and after every
  // columns cells y drops by hinc and x restarts alternately at 2*winc and 0, so rows interlock.
  // With winc 6 and hinc 10 the first row sits at y 10 with cells at x 0, 24, 48, the second at y
  // 20 from x 12.
  int x = 0;
  int y = hinc;
  int col = 0;
  boolean even = true;

  for (int i = 0; i < colorTable.length; i++)
  {
    Polygon p = new Polygon();

    // Six corners: left point, top edge from x+winc to x+2*winc, right point at x+3*winc+1, and a
    // bottom edge one pixel lower, so a cell spans about 3*winc across and 2*hinc down.
    p.addPoint(x, y);
    p.addPoint(x+winc, y - hinc);
    p.addPoint(x+winc+winc, y- hinc);
    p.addPoint(x+winc+winc+winc+1, y);
    p.addPoint(x+winc+winc+1, y+hinc+1);
    p.addPoint(x+winc+1, y+hinc+1);

    if (p.contains(cx,cy))
    {
      if (colorTable[i] == DummyClr)
        return false;
      else
        return true;
    }

    x += (winc * 4);
    col++;

    if (col == columns)
    {
      y += hinc;
      col = 0;
      if (even)
        x = (winc * 2);
      else
        x = 0;
      even = !even;
    }
  }
  // Reached when no hexagon holds the point, e.g. in the gaps or below the last row.
  return false;
}


/**
 * Returns the in-row column of the first hexagon holding the point, or 0 when none does, which is
 * also a real column, so callers check insideHex first.
 */
int getCol(int cx, int cy)
{
  int x = 0;
  int y = hinc;
  int col = 0;
  boolean even = true;

  for (int i = 0; i < colorTable.length; i++)
  {
    Polygon p = new Polygon();

    p.addPoint(x, y);
    p.addPoint(x+winc, y - hinc);
    p.addPoint(x+winc+winc, y- hinc);
    p.addPoint(x+winc+winc+winc+1, y);
    p.addPoint(x+winc+winc+1, y+hinc+1);
    p.addPoint(x+winc+1, y+hinc+1);

    if (p.contains(cx,cy))
      return(col);

    x += (winc * 4);
    col++;

    if (col == columns)
    {
      y += hinc;
      col = 0;
      if (even)
        x = (winc * 2);
      else
        x = 0;
      even = !even;
    }
  }
  return 0;
}

/**
 * Same walk as getCol but also counts completed rows, so row*columns+col equals the table index
 * the walk reached, which getColorValue relies on.
 */
int getRow(int cx, int cy)
{
  int x = 0;
  int y = hinc;
  int col = 0, row = 0;
  boolean even = true;

  for (int i = 0; i < colorTable.length; i++)
  {
    Polygon p = new Polygon();

    p.addPoint(x, y);
    p.addPoint(x+winc, y - hinc);
    p.addPoint(x+winc+winc, y- hinc);
    p.addPoint(x+winc+winc+winc+1, y);
    p.addPoint(x+winc+winc+1, y+hinc+1);
    p.addPoint(x+winc+1, y+hinc+1);

    if (p.contains(cx,cy))
      return(row);

    x += (winc * 4);
    col++;

    if (col == columns)
    {
      y += hinc;
      row++;
      col = 0;
      if (even)
        x = (winc * 2);
      else
        x = 0;
      even = !even;
    }
  }
  return 0;
}

/**
 * Expects row and col from getRow and getCol for the same point; row 2, col 3 with 11 columns
 * reads index 25.
 */
int getColorValue(int row, int col)
{
  return (colorTable[((row * columns) + col)]);
}

/**
 * Returns the entry of the first hexagon holding the point, DummyClr included, or 0 when none
 * does; paintSwatch calls it only after insideHex passes.
 */
int getColorValueAbs(int cx, int cy)
{
  int x = 0;
  int y = hinc;
  int col = 0;
  boolean even = true;

  for (int i = 0; i < colorTable.length; i++)
  {
    Polygon p = new Polygon();

    p.addPoint(x, y);
    p.addPoint(x+winc, y - hinc);
    p.addPoint(x+winc+winc, y- hinc);
    p.addPoint(x+winc+winc+winc+1, y);
    p.addPoint(x+winc+winc+1, y+hinc+1);
    p.addPoint(x+winc+1, y+hinc+1);

    if (p.contains(cx,cy))
      return(colorTable[i]);

    x += (winc * 4);
    col++;

    if (col == columns)
    {
      y += hinc;
      col = 0;
      if (even)
        x = (winc * 2);
      else
        x = 0;
      even = !even;
    }
  }
  return 0;
}
  void paintSwatch(Graphics g)
  {
   if (insideHex (currentX , currentY))
   {
      int clr = getColorValueAbs(currentX, currentY) ;
      Color bg = new Color(clr);
      g.setColor(bg);
      // The swatch sits 10 right of and 20 below the pointer and flips to the other side when it
      // would cross the right or bottom edge; at currentX 250 in a 286-wide component, 260+70
      // passes the edge, so x becomes 250-70-5 = 175.
      int x = currentX + swatchXOffset;
      int y = currentY + swatchYOffset;


      if ((x + swatchWidth) >= getSize().width)
        x = currentX - swatchWidth - 5;

      if ((y + swatchHeight) >= getSize().height)
        y = currentY - swatchHeight - 5;


      g.fillRect(x + 1, y + 1, swatchWidth - 1, swatchHeight - 1);
      g.setColor(Color.black);
      g.drawRect(x, y, swatchWidth, swatchHeight);

      StringBuffer sb = new StringBuffer();

      // Masking keeps the low 24 bits and the padding restores leading zeros: 0x00FF00 gives
      // "ff00", padded and upper-cased to "00FF00".
      sb.append(Integer.toHexString(clr & 0xFFFFFF));

      while (sb.length() < 6)
        sb.insert(0, "0");
      int r = bg.getRed();
      int gr = bg.getGreen();
      int b = bg.getBlue();
      // Black text on light swatches, white on dark ones; 0x000080 sums to 128 and gets white.
      if ((r + gr + b) > 255)
        g.setColor(Color.black);
      else
        g.setColor(Color.white);
      g.drawString(sb.toString().toUpperCase(), x + 5, y +20);
    }
  }



  /**
   * Empty cells are skipped but still advance the walk, so every color keeps its grid slot; the
   * swatch is drawn last so it lies over the cells.
   */
  void paintColorTable(Graphics g)
  {
    int x = 0;
    int y = hinc;
    int col = 0;
    boolean even = true;

    for (int i = 0; i < colorTable.length; i++)
    {
      int clr = colorTable[i];

     if(clr != DummyClr)  /* draw if not dummy */
      {
      g.setColor(new Color(clr));

      Polygon p = new Polygon();
      p.addPoint(x, y);
      p.addPoint(x+winc, y - hinc);
      p.addPoint(x+winc+winc+1, y- hinc);
      p.addPoint(x+winc+winc+winc+1, y);
      p.addPoint(x+winc+winc+1, y+hinc+1);
      p.addPoint(x+winc, y+hinc+1);
      g.fillPolygon(p);
      }

      x += (winc * 4);
      col++;

      if (col == columns)
      {
        y += hinc;
        col = 0;
        if (even)
          x = (winc * 2);
        else
          x = 0;
        even = !even;
      }

     }

      if (showSwatch)
        paintSwatch(g);
  }

  public void paint(Graphics g)
  {
    paintColorTable(g);
    super.paint(g);
  }

// Here we calculate the height and width based on the number of rows and columns
  public Dimension getPreferredSize() {
        // Each table row adds half a cell height, plus one more half for the first row's upper
        // edge; with cellHeight 20 that is 10*(rows+1).
        int height;
        int width;

        // With cellWidth 20 and 11 columns, (40 / 1.5) truncates
        // to 26, giving a width of 286.
        height = (cellHeight/2) * (rows + 1);
        width = (int) ((cellWidth * 2) / 1.5) * (columns);

        return new Dimension(width, height);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }


/**
 * Besides chaining it into actionListener, a ColorDialog listener is also kept in cd.
 */
public void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
    if (l instanceof ColorDialog)
      cd = (ColorDialog)l;

}


public void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
}

class SymMouse extends MouseAdapter
{
SymMouse(){

}
 public void mouseExited(MouseEvent event)
   {
      Object object = event.getSource();
      if (object == ColorChooser3.this)
       ColorChooser_MouseExited(event);
   }

   public void mouseReleased(MouseEvent event)
   {
       Object object = event.getSource();
       if (object == ColorChooser3.this)
           ColorChooser_mouseReleased(event);
   }
}


/**
 * getRow and getCol repeat the walk for the same point, and the index they yield is that of the
 * hexagon insideHex found.
 */
void ColorChooser_mouseReleased(MouseEvent event)
{
  if (insideHex (event.getX(), event.getY()))
  {
    currentColor = getColorValue(getRow(event.getX(), event.getY()) ,getCol(event.getX(), event.getY()));
    this.repaint();
    if (actionListener != null) // tell our listeners that the selection has been made
        actionListener.actionPerformed(new ActionEvent(this, COLOR_SELECTED, "Color Selected"));
  }
}

class SymMouseMotion extends MouseMotionAdapter
{
	SymMouseMotion()
        {
	}
	public void mouseMoved(MouseEvent event)
    {
       Object object = event.getSource();
       if (object == ColorChooser3.this)
           ColorChooser_MouseMoved(event);
    }

	/**
	 * Drags count as moves, so the swatch keeps following the pointer while a button is held.
	 */
	public void mouseDragged(MouseEvent event)
    {
       Object object = event.getSource();
       if (object == ColorChooser3.this)
           ColorChooser_MouseMoved(event);
    }
}

/**
 * currentX and currentY change only over filled cells; elsewhere the swatch is switched off
 * instead.
 */
void ColorChooser_MouseMoved(MouseEvent event)
{

  if (insideHex(event.getX(), event.getY()))
  {
    showSwatch = true;
    currentX = event.getX();
    currentY = event.getY();
    setCursor(handCursor);
  }
  else
  {
     showSwatch = false;
     setCursor(defaultCursor);
  }
  this.repaint();
}

/**
 * Hides the swatch when the pointer leaves; the cursor keeps whatever ColorChooser_MouseMoved last
 * set.
 */
void ColorChooser_MouseExited(MouseEvent event)
{
    showSwatch = false;
    this.repaint();
}


  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }

  public void componentShown(ComponentEvent e) {
  }

  /**
   * Inverts getPreferredSize: at 286 wide with 11 columns, 286/11 = 26, times 1.5 is 39, halved to
   * cellWidth 19 and winc 6; height divided by rows+1 and doubled gives cellHeight, used by the
   * next paint and hit test.
   */
  public void componentResized(ComponentEvent e) {
    int width = this.getSize().width;
    int height = this.getSize().height;

    cellHeight = (height/ (rows + 1)) * 2;
    cellWidth = (int) (width / columns * 1.5) /2;
    winc = cellWidth/3;
    hinc = cellHeight/2;
  }



} /// END
