package com.fenrenix.net.WebStation;

import com.fenrenix.ui.ImagePanel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * The screen memory of a WebStation and the screen area that paints it.
 *
 * NumberOfPages pages of LinesPerPage lines of CharsPerLine cells, each line a T27StringBuffer
 * (characters and attribute bits). The cursor is caretPos (width = column, height = line) on the
 * page on show. In forms mode the cells between a US (or GS) and the next RS form the unprotected
 * fields; they carry the FIELD bit beside the video bits of T27StringBuffer.
 *
 * The host's data stream is read by receive(). Besides the control characters of the terminal,
 * it knows these escape sequences (ESC followed by):
 * <pre>
 *   " r c   cursor address, row and column as 0x20 + the zero-based number
 *   E       clear page and home        H  home
 *   K       clear to end of line       J  clear to end of page
 *   L / M   insert / delete line       N / P  insert / delete character
 *   S / T   roll up / roll down        W / X  forms mode on / off
 *   [ / ]   previous / next page       &amp; c  video attribute (c &amp; 0x3F: the T27StringBuffer bits)
 *   r aaaa nn   read nn bytes of the scratch pad from hex address aaaa (the answer is sent as
 *               ESC r and the bytes in hex, then ETX)
 *   w aaaa hh.. write the hex bytes to the scratch pad from address aaaa, to the end of the message
 *   k ...       program the function keys (ProgKeys.setKeysFromHost)
 * </pre>
 * An unknown sequence is dropped with its escape.
 */
public class T27page extends ImagePanel implements MouseListener, MouseMotionListener {

  /** Unprotected field cell (forms mode). */
  static final int FIELD = 64;
  /** Right-justified field cell, opened by GS. */
  static final int RIGHTJUST = 128;

  static final char SOH = 1, STX = 2, ETX = 3, ENQ = 5, BEL = 7, BS = 8, HT = 9, LF = 10, FF = 12,
      CR = 13, DC1 = 0x11, DC2 = 0x12, ETB = 0x17, EM = 0x19, ESC = 0x1b, GS = 0x1d, RS = 0x1e,
      US = 0x1f;
  /** The second cell of a double-width character. */
  static final char FILLER = 0;

  WebStation ws;
  T27StringBuffer[][] pages;
  int lines, cols;
  /** The page on show, where the cursor is. */
  int page = 0;
  public Dimension caretPos = new Dimension(0, 0);
  /** Start of data: home, or where SOH, ETX or DC2 put it. */
  Dimension sdcp = new Dimension(0, 0);
  boolean forms = false;
  /** Video attribute for received text (ESC &amp;). */
  int attr = 0;
  boolean enq = false;

  // selection
  public boolean bounding = false;
  Dimension selStart, selEnd, savedCaret;

  // cell metrics, from the bold font as WebStationFrameTabbed.computeWFSize measures them
  int cw = 8, ch = 16, ascent = 12;
  static final int MARGIN = 5;
  boolean cursorOn = true;
  transient javax.swing.Timer blinkTimer;

