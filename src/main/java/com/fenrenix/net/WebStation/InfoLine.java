/*
 * Draws a one-line status bar showing cursor row, column and page, followed either by a length
 * field (editing mode) or by insert, transmit/local/receive, control, enq, forms, caps and search
 * slots plus two colored labels. The constructor loads every label from a resource bundle once and
 * builds a blank array of the same length for each, so a slot keeps its width whether its flag is
 * on or off. Callers push state through setInfo, which repaints. paint draws nothing until setFont
 * has supplied font metrics. Each character sits centered in a cell at least as wide as 'W', which
 * keeps the line aligned even with proportional fonts.
 */
package com.fenrenix.net.WebStation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ResourceBundle;

import javax.swing.JComponent;

public class InfoLine extends JComponent {
	transient ResourceBundle res;
	/**
	 * Stays null until setFont runs; paint checks it and returns early, so nothing can be measured
	 * or drawn before a font is set.
	 */
	transient FontMetrics fm = null;
	/**
	 * Each label array ends with a trailing space added in the constructor; the matching no*
	 * arrays are all blanks of equal length.
	 */
	transient char[] row;
	transient char[] col;
	transient char[] page;
	transient char[] insert;
	transient char[] insertP;
	transient char[] noinsert;
	transient char[] receive;
	transient char[] local;
	transient char[] control;
	transient char[] nocontrol;
	transient char[] enq;
	transient char[] noenq;
	transient char[] forms;
	transient char[] noforms;
	transient char[] caps;
	transient char[] nocaps;
	transient char[] xmit;
	transient char[] search;
	transient char[] nosearch;
	transient char searchChar = '|';
	transient char[] length;
	transient char[] nolength;
	transient int Row = 1;
	transient int Col = 1;
	transient int Page = 1;
	transient int Length = 1;
	transient boolean Insert = false;
	transient boolean InsertP = false;
	transient boolean Local = false;
	transient boolean Control = false;
	transient String ControlStr = "";
	transient boolean Enq = false;
	transient boolean Forms = false;
	transient boolean Caps = false;
	transient boolean xmitPending = false;
	transient boolean Search = false;
	transient boolean Editing = false;
	/**
	 * Select the color of the two trailing labels: -1 hides a label, 0 is red, 1 green, 2 orange
	 * and any other value black.
	 */
	transient int prim = 0;
	transient int sec = 0;
	/**
	 * pWid and pHgt are reported as both minimum and preferred size; yIns is the y passed to every
	 * draw call, so it acts as the text baseline.
	 */
	transient int pWid = 1;
	transient int pHgt = 1;
	transient int xIns = 1;
	transient int yIns = 1;
	/**
	 * Width of 'W' in the current font, used as the minimum cell width; it stays 1 until setFont
	 * computes it.
	 */
	transient int w;

