package com.fenrenix.net.WebStation;

import java.io.Serializable;

/**
 * Internationalization class
 * Characterset conversion parameters
 */
public class I18NAttrs implements Serializable {

	// Character Sets -----------------

	// socket
	public String socketCharacterSet = "CODEPAGE1252";
	// host
	public String hostCharacterSet = "LATIN1EBCDIC";
	// native to JVM name
	public String encodingName = "Cp1252";
	// encoding package
	public String encodingPackage = "";

	// SDOEDO Characters ----------------
	public boolean		usesSDOEDO = false;
	public boolean		xmitSDOEDO = false;
	public boolean		overwriteBytes = true;
	public char			SDOdisplay = ' ';
	public char			EDOdisplay = ' ';
	public int			SDOEDO_Disposition = 1;
	public boolean		autoDeleteEDOSDO = true;
	public char			SDOchar = '\u0006';
	public char			EDOchar = '\u0015';

	// LANGUAGE STRING --------------

	// JVM desired braowser language
	public String language = "English";
	// appear title as unknowm
	public boolean unKnown = false;
}