  public T27page(WebStation ws) {
    this.ws = ws;
    resize(ws.getNumberOfPages(), ws.getLinesPerPage(), ws.getCharsPerLine());
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  /** Rebuilds the page memory for a new geometry; the old text is kept where it fits. */
  void resize(int npages, int nlines, int ncols) {
    T27StringBuffer[][] old = pages;
    pages = new T27StringBuffer[npages][nlines];
    for (int p = 0; p < npages; p++)
      for (int l = 0; l < nlines; l++) {
        pages[p][l] = blankLine(ncols);
        if (old != null && p < old.length && l < old[p].length)
          for (int c = 0; c < Math.min(ncols, cols); c++)
            pages[p][l].setCharAt(c, old[p][l].charAt(c), old[p][l].attrsAt(c));
      }
    lines = nlines;
    cols = ncols;
    page = Math.min(page, npages - 1);
    caretPos = new Dimension(Math.min(caretPos.width, cols - 1), Math.min(caretPos.height, lines - 1));
    sdcp = new Dimension(0, 0);
    selStart = selEnd = null;
    measure();
  }

  static T27StringBuffer blankLine(int n) {
    T27StringBuffer b = new T27StringBuffer(n);
    for (int i = 0; i < n; i++)
      b.append(' ', T27StringBuffer.NONE);
    return b;
  }

  T27StringBuffer line(int l) {
    return pages[page][l];
  }

  /** Takes the cell size from the current font. */
  void measure() {
    FontMetrics fm = getFontMetrics(ws.getMyFont(true, false));
    // At least 1, so cellAt never divides by zero.
    cw = Math.max(1, fm.charWidth('W'));
    ws.fLeading = fm.getLeading();
    ascent = fm.getAscent();
    ch = fm.getAscent() + fm.getDescent() + ws.fLeading + ws.userLeading;
    revalidate();
    repaint();
  }

  public Dimension getPreferredSize() {
    // One line more than the page, as computeWFSize allows for.
    return new Dimension(cols * cw + 2 * MARGIN, (lines + 1) * ch + 2 * MARGIN);
  }

  /** The text of the page on show, one line per row. */
  public String getText() {
    StringBuffer sb = new StringBuffer();
    for (int l = 0; l < lines; l++)
      sb.append(cellText(l, 0, cols)).append('\n');
    return sb.toString();
  }

  /** The characters of cells [from, to) of a line, without the second cells of wide characters. */
  String cellText(int l, int from, int to) {
    StringBuffer sb = new StringBuffer();
    T27StringBuffer b = line(l);
    for (int c = from; c < to; c++)
      if (b.charAt(c) != FILLER)
        sb.append(b.charAt(c));
    return sb.toString();
  }

  // ---------------------------------------------------------------- positions

  /**
   * Order of two positions (width = column, height = line): negative when a comes first, 0 when
   * equal, positive when b comes first.
   */
  public static int comparePos(Dimension a, Dimension b) {
    if (a.height != b.height)
      return a.height - b.height;
    return a.width - b.width;
  }

  /** The number of cells a string takes: wide (CJK and full-width) characters take two. */
  public static int getDisplayLen(String s) {
    int n = 0;
    for (int i = 0; i < s.length(); i++)
      n += isWide(s.charAt(i)) ? 2 : 1;
    return n;
  }

  static boolean isWide(char c) {
    return (c >= 0x1100 && c <= 0x115F) || (c >= 0x2E80 && c <= 0xA4CF && c != 0x303F)
        || (c >= 0xAC00 && c <= 0xD7A3) || (c >= 0xF900 && c <= 0xFAFF) || (c >= 0xFE30 && c <= 0xFE4F)
        || (c >= 0xFF00 && c <= 0xFF60) || (c >= 0xFFE0 && c <= 0xFFE6);
  }

  int attrAt(int l, int c) {
    return line(l).attrsAt(c);
  }

  boolean isField(int l, int c) {
    // Delimiters carry FIELD from put, but they are not part of the field.
    return (attrAt(l, c) & FIELD) != 0 && !isDelimiter(line(l).charAt(c));
  }

  /** Whether the cell may be typed into: any cell outside forms mode, field cells in it. */
  boolean editable(int l, int c) {
    return !forms || isField(l, c);
  }

  boolean isUS(char c) {
    return ws.isAltDelimiter() ? c == ws.getAltUS().charAt(0) : c == US;
  }

  boolean isRS(char c) {
    return ws.isAltDelimiter() ? c == ws.getAltRS().charAt(0) : c == RS;
  }

  boolean isDelimiter(char c) {
    return isUS(c) || isRS(c) || c == GS;
  }

  /** Whether pos lies in a form: the page on show is in forms mode. */
  public boolean inForm(Dimension pos) {
    return forms && pos.height >= 0 && pos.height < lines && pos.width >= 0 && pos.width < cols;
  }

  // ---------------------------------------------------------------- cursor moves

  void home() {
    caretPos = new Dimension(0, 0);
    if (forms && ws.isMobileHomeEnabled())
      nextField(new Dimension(-1, 0), true);
  }

  /** One cell on, wrapping at the end of the line; at the end of the page it scrolls or pages. */
  void advance() {
    if (++caretPos.width < cols)
      return;
    caretPos.width = 0;
    newLine();
  }

  /** Down one line; below the last line the page scrolls (Scrolling) or the next page is shown. */
  void newLine() {
    if (++caretPos.height < lines)
      return;
    caretPos.height = lines - 1;
    if (ws.isScrolling())
      rollUp();
    else {
      // Without scrolling, going past the last page goes back to page 0.
      page = (page + 1) % pages.length;
      caretPos.height = 0;
    }
  }

  void cursorLeft() {
    if (--caretPos.width >= 0)
      return;
    caretPos.width = cols - 1;
    caretPos.height = (caretPos.height + lines - 1) % lines;
  }

  void cursorUp() {
    caretPos.height = (caretPos.height + lines - 1) % lines;
  }

  void cursorDown() {
    caretPos.height = (caretPos.height + 1) % lines;
  }

  void tab(boolean forward) {
    if (forms) {
      nextField(caretPos, forward);
      if (ws.isTabSelectsFieldText())
        selectField();
      return;
    }
    int t = Math.max(1, ws.getTabSize());
    if (forward)
      caretPos.width = Math.min(cols - 1, (caretPos.width / t + 1) * t);
    else
      caretPos.width = Math.max(0, ((caretPos.width - 1) / t) * t);
  }

  /**
   * Moves the cursor to the start of the next (or previous) field after (before) from, wrapping
   * around the page; stays put when the page has no field.
   */
  boolean nextField(Dimension from, boolean forward) {
    int n = lines * cols;
    int start = from.height * cols + from.width;
    // Going back starts from the current field's first cell, so the next field found is the one
    // before it, not the start of the field the cursor is in.
    if (!forward && fieldStart(start) >= 0)
      start = fieldStart(start);
    for (int k = 1; k <= n; k++) {
      // Wraps a negative index too. With 24 lines of 80, n = 1920; going back from cell 0 gives
      // (-1 % 1920 + 1920) % 1920 = 1919, the last cell of the page.
      int i = ((forward ? start + k : start - k) % n + n) % n;
      if (isField(i / cols, i % cols) && fieldStart(i) == i) {
        caretPos = new Dimension(i % cols, i / cols);
        return true;
      }
    }
    return false;
  }

  /** The linear index of the first cell of the field holding index i, or -1. */
  int fieldStart(int i) {
    if (!isField(i / cols, i % cols))
      return -1;
    // Walks back across line ends, so a field that runs on from the end of the previous line is
    // one field.
    while (i > 0 && isField((i - 1) / cols, (i - 1) % cols))
      i--;
    return i;
  }

  /** Selects the text of the field the cursor is in. */
  void selectField() {
    int i = fieldStart(caretPos.height * cols + caretPos.width);
    if (i < 0)
      return;
    int j = i;
    while (j + 1 < lines * cols && isField((j + 1) / cols, (j + 1) % cols))
      j++;
    setSelection(new Dimension(i % cols, i / cols), new Dimension(j % cols, j / cols));
  }

  void endOfLine() {
    int c = cols - 1;
    while (c >= 0 && line(caretPos.height).charAt(c) == ' ')
      c--;
    // Puts the cursor after the last non-blank cell: column 0 on a blank line, the last column on
    // a full one.
    caretPos.width = Math.min(cols - 1, c + 1);
  }

  /** Shows another page; the cursor goes to its home. */
  void showPage(int p) {
    if (p < 0 || p >= pages.length)
      return;
    page = p;
    caretPos = new Dimension(0, 0);
  }

  // ---------------------------------------------------------------- page edits

  /** Puts a character at the cursor and moves on. Wide characters take a second cell. */
  void put(char c, int a) {
    // A typed or received character takes over the cell's field bits, so the field keeps its
    // extent after being written to.
    if (forms && (attrAt(caretPos.height, caretPos.width) & FIELD) != 0)
      a |= attrAt(caretPos.height, caretPos.width) & (FIELD | RIGHTJUST);
    line(caretPos.height).setCharAt(caretPos.width, c, a);
    advance();
    // The second cell holds FILLER, which cellText and render skip. At the last column, this
    // filler lands in the first cell of the next line.
    if (isWide(c)) {
      line(caretPos.height).setCharAt(caretPos.width, FILLER, a);
      advance();
    }
  }

  void clearPage() {
    for (int l = 0; l < lines; l++)
      pages[page][l] = blankLine(cols);
    sdcp = new Dimension(0, 0);
  }

  /** Blanks from the cursor to the end of the line (or page); in forms mode field cells only. */
  void clearToEnd(boolean wholePage) {
    int last = wholePage ? lines - 1 : caretPos.height;
    for (int l = caretPos.height; l <= last; l++)
      for (int c = l == caretPos.height ? caretPos.width : 0; c < cols; c++)
        blank(l, c);
  }

  void blank(int l, int c) {
    if (forms && !isField(l, c))
      return;
    int a = forms ? attrAt(l, c) : 0;
    line(l).setCharAt(c, ' ', a);
  }

  void insertLine() {
    T27StringBuffer[] p = pages[page];
    // System.arraycopy copies overlapping ranges correctly. The last line falls off; on the last
    // line the length is 0 and only the blank is stored.
    System.arraycopy(p, caretPos.height, p, caretPos.height + 1, lines - caretPos.height - 1);
    p[caretPos.height] = blankLine(cols);
  }

  void deleteLine() {
    T27StringBuffer[] p = pages[page];
    System.arraycopy(p, caretPos.height + 1, p, caretPos.height, lines - caretPos.height - 1);
    p[lines - 1] = blankLine(cols);
  }

  void rollUp() {
    T27StringBuffer[] p = pages[page];
    System.arraycopy(p, 1, p, 0, lines - 1);
    p[lines - 1] = blankLine(cols);
    // The start of data moves up with the text. rollDown leaves it where it is.
    if (sdcp.height > 0)
      sdcp.height--;
  }

  void rollDown() {
    T27StringBuffer[] p = pages[page];
    System.arraycopy(p, 0, p, 1, lines - 1);
    p[0] = blankLine(cols);
  }

  /** Moves the cursor's line up or down by one, swapping it with its neighbour. */
  void moveLine(int d) {
    int to = caretPos.height + d;
    if (to < 0 || to >= lines)
      return;
    T27StringBuffer[] p = pages[page];
    T27StringBuffer t = p[to];
    p[to] = p[caretPos.height];
    p[caretPos.height] = t;
    caretPos.height = to;
  }

  /**
   * The cells that insert and delete shift: the rest of the field in forms mode, the rest of the
   * page with page insert, else the rest of the line. Returns linear indexes [from, to].
   */
  int[] shiftRange() {
    int from = caretPos.height * cols + caretPos.width;
    int to;
    if (forms) {
      // In forms mode the range runs from the cursor to the last cell of the field, across line
      // ends.
      to = from;
      while (to + 1 < lines * cols && isField((to + 1) / cols, (to + 1) % cols))
        to++;
    } else if (ws.isPageInsert())
      to = lines * cols - 1;
    else
      to = caretPos.height * cols + cols - 1;
    return new int[] {from, to};
  }

  /** Inserts c at the cursor, shifting the rest of the range right; the last cell falls off. */
  void insertChar(char c, int a) {
    int[] r = shiftRange();
    // Copies from the end backwards, so each cell is moved before it is overwritten. With from =
    // 10 and to = 12, 11 goes to 12, then 10 to 11, and then c is written at 10.
    for (int i = r[1]; i > r[0]; i--)
      copyCell(i - 1, i);
    line(caretPos.height).setCharAt(caretPos.width, c, a | (attrAt(caretPos.height, caretPos.width) & (FIELD | RIGHTJUST)));
  }

  void deleteChar() {
    int[] r = shiftRange();
    for (int i = r[0]; i < r[1]; i++)
      copyCell(i + 1, i);
    // The freed last cell is blanked but keeps its field bits.
    line(r[1] / cols).setCharAt(r[1] % cols, ' ', attrAt(r[1] / cols, r[1] % cols) & (FIELD | RIGHTJUST));
  }

  void copyCell(int from, int to) {
    T27StringBuffer f = line(from / cols);
    line(to / cols).setCharAt(to % cols, f.charAt(from % cols), f.attrsAt(from % cols));
  }

  void setForms(boolean on) {
    forms = on;
    if (on)
      align();
  }

  /** Sets the field bits of every cell from the delimiters on the page (the ALIGN function). */
  void align() {
    for (int p = 0; p < pages.length; p++) {
      // Field state starts fresh on each page and runs across line ends until an RS. This covers
      // every page, not only the one on show.
      int inField = 0;
      for (int l = 0; l < lines; l++)
        for (int c = 0; c < cols; c++) {
          T27StringBuffer b = pages[p][l];
          char x = b.charAt(c);
          int a = b.attrsAt(c) & ~(FIELD | RIGHTJUST);
          if (isUS(x) || x == GS) {
            inField = x == GS ? FIELD | RIGHTJUST : FIELD;
            b.setCharAt(c, x, a);
          } else if (isRS(x)) {
            inField = 0;
            b.setCharAt(c, x, a);
          } else
            b.setCharAt(c, x, a | inField);
        }
    }
  }

  // ---------------------------------------------------------------- the host's data stream

  /** Interprets one message from the host. */
  public void receive(String text) {
    // Only an ENQ in this message leaves enq set.
    enq = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // An ESC as the last character of a message falls through to the switch below.
      if (c == ESC && i + 1 < text.length()) {
        i = escape(text, i + 1);
        continue;
      }
      if (ws.isUsesSDOEDO() && (c == ws.i18n.SDOchar || c == ws.i18n.EDOchar)) {
        i = sdoedo(text, i);
        continue;
      }
      if (forms && (isUS(c) || c == GS)) {
        put(c, attr | FIELD | (c == GS ? RIGHTJUST : 0));
        markField(c == GS ? FIELD | RIGHTJUST : FIELD);
        continue;
      }
      // RS is written with setCharAt rather than put. put would copy in the FIELD bits of the cell
      // it lands on, and the closing delimiter must not carry them.
      if (forms && isRS(c)) {
        line(caretPos.height).setCharAt(caretPos.width, c, attr);
        advance();
        markField(0);
        continue;
      }
      switch (c) {
        case SOH:
          if (ws.isSohClearsScreen()) {
            clearPage();
            caretPos = new Dimension(0, 0);
          }
          if (ws.isSohExitsForms())
            forms = false;
          // A copy, so later in-place cursor moves don't drag the start of data along with them.
          sdcp = new Dimension(caretPos);
          break;
        case STX:
          break;
        case ETX:
          if (ws.isVisibleETX())
            put(ETX, attr);
          else if (ws.isAdvanceETX())
            advance();
          sdcp = new Dimension(caretPos);
          break;
        case ENQ:
          enq = true;
          break;
        case BEL:
          ws.beep();
          break;
        case BS:
          cursorLeft();
          break;
        case HT:
          tab(true);
          break;
        case LF:
          if (ws.getLfInterpretation() == 0)
            caretPos.width = 0;
          newLine();
          break;
        case FF:
          clearPage();
          caretPos = new Dimension(0, 0);
          break;
        case CR:
          if (ws.isDisplayCRFromDatacom())
            line(caretPos.height).setCharAt(caretPos.width, CR, attr);
          caretPos.width = 0;
          // With CR interpretation 0, CR also starts a new line.
          if (ws.getCrInterpretation() == 0)
            newLine();
          break;
        case DC1:
          if (ws.getDc1Function() == 0)
            clearToEnd(false);
          else
            ws.setLocal(false);
          break;
        case DC2:
          if (ws.getDc2Function() == 1)
            setForms(!forms);
          else if (comparePos(caretPos, sdcp) > 0)
            sdcp = new Dimension(caretPos);
          break;
        default:
          // Other control codes are shown only with ShowAllChars.
          if (c >= 0x20 || c == EM || c == ETB || isDelimiter(c) || ws.isShowAllChars())
            put(c, attr);
      }
    }
    repaint();
  }

