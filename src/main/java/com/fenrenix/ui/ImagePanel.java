package com.fenrenix.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * The <b>ImagePanel</b> is a <code>Panel</code> that supports
 * specifying an image as background.  The image can be tiled,
 * centered, or scaled to fill.
 *
 */

public class ImagePanel extends JPanel
{

  /** Pointer to the offscreen image */
  protected transient Image offscreen=null;

  /** Pointer to the image to use as background */
  protected transient Image bgImage=null;
  /** Tile the image over the background <B>(default)</B> */
  public static final int TILED=0;
  /** Center the image relative the background */
  public static final int CENTERED=1;
  /** Set the image to the size of the background */
  public static final int SCALED=2;
  /** What alignment to use */
  protected int imageAlignment=TILED;
  /** Is the background image showing. */
  protected boolean bgImageShowing=false;

  /**
   * Cause the <code>Panel</code> to invalidate the offscreen
   * image and its' state.
   */
  public void invalidate()
    {
    // Dropping the buffer makes the next paint allocate one at the current size.
    super.invalidate();
    offscreen=null;
    }

  /**
   * Set the background image
   */
  public void setBgImage(Image bgImage)
    {
    this.bgImage=bgImage;
    repaint();
    }

  /**
   * Return the image used as the canvas background
   */
  public Image getBgImage()
    {return bgImage;}

  /**
   * Show the image that was set
   */
  public void showBgImage(boolean show)
    {bgImageShowing=show;}

  /**
   * Set the image alignment
   */
  public void setImageAlignment(int alignment)
    {
    imageAlignment=alignment;
    repaint();
    }

  /**
   * Return the current image alignment
   */
  public int getImageAlignment()
    {return imageAlignment;}

  /** This method is responsible for creating the background image.
    * @param g The graphics context to apply the background to
    */
  public void paint(Graphics g)
     {
     int wid=getSize().width;
     int hgt=getSize().height;

     //Allocate the canvas if we do not have one
     if(offscreen == null)
        {
        // An image cannot be created at zero size, so nothing is painted until the panel has a
        // size.
        if(wid <= 0 || hgt <= 0) return;
        offscreen=createImage(wid,hgt);
        }

     // Create the graphics context to draw to
     Graphics og=offscreen.getGraphics();

     // Draw the contents of Panel
     super.paint(og);

     // Get the area to update
     Rectangle clipRect=g.getClipBounds();
     if(clipRect == null)
        {
        og.setClip(0,0,wid,hgt);
        }
     else
        {
        // The clip spans the full width but only the rows of the requested area.
        og.setClip(0,clipRect.y,wid,clipRect.height);
        }

     // Clear the current area
     og.setColor(getBackground());
     clipRect=og.getClipBounds();
     og.fillRect(clipRect.x,clipRect.y,clipRect.width,clipRect.height);

     // If image, draw it
     if(bgImageShowing) drawBackground(og,clipRect);

     // The children go over the background
     paintChildren(og);

     // Draw it
     if(offscreen != null)
       {
       // The whole buffer is copied; the target's own clip limits what changes on screen.
       g.drawImage(offscreen,0,0,this);
       og.dispose();
       }
     }

  /**
   * This method draws the background image.
   * @param g The graphics context to draw to
   * @param clipRect The area to be updated
   */
  protected void drawBackground(Graphics g,Rectangle clipRect)
     {
     int maxY,iHeight,iWidth,iCol,iRow;
     int iRows,iCols,width,height;

     width=getSize().width;
     height=getSize().height;

     if(bgImage != null && bgImageShowing)
        {
        maxY=clipRect.y + clipRect.height;
        iHeight=bgImage.getHeight(this);
        iWidth=bgImage.getWidth(this);
        // One extra row and column cover a partly visible tile, e.g. a 100-pixel width with
        // 30-pixel tiles gives 4 columns.
        iRows=height / iHeight + 1;
        iCols=width / iWidth + 1;
        // Tiled starts at the top-left corner; centered puts a 50x20 image in a 200x100 panel at
        // (75,40); any other value scales the image to the panel.
        if(imageAlignment == TILED)
           {
           for(iRow=0;iRow < iRows;iRow++)
              {
              for(iCol=0;iCol < iCols;iCol++)
                 {
                 g.drawImage(bgImage,iCol * iWidth,iRow * iHeight,this);
                 }
              // Stops after the first row that reaches below the updated area.
              if((iRow + 1) * iHeight > maxY)
                 {
                 return;
                 }
              }
           } else if(imageAlignment == CENTERED)
              g.drawImage(bgImage, width/2-iWidth/2, height/2-iHeight/2,this);
           else
              g.drawImage(bgImage, 0,0 , width, height, this);
        }
     }

  /**
   * Returns the preferred size of the panel.
   */
  public Dimension getPreferredSize()
    {
    Dimension dim;

    if(bgImage != null)
       {
       // The preferred size is the image's natural size; Image.getWidth and getHeight return -1
       // while that size is unknown.
       dim=new Dimension(bgImage.getWidth(this),bgImage.getHeight(this));
       return dim;
       }
    else
	return super.getPreferredSize();
    }
}
