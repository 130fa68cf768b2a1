package com.fenrenix.net.WebStation;

/**
 * Interface allows class controlling the Help from within Applet code.
 */
public interface HelpSource {

	/**
	 * Show documentation
	 * @param path	path to the document
	 */
	public void help(String path);
}
