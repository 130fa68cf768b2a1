/*
 * Gives a JPanel a titled border drawn in the panel's own font, lays its children out left-aligned
 * in a row, and lets the title be changed later with a repaint.
 */
package com.fenrenix.ui;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class BorderPanel extends JPanel {
 String label;
 TitledBorder tb;

 public BorderPanel(String Label) {
  label = Label;
  tb = BorderFactory.createTitledBorder(Label);
  tb.setTitleFont(getFont());
  setBorder( tb );

  setLayout(new FlowLayout(FlowLayout.LEFT));

 }

 public BorderPanel() {
   this(null);
 }

  public void setLabel(String Label) {
    label = Label;
    tb.setTitle(Label);
    this.repaint();
  }

 public String getLabel(String Label) {
  return label;
 }
}