	public InfoLine() {
		// getString throws for a missing key; only the Length label has a fallback, so every other
		// key must exist in the bundle.
		res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
		Row = 1;
		Col = 1;
		Page = 1;
		Length = 1;
		Insert = false;
		InsertP = false;
		Local = false;
		Control = false;
		ControlStr = "";
		Enq = false;
		Forms = false;
		Caps = false;
		Search = false;
		pWid = 1;
		pHgt = 1;
		xIns = 1;
		yIns = 1;
		w = 1;
		prim = 0;
		sec = 0;
		String t;

		t = res.getString("Row") + " ";
		row = t.toCharArray();
		t = res.getString("Col") + " ";
		col = t.toCharArray();
		t = res.getString("Page") + " ";
		page = t.toCharArray();
		try {
			t = res.getString("Length") + " ";
		} catch(Exception e) {
			t = "Length ";
		}
		length = t.toCharArray();
		// The blank length slot is the label length plus 3, matching the three-cell number field:
		// with "Length " (7 chars) it holds 10 spaces, the same width as "Length 12 ".
		int x = t.length();
		t = "";
		for(int i = 0; i < x + 3; i++)
			t += " ";
		nolength = t.toCharArray();

		t = res.getString("insertP") + " ";
		insertP = t.toCharArray();
		// The character-insert label is padded with spaces to the page-insert label's length so
		// switching between them does not shift later fields; if it is already longer it is left
		// as is and the slot widens.
		t = res.getString("insert");
		while(t.length() < insertP.length)
			t += " ";
		insert = t.toCharArray();
		noinsert = new char[insertP.length];
		for(int i = 0; i < insertP.length; i++)
			noinsert[i] = ' ';
		String loc = res.getString("local") + " ";
		String rec = res.getString("receive") + " ";
		String xmt = res.getString("xmit") + " ";
		// pad the shorter of the local/receive labels so both take the same width
		if(rec.length() > loc.length()) {
			for(int i = 0; i < rec.length() - loc.length(); i++)
				loc += ' ';
		} else if(rec.length() < loc.length()) {
			for(int i = 0; i < loc.length() - rec.length(); i++)
				rec += ' ';
		}
		receive = rec.toCharArray();
		local = loc.toCharArray();
		xmit = xmt.toCharArray();
		t = res.getString("control") + " ";
		control = t.toCharArray();
		nocontrol = new char[control.length];
		for(int i = 0; i < control.length; i++)
			nocontrol[i] = ' ';

		t = res.getString("enq") + " ";
		enq = t.toCharArray();
		noenq = new char[enq.length];
		for(int i = 0; i < enq.length; i++)
			noenq[i] = ' ';
		t = res.getString("forms") + " ";
		forms = t.toCharArray();
		noforms = new char[forms.length];
		for(int i = 0; i < forms.length; i++)
			noforms[i] = ' ';
		t = res.getString("CAPS") + " ";
		caps = t.toCharArray();
		nocaps = new char[caps.length];
		for(int i = 0; i < caps.length; i++)
			nocaps[i] = ' ';
		t = res.getString("search") + " ";
		search = t.toCharArray();
		nosearch = new char[search.length];
		for(int i = 0; i < search.length; i++)
			nosearch[i] = ' ';
	}

	/**
	 * Replaces the whole displayed state in one call and schedules a repaint. ControlStr must not
	 * be null, because paintRegular calls its length().
	 */
	public void setInfo(int Row, int Col, int Page, boolean Insert, boolean InsPage, boolean Local, boolean Control, String ControlStr,
		boolean Enq, boolean Forms, boolean Caps, boolean xmitPending, boolean search, char searchChar, int length, boolean editing, int prim,
		int sec) {
		this.Row = Row;
		this.Col = Col;
		this.Page = Page;
		this.Insert = Insert;
		this.InsertP = InsPage;
		this.Local = Local;
		this.Control = Control;
		this.ControlStr = ControlStr;
		this.Enq = Enq;
		this.Forms = Forms;
		this.Caps = Caps;
		this.xmitPending = xmitPending;
		this.Search = search;
		this.searchChar = searchChar;
		this.Length = length;
		this.Editing = editing;
		this.prim = prim;
		this.sec = sec;
		repaint();
	}

	@Override
	public void setFont(Font f) {
		super.setFont(f);
		// Metrics are cached here because paint uses them for every character; the cell width w is
		// derived from the same font.
		fm = getFontMetrics(f);
		w = fm.charWidth('W');
	}

	@Override
	public void paint(Graphics g) {
		if(fm == null)
			return;
		// Editing mode shows row, column, length and page; otherwise the full set of mode flags is
		// shown.
		if(Editing)
			paintEdit(g);
		else
			paintRegular(g);
	}