  /** Gives the cells from the cursor to the next delimiter the field bits (or clears them). */
  void markField(int bits) {
    T27StringBuffer b = line(caretPos.height);
    // Unlike align, this stops at the end of the line as well as at the next delimiter.
    for (int c = caretPos.width; c < cols && !isDelimiter(b.charAt(c)); c++)
      b.setCharAt(c, b.charAt(c), (b.attrsAt(c) & ~(FIELD | RIGHTJUST)) | bits);
  }

  /**
   * SDO/EDO double-byte runs: the codes stay on the page, where render shows them as
   * SDOdisplay/EDOdisplay; an empty pair is left, blanked or deleted by SDOEDO_Disposition; an EDO
   * straight after an SDO run's end is dropped with the SDO that follows it when AutoDeleteEDOSDO
   * is on. Returns the index of the last character used.
   */
  int sdoedo(String text, int i) {
    char c = text.charAt(i);
    I18NAttrs a = ws.i18n;
    // The character is 0 when the message ends here.
    char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
    if (c == a.SDOchar && next == a.EDOchar) {
      if (a.SDOEDO_Disposition == 0) {
        put(c, attr);
        put(next, attr);
      } else if (a.SDOEDO_Disposition == 1) {
        // With any disposition other than 0 or 1, the pair is dropped.
        put(' ', attr);
        put(' ', attr);
      }
      return i + 1;
    }
    if (c == a.EDOchar && next == a.SDOchar && a.autoDeleteEDOSDO)
      return i + 1;
    put(c, attr);
    return i;
  }

