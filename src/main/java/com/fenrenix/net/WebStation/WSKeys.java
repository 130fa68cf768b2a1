package com.fenrenix.net.WebStation;

import com.fenrenix.ui.BorderPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
Dialog to edit the keys used within the WebStation
*/
public class WSKeys 
	extends JPanel
	implements ItemListener, ActionListener, CaretListener, MouseListener
	{
	transient ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");

	// Java virtual keys included in this dialog
	static int[] VK = { KeyEvent.VK_ENTER, KeyEvent.VK_HOME, KeyEvent.VK_END,
			KeyEvent.VK_INSERT, KeyEvent.VK_DELETE,
			KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_PAGE_UP,
			KeyEvent.VK_SCROLL_LOCK, KeyEvent.VK_DIVIDE,
			KeyEvent.VK_MULTIPLY, KeyEvent.VK_SUBTRACT, KeyEvent.VK_ADD,
			KeyEvent.VK_DECIMAL, '\033',
			KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3, KeyEvent.VK_F4,
			KeyEvent.VK_F5, KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F8,
			KeyEvent.VK_F9, KeyEvent.VK_F10, KeyEvent.VK_F11, KeyEvent.VK_F12,
		};

	JComboBox keyChoice = null;
	JCheckBox shiftBox = null;
	JCheckBox ctrlBox = null;
	JList funcList = null;
	JLabel funcDescr = null;
	JTextArea keyDescr = null;
	JButton restoreButton = null,
			defaultButton = null;
	ProgKeys progKeys = null,
			  origKeys = null;           // original

	Vector funcs;

	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
		{
		in.defaultReadObject();
		// res is transient, so it is loaded again after deserialization.
		res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
		}

	public WSKeys(ProgKeys pk)
	// pk = the currently existing keys
		// layout the panel
		{
		// keep the original set
		origKeys = new ProgKeys(pk);
		// get a copy for the test and return results
      progKeys = new ProgKeys(origKeys);

		// layout the panel on the top of the frame
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The panel constructors assign the component fields, so they must run before the
		// listeners are attached below.
		add(new KeyPanel(res.getString("Key")));
		add(new FuncPanel(res.getString("Functions")));
		add(new ProgPanel(res.getString("Program")));
      
		keyChoice.addItemListener(this);
		shiftBox.addItemListener(this);
		ctrlBox.addItemListener(this);
		restoreButton.addActionListener(this);
		defaultButton.addActionListener(this);
		funcList.addMouseListener(this);
		keyDescr.addCaretListener(this);
		
		// position the visible pane first
		keyChoice.setSelectedIndex(0);  // cause the selection causes the contents to be set
		keyDescr.setText(progKeys.getExtKeyText(progKeys.getKeyString(VK[0], false, false)));
		keyDescr.requestFocus();
		
		validate();
		}

	public ProgKeys getNewKeys()
		{
		return progKeys;
		}

	private class KeyPanel extends BorderPanel
		{
		public KeyPanel(String title)
			{
			super(title);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
         
			keyChoice = new JComboBox();
			for (int i=0; i<VK.length; i++)
				{
				keyChoice.addItem(KeyEvent.getKeyText(VK[i]));
				}
			add(keyChoice);
         
			Box modifierBox = new Box(BoxLayout.X_AXIS);
			shiftBox = new JCheckBox(res.getString("shift"), false);
			modifierBox.add(shiftBox);
			ctrlBox = new JCheckBox(res.getString("key_control"), false);
			modifierBox.add(ctrlBox);
			modifierBox.add(Box.createGlue());
			add(modifierBox);
         
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			restoreButton = new JButton(res.getString("Restore"));
			defaultButton = new JButton(res.getString("Default"));
			p.add(restoreButton);
			p.add(defaultButton);
			add(p);
			}
		}

	private class FuncPanel extends BorderPanel
		{
		public FuncPanel(String title)
			{
			super(title);
			setLayout(new BorderLayout());
         
			// build the function list
			funcs = new Vector();
			// Function codes 128 to 262 inclusive are scanned. Names starting with '*' are left
			// out, and the rest are wrapped in angle brackets.
			for (int i=128; i<=262; i++)
				{
				String s = progKeys.getFunctionName(i);
				if (s.charAt(0)!='*') funcs.addElement("<"+s+">"); // filter-out technical functions
				}
			// sort functs into alpha order
			funcs = mySort(funcs);

			// build the list
			funcList = new JList(funcs);
			JScrollPane sp = new JScrollPane(funcList);
			add(sp, BorderLayout.CENTER);
         
			// build the function description
			funcDescr = new JLabel();
			funcDescr.setText(" ");
			add(funcDescr, BorderLayout.SOUTH);
			}
		}
	
	private class ProgPanel extends BorderPanel
		{
		public ProgPanel(String title)
			{
			super(title);
			setLayout(new BorderLayout());

			keyDescr = new JTextArea();
			keyDescr.setLineWrap(true);
			add(keyDescr, BorderLayout.CENTER);
			}
		}

	public void itemStateChanged(ItemEvent e)
		{
		if (e.getSource().equals(keyChoice) || e.getSource().equals(shiftBox) || e.getSource().equals(ctrlBox))
			{
			int n = keyChoice.getSelectedIndex();
			keyDescr.setText(progKeys.getExtKeyText(progKeys.getKeyString(VK[n], shiftBox.isSelected(), ctrlBox.isSelected())));
			keyDescr.requestFocus();
			}
		}

	public void actionPerformed(ActionEvent e)
		{
		int key = VK[keyChoice.getSelectedIndex()];
		boolean shift = shiftBox.isSelected();
		boolean ctrl = ctrlBox.isSelected();
		if (e.getSource().equals(restoreButton))
			{
			progKeys.setKeyString(key, shift, ctrl, origKeys.getKeyString(key, shift, ctrl));
			keyDescr.setText(progKeys.getExtKeyText(progKeys.getKeyString(key, shift, ctrl)));
			keyDescr.requestFocus();
			}
		else if (e.getSource().equals(defaultButton))
			{
			progKeys.setKeyString(key, shift, ctrl, ProgKeys.getKeyDefault(key, shift, ctrl));
			keyDescr.setText(progKeys.getExtKeyText(progKeys.getKeyString(key, shift, ctrl)));
			keyDescr.requestFocus();
			}
		}

	public void caretUpdate(CaretEvent e)
		{
		int key = VK[keyChoice.getSelectedIndex()];
		boolean shift = shiftBox.isSelected();
		boolean ctrl = ctrlBox.isSelected();
		String txt = keyDescr.getText();
		String internal = progKeys.getIntKeyText(txt);
		// Every caret move stores the current text as this key's binding, so there is no separate
		// apply step.
		progKeys.setKeyString(key, shift, ctrl, internal);
		// The text cannot change inside this notification, so it is rewritten just after it; the
		// caret goes back to its old offset, or to the end of a shorter text.
		if (!txt.equals(progKeys.getExtKeyText(internal)))
			{ // show the normalized text, keeping the caret position
			int pos = keyDescr.getCaretPosition();
			javax.swing.SwingUtilities.invokeLater(() -> {
				keyDescr.setText(progKeys.getExtKeyText(progKeys.getIntKeyText(keyDescr.getText())));
				keyDescr.requestFocus();
				keyDescr.setCaretPosition(Math.min(pos, keyDescr.getText().length()));
			});
			}
		}

	// simple recursive sort
	private Vector mySort(Vector v)
		{
		if (v.size() <= 1 ) return v; // already sorted
		// v has more than 1 element
		// divide into lss, eql, and gtr subfiles
		Vector lss = new Vector(), eql = new Vector(), gtr = new Vector();
		int compInd = v.size() / 2; // select choice element
		String comp = v.elementAt(compInd).toString();
		for (int i=0; i<v.size(); i++)
			{ // divide into subvectors
			String item = v.elementAt(i).toString();
			int x = comp.compareTo(item);
			if (x<0) 
				{ // comp is smaller in alpha order, insert item here
				lss.addElement(item);
				}
			else if (x>0)  
				{
				gtr.addElement(item);
				} 
			else
				{ // equal to comp
				eql.addElement(item);
				}
			}
		// resort only the unsorted elements
		if (lss.size()>1) lss = mySort(lss);
		if (gtr.size()>1) gtr = mySort(gtr);
		// reassemble the vector
		v = new Vector();
		for (int i=0; i<gtr.size(); i++) v.addElement(gtr.elementAt(i));
		for (int i=0; i<eql.size(); i++) v.addElement(eql.elementAt(i));
		for (int i=0; i<lss.size(); i++) v.addElement(lss.elementAt(i));
		return v;
		}
	
	public void mouseClicked(MouseEvent e)
		{
		// locationToIndex gives the nearest cell, or -1 when the list is empty.
		int index = funcList.locationToIndex(e.getPoint());
		if (e.getClickCount()==1)
			{ // show description of this function
			String s = (String)funcs.elementAt(index);
			// Strips the angle brackets added when the list was built, turning "<x>" into "x".
			s = s.substring(1);
			s = s.substring(0, s.length()-1);
			int code = progKeys.getFunctionCode(s);
			funcDescr.setText(progKeys.getFunctionDescr(code));
			}
		else if (e.getClickCount()==2)
			{ // insert function at caret
			String s = (String)funcs.elementAt(index);
			String txt = keyDescr.getText();
			String newText = new String();
			int start = keyDescr.getSelectionStart();
			int end = keyDescr.getSelectionEnd();
			int pos = keyDescr.getCaretPosition();
			int newPos = 0;
			// The selection start is never negative, so this branch always runs. When nothing is
			// selected, start and end both equal the caret, so the name is inserted at the caret.
			if (start >= 0)
				{ // if text is highlighted, replace it by the function name
				newText = txt.substring(0, start);
				newText = newText + s;
				newPos = newText.length();
				newText = newText + txt.substring(end);
				}
			else
				{ // insert function name at cursor
				newText = txt.substring(0, pos);
				newText = newText + s;
				newPos = newText.length();
				newText = newText + txt.substring(pos);
				}
			keyDescr.setText(newText);
			keyDescr.setCaretPosition(newPos);
			keyDescr.requestFocus();
			}
		}
	
	public void mouseEntered(MouseEvent e)
		{
		}
	
	public void mouseExited(MouseEvent e)
		{
		}
	
	public void mousePressed(MouseEvent e)
		{
		}
	
	public void mouseReleased(MouseEvent e)
		{
		}
	}
