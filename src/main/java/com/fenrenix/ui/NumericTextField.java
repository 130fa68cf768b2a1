package com.fenrenix.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
* Numeric only JTextField
**/
public class NumericTextField extends JTextField implements KeyListener,
		FocusListener {
	private String prevText = "";

	private int minimum;

	private int maximum;

	private int initialValue;

	/**
	 * Creates a new <code>NumericTextField</code> instance.
	 * 
	 **/
	public NumericTextField() {
		this(0, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Return a new JTextField that produces Integer objects
	 * 
	 * @param initial
	 *            Initial value. Default is 0
	 **/
	public NumericTextField(int initial) {
		this(initial, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Construct a JTextField that produces a <code>numeric</code> object
	 * 
	 * @param initial
	 *            Initial value. Default is 0
	 * @param min
	 *            Minimum value. Default is Integer.MIN_VALUE
	 * @param max
	 *            Maximum value. Default is Integer.MAX_VALUE
	 **/
	public NumericTextField(int initial, int min, int max) {
		// With the default constructor the range is the whole int range, so only unparseable text
		// is ever replaced.
		super(Integer.toString(initial));

		initialValue = initial;
		maximum = max;
		minimum = min;
		addKeyListener(this);
		addFocusListener(this);
	}

	/**
	 * Force the JTextField to activate its pending value.
	 **/
	public void forceValidValue() {
		//
		// Force a valid value
		//
		if (super.getText().equals("")) {
			// Empty text falls back to the last accepted value, which is the constructor's initial
			// value until a value has been accepted.
			setText("" + initialValue);
		}
		else if (super.getText().equals("-")) {
			// A lone minus sign counts as zero.
			setText("0");
		}

		int nVal;
		try {
			nVal = Integer.parseInt(super.getText());
		}
		catch (Exception e) {
			// Text that does not parse, such as a number beyond the int range, is clamped to the
			// maximum.
			nVal = maximum;
		}

		// Example: with min 0 and max 100, "250" becomes "100" and "-5" becomes "0".
		if (nVal < minimum) {
			setText(Integer.toString(minimum));
		}
		else if (nVal >= maximum) {
			setText(Integer.toString(maximum));
		}

		// The accepted value becomes the fallback for a later empty field.
		initialValue = Integer.parseInt(super.getText());
	}

	/**
	 * FocusListener::focusLost
	 **/
	public void focusLost(FocusEvent e) {
		// Leaving the field always leaves a valid, in-range number in it.
		forceValidValue();
	}

	/**
	 * FocusListener::focusGained
	 **/
	public void focusGained(FocusEvent e) {
	}

	/**
	 * KeyListener::keyPressed
	 **/
	public void keyPressed(KeyEvent e) {
		// Snapshot taken before each key changes the text, so textValueChanged can roll back to
		// it.
		prevText = super.getText();
	}

	/**
	 * KeyListener::keyReleased
	 **/
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * KeyListener::keyTyped
	 **/
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Restore the previous text if the current text is not a valid integer
	 **/
	public void textValueChanged(TextEvent e) {
		String text = super.getText();

		if (!text.equals("") && !text.equals("-")) {
			try {
				Integer.parseInt(super.getText());
			}
			catch (NumberFormatException nfe) {
				setText(prevText);
			}
		}
	}

	@Override
	public String getText() {
		// Reading the text also normalises it, so getText can change what the field shows.
		forceValidValue();
		return super.getText();
	}

	@Override
	protected Document createDefaultModel() {
		return new MyDocument(getColumns());
	}

	class MyDocument extends PlainDocument {
		int cols = 4;

		public MyDocument(int cols) {
			this.cols = cols;
		}

		@Override
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			str = str.toUpperCase();
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				// One non-digit rejects the whole insertion, so pasted "12a" inserts nothing; a
				// minus sign is taken only at the start of the text.
				if ((c < '0' || c > '9') && !(c == '-' && offs + i == 0)) {
					return;
				}
			}
			super.insertString(offs, str, a);
		}
	}
}