  /** Handles the escape sequence whose code is at text[i]; returns the index of its last char. */
  int escape(String text, int i) {
    char c = text.charAt(i);
    switch (c) {
      case '"':
        if (i + 2 < text.length()) {
          // Both bytes are 0x20 plus a zero-based number. For example ESC " ! # gives row 1,
          // column 3. A position off the page leaves the cursor where it is, but the two bytes are
          // still used.
          int r = text.charAt(i + 1) - 0x20, k = text.charAt(i + 2) - 0x20;
          if (r >= 0 && r < lines && k >= 0 && k < cols)
            caretPos = new Dimension(k, r);
        }
        return i + 2;
      case 'E': clearPage(); caretPos = new Dimension(0, 0); break;
      case 'H': caretPos = new Dimension(0, 0); break;
      case 'K': clearToEnd(false); break;
      case 'J': clearToEnd(true); break;
      case 'L': insertLine(); break;
      case 'M': deleteLine(); break;
      case 'N': insertChar(' ', 0); break;
      case 'P': deleteChar(); break;
      case 'S': rollUp(); break;
      case 'T': rollDown(); break;
      case 'W': setForms(true); break;
      case 'X': forms = false; break;
      case '[': showPage(page - 1); break;
      case ']': showPage(page + 1); break;
      case '&':
        if (i + 1 < text.length())
          attr = text.charAt(i + 1) & 0x3F;
        return i + 1;
      case 'r':
        if (i + 6 < text.length()) {
          try {
            int addr = Integer.parseInt(text.substring(i + 1, i + 5), 16);
            int n = Integer.parseInt(text.substring(i + 5, i + 7), 16);
            ws.reply(ESC + "r" + ws.getScratchPad().getBytes(addr, n) + ETX);
          } catch (NumberFormatException e) {
            // not a read request
          }
        }
        // Four hex address digits and two hex count digits follow the r. These six characters are
        // used up even when they don't parse.
        return i + 6;
      case 'w': {
        int j = i + 1;
        try {
          int addr = Integer.parseInt(text.substring(j, j + 4), 16);
          ScratchPad sp = ws.getScratchPad();
          // Stops at the first character that is not a hex digit, or when fewer than two
          // characters remain. The value is written for each pair while addr moves on by one.
          for (j += 4; j + 1 < text.length() && Character.digit(text.charAt(j), 16) >= 0; j += 2, addr++)
            sp.setValue((addr << 4) | 8, Integer.parseInt(text.substring(j, j + 2), 16));
          sp.updateWebstation(ws);
        } catch (RuntimeException e) {
          // a short or bad write request is dropped
        }
        // When the address can't be read, j is still i + 1 and only the w is dropped.
        return j - 1;
      }
      case 'k':
        return i + 1 + ws.getProgKeys().setKeysFromHost(text.substring(i + 1));
      default:
        break;
    }
    return i;
  }

