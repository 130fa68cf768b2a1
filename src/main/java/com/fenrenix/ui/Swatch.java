/*
 * Paints a square in the current colour with a black outline, preferred and largest size 60 by 60;
 * setColor stores a new colour and asks for a repaint.
 */
package com.fenrenix.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Shows the colour being chosen in the colour dialog.
 */
public class Swatch extends JComponent {
  private Color color = Color.black;

  public Swatch() {
    setPreferredSize(new Dimension(60, 60));
    setMaximumSize(new Dimension(60, 60));
  }

  public void setColor(Color c) {
    color = c;
    repaint();
  }

  public Color getColor() {
    return color;
  }

  protected void paintComponent(Graphics g) {
    g.setColor(color);
    g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
    g.setColor(Color.black);
    // drawRect with width-1 and height-1 reaches the last pixel column and row, so the outline
    // lies just inside the component.
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }
}
