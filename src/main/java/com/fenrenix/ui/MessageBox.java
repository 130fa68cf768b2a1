/*
 * A modal alert dialog that shows each message string on its own line, then a blank spacer line
 * and an OK button. Pressing OK, closing the window, or the window being closed all lead to a
 * single dispose, guarded by the disposed flag.
 */
package com.fenrenix.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** MessageBox - Widget used to display alert messages. 
  */
  
public class MessageBox extends JDialog 
   implements ActionListener, WindowListener {

   /**
    * Reloads the transient bundle after deserialization, because default reading leaves it null.
    */
   private void readObject(java.io.ObjectInputStream in) 
         throws IOException, ClassNotFoundException
     {
     in.defaultReadObject();
     res = ResourceBundle.getBundle ("com.fenrenix.ui.Res");
     }
 
   transient ResourceBundle res = ResourceBundle.getBundle ("com.fenrenix.ui.Res");  

   // included to ensure this only gets disposed of once
   boolean disposed = false;
   
  /** MessageBox constructor.
    * @param frame The frame to be passed to the parent.
    * @param msgs The message to be displayed.
    */
   public MessageBox(Frame frame, String[] msgs) {
   	  this ("", frame, msgs);
	  // The empty title passed down is replaced here by the localized alert title.
	  setTitle (res.getString ("Alert"));
   }

   public MessageBox(String Title, Frame frame, String[] msgs) {
      // The frame supplies the owner and the font for every label and the button, so it must not
      // be null.
      super(frame,Title,true);
      addWindowListener(this);
      getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
      
      for (int i=0; i<msgs.length; i++) {
         // Trailing spaces widen each label a little past its text.
         JLabel label = new JLabel(msgs[i] + "     ");
         label.setFont(frame.getFont());
         getContentPane().add(label);
      }
      
      JLabel line = new JLabel(" ");
      getContentPane().add(line);

      JPanel buttonPanel = new JPanel();
      JButton button = new JButton(res.getString ("OK"));
      button.addActionListener(this);
      button.setFont(frame.getFont());
      
      buttonPanel.add(button);
      getContentPane().add(buttonPanel);  
   }


   public void actionPerformed(ActionEvent ae) {
   	if (! disposed)
    {
      disposed = true;
      dispose();
    }
   }
 
   public void windowActivated(WindowEvent e) {
   }
 
   public void windowClosed(WindowEvent e) {
   	// dispose itself raises windowClosed, and the flag stops that event from disposing a second
   	// time.
   	if (! disposed)
    {
      disposed = true;
      dispose();
    }
   }
 
   public void windowClosing(WindowEvent e) {
   	if (! disposed)
    {
      disposed = true;
      dispose();
    }
   }
 
   public void windowDeactivated(WindowEvent e) {
   }
 
   public void windowDeiconified(WindowEvent e) {
   }
 
   public void windowIconified(WindowEvent e) {
   }
 
   public void windowOpened(WindowEvent e) {
   }
}