  // ---------------------------------------------------------------- transmit

  /**
   * The text a transmit sends: in forms mode the unprotected fields, each between US and RS (or
   * the alternate delimiters), to the cursor or the whole page (XmitPageInForms); else the text
   * from the start of data to the cursor, or the cursor's line (line true), lines separated by
   * CR. Secure text goes as typed; SDO/EDO only with XmitSDOEDO. No ETX, no length bound.
   */
  String transmitText(boolean line) {
    StringBuffer sb = new StringBuffer();
    if (forms) {
      // Either the whole page or up to and including the cursor's cell. A field that starts by
      // then is sent whole.
      int end = ws.isXmitPageInForms() ? lines * cols : caretPos.height * cols + caretPos.width + 1;
      String us = ws.isAltDelimiter() ? ws.getAltUS() : "" + US;
      String rs = ws.isAltDelimiter() ? ws.getAltRS() : "" + RS;
      for (int i = 0; i < end; i++) {
        if (!isField(i / cols, i % cols) || fieldStart(i) != i)
          continue;
        int j = i;
        StringBuffer f = new StringBuffer();
        while (j < lines * cols && isField(j / cols, j % cols))
          f.append(line(j / cols).charAt(j++ % cols));
        boolean right = (attrAt(i / cols, i % cols) & RIGHTJUST) != 0;
        // Right-justified fields are trimmed on both sides, others only on the right.
        String v = right ? f.toString().trim() : rtrim(f.toString());
        sb.append(us).append(v).append(rs);
        i = j - 1;
      }
    } else {
      Dimension from = line ? new Dimension(0, caretPos.height) : sdcp;
      // A line transmit starts at column 0, unless the start of data lies on that line.
      if (line && sdcp.height == caretPos.height)
        from = sdcp;
      // A start of data after the cursor falls back to the start of the cursor's line.
      if (comparePos(from, caretPos) > 0)
        from = new Dimension(0, caretPos.height);
      for (int l = from.height; l <= caretPos.height; l++) {
        int a = l == from.height ? from.width : 0;
        int b = l == caretPos.height ? caretPos.width : cols;
        // The cursor's own cell is not sent. Math.max keeps the range from turning inverted.
        String s = cellText(l, a, Math.max(a, b));
        // Earlier lines lose trailing blanks, but the cursor's line keeps them up to the cursor.
        sb.append(l == caretPos.height ? s : rtrim(s));
        if (l < caretPos.height)
          sb.append(CR);
      }
    }
    String s = sb.toString();
    if (!ws.isXmitEDOSDO())
      s = s.replace(String.valueOf(ws.i18n.SDOchar), "").replace(String.valueOf(ws.i18n.EDOchar), "");
    return s;
  }