	private void paintEdit(Graphics g) {
		g.setColor(getForeground());
		int x = 1;
		for(int i = 0; i < row.length; i++) {
			int cw = fm.charWidth(row[i]);
			// Centers narrow characters in a w-wide cell and lets wider ones take their own width:
			// with w = 10, a 6-wide char is offset 2 and advances 10, while a 12-wide char is
			// offset 0 and advances 12.
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawChars(row, i, 1, x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		String number;
		// Single-digit values get a leading space so the field stays three cells: Row 7 becomes "
		// 7 ", Row 42 becomes "42 ". A three-digit value takes four cells and pushes later fields
		// right.
		if(Row < 10)
			number = " " + Row + " ";
		else
			number = Row + " ";
		for(int i = 0; i < number.length(); i++) {
			int cw = fm.charWidth(number.charAt(i));
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawString("" + number.charAt(i), x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		for(int i = 0; i < col.length; i++) {
			int cw = fm.charWidth(col[i]);
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawChars(col, i, 1, x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		if(Col < 10)
			number = " " + Col + " ";
		else
			number = Col + " ";
		for(int i = 0; i < number.length(); i++) {
			int cw = fm.charWidth(number.charAt(i));
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawString("" + number.charAt(i), x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		// A positive Length shows its label and number; zero or a negative value draws the blank
		// array of equal width instead.
		if(Length > 0) {
			for(int i = 0; i < length.length; i++) {
				int cw = fm.charWidth(length[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(length, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
			if(Length < 10)
				number = " " + Length + " ";
			else
				number = Length + " ";
			for(int i = 0; i < number.length(); i++) {
				int cw = fm.charWidth(number.charAt(i));
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawString("" + number.charAt(i), x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		} else {
			for(int i = 0; i < nolength.length; i++) {
				int cw = fm.charWidth(nolength[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(nolength, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		}
		// Page comes last in edit mode, after the length slot has fixed its position.
		for(int i = 0; i < page.length; i++) {
			int cw = fm.charWidth(page[i]);
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawChars(page, i, 1, x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		if(Page < 10)
			number = " " + Page + " ";
		else
			number = Page + " ";
		for(int i = 0; i < number.length(); i++) {
			int cw = fm.charWidth(number.charAt(i));
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawString("" + number.charAt(i), x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
	}

	/**
	 * Starts with the same row, column and page fields as edit mode, then appends one slot for
	 * each mode flag.
	 */
	private void paintRegular(Graphics g) {
		g.setColor(getForeground());
		int x = 1;
		for(int i = 0; i < row.length; i++) {
			int cw = fm.charWidth(row[i]);
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawChars(row, i, 1, x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		String number;
		if(Row < 10)
			number = " " + Row + " ";
		else
			number = Row + " ";
		for(int i = 0; i < number.length(); i++) {
			int cw = fm.charWidth(number.charAt(i));
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawString("" + number.charAt(i), x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		for(int i = 0; i < col.length; i++) {
			int cw = fm.charWidth(col[i]);
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawChars(col, i, 1, x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		if(Col < 10)
			number = " " + Col + " ";
		else
			number = Col + " ";
		for(int i = 0; i < number.length(); i++) {
			int cw = fm.charWidth(number.charAt(i));
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawString("" + number.charAt(i), x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		for(int i = 0; i < page.length; i++) {
			int cw = fm.charWidth(page[i]);
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawChars(page, i, 1, x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		if(Page < 10)
			number = " " + Page + " ";
		else
			number = Page + " ";
		for(int i = 0; i < number.length(); i++) {
			int cw = fm.charWidth(number.charAt(i));
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawString("" + number.charAt(i), x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}
		// Page insert only shows while Insert is also true; with Insert false the blank slot is
		// drawn whatever InsertP holds.
		if(Insert) {
			if(InsertP) {
				for(int i = 0; i < insertP.length; i++) {
					int cw = fm.charWidth(insertP[i]);
					int xOffset = (cw > w ? 0 : (w - cw) / 2);
					g.drawChars(insertP, i, 1, x + xOffset, yIns);
					x += (cw > w ? cw : w);
				}
			} else {
				for(int i = 0; i < insert.length; i++) {
					int cw = fm.charWidth(insert[i]);
					int xOffset = (cw > w ? 0 : (w - cw) / 2);
					g.drawChars(insert, i, 1, x + xOffset, yIns);
					x += (cw > w ? cw : w);
				}
			}
		} else {
			for(int i = 0; i < noinsert.length; i++) {
				int cw = fm.charWidth(noinsert[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(noinsert, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		}
		// A pending transmit takes precedence over the local/receive state; otherwise Local
		// chooses between the two equal-width labels.
		if(xmitPending) {
			for(int i = 0; i < xmit.length; i++) {
				int cw = fm.charWidth(xmit[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(xmit, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		} else if(Local) {
			for(int i = 0; i < local.length; i++) {
				int cw = fm.charWidth(local[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(local, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		} else {
			for(int i = 0; i < receive.length; i++) {
				int cw = fm.charWidth(receive[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(receive, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		}
		if(Control) {
			for(int i = 0; i < control.length; i++) {
				int cw = fm.charWidth(control[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(control, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		} else {
			for(int i = 0; i < nocontrol.length; i++) {
				int cw = fm.charWidth(nocontrol[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(nocontrol, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		}

		// The control string always occupies exactly three cells: shorter strings are padded with
		// w-wide blanks, and characters past the third are not drawn.
		for(int i = 0; i < 3; i++) {
			if(i >= ControlStr.length()) {
				g.drawString(" ", x, yIns);
				x += w;
			} else {
				int cw = fm.charWidth(ControlStr.charAt(i));
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawString("" + ControlStr.charAt(i), x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		}

		if(Enq) {
			for(int i = 0; i < enq.length; i++) {
				int cw = fm.charWidth(enq[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(enq, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		} else {
			for(int i = 0; i < noenq.length; i++) {
				int cw = fm.charWidth(noenq[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(noenq, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		}

		if(Forms) {
			for(int i = 0; i < forms.length; i++) {
				int cw = fm.charWidth(forms[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(forms, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		} else {
			for(int i = 0; i < noforms.length; i++) {
				int cw = fm.charWidth(noforms[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(noforms, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		}

		if(Caps) {
			for(int i = 0; i < caps.length; i++) {
				int cw = fm.charWidth(caps[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(caps, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		} else {
			for(int i = 0; i < nocaps.length; i++) {
				int cw = fm.charWidth(nocaps[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(nocaps, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
		}

		// When searching, the label is followed by searchChar in one extra cell; the off branch
		// draws blanks plus one space cell so the width matches either way.
		if(Search) {
			for(int i = 0; i < search.length; i++) {
				int cw = fm.charWidth(search[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(search, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
			int cw = fm.charWidth(searchChar);
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawString("" + searchChar, x + xOffset, yIns);
			x += (cw > w ? cw : w);
		} else {
			for(int i = 0; i < nosearch.length; i++) {
				int cw = fm.charWidth(nosearch[i]);
				int xOffset = (cw > w ? 0 : (w - cw) / 2);
				g.drawChars(nosearch, i, 1, x + xOffset, yIns);
				x += (cw > w ? cw : w);
			}
			int cw = fm.charWidth(' ');
			int xOffset = (cw > w ? 0 : (w - cw) / 2);
			g.drawString(" ", x + xOffset, yIns);
			x += (cw > w ? cw : w);
		}

		// The chosen color stays on the Graphics after this block; sec sets its own color before
		// drawing, so the order of these two blocks does not matter.
		if(prim != -1) {
			switch(prim) {
			case 0: g.setColor(Color.red); break;
			case 1: g.setColor(Color.green); break;
			case 2: g.setColor(Color.orange); break;
			default: g.setColor(Color.black);
			}
			g.drawString("ODT1", x, yIns);
			// The advance is a fixed four cells rather than a measured width, so a wide font can
			// make the next label overlap this one.
			x += 4 * w;
		}
		if(sec != -1) {
			switch(sec) {
			case 0: g.setColor(Color.red); break;
			case 1: g.setColor(Color.green); break;
			case 2: g.setColor(Color.orange); break;
			default: g.setColor(Color.black);
			}
			// The leading space separates the two labels and is counted in the five-cell advance.
			g.drawString(" ODT2", x, yIns);
			x += 5 * w;
		}
	}

	/**
	 * The parameter w shadows the field w, so pWid receives the argument and the cell width
	 * computed by setFont is left untouched.
	 */
	protected void setMySize(int w, int h, int x, int y) {
		pWid = w;
		pHgt = h;
		xIns = x;
		yIns = y;
	}

	/**
	 * Returns a new Dimension on each call, so callers cannot change the stored size through it.
	 */
	protected Dimension getMySize() {
		return new Dimension(pWid, pHgt);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(pWid, pHgt);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(pWid, pHgt);
	}
}
