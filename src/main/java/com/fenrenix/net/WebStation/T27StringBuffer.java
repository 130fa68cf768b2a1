/*
 * Keeps a line of terminal text in one buffer and a parallel buffer of attribute bitmasks (the
 * constants below), one per character. The attribute buffer stays null until a non-NONE attribute
 * is first stored. It is then created at the text's current length so indexes line up, and attrsAt
 * reports 0 while it is null. Once it exists, setLength, setCharAt, append, insert and delete edit
 * both buffers. toStringSecure reads the attributes to mask secure text.
 */
package com.fenrenix.net.WebStation;

import java.io.Serializable;

public final class T27StringBuffer implements Serializable
{
  public static final int NONE      = 0;
  public static final int UNDERLINE = 1;
  public static final int OVERLINE  = 2;
  public static final int REVERSE   = 4;
  public static final int BRIGHT    = 8;
  public static final int BLINK     = 16;
  public static final int SECURE    = 32;

  private StringBuffer chars = null;
  private StringBuffer attrs = null;


  public T27StringBuffer()
  {
    chars = new StringBuffer(80);
  }

  public T27StringBuffer(
    int length)
  {
    chars = new StringBuffer(length);
  }


  public T27StringBuffer(
    String str)
  {
    chars = new StringBuffer(str);
  }


  public void setLength(
    int newLength)
   throws IndexOutOfBoundsException
  {
    chars.setLength(newLength);

    if (attrs != null)
      attrs.setLength(newLength);
  }

  public String toString()
  {
    return chars.toString();
  }


  public String toStringSecure()
  {

    // A character is masked when its SECURE bit is set, or when a 0x19 came earlier with no 0x17
    // or 0x1E after it. Masked characters above 0x1F become "*", and control characters pass
    // through. Example: 0x19,'a','b',0x1E,'c' gives 0x19,'*','*',0x1E,'c'.
    String rslt = "";
    char   c;
    boolean secure = false;
    boolean isSecure = false;
    boolean kSecure = false;  // **** security here ****
    for (int i = 0 ; i < chars.length(); i++)
    {
      c = chars.charAt(i);
      kSecure = ((attrsAt(i) & SECURE) == SECURE);
      // ---------------------
      switch(c)
      {
        case 0x19:
           secure = true;
           break;
        case 0x17:
        case 0x1e:
           secure = false;
           break;
      } // switch c
      isSecure = kSecure | secure;
      if (isSecure && c > 0x1f) rslt += "*";
      else rslt += c;
    } //for i
    return rslt;
  }


  public int length()
  {
    return chars.length();
  }


  public int attrsAt(
    int index)
    throws IndexOutOfBoundsException
  {
    if (attrs == null)
      return 0;
    // The attribute is stored as a char and returned as its int value.
    return attrs.charAt(index);
  }


  public char charAt(
    int index)
    throws IndexOutOfBoundsException
  {
    return chars.charAt(index);
  }

  //----------------------------------------------------------------------------------------


  public void setCharAt(
    int index,
    char ch)
   throws IndexOutOfBoundsException
  {
    chars.setCharAt(index, ch);
  }


  public void setCharAt(
    int index,
    char ch,
    int attr) // bitmask
   throws IndexOutOfBoundsException
  {
    chars.setCharAt(index, ch);

    if (attrs != null)
      attrs.setCharAt(index, (char) attr);
    else
    if (attr != NONE)
    {
      // setLength fills the new buffer with char 0, which is NONE, so every earlier character gets
      // no attribute and index stays aligned with chars.
      attrs = new StringBuffer();
      attrs.setLength(chars.length());
      attrs.setCharAt(index, (char) attr);
    }
  }


  public void append(
    char c,
    int attr)
  {
    if (attrs != null)
      attrs.append((char) attr);
    else
    if (attr != NONE)
    {
      attrs = new StringBuffer();
      // The attribute buffer is sized to the text before c is appended at the end of this method,
      // so the new attribute lands at the same index as c.
      attrs.setLength(chars.length());   // [There must be matching prior appends]...
      attrs.append((char) attr);
    }

    chars.append(c);
  }


  public void append(
    T27StringBuffer tsb)
  {
    int len = tsb.length();

    for (int i=0; i < len; i++)
      append(tsb.charAt(i), tsb.attrsAt(i));
  }


  public void insert(
    int offset,
    char c,
    int attr)
    throws IndexOutOfBoundsException
  {
    chars.insert(offset, c);

    if (attrs != null)
      attrs.insert(offset, (char) attr);
    else
    if (attr != NONE)
    {
      attrs = new StringBuffer();
      // chars already holds the inserted character here, so padding to its length makes offset a
      // valid index.
      attrs.setLength(chars.length());   // [There must be matching prior appends]...
      attrs.setCharAt(offset, (char) attr);
    }
  }


  public void delete(
    int start,     // inclusive
    int cnt)       // number of chars to delete
    throws StringIndexOutOfBoundsException
  {
    // Builds the kept prefix and the shifted suffix in one array and rebuilds the buffer from it.
    // The same array is then reused for attributes. Example: "abcde", start 1, cnt 2 gives "ade".
    // When start+cnt reaches the end, only the prefix is kept.
    char[] c = new char[chars.length()];
    chars.getChars(0, start, c, 0);

    if ((start + cnt) < chars.length())
      chars.getChars((start + cnt), chars.length(), c, start);

    String s = new String(c, 0, chars.length() - cnt);
    chars = new StringBuffer(s);

    if (attrs == null)
      return;

    attrs.getChars(0, start, c, 0);

    if ((start + cnt) < attrs.length())
      attrs.getChars((start + cnt), attrs.length(), c, start);

    s = new String(c, 0, attrs.length() - cnt);
    attrs = new StringBuffer(s);
  }


  public int find(
    char c)
  {
    int len = chars.length();

    for (int i=0; i < len; i++)
    {
      if (chars.charAt(i) == c)
        return i;
    }

    return -1;
  }

  public void startAttr(
    int offset,
    int attr)
  {
    if (attrs == null)
    {
      attrs = new StringBuffer();
      attrs.setLength(chars.length());   // [There must be matching prior appends]...
    }

    int len = attrs.length();

    // Each position from offset to the current end gets attr ORed in; text appended later takes
    // only the attribute passed to append.
    for (int i=offset; i < len; i++)
      attrs.setCharAt(i, (char) (attrs.charAt(i) | attr));
  }


  public void stopAttr(
    int offset,
    int attr)
  {
    if (attrs == null)
    {
      attrs = new StringBuffer();
      attrs.setLength(chars.length());   // [There must be matching prior appends]...
    }

    int len = attrs.length();

    for (int i=offset; i < len; i++)
    {
      // NONE clears every attribute from offset on. Otherwise the attr bits are flipped off, e.g.
      // REVERSE|BRIGHT (12) with BRIGHT (8) leaves 4.
      if (attr == NONE)
      {
        attrs.setCharAt(i, (char) 0);
      }
      else
      {
        int was = attrs.charAt(i);
        if ((was & attr) == attr)  // only clear when every bit of attr is set
        {
          was = was ^ attr;
          attrs.setCharAt(i, (char) was);
        }
      }
    }
  }

}