  static String rtrim(String s) {
    int e = s.length();
    while (e > 0 && s.charAt(e - 1) == ' ')
      e--;
    return s.substring(0, e);
  }

  // ---------------------------------------------------------------- selection and edit calls

  void setSelection(Dimension a, Dimension b) {
    selStart = a;
    selEnd = b;
    repaint();
    ws.selectionChanged();
  }

  /** The selected block as [first line, last line, first column, last column], or null. */
  int[] block() {
    if (selStart == null)
      return null;
    // The selection is a rectangle from two corners given in any order, not a run of text.
    return new int[] {Math.min(selStart.height, selEnd.height), Math.max(selStart.height, selEnd.height),
        Math.min(selStart.width, selEnd.width), Math.max(selStart.width, selEnd.width)};
  }

  boolean selected(int l, int c) {
    int[] b = block();
    return b != null && l >= b[0] && l <= b[1] && c >= b[2] && c <= b[3];
  }

  /** Whether the selection (or, with none, the cursor) lies where the page takes input. */
  public boolean selectionOK() {
    int[] b = block();
    if (b == null)
      return editable(caretPos.height, caretPos.width);
    for (int l = b[0]; l <= b[1]; l++)
      for (int c = b[2]; c <= b[3]; c++)
        if (!editable(l, c))
          return false;
    return true;
  }

  /** Puts the selected text on the clipboard, its lines separated by line ends. */
  public void Copy() {
    int[] b = block();
    if (b == null)
      return;
    StringBuffer sb = new StringBuffer();
    for (int l = b[0]; l <= b[1]; l++) {
      sb.append(cellText(l, b[2], b[3] + 1));
      if (l < b[1])
        sb.append('\n');
    }
    StringSelection s = new StringSelection(sb.toString());
    // StringSelection also serves as its own clipboard owner.
    ws.getClipboard().setContents(s, s);
  }

  /** Blanks the selection where the page takes input. */
  public void Cut() {
    Clear();
  }

  public void Clear() {
    int[] b = block();
    // All or nothing: a block with any cell that takes no input is left untouched.
    if (b == null || !selectionOK())
      return;
    for (int l = b[0]; l <= b[1]; l++)
      for (int c = b[2]; c <= b[3]; c++)
        blank(l, c);
    setSelection(null, null);
  }

  /** Types the clipboard's text at the cursor, each line from the column where the paste began. */
  public void Paste() {
    String text;
    try {
      Transferable t = ws.getClipboard().getContents(ws);
      text = (String) t.getTransferData(DataFlavor.stringFlavor);
    } catch (Exception e) {
      return;
    }
    int col = caretPos.width;
    // The -1 keeps trailing empty rows, so a final line end still makes a newLine.
    String[] rows = text.split("\r?\n", -1);
    for (int r = 0; r < rows.length; r++) {
      if (r > 0) {
        newLine();
        caretPos.width = col;
      }
      for (int i = 0; i < rows[r].length(); i++)
        ws.type(rows[r].charAt(i));
    }
    repaint();
  }

  public void selectAll() {
    setSelection(new Dimension(0, 0), new Dimension(cols - 1, lines - 1));
  }

  /** Does what the SPECIFY key does. */
  public void specify() {
    ws.function(ProgKeys.SPECIFY);
  }

  // ---------------------------------------------------------------- mouse

