/*
 * Holds a terminal session's programmable key table, in which each PC key and modifier combination
 * maps to a string. Ordinary characters in that string stand for themselves, and each work-session
 * function is one char at 0xE000 plus its code. F1 to F12 live in functionKeys and fourteen other
 * keys in otherKeys, four modifier slots per key; setKeyString, getKeyString and getKeyDefault
 * translate AWT key codes into those slots. getExtKeyText and getIntKeyText turn encoded strings
 * into readable <NAME> text and back, both through the keyNames table built from the resource
 * bundle. setKeysFromHost loads definitions from hex text sent by a host, getScratchPadKeys emits
 * part of the table as tagged entries, and toString lists every slot; only the two arrays are
 * serialized, and res and keyNames are rebuilt after reading.
 */
package com.fenrenix.net.WebStation;

import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

//  manage the programmable keys

	public class ProgKeys implements java.io.Serializable { 
		/**
		 * Transient, so after deserialization this field is null until readObject reloads it;
		 * makeStrings reads it for every row of keyNames.
		 */
		transient ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
//  Work Session function codes, range 0x80-0x106
		static final int KEYFUNCSTART	= 0x80;				// first function key code
		static final int CLEARHOME		= 0x80;				// clear/ home
		static final int CLEARHOME2		= 0x81;				// alt clear/ home key sequence
		static final int INSERTCHAR		= 0x82;				// insert character
		static final int INSERTLINE		= 0x83;				// insert line
		static final int DELETECHAR		= 0x84;				// delete character
		static final int DELETELINE		= 0x85;				// delete line
		static final int CLEAREOL		= 0x86;				// clear to end of line
		static final int CLEAREOP		= 0x87;				// clear to end of page
		static final int ROLLDOWN		= 0x88;				// roll down
		static final int ROLLUP			= 0x89;				// roll up
		static final int MOVEDOWN		= 0x8a;				// move down
		static final int MOVEUP			= 0x8b;				// move up
		static final int ECC			= 0x8c;				// edit change complete
		static final int R1				= 0x8d;				// reserved
		static final int R2				= 0x8e;				// reserved
		static final int R3				= 0x8f;				// reserved
		static final int R4				= 0x90;				// reserved
		static final int R5				= 0x91;				// reserved
		static final int R6				= 0x92;				// reserved
		static final int R7				= 0x93;				// reserved
		static final int R8				= 0x94;				// reserved
		static final int R9				= 0x95;				// reserved
		static final int H1				= 0x96;				// horizontal tab
		static final int H2				= 0x97;				// alt horizontal tab
		static final int H3				= 0x98;				// reserved
		static final int H4				= 0x99;				// reserved
		static final int H5				= 0x9a;				// horiz 1/32" move right
		static final int H6				= 0x9b;				// horiz 1/32" move left
		static final int PRINTUNPRO		= 0x9c;				// print unprotected message
		static final int PRINTALL		= 0x9d;				// print all message
		static final int ENABLEFORMS	= 0x9e;				// enable forms mode
		static final int DISABLEFORMS	= 0x9f;				// disable forms mode
		static final int ALIGN			= 0xa0;				// align form
		static final int ALIGN2			= 0xa1;				// align form alt key sequence
		static final int EOT			= 0xa2;				// EOT, end transmission
		static final int EOT2			= 0xa3;				// EOT, end transmission alt seq
		static final int CONTROL		= 0xa4;				// Control key
		static final int CONTROLLOCK	= 0xa5;				// control key lock
		static final int SPECIFY		= 0xa6;				// Specify key
		static final int SPECIFY2		= 0xa7;				// Specify key alt sequence
		static final int LOCAL			= 0xa8;				// Local key
		static final int LOCAL2			= 0xa9;				// Local key alt sequence
		static final int RECEIVE		= 0xaa;				// Receive key
		static final int RECEIVE2		= 0xab;				// Recevie key alt seqence
		static final int TRANSMIT		= 0xac;				// Transmit key	
		static final int TRANSMIT2		= 0xad;				// Transmit key alt sequence
		static final int HOME			= 0xae;				// Home key
		static final int HOME2			= 0xaf;				// Home key alt sequence
		static final int R10			= 0xb0;				// reserved
		static final int R11			= 0xb1;				// reserved
		static final int SKIP			= 0xb2;				// Skip key
		static final int SKIP2			= 0xb3;				// Skip key alt sequence
		static final int ESCAPE			= 0xb4;				// Escape key
		static final int ESCAPE2		= 0xb5;				// Escape key alt sequence
		static final int R12			= 0xb6;				// reserved
		static final int R13			= 0xb7;				// reserved
		static final int R14			= 0xb8;				// reserved
		static final int R15			= 0xb9;				// reserved
		static final int R16			= 0xba;				// reserved
		static final int R17			= 0xbb;				// reserved
		static final int R18			= 0xbc;				// reserved
		static final int R19			= 0xbd;				// reserved
		static final int R20			= 0xbe;				// reserved
		static final int R21			= 0xbf;				// reserved
		static final int R22			= 0xc0;				// reserved
		static final int R23			= 0xc1;				// reserved
		static final int R24			= 0xc2;				// reserved
		static final int R25			= 0xc3;				// reserved
		static final int REVERSETAB3	= 0xc4;				// reserved
		static final int REVERSETAB4	= 0xc5;				// reserved
		static final int TAB			= 0xc6;				// Tab Key
		static final int TAB2			= 0xc7;				// Tab Key alt sequence
		static final int R28			= 0xc8;				// reserved
		static final int R29			= 0xc9;				// reserved
		static final int R30			= 0xca;				// reserved
		static final int R31			= 0xcb;				// reserved
		static final int R32			= 0xcc;				// reserved
		static final int R33			= 0xcd;				// reserved
		static final int CLEAREOL2		= 0xce;				// clear to eol, alt key sequence
		static final int CLEAREOL3		= 0xcf;				// clear to eol, alt key sequence
		static final int HOME3			= 0xd0;				// Home key alt sequence
		static final int HOME4			= 0xd1;				// Home key alt sequence
		static final int CAPLOCKON		= 0xd2;				// Caps lock on
		static final int CAPLOCKOFF		= 0xd3;				// Caps lock off
		static final int STORE			= 0xd4;				// reserved for ATMs
		static final int RECALL			= 0xd5;				// reserved for ATMs
		static final int RETURN			= 0xd6;				// Return Key
		static final int RETURNCTRL		= 0xd7;				// Return Key with control
		static final int MARK			= 0xd8;				// reserved
		static final int BOUND			= 0xd9;				// reserved
		static final int SKIP3			= 0xda;				// Skip Key alt sequence
		static final int SKIP4			= 0xdb;				// Skip Key alt sequence
		static final int R34			= 0xdc;				// reserved
		static final int R35			= 0xdd;				// reserved
		static final int REVERSETAB		= 0xde;				// reserved
		static final int REVERSETAB2	= 0xdf;				// reserved
		static final int TABSET			= 0xe0;				// reserved
		static final int TABCLEAR		= 0xe1;				// reserved
		static final int WINDOW1		= 0xe2;				// reserved
		static final int WINDOW2		= 0xe3;				// reserved
		static final int WINDOW3		= 0xe4;				// reserved
		static final int FULL			= 0xe5;				// reserved
		static final int SPLIT			= 0xe6;				// reserved
		static final int CONFIG			= 0xe7;				// reserved
		static final int SCROLLLEFT		= 0xe8;				// scroll page left
		static final int SCROLLRIGHT	= 0xe9;				// scroll page right
		static final int DOUBLE0		= 0xea;				// double 0
		static final int DOUBLE02		= 0xeb;				// double 0
		static final int TRIPLE0		= 0xec;				// triple 0
		static final int TRIPLE02		= 0xed;				// triple 0
		static final int R36			= 0xee;				// reserved
		static final int R37			= 0xef;				// reserved
		static final int TAB3			= 0xf0;				// right tab key
		static final int TAB4			= 0xf1;				// right tab key
		static final int R38			= 0xf2;				// reserved
		static final int R39			= 0xf3;				// reserved
		static final int R40			= 0xf4;				// right tab (no spaces) key
		static final int R41			= 0xf5;				// right tab (no spaces) key
		static final int CURSORUP		= 0xf6;				// Move block cursor Up
		static final int CURSORDOWN		= 0xf7;				// Move block cursor Down
		static final int CURSORRIGHT	= 0xf8;				// Move block cursor Right
		static final int CURSORLEFT		= 0xf9;				// Move block cursor Left
		static final int SCROLLDOWN		= 0xfa;				// Scroll page down
		static final int SCROLLUP		= 0xfb;				// Scroll page up
		static final int PREVPAGE		= 0xfc;				// move to previous page
		static final int PREVPAGE2		= 0xfd;				// move to previous page, alt
		static final int NEXTPAGE		= 0xfe;				// move to next page
		static final int NEXTPAGE2		= 0xff;				// move to next page, alt
		static final int LINEXMIT		= 0x100;			// line xmit
		static final int ENDOFLINE		= 0x101;			// goto end of line
		static final int ETX			= 0x102;			// ETX end of text
		static final int GS				= 0x103;			// Group separator
		static final int CUT			= 0x104;			// Cut
		static final int COPY			= 0x105;			// Copy
		static final int PASTE			= 0x106;			// Paste
		/**
		 * Upper bound used by getExtKeyText: only chars from 0xE080 through 0xE106 are shown as
		 * <NAME>; any char above that is copied as plain text.
		 */
		static final int KEYFUNCEND		= PASTE;			// last function key code
		
//	offsets of the key groups in otherKeys (plain, shift, ctrl, shift-ctrl)
		static final int ENTER			= 0x00 + 0;
		static final int DIVIDE			= 0x00 + 1*4;
		static final int MULTIPLY		= 0x00 + 2*4;
		static final int SUBTRACT		= 0x00 + 3*4;
		static final int ADD			= 0x00 + 4*4;
		static final int SCROLL_LOCK	= 0x00 + 5*4;
		static final int INSERT			= 0x00 + 6*4;
		static final int DELETE			= 0x00 + 7*4;
		static final int HOMEKEY		= 0x00 + 8*4;
		static final int ENDKEY			= 0x00 + 9*4;
		static final int PAGEUP			= 0x00 + 10*4;
		static final int PAGEDOWN		= 0x00 + 11*4;
		static final int ESC			= 0x00 + 12*4;
		static final int DECIMAL		= 0x00 + 13*4;
		
		
//	Default program keys
		static final String def_F2 = "\uE082";				// F2 MARK mapped to INSERTCHAR src=&xe082
		static final String def_F8 = "\uE086";				// F8 VFY_FWD mapped to CLEAREOL src=&xe086
		static final String def_F9 = "\uE083";				// F9 VFY_BKWD mapped to INSERTLINE src=&xe083
		
		static final String def_S_F8 = "\uE087";			// Shift-F8 ALT mapped to CLEAREOP src=&xe087
		static final String def_S_F9 = "\uE085";			// Shift-F9 1END mapped to DELETELINE src=&xe085
		
		static final String def_ENTER		= "\uE0AC";		// Enter:	TRANSMIT
		static final String def_S_ENTER		= "\uE0D6";		// Shift-Enter:	RETURN
		static final String def_C_ENTER		= "\uE100";		// Ctrl-Enter:	LINEXMIT
		static final String def_SCROLL_LOCK	= "\uE0A8";		// Scroll Lock:	LOCAL
		static final String def_MULTIPLY	= "\uE0A6";		// *: SPECIFY
		static final String def_S_MULTIPLY	= "*";			// Shift-*:	*
		static final String def_SUBTRACT	= "\uE0AA";		// -: RECEIVE
		static final String def_S_SUBTRACT	= "-";			// Shift --: -
		static final String def_DIVIDE		= "/";			// /: /
		static final String def_S_DIVIDE	= "/";			// //: /		
		static final String def_ADD			= "\uE0AC";		// +: TRANSMIT
		static final String def_S_ADD		= "\uE0AD";		// Shift-:	TRANSMIT2
		static final String def_C_ADD		= "\uE100";		// Ctrl-:	LINEXMIT
		static final String def_INSERT		= "\uE082";		// Ins:	INSERTCHAR
		static final String def_S_INSERT	= "\uE083";		// Shift-Ins:	INSERTLINE
		/**
		 * Two function chars in a row, CONTROL (0xA4) placed before INSERTCHAR (0x82);
		 * getExtKeyText shows this as <CONTROL><INSERTCHAR>, and the order of the two chars is
		 * kept.
		 */
		static final String def_C_INSERT	= "\uE0A4\uE082";	// Ctrl-Ins:	<CONTROL>INSERTCHAR
		static final String def_DELETE		= "\uE084";		// Del:	DELETECHAR
		static final String def_S_DELETE	= "\uE085";		// Shift-Del:	DELETELINE
		static final String def_C_DELETE	= "\uE0A4\uE084";	// Ctrl-Del:	<CONTROL>DELETECHAR
		static final String def_HOMEKEY		= "\uE0AE";		// Home:	HOME
		static final String def_S_HOMEKEY	= "\uE080";		// Shift-Home: CLEARHOME
		static final String def_ENDKEY		= "\uE101";		// End:	ENDOFLINE
		static final String def_S_ENDKEY	= "\uE086";		// Shift-End:	CLEAREOL		
		static final String def_C_ENDKEY	= "\uE087";		// Ctrl-End:	CLEAREOP
		static final String def_PAGEUP		= "\uE0FE";		// PgUp:	NEXTPAGE
		static final String def_PAGEDOWN	= "\uE0FC";		// PgDn:	PREVPAGE
		/**
		 * Escape alone yields the same CONTROL char that prefixes the Ctrl-Ins and Ctrl-Del
		 * defaults.
		 */
		static final String def_ESCAPE		= "\uE0A4";		// Esc:	CONTROL
		static final String def_DECIMAL		= ".";			// .:	.
		
		/**
		 * Row i describes function code KEYFUNCSTART + i: column 0 is the name used between < and
		 * >, column 1 the localized description. The rows must stay in the same order as the
		 * constants above, or codes and names no longer match. Transient; makeStrings rebuilds it.
		 */
		public transient String [][] keyNames;
	  
		/**
		 * 48 slots, twelve per modifier state: 0-11 plain F1-F12, 12-23 Shift, 24-35 Ctrl, 36-47
		 * Shift-Ctrl, so Shift-F8 is 12 + 7 = 19. An empty string means the key has no program,
		 * and getScratchPadKeys skips such slots.
		 */
		String []functionKeys;
		/**
		 * 56 slots, four per key at the offsets ENTER to DECIMAL, in the order plain, Shift, Ctrl,
		 * Shift-Ctrl; Ctrl-Shift-Delete, for instance, is 28 + 3 = 31.
		 */
		String []otherKeys;
		
	    /**
	     * Custom deserialization: the arrays come back from the stream, but the transient res and
	     * keyNames do not, and field initializers are not run when an object is read back.
	     */
	    private void readObject(java.io.ObjectInputStream in)
	         throws java.io.IOException, ClassNotFoundException
	    {
	        // Must come first so functionKeys and otherKeys hold the saved values before anything
	        // else touches the object.
	        in.defaultReadObject();
			res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
			// Without this, keyNames stays null: getFunctionCode would throw NullPointerException,
			// and getFunctionName and getFunctionDescr would fall into their catch and return
			// empty strings.
			makeStrings();
	    }
	
		/**
		 * res is set by its field initializer before this body runs, so makeStrings can read it;
		 * setDefaults creates fresh arrays, so each new object starts from the built-in layout.
		 */
		public ProgKeys() {
			setDefaults();
			makeStrings();
		}
	
		/**
		 * Builds the name table from the bundle. Names starting with * are reserved or alternate
		 * codes, and the star is part of the name: getExtKeyText prints <*R1>, and getIntKeyText
		 * only resolves the name with the star included. ResourceBundle.getString throws
		 * MissingResourceException for a key the bundle lacks.
		 */
		private void makeStrings() {
			String [][]names = {
				{"CLEARHOME", res.getString("CLEARHOME")},
				{"*CLEARHOME2", res.getString("CLEARHOME")},
				{"INSERTCHAR", res.getString("INSERTCHAR")},
				{"INSERTLINE", res.getString("INSERTLINE")},
				{"DELETECHAR", res.getString("DELETECHAR")},
				{"DELETELINE", res.getString("DELETELINE")},
				{"CLEAREOL", res.getString("CLEAREOL")},
				{"CLEAREOP", res.getString("CLEAREOP")},
				{"ROLLDOWN", res.getString("ROLLDOWN")},
				{"ROLLUP", res.getString("ROLLUP")},
				{"MOVEDOWN", res.getString("MOVEDOWN")},
				{"MOVEUP", res.getString("MOVEUP")},
				{"*ECC", res.getString("ECC")},
				{"*R1", res.getString("NOTUSED")},
				{"*R2", res.getString("NOTUSED")},
				{"*R3", res.getString("NOTUSED")},
				{"*R4", res.getString("NOTUSED")},
				{"*R5", res.getString("NOTUSED")},
				{"*R6", res.getString("NOTUSED")},
				{"*R7", res.getString("NOTUSED")},
				{"*R8", res.getString("NOTUSED")},
				{"*R9", res.getString("NOTUSED")},
				{"*H1", res.getString("NOTUSED")},
				{"*H2", res.getString("NOTUSED")},
				{"*H3", res.getString("NOTUSED")},
				{"*H4", res.getString("NOTUSED")},
				{"*H5", res.getString("NOTUSED")},
				{"*H6", res.getString("NOTUSED")},
				{"*PRINTUNPRO", res.getString("NOTUSED")},
				{"*PRINTALL", res.getString("NOTUSED")},
				{"ENABLEFORMS", res.getString("ENABLEFORMS")},
				{"DISABLEFORMS", res.getString("DISABLEFORMS")},
				{"ALIGN", res.getString("ALIGN")},
				{"*ALIGN2", res.getString("ALIGN")},
				{"*EOT", res.getString("NOTUSED")},
				{"*EOT2", res.getString("NOTUSED")},
				{"CONTROL", res.getString("CONTROL")},
				{"*CONTROLLOCK", res.getString("NOTUSED")},
				{"SPECIFY", res.getString("SPECIFY")},
				{"*SPECIFY2", res.getString("SPECIFY")},
				{"LOCAL", res.getString("LOCAL")},
				{"*LOCAL2", res.getString("LOCAL")},
				{"RECEIVE", res.getString("RECEIVE")},
				{"*RECEIVE2", res.getString("RECEIVE")},
				{"TRANSMIT", res.getString("TRANSMIT")},
				{"TRANSMIT2", res.getString("TRANSMIT2")},
				{"HOME", res.getString("HOME")},
				{"*HOME2", res.getString("HOME")},
				{"*R10", res.getString("NOTUSED")},
				{"*R11", res.getString("NOTUSED")},
				{"*SKIP", res.getString("NOTUSED")},
				{"*SKIP2", res.getString("NOTUSED")},
				{"*ESCAPE", res.getString("NOTUSED")},
				{"*ESCAPE2", res.getString("NOTUSED")},
				{"*R12", res.getString("NOTUSED")},
				{"*R13", res.getString("NOTUSED")},
				{"*R14", res.getString("NOTUSED")},
				{"*R15", res.getString("NOTUSED")},
				{"*R16", res.getString("NOTUSED")},
				{"*R17", res.getString("NOTUSED")},
				{"*R18", res.getString("NOTUSED")},
				{"*R19", res.getString("NOTUSED")},
				{"*R20", res.getString("NOTUSED")},
				{"*R21", res.getString("NOTUSED")},
				{"*R22", res.getString("NOTUSED")},
				{"*R23", res.getString("NOTUSED")},
				{"*R24", res.getString("NOTUSED")},
				{"*R25", res.getString("NOTUSED")},
				{"*REVERSETAB3", res.getString("REVERSETAB")},
				{"*REVERSETAB4", res.getString("REVERSETAB")},
				{"TAB", res.getString("TAB")},
				{"*TAB2", res.getString("TAB")},
				{"*R28", res.getString("NOTUSED")},
				{"*R29", res.getString("NOTUSED")},
				{"*R30", res.getString("NOTUSED")},
				{"*R31", res.getString("NOTUSED")},
				{"*R32", res.getString("NOTUSED")},
				{"*R33", res.getString("NOTUSED")},
				{"*CLEAREOL2", res.getString("CLEAREOL")},
				{"*CLEAREOL3", res.getString("CLEAREOL")},
				{"*HOME3", res.getString("HOME")},
				{"*HOME4", res.getString("HOME")},
				{"CAPLOCKON", res.getString("CAPLOCKON")},
				{"CAPLOCKOFF", res.getString("CAPLOCKOFF")},
				{"*STORE", res.getString("NOTUSED")},
				{"*RECALL", res.getString("NOTUSED")},
				{"RETURN", res.getString("RETURN")},
				{"RETURNCTRL", res.getString("RETURNCTRL")},
				{"*MARK", res.getString("NOTUSED")},
				{"*BOUND", res.getString("NOTUSED")},
				{"*SKIP3", res.getString("NOTUSED")},
				{"*SKIP4", res.getString("NOTUSED")},
				{"*R34", res.getString("NOTUSED")},
				{"*R35", res.getString("NOTUSED")},
				{"REVERSETAB", res.getString("REVERSETAB")},
				{"*REVERSETAB2", res.getString("REVERSETAB")},
				{"*TABSET", res.getString("NOTUSED")},
				{"*TABCLEAR", res.getString("NOTUSED")},
				{"*WINDOW1", res.getString("NOTUSED")},
				{"*WINDOW2", res.getString("NOTUSED")},
				{"*WINDOW3", res.getString("NOTUSED")},
				{"*FULL", res.getString("NOTUSED")},
				{"*SPLIT", res.getString("NOTUSED")},
				{"*CONFIG", res.getString("NOTUSED")},
				{"*SCROLLLEFT", res.getString("NOTUSED")},
				{"*SCROLLRIGHT", res.getString("NOTUSED")},
				{"DOUBLE0", res.getString("DOUBLE0")},
				{"*DOUBLE02", res.getString("DOUBLE0")},
				{"TRIPLE0", res.getString("TRIPLE0")},
				{"*TRIPLE02", res.getString("TRIPLE0")},
				{"*R36", res.getString("NOTUSED")},
				{"*R37", res.getString("NOTUSED")},
				{"*TAB3", res.getString("NOTUSED")},
				{"*TAB4", res.getString("NOTUSED")},
				{"*R38", res.getString("NOTUSED")},
				{"*R39", res.getString("NOTUSED")},
				{"*R40", res.getString("NOTUSED")},
				{"*R41", res.getString("NOTUSED")},
				{"CURSORUP", res.getString("CURSORUP")},
				{"CURSORDOWN", res.getString("CURSORDOWN")},
				{"CURSORRIGHT", res.getString("CURSORRIGHT")},
				{"CURSORLEFT", res.getString("CURSORLEFT")},
				{"SCROLLDOWN", res.getString("SCROLLDOWN")},
				{"SCROLLUP", res.getString("SCROLLUP")},
				{"PREVPAGE", res.getString("PREVPAGE")},
				{"*PREVPAGE2", res.getString("PREVPAGE")},
				{"NEXTPAGE", res.getString("NEXTPAGE")},
				{"*NEXTPAGE2", res.getString("NEXTPAGE")},
				{"LINEXMIT", res.getString("LINEXMIT")},
				{"ENDOFLINE", res.getString("ENDOFLINE")},
				{"ETX", res.getString("ETX") },
				{"GS", res.getString("GS") },
				{ "CUT", res.getString("CUT") },
				{ "COPY", res.getString("COPY") },
				{ "PASTE", res.getString("PASTE") }
			};
			// Assigned only after the whole table is built, so if a bundle lookup throws, the
			// previous table stays in place.
			keyNames = names;
		}
	
		/**
		 * Copy constructor: it starts from the this() defaults and then copies slot by slot into
		 * the new object's own arrays, so the two objects never share an array. The String values
		 * themselves are shared, and Strings cannot change.
		 */
		public ProgKeys(ProgKeys progKeys) {
			this();
			// progKeys may have at most 48 function slots; a longer array throws
			// ArrayIndexOutOfBoundsException out of the constructor.
			for (int i=0; i<progKeys.functionKeys.length; i++)
				functionKeys[i] = progKeys.functionKeys[i];
			
			// Any exception here, such as a source longer than 56 slots or a null otherKeys, is
			// swallowed: slots copied before it keep the source values, and the rest keep their
			// defaults.
			try {
				for (int i=0; i<progKeys.otherKeys.length; i++)
					otherKeys[i] = progKeys.otherKeys[i];
			}
			catch (Exception ex) {
			}
		}
		
		/**
		 * Replaces both arrays rather than clearing them, so arrays handed out earlier by
		 * getFunctionKeys or getOtherKeys no longer reflect this object. Every slot is first set
		 * to an empty string so lookups never meet null; then only the slots with a built-in
		 * program are filled.
		 */
		public void setDefaults() {
			functionKeys = new String[48];
			for (int i=0; i<functionKeys.length; i++)
				functionKeys[i] = new String();
			
			// Index is the F-number minus 1 (F2 is 1, F8 is 7, F9 is 8), and Shift adds 12, so
			// Shift-F8 is 19 and Shift-F9 is 20.
			functionKeys[1] = def_F2;
			functionKeys[7] = def_F8;
			functionKeys[8] = def_F9;
			functionKeys[19] = def_S_F8;
			functionKeys[20] = def_S_F9;
		
			// Fourteen keys times four modifier slots.
			otherKeys = new String[56];
			for (int i=0; i<otherKeys.length; i++)
				otherKeys[i] = new String();
			
			// Each key's base offset, then +1 Shift, +2 Ctrl.
			otherKeys[ENTER] = def_ENTER;
			otherKeys[ENTER + 1] = def_S_ENTER;
			otherKeys[ENTER + 2] = def_C_ENTER;
			otherKeys[SCROLL_LOCK] = def_SCROLL_LOCK;
			otherKeys[MULTIPLY] = def_MULTIPLY;
			otherKeys[MULTIPLY + 1] = def_S_MULTIPLY;
			otherKeys[SUBTRACT] = def_SUBTRACT;
			otherKeys[SUBTRACT + 1] = def_S_SUBTRACT;
			otherKeys[DIVIDE] = def_DIVIDE;
			otherKeys[DIVIDE + 1] = def_S_DIVIDE;
			otherKeys[ADD] = def_ADD;
			otherKeys[ADD + 1] = def_S_ADD;
			otherKeys[ADD + 2] = def_C_ADD;
			otherKeys[INSERT] = def_INSERT;
			otherKeys[INSERT + 1] = def_S_INSERT;
			otherKeys[INSERT + 2] = def_C_INSERT;
			otherKeys[DELETE] = def_DELETE;
			otherKeys[DELETE + 1] = def_S_DELETE;
			otherKeys[DELETE + 2] = def_C_DELETE;
			otherKeys[HOMEKEY] = def_HOMEKEY;
			otherKeys[HOMEKEY + 1] = def_S_HOMEKEY;
			otherKeys[ENDKEY] = def_ENDKEY;
			otherKeys[ENDKEY + 1] = def_S_ENDKEY;
			otherKeys[ENDKEY + 2] = def_C_ENDKEY;
			otherKeys[PAGEUP] = def_PAGEUP;
			otherKeys[PAGEDOWN] = def_PAGEDOWN;
			otherKeys[ESC] = def_ESCAPE;
			otherKeys[DECIMAL] = def_DECIMAL;
		}
		
		/**
		 * Returns the live array, not a copy, so writes through it change this object.
		 */
		public String[] getFunctionKeys() {
			return functionKeys;
		}
	
		/**
		 * Keeps the caller's array itself, so later changes to that array show here. setKeyString
		 * and getKeyString index up to 47 and getScratchPadKeys up to 21, so a shorter array makes
		 * them throw.
		 */
		public void setFunctionKeys(String[] fKeys) {
			functionKeys = fKeys;
		}
	
		/**
		 * Returns the live array, not a copy.
		 */
		public String[] getOtherKeys() {
			return otherKeys;
		}
		
		/**
		 * Unlike setFunctionKeys, this copies into the existing array one element at a time. A
		 * longer oKeys stops at slot 56 with the exception swallowed, a shorter one leaves the
		 * remaining slots as they were, and a null oKeys changes nothing.
		 */
		public void setOtherKeys(String[] oKeys) {
			try { 
				for (int i=0; i<oKeys.length; i++)
					otherKeys[i] = oKeys[i];
			}
			catch (Exception ex) {
			}
		}
	
		/**
		 * Case-insensitive linear search of column 0, where the row index gives the code:
		 * "insertchar" matches row 2 and returns 0xE000 + 0x80 + 2 = 0xE082, the char form stored
		 * in key strings. An unknown or null name returns -1.
		 */
		public int getFunctionCode(String name) {
			for (int i=0; i<keyNames.length; i++) {
				if (keyNames[i][0].equalsIgnoreCase(name))
					return 0xe000 + KEYFUNCSTART + i;
			}
			return -1;
		}
	
		/**
		 * Accepts either the bare code or its char form: 0x82 gives index 2, while 0xE082 gives
		 * 0xE002, which the next test reduces to 2, and both return "INSERTCHAR". Any index
		 * outside the table, such as key 0x41 giving -63, is caught and yields an empty string.
		 */
		public String getFunctionName(int key) {
			int index = key;
			index -= KEYFUNCSTART;
			if (index >= 0xe000)
				index -= 0xe000;
			// Range checking is left to the array access: an index out of bounds (or a null table)
			// lands in the catch.
			try {
				return keyNames[index][0];
			}
			catch (Exception ex) {
				return new String();
			}
		}
	
		/**
		 * Same index arithmetic as getFunctionName, but returns the localized description from
		 * column 1, or an empty string for codes outside the table.
		 */
		public String getFunctionDescr(int key) {
			int index = key;
			index -= KEYFUNCSTART;
			if (index >= 0xe000)
				index -= 0xe000;
			try {
				return keyNames[index][1];
			}
			catch (Exception ex) {
				return new String();
			}
		}
		
		public String getScratchPadKeys() {
			String data = new String();
			// Tags 0x95 to 0x9E belong to indices 0-9; code advances even for empty slots, so each
			// tag stays tied to its key.
			int code = 0x95;
			for (int i=0; i<10; i++) {
				if (functionKeys[i].length() > 0) {
					data += (char)code;
					data += functionKeys[i];
			        data += (char)0;
				}
				code++;
			}
			// Shift tags run 0xA5 to 0xAE for indices 12-21, so Shift-F8 at index 19 gets 0xA5 + 7
			// = 0xAC; setKeysFromHost maps these same tags back to these slots.
			code = 0xa5;
			for (int i=12; i<22; i++) {
				if (functionKeys[i].length() > 0) {
					data += (char)code;
					data += functionKeys[i];
			        data += (char)0;
				}
				code++;
			}
	        
			// Enter is tagged '=' and Shift-Enter 'M', tags that setKeysFromHost also accepts for
			// these two slots.
			if (otherKeys[0].length() > 0) {
				data += '=';
				data += otherKeys[0];
		        data += (char)0;
			}
	        
			if (otherKeys[1].length() > 0) {
				data += 'M';
				data += otherKeys[1];
		        data += (char)0;
			}
	
		    // Extra NUL after the last entry's own NUL, so the list ends with two NULs in a row,
		    // or with a single NUL when no key is defined.
		    data += (char)0;
			return data;
		}
		
		/**
		 * Stores data in the slot chosen by key and modifiers. For functionKeys the index is the
		 * F-number minus 1, plus 12 for Shift, 24 for Ctrl or 36 for both; for otherKeys it is the
		 * key's group offset plus 1, 2 or 3. Ctrl-Shift-F3, for instance, goes to 36 + 2 = 38. Key
		 * codes without a case are ignored, and data is stored as given.
		 */
		public void setKeyString(int key, boolean shift, boolean ctrl, String data) {
			switch (key) {
			case KeyEvent.VK_F1:
				// The both-modifiers test must come first, since the ctrl branch alone would also
				// catch Ctrl-Shift; every case below keeps this order.
				if (ctrl && shift) functionKeys[36] = data;
				else if (ctrl) functionKeys[24] = data;
				else if (shift) functionKeys[12] = data;
				else functionKeys[0] = data;
				break;
			case KeyEvent.VK_F2:
				if (ctrl && shift) functionKeys[37] = data;
				else if (ctrl) functionKeys[25] = data;
				else if (shift) functionKeys[13] = data;
				else functionKeys[1] = data;
				break;
			case KeyEvent.VK_F3:
				if (ctrl && shift) functionKeys[38] = data;
				else if (ctrl) functionKeys[26] = data;
				else if (shift) functionKeys[14] = data;
				else functionKeys[2] = data;
				break;
			case KeyEvent.VK_F4:
				if (ctrl && shift) functionKeys[39] = data;
				else if (ctrl) functionKeys[27] = data;
				else if (shift) functionKeys[15] = data;
				else functionKeys[3] = data;
				break;
			case KeyEvent.VK_F5:
				if (ctrl && shift) functionKeys[40] = data;
				else if (ctrl) functionKeys[28] = data;
				else if (shift) functionKeys[16] = data;
				else functionKeys[4] = data;
				break;
			case KeyEvent.VK_F6:
				if (ctrl && shift) functionKeys[41] = data;
				else if (ctrl) functionKeys[29] = data;
				else if (shift) functionKeys[17] = data;
				else functionKeys[5] = data;
				break;
			case KeyEvent.VK_F7:
				if (ctrl && shift) functionKeys[42] = data;
				else if (ctrl) functionKeys[30] = data;
				else if (shift) functionKeys[18] = data;
				else functionKeys[6] = data;
				break;
			case KeyEvent.VK_F8:
				if (ctrl && shift) functionKeys[43] = data;
				else if (ctrl) functionKeys[31] = data;
				else if (shift) functionKeys[19] = data;
				else functionKeys[7] = data;
				break;
			case KeyEvent.VK_F9:
				if (ctrl && shift) functionKeys[44] = data;
				else if (ctrl) functionKeys[32] = data;
				else if (shift) functionKeys[20] = data;
				else functionKeys[8] = data;
				break;
			case KeyEvent.VK_F10:
				if (ctrl && shift) functionKeys[45] = data;
				else if (ctrl) functionKeys[33] = data;
				else if (shift) functionKeys[21] = data;
				else functionKeys[9] = data;
				break;
			case KeyEvent.VK_F11:
				if (ctrl && shift) functionKeys[46] = data;
				else if (ctrl) functionKeys[34] = data;
				else if (shift) functionKeys[22] = data;
				else functionKeys[10] = data;
				break;
			case KeyEvent.VK_F12:
				if (ctrl && shift) functionKeys[47] = data;
				else if (ctrl) functionKeys[35] = data;
				else if (shift) functionKeys[23] = data;
				else functionKeys[11] = data;
				break;
			// From here the slots are ENTER + 0..3, DIVIDE + 0..3 and so on, matching the offset
			// constants.
			case KeyEvent.VK_ENTER:
				if (ctrl && shift) otherKeys[3] = data;
				else if (ctrl) otherKeys[2] = data;
				else if (shift) otherKeys[1] = data;
				else otherKeys[0] = data;
				break;
			case KeyEvent.VK_DIVIDE:
				if (ctrl && shift) otherKeys[7] = data;
				else if (ctrl) otherKeys[6] = data;
				else if (shift) otherKeys[5] = data;
				else otherKeys[4] = data;
				break;
			case KeyEvent.VK_MULTIPLY:
				if (ctrl && shift) otherKeys[11] = data;
				else if (ctrl) otherKeys[10] = data;
				else if (shift) otherKeys[9] = data;
				else otherKeys[8] = data;
				break;
			case KeyEvent.VK_SUBTRACT:
				if (ctrl && shift) otherKeys[15] = data;
				else if (ctrl) otherKeys[14] = data;
				else if (shift) otherKeys[13] = data;
				else otherKeys[12] = data;
				break;
			case KeyEvent.VK_ADD:
				if (ctrl && shift) otherKeys[19] = data;
				else if (ctrl) otherKeys[18] = data;
				else if (shift) otherKeys[17] = data;
				else otherKeys[16] = data;
				break;
			case KeyEvent.VK_SCROLL_LOCK:
				if (ctrl && shift) otherKeys[23] = data;
				else if (ctrl) otherKeys[22] = data;
				else if (shift) otherKeys[21] = data;
				else otherKeys[20] = data;
				break;
			case KeyEvent.VK_INSERT:
				if (ctrl && shift) otherKeys[27] = data;
				else if (ctrl) otherKeys[26] = data;
				else if (shift) otherKeys[25] = data;
				else otherKeys[24] = data;
				break;
			case KeyEvent.VK_DELETE:
				if (ctrl && shift) otherKeys[31] = data;
				else if (ctrl) otherKeys[30] = data;
				else if (shift) otherKeys[29] = data;
				else otherKeys[28] = data;
				break;
			case KeyEvent.VK_HOME:
				if (ctrl && shift) otherKeys[35] = data;
				else if (ctrl) otherKeys[34] = data;
				else if (shift) otherKeys[33] = data;
				else otherKeys[32] = data;
				break;
			case KeyEvent.VK_END:
				if (ctrl && shift) otherKeys[39] = data;
				else if (ctrl) otherKeys[38] = data;
				else if (shift) otherKeys[37] = data;
				else otherKeys[36] = data;
				break;
			case KeyEvent.VK_PAGE_UP:
				if (ctrl && shift) otherKeys[43] = data;
				else if (ctrl) otherKeys[42] = data;
				else if (shift) otherKeys[41] = data;
				else otherKeys[40] = data;
				break;
			case KeyEvent.VK_PAGE_DOWN:
				if (ctrl && shift) otherKeys[47] = data;
				else if (ctrl) otherKeys[46] = data;
				else if (shift) otherKeys[45] = data;
				else otherKeys[44] = data;
				break;
			case KeyEvent.VK_ESCAPE:
				if (ctrl && shift) otherKeys[51] = data;
				else if (ctrl) otherKeys[50] = data;
				else if (shift) otherKeys[49] = data;
				else otherKeys[48] = data;
				break;
			case KeyEvent.VK_DECIMAL:
				if (ctrl && shift) otherKeys[55] = data;
				else if (ctrl) otherKeys[54] = data;
				else if (shift) otherKeys[53] = data;
				else otherKeys[52] = data;
				break;
			}
		}
	
		/**
		 * Reads the slot that setKeyString writes for the same key and modifiers. Key codes
		 * without a case return an empty string, and unset slots return what setDefaults put
		 * there, an empty string.
		 */
		public String getKeyString(int key, boolean shift, boolean ctrl) { 
			// Result for key codes outside the switch.
			String val = new String();
			
			switch (key) {
			case KeyEvent.VK_F1:
				if (ctrl && shift) val = functionKeys[36];
				else if (ctrl) val = functionKeys[24];
				else if (shift) val = functionKeys[12];
				else val = functionKeys[0];
				break;
			case KeyEvent.VK_F2:
				if (ctrl && shift) val = functionKeys[37];
				else if (ctrl) val = functionKeys[25];
				else if (shift) val = functionKeys[13];
				else val = functionKeys[1];
				break;
			case KeyEvent.VK_F3:
				if (ctrl && shift) val = functionKeys[38];
				else if (ctrl) val = functionKeys[26];
				else if (shift) val = functionKeys[14];
				else val = functionKeys[2];
				break;
			case KeyEvent.VK_F4:
				if (ctrl && shift) val = functionKeys[39];
				else if (ctrl) val = functionKeys[27];
				else if (shift) val = functionKeys[15];
				else val = functionKeys[3];
				break;
			case KeyEvent.VK_F5:
				if (ctrl && shift) val = functionKeys[40];
				else if (ctrl) val = functionKeys[28];
				else if (shift) val = functionKeys[16];
				else val = functionKeys[4];
				break;
			case KeyEvent.VK_F6:
				if (ctrl && shift) val = functionKeys[41];
				else if (ctrl) val = functionKeys[29];
				else if (shift) val = functionKeys[17];
				else val = functionKeys[5];
				break;
			case KeyEvent.VK_F7:
				if (ctrl && shift) val = functionKeys[42];
				else if (ctrl) val = functionKeys[30];
				else if (shift) val = functionKeys[18];
				else val = functionKeys[6];
				break;
			case KeyEvent.VK_F8:
				if (ctrl && shift) val = functionKeys[43];
				else if (ctrl) val = functionKeys[31];
				else if (shift) val = functionKeys[19];
				else val = functionKeys[7];
				break;
			case KeyEvent.VK_F9:
				if (ctrl && shift) val = functionKeys[44];
				else if (ctrl) val = functionKeys[32];
				else if (shift) val = functionKeys[20];
				else val = functionKeys[8];
				break;
			case KeyEvent.VK_F10:
				if (ctrl && shift) val = functionKeys[45];
				else if (ctrl) val = functionKeys[33];
				else if (shift) val = functionKeys[21];
				else val = functionKeys[9];
				break;
			case KeyEvent.VK_F11:
				if (ctrl && shift) val = functionKeys[46];
				else if (ctrl) val = functionKeys[34];
				else if (shift) val = functionKeys[22];
				else val = functionKeys[10];
				break;
			case KeyEvent.VK_F12:
				if (ctrl && shift) val = functionKeys[47];
				else if (ctrl) val = functionKeys[35];
				else if (shift) val = functionKeys[23];
				else val = functionKeys[11];
				break;
			case KeyEvent.VK_ENTER:
				if (ctrl && shift) val = otherKeys[3];
				else if (ctrl) val = otherKeys[2];
				else if (shift) val = otherKeys[1];
				else val = otherKeys[0];
				break;
			case KeyEvent.VK_DIVIDE:
				if (ctrl && shift) val = otherKeys[7];
				else if (ctrl) val = otherKeys[6];
				else if (shift) val = otherKeys[5];
				else val = otherKeys[4];
				break;
			case KeyEvent.VK_MULTIPLY:
				if (ctrl && shift) val = otherKeys[11];
				else if (ctrl) val = otherKeys[10];
				else if (shift) val = otherKeys[9];
				else val = otherKeys[8];
				break;
			case KeyEvent.VK_SUBTRACT:
				if (ctrl && shift) val = otherKeys[15];
				else if (ctrl) val = otherKeys[14];
				else if (shift) val = otherKeys[13];
				else val = otherKeys[12];
				break;
			case KeyEvent.VK_ADD:
				if (ctrl && shift) val = otherKeys[19];
				else if (ctrl) val = otherKeys[18];
				else if (shift) val = otherKeys[17];
				else val = otherKeys[16];
				break;
			case KeyEvent.VK_SCROLL_LOCK:
				if (ctrl && shift) val = otherKeys[23];
				else if (ctrl) val = otherKeys[22];
				else if (shift) val = otherKeys[21];
				else val = otherKeys[20];
				break;
			case KeyEvent.VK_INSERT:
				if (ctrl && shift) val = otherKeys[27];
				else if (ctrl) val = otherKeys[26];
				else if (shift) val = otherKeys[25];
				else val = otherKeys[24];
				break;
			case KeyEvent.VK_DELETE:
				if (ctrl && shift) val = otherKeys[31];
				else if (ctrl) val = otherKeys[30];
				else if (shift) val = otherKeys[29];
				else val = otherKeys[28];
				break;
			case KeyEvent.VK_HOME:
				if (ctrl && shift) val = otherKeys[35];
				else if (ctrl) val = otherKeys[34];
				else if (shift) val = otherKeys[33];
				else val = otherKeys[32];
				break;
			case KeyEvent.VK_END:
				if (ctrl && shift) val = otherKeys[39];
				else if (ctrl) val = otherKeys[38];
				else if (shift) val = otherKeys[37];
				else val = otherKeys[36];
				break;
			case KeyEvent.VK_PAGE_UP:
				if (ctrl && shift) val = otherKeys[43];
				else if (ctrl) val = otherKeys[42];
				else if (shift) val = otherKeys[41];
				else val = otherKeys[40];
				break;
			case KeyEvent.VK_PAGE_DOWN:
				if (ctrl && shift) val = otherKeys[47];
				else if (ctrl) val = otherKeys[46];
				else if (shift) val = otherKeys[45];
				else val = otherKeys[44];
				break;
			case KeyEvent.VK_ESCAPE:
				if (ctrl && shift) val = otherKeys[51];
				else if (ctrl) val = otherKeys[50];
				else if (shift) val = otherKeys[49];
				else val = otherKeys[48];
				break;
			case KeyEvent.VK_DECIMAL:
				if (ctrl && shift) val = otherKeys[55];
				else if (ctrl) val = otherKeys[54];
				else if (shift) val = otherKeys[53];
				else val = otherKeys[52];
				break;
			}
			return val;
		}
		
			public String getExtKeyText(String data) {
				StringBuffer txt = new StringBuffer();
				char c;
				for (int i=0; i<data.length(); i++) {
					c = data.charAt(i);
					if (c >= 0xe000+KEYFUNCSTART && c <= 0xe000+KEYFUNCEND) {
						// c is widened to int here, and getFunctionName strips both the 0xE000 and
						// the 0x80 offsets.
						txt.append("<"+getFunctionName(c)+">");
					}
					else
						txt.append(c);
				}
				return txt.toString();
			}
				
			//	get internal key string from function key name
			public String getIntKeyText(String data) {
				StringBuffer txt = new StringBuffer();
				char c;
				for (int i=0; i<data.length(); i++) {
					c = data.charAt(i);
					if (c == '<') {
						StringBuffer func = new StringBuffer();
						boolean found = false;
						// i now points just past the '<'; when the inner loop breaks on '>', the
						// outer loop's i++ steps past that '>'.
						i++;
						while (i < data.length()) {
							char cc = data.charAt(i);
							if (cc == '>') {
								int code = getFunctionCode(func.toString());
								// For an unknown name the '>' is added to func, so the not-found
								// branch below writes the text back exactly as it was, '<'
								// included.
								if (code == -1)
									func.append('>');
								else {
									found = true;
									txt.append((char)code);
								}
								break;
							}
							else if (cc == '<') {
								// A new '<' before any '>' means the text so far was not a name:
								// it is written out literally and scanning restarts, so "<a<HOME>"
								// yields "<a" followed by the HOME char.
								txt.append('<');
								txt.append(func.toString());
								func = new StringBuffer();
								i++;
							}
							else {
								func.append(cc);
								i++;
							}
						}
						// Covers unknown names, an empty "<>" (no row has an empty name), and
						// input that ends before a closing '>'.
						if (!found) {
							txt.append('<');
							txt.append(func.toString());
						}
					}
					else
						txt.append(c);
				}
				return txt.toString();
			}
			
			/**
			 * Returns the built-in program for one key and modifier combination without touching
			 * any instance. For F8 and F9, any modifier (Ctrl included) returns the Shift default.
			 * For * and -, Ctrl with or without Shift gives an empty string, and Scroll Lock has a
			 * program only with no modifier. Keys without a case, such as F1, return empty.
			 */
			public static String getKeyDefault(int key, boolean shift, boolean ctrl) {
				switch (key) {
				case KeyEvent.VK_F2:
					// & on two booleans evaluates both sides but gives the same result as &&.
					if (!shift & !ctrl) return def_F2;
					else return new String();
		
				case KeyEvent.VK_F8:
					if (!shift & !ctrl) return def_F8;
					else return def_S_F8;
		
				case KeyEvent.VK_F9:
					if (!shift & !ctrl) return def_F9;
					else return def_S_F9;
		
				case KeyEvent.VK_ENTER:
					if (ctrl && shift) return new String();
					else if (ctrl) return def_C_ENTER;
					else if (shift) return def_S_ENTER;
					else return def_ENTER;
		
				case KeyEvent.VK_DIVIDE:
					if (ctrl && shift) return new String();
					else if (ctrl) return new String();
					else if (shift) return def_S_DIVIDE;
					else return def_DIVIDE;
		
				case KeyEvent.VK_MULTIPLY:
					if (ctrl) return new String();
					else if (shift) return def_S_MULTIPLY;
					else return def_MULTIPLY;
		
				case KeyEvent.VK_SUBTRACT:
					if (ctrl) return new String();
					else if (shift) return def_S_SUBTRACT;
					else return def_SUBTRACT;
		
				case KeyEvent.VK_ADD:
					if (ctrl && shift) return new String();
					else if (ctrl) return def_C_ADD;
					else if (shift) return def_S_ADD;
					else return def_ADD;
		
				case KeyEvent.VK_SCROLL_LOCK:
					if (!ctrl && !shift) return def_SCROLL_LOCK;
					else return new String();
					
				case KeyEvent.VK_INSERT:
					if (ctrl && shift) return new String();
					else if (ctrl) return new String();
					else if (shift) return def_S_INSERT;
					else return def_INSERT;
		
				case KeyEvent.VK_DELETE:
					if (ctrl && shift) return new String();
					else if (ctrl) return new String();
					else if (shift) return def_S_DELETE;
					else return def_DELETE;
		
				case KeyEvent.VK_HOME:
					if (ctrl && shift) return new String();
					else if (ctrl) return new String();
					else if (shift) return def_S_HOMEKEY;
					else return def_HOMEKEY;
		
				case KeyEvent.VK_END:
					if (ctrl && shift) return new String();
					else if (ctrl) return def_C_ENDKEY;
					else if (shift) return def_S_ENDKEY;
					else return def_ENDKEY;
		
				case KeyEvent.VK_PAGE_UP:
					if (ctrl && shift) return new String();
					else if (ctrl) return new String();
					else if (shift) return new String();
					else return def_PAGEUP;
		
				case KeyEvent.VK_PAGE_DOWN:
					if (ctrl && shift) return new String();
					else if (ctrl) return new String();
					else if (shift) return new String();
					else return def_PAGEDOWN;
		
				case KeyEvent.VK_ESCAPE:
					if (ctrl && shift) return new String();
					else if (ctrl) return new String();
					else if (shift) return new String();
					else return def_ESCAPE;
		
				case KeyEvent.VK_DECIMAL:
					if (ctrl && shift) return new String();
					else if (ctrl) return new String();
					else if (shift) return new String();
					else return def_DECIMAL;
				}
				return new String();
			}
		
		//  set the key definitions from a host screen
		public int setKeysFromHost(String data) {
			// Parses hex byte pairs from data into key slots and returns i - 1, which after a
			// normal end is the last char of the final pair read. Any exception is swallowed: an
			// empty string (returns -1), a non-hex pair or a pair cut off at the end. Slots set
			// before the failure keep their new values.
			int i=0;
			String prog;
			int k, val;
			boolean inProg;
			
			try {
				// A leading 'K' selects the positional form, where programs fill function slots in
				// order and carry no key tag.
				if (data.charAt(0) == 'K') {
					k=0;
					prog = new String();
					// The first six chars are skipped; inProg starts true, so the first pair
					// already belongs to slot 0 (F1).
					i = 6;
					inProg = true;
					// Stops one char early so substring(i, i+2) always has two chars.
					while (i<(data.length()-1)) {
						// Either A8 or A9 ends the current program, so in this form those two byte
						// values can never be part of a program.
						if (data.substring(i, i+2).equals("A9") || data.substring(i, i+2).equals("A8")) {
							i+=2;
							// A terminator read right after another terminator, with no pair
							// between, ends the whole parse.
							if (! inProg) break;
							// A lead pair followed straight by A8 or A9 stores an empty program,
							// clearing the slot.
							functionKeys[k] = prog;
							inProg = false;
						}
						else {
							if (inProg) {
								val = Integer.parseInt(data.substring(i, i+2), 16); 
								if (val >= 0x80) val += 0xe000;
								prog += (char) val;
								i+=2;
							}
							else {
								// The first pair after a terminator opens the next program and is
								// consumed without being stored.
								inProg = true;
								prog = new String();
								// After slot 9 (F10) the count jumps to 12, skipping F11 and F12,
								// so the eleventh program lands on Shift-F1: k goes 9, then 11,
								// then 12. There is no upper bound; a slot past 47 throws, and the
								// catch absorbs it.
								if (k == 9) k += 2;
								k++;
								i+=2;
							}
						}
					}
				}
				else {
					k=0;
					prog = new String();
					i = 1;
					inProg = false;
					// The bound here is data.length(), so a single trailing char makes substring
					// throw, which the catch absorbs.
					while (i<data.length()) {
						// The "00" test comes before any decoding, so in this form a zero byte can
						// never be part of a program.
						if (data.substring(i, i+2).equals("00")) {
							i+=2;
							if (! inProg) break;
							// Key codes 0x95-0x9E map to plain F1-F10 (indices 0-9), and 0xA5-0xAE
							// map to Shift-F1 to F10 (indices 12-21). '=' or '>' sets Enter, and
							// 'M' or 'N' sets Shift-Enter. 0x91, 0x93 and 0x94 set keypad +,
							// Insert and Delete, and 0xA1, 0xA3 and 0xA4 their shifted forms.
							// Codes not listed here are parsed and then dropped.
							if (k >= 0x95 && k <= 0x9e)
								functionKeys[k - 0x95] = prog;
							else if (k >= 0xa5 && k <= 0xae)
								functionKeys[(k-0xa5)+12] = prog;
							else if (k == '=' || k == '>')
								otherKeys[ENTER] = prog;
							else if (k == 'M' || k == 'N')
								otherKeys[ENTER + 1] = prog;
	
							else if (k == 0x93)
								otherKeys[INSERT] = prog;
							else if (k == 0xa3)
								otherKeys[INSERT + 1] = prog;
							else if (k == 0x94)
								otherKeys[DELETE] = prog;
							else if (k == 0xa4)
								otherKeys[DELETE + 1] = prog;
							else if (k == 0x91)
								otherKeys[ADD] = prog;
							else if (k == 0xa1)
								otherKeys[ADD + 1] = prog;
							
							inProg = false;
						}
						else {
							if (inProg) {
								val = Integer.parseInt(data.substring(i, i+2), 16); 
								if (val >= 0x80) val += 0xe000;
								prog += (char) val;
								i+=2;
							}
							else {
								inProg = true;
								prog = new String();
								// The tag is kept as a number and matched only when the closing 00
								// arrives.
								k = Integer.parseInt(data.substring(i, i+2), 16);
								i+=2;
							}
						}
					}
				}
			}
			catch (Exception ex) {
			}
			return i-1;
		}
		
		/**
		 * Lists every slot as NAME="text" lines: F1 to F12 with the prefixes none, S, C and SC,
		 * then the fourteen other keys with the same prefixes. Each value passes through
		 * getExtKeyText, so functions read as <NAME>. With the defaults this gives
		 * F2="<INSERTCHAR>", Enter="<TRANSMIT>" and SEnter="<RETURN>".
		 */
		public String toString() {
			// The F-key loop below uses i as both index and F-number, so F1 sits at index 1.
			int VK[] = new int[]
			                   {KeyEvent.VK_ENTER,
					   KeyEvent.VK_F1, 
					   KeyEvent.VK_F2, 
					   KeyEvent.VK_F3, 
					   KeyEvent.VK_F4, 
					   KeyEvent.VK_F5, 
					   KeyEvent.VK_F6, 
					   KeyEvent.VK_F7, 
					   KeyEvent.VK_F8, 
					   KeyEvent.VK_F9, 
					   KeyEvent.VK_F10, 
					   KeyEvent.VK_F11, 
					   KeyEvent.VK_F12
			};
			
			// This local array hides the keyNames field inside toString, while getExtKeyText still
			// uses the field. Entries must line up by position with keyValues; their order differs
			// from the otherKeys offsets, which is fine because every lookup goes through
			// getKeyString.
			String keyNames[] = new String[] {"Enter",
					"Multiply",
					"Subtract",
					"Add",
					"Divide",
					"Scroll_Lock",
					"Insert",
					"Delete",
					"Home",
					"End",
					"PageUp",
					"PageDown",
					"Escape",
					"Decimal"	
			};
			
			int keyValues[] = new int[] {
					KeyEvent.VK_ENTER,
					KeyEvent.VK_MULTIPLY,
					KeyEvent.VK_SUBTRACT,
					KeyEvent.VK_ADD,
					KeyEvent.VK_DIVIDE,
					KeyEvent.VK_SCROLL_LOCK,
					KeyEvent.VK_INSERT,
					KeyEvent.VK_DELETE,
					KeyEvent.VK_HOME,
					KeyEvent.VK_END,
					KeyEvent.VK_PAGE_UP,
					KeyEvent.VK_PAGE_DOWN,
					KeyEvent.VK_ESCAPE,
					KeyEvent.VK_DECIMAL};
					
					StringBuffer sb = new StringBuffer(1000);
					// Modifier order per key is plain, Shift, Ctrl, Shift-Ctrl, the same order as
					// the storage slots.
					for (int i=1;i<13;i++) {
						String keyString = getExtKeyText(getKeyString(VK[i], false, false));
						sb.append("F"+i+"=\""+keyString+"\"\n");
						keyString = getExtKeyText(getKeyString(VK[i], true, false));
						sb.append("SF"+i+"=\""+keyString+"\"\n");
						keyString = getExtKeyText(getKeyString(VK[i], false, true));
						sb.append("CF"+i+"=\""+keyString+"\"\n");
						keyString = getExtKeyText(getKeyString(VK[i], true, true));
						sb.append("SCF"+i+"=\""+keyString+"\"\n");
					}
					for (int i=0; i<keyNames.length; i++) {
						String keyString = getExtKeyText(getKeyString(keyValues[i], false, false));
						sb.append(keyNames[i]+"=\""+keyString+"\"\n");
						keyString = getExtKeyText(getKeyString(keyValues[i], true, false));
						sb.append("S"+keyNames[i]+"=\""+keyString+"\"\n");
						keyString = getExtKeyText(getKeyString(keyValues[i], false, true));
						sb.append("C"+keyNames[i]+"=\""+keyString+"\"\n");
						keyString = getExtKeyText(getKeyString(keyValues[i], true, true));
						sb.append("SC"+keyNames[i]+"=\""+keyString+"\"\n");
					}
					return sb.toString();
		}
	}
