/*
 * Shows a dialog where a color is picked from a chooser tab, from a scrollable list of system
 * colors, or by typing hex digits, with a swatch showing the result. Every pick goes through
 * updateChoice, which keeps the swatch, the hex field, the chooser and currentColor in step. OK
 * and Cancel only hide the dialog. Callers hear OK through addActionListener and then read
 * getColor or getCurrentColor.
 */
package com.fenrenix.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The <b>ColorDialog</b> class is a dialog box that contains
 * tabbed panels for choosing colors in various ways.
 */

public class ColorDialog extends JDialog 
  implements ActionListener, MouseListener, FocusListener
  {
  
  /**
   * Restores the transient resource bundle after deserialization, because default reading leaves
   * transient fields null.
   */
  private void readObject(java.io.ObjectInputStream in) 
        throws IOException, ClassNotFoundException
    {
    in.defaultReadObject();
    res = ResourceBundle.getBundle ("com.fenrenix.ui.Res");
    }

  /**
   * Field initializers run in textual order, so this must stay above systemColors, whose
   * initializer reads it. Both run after the JDialog super call and before the constructor body.
   */
  transient ResourceBundle res = ResourceBundle.getBundle ("com.fenrenix.ui.Res");  
  
  /**
   * Each row pairs a localized display name with a SystemColor, and the constructor builds one
   * clickable entry per row.
   */
  Object systemColors[][] = {
     { res.getString ("Active_Caption"), SystemColor.activeCaption },
     { res.getString ("Active_Caption_Border"), SystemColor.activeCaptionBorder },
     { res.getString ("Active_Caption_Text"), SystemColor.activeCaptionText },
     { res.getString ("Control"), SystemColor.control },
     { res.getString ("Control_Dark_Shadow"), SystemColor.controlDkShadow },
     { res.getString ("Control_Highlight"), SystemColor.controlHighlight },
     { res.getString ("Control_Light_Highlight"), SystemColor.controlLtHighlight },
     { res.getString ("Control_Shadow"), SystemColor.controlShadow },
     { res.getString ("Control_Text"), SystemColor.controlText },
     { res.getString ("Desktop"), SystemColor.desktop },
     { res.getString ("Inactive_Caption"), SystemColor.inactiveCaption },
     { res.getString ("Inactive_Caption_Border"), SystemColor.inactiveCaptionBorder },
     { res.getString ("Inactive_Caption_Text"), SystemColor.inactiveCaptionText },
     { res.getString ("Info"), SystemColor.info },
     { res.getString ("Info_Text"), SystemColor.infoText },
     { res.getString ("Menu"), SystemColor.menu },
     { res.getString ("Menu_Text"), SystemColor.menuText },
     { res.getString ("Scrollbar"), SystemColor.scrollbar },
     { res.getString ("Text"), SystemColor.text },
     { res.getString ("Text_Highlight"), SystemColor.textHighlight },
     { res.getString ("Text_Highlight_Text"), SystemColor.textHighlightText },
     { res.getString ("Text_Inactive_Text"), SystemColor.textInactiveText },
     { res.getString ("Text_Text"), SystemColor.textText },
     { res.getString ("Window"), SystemColor.window },
     { res.getString ("Window_Border"), SystemColor.windowBorder },
     { res.getString ("Window_Text"), SystemColor.windowText },
     };
  
  /**
   * Holds the color last passed to updateChoice. The constructor always calls updateChoice with a
   * non-null color, so the getters never see null after construction.
   */
  Color currentColor;
  JTabbedPane tabPanel;
  JPanel imagePanel;
  ColorChooser3 colorChooser3;
  JPanel controlPanel;
  Box swatchPanel;
  Swatch swatch;
  ColorTextField valueTextField;
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();

    /**
	* Construct a new dialog box.
	*/
    public ColorDialog(Frame parent)
	{
	// The one- and two-argument forms start on SystemColor.control rather than on the chooser's
	// color, because they pass a non-null clr.
	this(parent, null, false,SystemColor.control, null);
	}

    /**
	* Construct a new dialog box.
	*/
    public ColorDialog(Frame parent, boolean modal)
	{
	this(parent, null, modal, SystemColor.control, null);
	}

    /**
	* Construct a new dialog box.
	*/
    public ColorDialog(Frame parent, boolean modal, Color clr, Font font)
	{
	this(parent, null, modal, clr, font);
	}

    /**
	* Construct a new dialog box.
	*/
    public ColorDialog(Frame parent, String title, boolean modal, Color clr,
    Font font)
	{
	    super(parent, title, modal);
        if (font == null)
        	font=this.getFont();
        setFont(font);
	    BorderLayout borderLayout;
        // A null title is replaced by the localized default, while an empty string is kept as
        // given.
        if (title == null)
            setTitle(res.getString ("Colors"));
	    borderLayout = new BorderLayout(5, 5);
        getContentPane().setLayout(borderLayout);
        swatchPanel = new Box(BoxLayout.Y_AXIS);
        swatchPanel.add(Box.createVerticalGlue ());
        swatch = new Swatch();
        swatchPanel.add(swatch);
        
        Label valueLabel=new Label(res.getString ("Value:"));        
        swatchPanel.add(valueLabel);
        
        JPanel tfp=new JPanel();
        // Six columns fit the six digits setTextAsInt writes. For example, Color.red (0xFFFF0000)
        // shows as FF0000 once the alpha byte is masked off.
        valueTextField = new ColorTextField(6);
        valueTextField.setFont(font);
        // Enter in the field fires actionPerformed and leaving the field fires focusLost, and both
        // route the typed value through updateChoice.
        valueTextField.addActionListener(this);
        valueTextField.addFocusListener(this);
        tfp.add(valueTextField);
        
        swatchPanel.add(tfp);
        swatchPanel.add(Box.createVerticalGlue ());
        
        getContentPane().add(swatchPanel, "East");
        // add OK and Cancel buttons
        controlPanel = new JPanel();
        FlowLayout controlPanelLayout = new FlowLayout(FlowLayout.CENTER, 5, 5);
        controlPanel.setLayout(controlPanelLayout);
        // The dialog listens to both buttons itself, while listeners added through
        // addActionListener go on okButton only.
        okButton = new JButton(res.getString ("OK"));
        okButton.addActionListener(this);
        controlPanel.add(okButton);
        cancelButton = new JButton(res.getString ("Cancel"));
        cancelButton.addActionListener(this);
        controlPanel.add(cancelButton);        
        
        getContentPane().add(controlPanel, "South");
          
        // add tabbed panel        
        
	    tabPanel = new JTabbedPane();
        tabPanel.setFont(getFont());
	    getContentPane().add(tabPanel, "Center");        
	    // Browser-safe colors tab
        colorChooser3 = new ColorChooser3();
        colorChooser3.addActionListener(this);
        imagePanel = new JPanel();
        imagePanel.setLayout(new BorderLayout(0, 0));
        imagePanel.add(colorChooser3, "Center");
        tabPanel.add(res.getString ("Browser_Safe_Colors"), imagePanel);        

        JPanel pp=new JPanel();
        // Zero rows lets the grid hold one column with as many rows as there are entries, so the
        // list grows downward inside the scroll pane.
        pp.setLayout (new GridLayout (0,1));

        for (int i = 0; i < systemColors.length; i++) 
          {
          JPanel p=new JPanel ();
          JLabel l=new JLabel ((String)systemColors[i][0]);
          // The label and its panel both report clicks to this dialog, and mouseClicked maps a
          // label back to its panel.
          l.addMouseListener(this);
          p.add (l);
          p.addMouseListener (this);
          p.setBackground ((SystemColor)systemColors[i][1]);
          Color c = p.getBackground(); 
          // The label is drawn in the inverse of its panel's color for contrast. For example, a
          // background of (200, 30, 30) gives a label of (55, 225, 225).
          int r = 255-c.getRed();
          int g = 255-c.getGreen();
          int b = 255-c.getBlue();
          // a mid-gray inverse would be unreadable, so use white instead
          if ((r == g) && (r == b) && r > 120 && r < 135) {
        	  l.setForeground(Color.white);
          } else
          	l.setForeground (new Color (r,g,b));
          pp.add (p);
          }
          
        // System colors tab
	    JScrollPane sp = new JScrollPane(pp);
	    sp.setMaximumSize(imagePanel.getSize());
	    tabPanel.add(res.getString ("System_Colors"), sp);
	    // The field is first set to the chooser's color, and then updateChoice overwrites it with
	    // the starting color so that every view agrees.
	    valueTextField.setTextAsInt(colorChooser3.getCurrentColor());
	    // The dialog starts on the given color, or on the chooser's without one.
	    updateChoice(clr != null ? clr : new Color(colorChooser3.getCurrentColor()));

		SymWindow symWindow = new SymWindow();
		this.addWindowListener(symWindow);
	   }
	   
	/**
	 * Turns a close request from the window frame into ColorDialog_WindowClosing and ignores
	 * events from any other source.
	 */
	class SymWindow extends WindowAdapter
	   {
	   public void windowClosing(WindowEvent event)
	      {
	      Object object = event.getSource();
	      if (object == ColorDialog.this)
	          ColorDialog_WindowClosing(event);
	      }
	   }

    /**
     * Closing by the frame disposes the dialog, while OK and Cancel only hide it.
     */
    void ColorDialog_WindowClosing(WindowEvent event)
    {
        dispose();
    }

    /**
     * This is the single point that commits a choice, so the swatch, the hex field, the chooser
     * and currentColor never disagree. The hex field drops alpha and always shows six digits.
     */
    void updateChoice(Color color)
    {
		swatch.setColor(color);
		valueTextField.setTextAsInt(color.getRGB());
		colorChooser3.setCurrentColor(color.getRGB());
		currentColor = color;
    }
    
    public void actionPerformed(ActionEvent event)
    {
	Object object = event.getSource();
	if (object == colorChooser3) {
	    updateChoice(new Color(colorChooser3.getCurrentColor()));
        }
	else if (object == valueTextField) {
	    // getColor sanitizes the text first. When it is empty, unparsable or above FFFFFF, the
	    // field's last valid value is used, so an invalid color never reaches this point.
	    updateChoice(valueTextField.getColor());
        }
    else if (object == okButton)
		  okButton_ActionPerformed(event);
    else if (object == cancelButton)
		  cancelButton_ActionPerformed(event);

    }


      public void focusGained (FocusEvent e)
    {
    }
    public void focusLost (FocusEvent e)
    {
	    // Leaving the field commits its value just as Enter does, so a typed color is kept when
	    // the user clicks elsewhere.
	    updateChoice(valueTextField.getColor());
    }
        
  void okButton_ActionPerformed(ActionEvent event)
  {
      setVisible(false);
  }

  void cancelButton_ActionPerformed(ActionEvent event)
  {
    // Cancel hides the dialog without restoring an earlier color, so getColor afterwards returns
    // the last pick.
    setVisible(false);

  }

  /**
   * Adds an ActionListener to the dialog's OK button.
   */
  public void addActionListener(ActionListener l)
  {
      // When these listeners run, currentColor already holds the choice, because every selection
      // updates it immediately.
      okButton.addActionListener(l);
  }

  /**
   * Removes an ActionListener from the dialog's OK button.
   */
  public void removeActionListener(ActionListener l)
  {
      okButton.removeActionListener(l);
  }


  /**
   * Set the current color.
   */
  public void setCurrentColor(int currentColor)
  {
      updateChoice(new Color(currentColor));
  }

  /**
   * Get the current color.
   */
  public int getCurrentColor()
  {
      // Returns the packed ARGB int. Colors built from an int, as setCurrentColor and the chooser
      // path build them, have alpha 255, so FF0000 reads back as 0xFFFF0000.
      return currentColor.getRGB();
  }
  
      /**
   * Get the color chosen by the user.
   * @return the Color chosen by the user              
   */    
  public Color getColor() 
  {
    return currentColor;
  }     

  // System color listeners. Clicking a color entry selects its background color.
   public void mouseClicked (MouseEvent e) 
  {
    Component c=e.getComponent ();
    // A click on an entry's label counts as a click on the entry's panel.
    if (c instanceof JLabel)
      c = c.getParent();
    // The panel's background is the SystemColor set when the list was built, so the choice follows
    // the platform's value for that entry.
    updateChoice(c.getBackground ());
  }

  public void mousePressed (MouseEvent e) 
  {
  }

  public void mouseReleased (MouseEvent e) 
  {
  }
  
  public void mouseEntered (MouseEvent e) 
  {
  }

  public void mouseExited (MouseEvent e) 
  {
  }


}