  Dimension cellAt(MouseEvent e) {
    int c = Math.max(0, Math.min(cols - 1, (e.getX() - MARGIN) / cw));
    int l = Math.max(0, Math.min(lines - 1, (e.getY() - MARGIN) / ch));
    return new Dimension(c, l);
  }

  public void mousePressed(MouseEvent e) {
    ws.requestFocusInWindow();
    if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
      new wsPopup(ws, this).show(this, e.getX(), e.getY());
      return;
    }
    // Kept for restoreCursor.
    savedCaret = new Dimension(caretPos);
    Dimension at = cellAt(e);
    caretPos = at;
    if (selStart != null)
      setSelection(null, null);
    // A press clears the selection and leaves only the anchor in selEnd. A drag then opens the
    // rectangle from it.
    selStart = null;
    selEnd = at;
    ws.repaint();
  }

  public void mouseDragged(MouseEvent e) {
    if (selEnd == null)
      return;
    if (!bounding) {
      bounding = true;
      selStart = new Dimension(selEnd);
    }
    selEnd = cellAt(e);
    caretPos = new Dimension(selEnd);
    ws.repaint();
  }

  public void mouseReleased(MouseEvent e) {
    if (bounding) {
      bounding = false;
      setSelection(selStart, selEnd);
    } else
      selEnd = null;
  }

  public void restoreCursor() {
    if (savedCaret != null)
      caretPos = new Dimension(savedCaret);
    ws.repaint();
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }

  // ---------------------------------------------------------------- painting

  public void addNotify() {
    super.addNotify();
    if (blinkTimer == null) {
      blinkTimer = new javax.swing.Timer(500, e -> {
        // Toggles every 500 ms while blinking is on. When it is off, the cursor stays shown.
        cursorOn = !cursorOn || !ws.isCursorBlinking();
        if (ws.isCursorBlinking())
          repaint();
      });
      blinkTimer.start();
    }
  }

  public void removeNotify() {
    if (blinkTimer != null)
      blinkTimer.stop();
    // Nulled so the next addNotify starts a fresh timer.
    blinkTimer = null;
    super.removeNotify();
  }

  public void paint(Graphics g) {
    Color bg = ws.isReverseVideo() ? ws.getRegularTextColor() : ws.getBackgroundColor();
    setBackground(bg);
    showBgImage(ws.isShowBackgroundImage() && ws.bgImage != null);
    if (getBgImage() != ws.bgImage)
      setBgImage(ws.bgImage);
    String al = ws.getBackgroundImageAlignment();
    // Any other value centres the image.
    imageAlignment = al.equalsIgnoreCase("Tiled") ? TILED : al.equalsIgnoreCase("Scaled") ? SCALED : CENTERED;
    super.paint(g);
    render(g, 3);
    paintCursor(g);
  }

  /**
   * Draws the page's text: style 3 in the screen's colours, 2 with the attributes shown in black
   * without colour fills, 1 as plain black text.
   */
  void render(Graphics g, int style) {
    Color bg = ws.isReverseVideo() ? ws.getRegularTextColor() : ws.getBackgroundColor();
    for (int l = 0; l < lines; l++) {
      T27StringBuffer b = line(l);
      // The drawn characters come from toStringSecure, while the delimiter tests below use the
      // stored characters.
      String shown = b.toStringSecure();
      int y = MARGIN + l * ch;
      for (int c = 0; c < cols; c++) {
        char x = shown.charAt(c);
        if (x == FILLER)
          continue;
        int a = b.attrsAt(c);
        int x0 = MARGIN + c * cw;
        int w = isWide(x) ? 2 * cw : cw;
        Color fg = style == 3 ? color(a) : Color.black;
        boolean field = forms && (a & FIELD) != 0;
        if (style == 3) {
          Color fill = null;
          if (selected(l, c)) {
            fill = ws.getSelectBackgroundColor();
            fg = ws.getSelectForegroundColor();
          } else if (field && !isDelimiter(x)) {
            fill = ws.getControlBackgroundColor();
            fg = ws.getControlForegroundColor();
          } else if ((a & T27StringBuffer.REVERSE) != 0 && ws.isTrueReverse()) {
            fill = fg;
            fg = bg;
          } else if (forms && ws.controlProtectedBackground != null)
            fill = ws.controlProtectedBackground;
          if (fill != null) {
            g.setColor(fill);
            g.fillRect(x0, y, w, ch);
          }
        }
        g.setColor(fg);
        if (forms && isDelimiter(b.charAt(c))) {
          if (ws.isFormsDelimetersVisible())
            delimiter(g, x0, y, isRS(b.charAt(c)));
          continue;
        }
        if (ws.isUsesSDOEDO() && (x == ws.i18n.SDOchar || x == ws.i18n.EDOchar))
          x = x == ws.i18n.SDOchar ? ws.i18n.SDOdisplay : ws.i18n.EDOdisplay;
        if (x < 0x20 || x == 0x7f) {
          if (x == ETX || ws.isShowAllChars() || x == CR)
            x = (char) (0x2400 + (x == 0x7f ? 0x21 : x));
          else
            continue;
        }
        g.setFont(style == 1 ? ws.getMyFont(false, false) : font(a));
        FontMetrics fm = g.getFontMetrics();
        int gw = fm.charWidth(x);
        // The glyph is centred in its cell, or left-aligned when it is wider than the cell.
        g.drawString(String.valueOf(x), x0 + (gw > w ? 0 : (w - gw) / 2), y + ascent);
        if (style > 1 && (a & T27StringBuffer.UNDERLINE) != 0)
          g.drawLine(x0, y + ascent + 1, x0 + w - 1, y + ascent + 1);
        if (style > 1 && (a & T27StringBuffer.OVERLINE) != 0)
          g.drawLine(x0, y, x0 + w - 1, y);
      }
      if (style == 3 && forms && ws.isShowFieldBorders())
        fieldBorders(g, l, y);
    }
  }

  /** The triangles that mark a field's ends, as the colours preview draws them. */
  void delimiter(Graphics g, int x, int y, boolean closing) {
    Polygon p = new Polygon();
    if (!closing) {
      p.addPoint(x + 1, y + 2);
      p.addPoint(x + cw - 1, y + ch / 2);
      p.addPoint(x + 1, y + ch - 3);
    } else {
      p.addPoint(x, y + ch / 2);
      p.addPoint(x + cw - 1, y + 2);
      p.addPoint(x + cw - 1, y + ch - 3);
    }
    g.fillPolygon(p);
  }

  void fieldBorders(Graphics g, int l, int y) {
    int c = 0;
    while (c < cols) {
      if (!isField(l, c)) {
        c++;
        continue;
      }
      int s = c;
      while (c < cols && isField(l, c))
        c++;
      int x = MARGIN + s * cw, w = (c - s) * cw;
      // A field that runs over several lines gets one box per line. Dark top and left edges with
      // light bottom and right edges look sunken.
      g.setColor(SystemColor.controlShadow);
      g.drawLine(x, y, x + w - 1, y);
      g.drawLine(x, y, x, y + ch - 1);
      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(x, y + ch - 1, x + w - 1, y + ch - 1);
      g.drawLine(x + w - 1, y, x + w - 1, y + ch - 1);
    }
  }

  Color color(int a) {
    boolean r = (a & T27StringBuffer.REVERSE) != 0, b = (a & T27StringBuffer.BRIGHT) != 0,
        k = (a & T27StringBuffer.BLINK) != 0;
    // Tested from three bits down to one; the first match wins.
    if (r && b && k) return ws.getBlinkReverseBrightTextColor();
    if (b && k) return ws.getBlinkBrightTextColor();
    if (r && b) return ws.getReverseBrightTextColor();
    if (r && k) return ws.getReverseBlinkTextColor();
    if (r) return ws.getReverseTextColor();
    if (b) return ws.getBrightTextColor();
    if (k) return ws.getBlinkTextColor();
    // With reverse video and no attribute, plain text takes the background colour.
    return ws.isReverseVideo() ? ws.getBackgroundColor() : ws.getRegularTextColor();
  }

  Font font(int a) {
    int s = ws.getRegularTextStyle();
    if ((a & T27StringBuffer.BRIGHT) != 0) s |= ws.getBrightTextStyle();
    if ((a & T27StringBuffer.BLINK) != 0) s |= ws.getBlinkTextStyle();
    if ((a & T27StringBuffer.REVERSE) != 0) s |= ws.getReverseTextStyle();
    return ws.getMyFont((s & Font.BOLD) != 0, (s & Font.ITALIC) != 0);
  }

  void paintCursor(Graphics g) {
    if (!ws.isCursorVisible() || !cursorOn)
      return;
    int x = MARGIN + caretPos.width * cw, y = MARGIN + caretPos.height * ch;
    g.setColor(ws.getRegularTextColor());
    // XOR mode swaps text-coloured and background-coloured pixels, so the character under the
    // cursor stays readable.
    g.setXORMode(ws.getBackgroundColor());
    switch (ws.getCursorStyle()) {
      case 0: g.fillRect(x, y, cw, ch); break;
      // Style 1 is a 2-pixel bar; any style other than 0 or 1 is a 2-pixel underline.
      case 1: g.fillRect(x, y, 2, ch); break;
      default: g.fillRect(x, y + ch - 2, cw, 2); break;
    }
    g.setPaintMode();
  }

  // ---------------------------------------------------------------- printing

  /** The printable that print hands to the print system: the page on show in the given style. */
  Printable printable(final int style) {
    return new Printable() {
      public int print(Graphics g, PageFormat pf, int index) {
        // The screen always prints as a single sheet.
        if (index > 0)
          return NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pf.getImageableX(), pf.getImageableY());
        Dimension d = getPreferredSize();
        // Scaled down to the printable width, never up. For example, 650 pixels on a 468-point
        // width gives 0.72.
        double scale = Math.min(1.0, pf.getImageableWidth() / d.width);
        g2.scale(scale, scale);
        if (style == 3) {
          g2.setColor(ws.getBackgroundColor());
          g2.fill(new Rectangle(0, 0, d.width, d.height));
        }
        render(g2, style);
        return PAGE_EXISTS;
      }
    };
  }
}
